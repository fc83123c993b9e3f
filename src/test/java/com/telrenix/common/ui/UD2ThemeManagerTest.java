/*
 * Tests the skin store and the theme manager. The first test loads two skin documents in turn and
 * reads typed values back, checking both the overrides and the fallbacks to the given defaults.
 * The second test picks a theme from the File menu, then starts a new manager to see the theme
 * restored from the saved state file, and finally removes it. The state file is backed up and
 * written back afterwards, so the user's own theme choice survives the run.
 */
package com.telrenix.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class UD2ThemeManagerTest {

	@Test
	public void skinXmlOverridesDefaultsAndFallsBackWhereAKeyIsMissing() {
		UD2Skin.loadSkin("<skin><string id='t.s' value='one' /><color id='t.c' value='1,2,3' />"
				+ "<font id='t.f' value='Dialog-BOLD-14' /><int id=\"t.i\" value=\"7\" /><boolean id='t.b' value='false' /></skin>");
		// a later skin overrides only the ids it names
		UD2Skin.loadSkin("<skin><string id='t.s' value='two' /><color id='t.bad' value='1,x' /></skin>");

		assertEquals("two", UD2Skin.getString("t.s", "dflt"));
		assertEquals(new Color(1, 2, 3), UD2Skin.getColor("t.c", Color.BLACK));
		assertEquals(new Font("Dialog", Font.BOLD, 14), UD2Skin.getFont("t.f", null));
		assertEquals(7, UD2Skin.getInt("t.i", -1));
		assertFalse(UD2Skin.getBoolean("t.b", true));

		assertEquals("dflt", UD2Skin.getString("t.missing", "dflt"));
		// The value of t.bad cannot be read as a colour, so the caller's default comes back.
		assertEquals(Color.BLACK, UD2Skin.getColor("t.bad", Color.BLACK));
		assertEquals(-1, UD2Skin.getInt("t.s", -1)); // a string id is no int id
		assertTrue(UD2Skin.getBoolean("t.missing", true));
	}

	@Test
	public void themeChosenInTheFileMenuIsRestoredAtTheNextStart() throws Exception {
		File state = new File(GUISystem.UD2SKIN_STATE_PATH);
		// These bytes are kept so the finally block can put the file back, or delete it if it did
		// not exist before the test.
		byte[] saved = state.exists() ? Files.readAllBytes(state.toPath()) : null;
		try {
			UD2ThemeManager manager = new UD2ThemeManager(null, "<skin><color id='d2dEntryColor' value='0,0,0' /></skin>");
			JMenu file = new JMenu("File");
			manager.addFileMenuEntries(file);
			// The theme submenu is expected as the first entry that the manager adds to the File
			// menu.
			JMenu themes = (JMenu) file.getItem(0);
			for (int i = 0; i < themes.getItemCount(); i++) {
				JMenuItem item = themes.getItem(i);
				if (item.getText().equals("Desert")) item.doClick();
			}
			Color desert = new Color(220, 202, 170);
			assertEquals(desert, GUISystem.BACKGROUND_COLOR);

			// the next start begins from other colours and restores the saved theme
			UD2Skin.loadSkin("<skin><color id='backgroundColor' value='1,1,1' /></skin>");
			GUISystem.BACKGROUND_COLOR = Color.WHITE;
			// A manager built with no arguments is the start path that reads the saved theme back
			// and applies it.
			new UD2ThemeManager();
			assertEquals(desert, GUISystem.BACKGROUND_COLOR);
			assertEquals(desert, UD2Skin.backgroundColor);
			assertEquals(new Color(229, 217, 189), GUISystem.EVEN_ROW_COLOR);

			manager.removeTheme();
			assertFalse(state.exists());
		} finally {
			if (saved != null) Files.write(state.toPath(), saved);
			else state.delete();
		}
	}
}
