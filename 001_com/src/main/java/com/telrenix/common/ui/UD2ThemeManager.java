package com.telrenix.common.ui;

import com.telrenix.client.ud2.ui.UD2DefaultSkin;
import com.telrenix.client.ud2.ui.UD2Theme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Keeps the colour theme the user chose. The choice is saved in GUISystem.UD2SKIN_STATE_PATH as a
 * skin of its own: the theme's colours plus the string "theme" naming it, so restoring it is a
 * plain UD2Skin.loadSkin.
 */
public class UD2ThemeManager {

	/**
	 * The skin id under which the chosen theme's own id is stored.
	 */
	private static final String THEME_ID = "theme";

	/**
	 * Restores the saved theme, at program start before any window exists.
	 */
	public UD2ThemeManager() {
		restoreGuiState();
	}

	/**
	 * Loads the client's default skin, then the OEM skin over it, then the saved theme over both.
	 */
	public UD2ThemeManager(UD2SkinXml oemSkin, String defaultSkinXml) {
		// The order matters: each loadSkin overrides the ids named before, so the saved theme wins
		// over the OEM skin, and the OEM skin wins over the default.
		UD2Skin.loadSkin(defaultSkinXml);
		if (oemSkin != null) {
			UD2Skin.loadSkin(oemSkin.getSkinXml());
			oemSkin.overrideClientSettings();
		}
		restoreGuiState();
	}

	/**
	 * @return the theme the skin names; the default theme when none was chosen
	 */
	private UD2Theme.Entry getCurrentTheme() {
		return UD2DefaultSkin.getTheme().getThemeColor(UD2Skin.getString(THEME_ID, "default"));
	}

	private static String toSkin(UD2Theme.Entry theme) {
		// theme.id goes into a single-quoted attribute as it is; theme.xml is inserted as child
		// elements of the skin.
		return "<skin><string id='" + THEME_ID + "' value='" + theme.id + "' />" + theme.xml + "</skin>";
	}

	public void saveTheme() {
		UD2Theme.Entry theme = getCurrentTheme();
		// When no theme matches, nothing is written and the old file stays.
		if (theme == null) return;
		try {
			// Replaces the whole file; a failure is only logged.
			Files.write(new File(GUISystem.UD2SKIN_STATE_PATH).toPath(), toSkin(theme).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.err.println("Cannot save the theme: " + e);
		}
	}

	/**
	 * Loads the saved theme, if any, and puts the skin's colours in force. A missing or unreadable
	 * state file leaves the skin as it is.
	 */
	public void restoreGuiState() {
		File f = new File(GUISystem.UD2SKIN_STATE_PATH);
		if (f.exists()) {
			try {
				UD2Skin.loadSkin(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				System.err.println("Cannot restore the theme: " + e);
			}
		}
		// Runs even without a state file, so the default and OEM skin colours take effect.
		setTheme();
	}

	/**
	 * Forgets the saved theme: the next start uses the default colours.
	 */
	public void removeTheme() {
		new File(GUISystem.UD2SKIN_STATE_PATH).delete();
	}

	/**
	 * Puts the skin's theme colours in force, and recolours the windows already open: a component
	 * that had the old background or foreground colour gets the new one.
	 */
	public void setTheme() {
		// The old colours are kept to find the components that still show them.
		Color bg = GUISystem.BACKGROUND_COLOR, fg = GUISystem.FOREGROUND_COLOR;
		GUISystem.BACKGROUND_COLOR = UD2Skin.getColor("backgroundColor", bg);
		GUISystem.FOREGROUND_COLOR = UD2Skin.getColor("foregroundColor", fg);
		// Open components are not recoloured for this one; only components drawn with it later get
		// it.
		GUISystem.EVEN_ROW_COLOR = UD2Skin.getColor("scenes.color.evenrow", GUISystem.EVEN_ROW_COLOR);
		for (Window w : Window.getWindows()) {
			recolor(w, bg, fg);
			w.repaint();
		}
	}

	private static void recolor(Component c, Color bg, Color fg) {
		// A component with a colour of its own keeps it; only the old theme colours are replaced.
		if (bg.equals(c.getBackground())) c.setBackground(GUISystem.BACKGROUND_COLOR);
		if (fg.equals(c.getForeground())) c.setForeground(GUISystem.FOREGROUND_COLOR);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				recolor(child, bg, fg);
	}

	/**
	 * Adds the Themes menu: one entry per colour theme; choosing one puts it in force and saves it.
	 */
	public void addFileMenuEntries(JMenu fileMenu) {
		JMenu menu = new JMenu("Themes");
		ButtonGroup group = new ButtonGroup();
		UD2Theme.Entry current = getCurrentTheme();
		for (final UD2Theme.Entry theme : UD2DefaultSkin.getTheme().getColorThemes()) {
			// Checked only when getCurrentTheme returns the very object in this list.
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(theme.title, current == theme);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// saveTheme reads the theme back from the skin, so it must follow loadSkin.
					UD2Skin.loadSkin(toSkin(theme));
					setTheme();
					saveTheme();
				}
			});
			group.add(item);
			menu.add(item);
		}
		fileMenu.add(menu);
	}
}
