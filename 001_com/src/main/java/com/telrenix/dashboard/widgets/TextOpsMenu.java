/*
 * Context menu of clipboard actions for either a text component or a UDLabel. Copy is always added
 * and goes to whichever target was given. For a text component, Paste is added only when the
 * system clipboard holds string data at build time, followed by a separator and Cut. The clipboard
 * is checked once, when init runs, not each time the menu opens.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;

public class TextOpsMenu extends UDPopupMenu {
	private JTextComponent textField = null;
	private UDLabel label = null;

	public TextOpsMenu(JTextComponent tfComp)
	{
		textField = tfComp;
		init();
	}
	public TextOpsMenu(UDLabel tfComp)
	{
		label = tfComp;
		init();
	}
	/**
	 * Both constructors call this only after setting their one target, which the action listeners
	 * and the text-component branch depend on.
	 */
	public void init()
	{
		JMenuItem copyItem = addItem(DbNLS.getString("COPY"), null, "copy");
		copyItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(textField!=null)
					textField.copy();
				else if(label!=null)
					label.copy();
			}
		});
		add(copyItem);


		if ( textField != null ) {
			// Any failure while reading the clipboard is swallowed, including the exception
			// getData throws when no string flavor is available. The menu then has no Paste item
			// but still gets the separator and Cut.
			try
			{
				Toolkit kit = Toolkit.getDefaultToolkit();
				if (kit != null) {
					Clipboard clb = kit.getSystemClipboard();
					if (clb != null){
						Object content = clb.getData(DataFlavor.stringFlavor);
						if(content != null) {
							//allow paste
							JMenuItem pasteItem = addItem(DbNLS.getString("PASTE"), null, "paste");
							pasteItem.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{
									textField.paste();
								}
							});
							add(pasteItem);
						}
					}
				}
			}catch(Exception ex){}
			add(new JSeparator());
			JMenuItem clearMenuItem = addItem(DbNLS.getString("CUT"), null, "cut");
			clearMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					textField.cut();
				}
			});
			add(clearMenuItem);
		}
	}
}
