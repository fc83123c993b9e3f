/*
 * Edits one action of a node definition as a link command. init lists every action in a combo box
 * and builds one parameters panel per action into a CardLayout keyed by action id; changing the
 * selection flips the visible card. setCmd loads a U7Cmd into the widgets, and getCmd writes the
 * selection and its parameters back as a link that is marked native or command depending on the
 * factory used. ignoreWidgetChanges keeps the combo listener quiet while selections are set from
 * code.
 */
package com.telrenix.ui.u7.links;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.ui.u7.U7CmdParametersPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class U7CmdEditorPanel extends U7EditorPanel {
	/**
	 * Fixed height in pixels of each parameters scroll pane, so longer parameter lists scroll.
	 */
	public static final int MAX_PARAMETER_LIST_HEIGHT=160;

	U7 u7;
	U7NodeDef rspNodeDef;
	JComboBox<U7DriverControl> cmdComboBox;
	JPanel paramCardPanel;
	
	/**
	 * Selection captured by the last cmdChanged call; getCmd reads this field rather than the
	 * combo box.
	 */
	Object curObject;

	Map<String, U7CmdParametersPanel> cmdMap = new TreeMap<String, U7CmdParametersPanel> ();
	/**
	 * Counts only actions whose parameters panel was built, so it can be lower than the combo's
	 * item count.
	 */
	int numCmds = 0;
	final boolean bIsNativeLinkCmd;
	final String keyPrefix;

	private volatile boolean ignoreWidgetChanges = false;
	
	@Override
	public String getKeyPrefix() {
		return keyPrefix;
	}
	
	/**
	 * A plain command link uses bIsCmd true and is not native; createNativeLinkCmd uses the
	 * reverse.
	 */
	public static U7CmdEditorPanel createCmd(final String keyPrefix, final U7NodeDef rspNodeDef, final int linkType) {
		return new U7CmdEditorPanel(keyPrefix, rspNodeDef, linkType, true, false);
	}
	
	public static U7CmdEditorPanel createNativeLinkCmd(final String keyPrefix, final U7NodeDef rspNodeDef, final int linkType) {
		return new U7CmdEditorPanel(keyPrefix, rspNodeDef, linkType, false, true);
	}

	
	private U7CmdEditorPanel(final String keyPrefix, final U7NodeDef rspNodeDef, final int linkType, final boolean bIsCmd, final boolean bIsNativeLinkCmd) {
		this.keyPrefix = keyPrefix;
		this.bIsNativeLinkCmd = bIsNativeLinkCmd;
		init(rspNodeDef, linkType, bIsCmd);
		// Called once after init so curObject is set and the visible card matches the initial
		// selection.
		cmdChanged();
	}

	public int getNumCmds() {
		return numCmds;
	}
	
	@Override
	public U7NodeDef getRspNodeDef() {
		return rspNodeDef;
	}
	@Override
	public JComponent getCmdComponent() {
		return cmdComboBox;
	}
	@Override
	public JComponent getParametersComponent() {
		return paramCardPanel;
	}
	@Override
	public boolean isEmpty() {
		// True only when the node definition has no actions.
		if (cmdComboBox.getItemCount() == 0)
			return true;
		else
			return false;
	}

	public void init(final U7NodeDef rspNodeDef, final int linkType, final boolean bIsCmd) {
		U7DriverControl objs[] = rspNodeDef.getAllActions();
		this.numCmds = 0;
		this.rspNodeDef = rspNodeDef;
		this.u7 = rspNodeDef.getU7();

		// The combo box lists every action, including those whose panel fails to build below.
		JComboBox<U7DriverControl> cb = new JComboBox<U7DriverControl>(objs);
		cb.setMaximumRowCount(20);
		cb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!ignoreWidgetChanges)
					cmdChanged();
			}
		});
		cb.setMinimumSize(cb.getPreferredSize());
		this.cmdComboBox = cb;
		
		JPanel card = new JPanel(new CardLayout());
		for (U7DriverControl cmd : objs) {
			U7CmdParametersPanel c;
			try {
				c = U7CmdParametersPanel.createForCmdLink(rspNodeDef, cmd, linkType, bIsCmd);
				// The card name is the action id, the same key used in cmdMap and by cmdChanged.
				card.add(makeScrollPane(c), cmd.getId());
				cmdMap.put(cmd.getId(), c);
				this.numCmds++;
			}
			catch (Exception e) {
				System.err.println(cmd.getId() + " failed to initialize");
				e.printStackTrace();
			};
		}
		paramCardPanel = card;
	}
	
	JComponent makeScrollPane (final JComponent comp) {
		Dimension d = comp.getPreferredSize();
		// Keeps the component's preferred width but fixes the height at MAX_PARAMETER_LIST_HEIGHT.
		d.height = MAX_PARAMETER_LIST_HEIGHT;
		JScrollPane scroller = new JScrollPane(comp);	
		scroller.setBorder(null);
		
		scroller.setMinimumSize(d);
		scroller.getViewport().setMinimumSize(d);
		scroller.getViewport().setPreferredSize(d);
		
		return scroller;
	}
	
	private void cmdChanged() {
		curObject = UDGuiUtil.getSelected(cmdComboBox);
		if (curObject instanceof U7DriverControl) {
			U7DriverControl objCmd = (U7DriverControl)curObject;
			String cmdId= objCmd==null?"":objCmd.getId();
			((CardLayout)paramCardPanel.getLayout()).show(paramCardPanel, cmdId);
		}
	}

	@Override
	public void setCmd(final U7Cmd cmd, final String sCmdId) {
		// The flag stops setSelected from firing cmdChanged before the parameters are loaded;
		// cmdChanged is then called once at the end.
		ignoreWidgetChanges = true;
		if (cmd == null)
			UDGuiUtil.setSelectedIndex(cmdComboBox, 0);
		else {
			UDGuiUtil.setSelected(cmdComboBox, rspNodeDef.getAction(cmd.getCmdId()));
			String id = cmd.getCmdId();
			// Parameters are loaded only if that action has a built panel.
			U7CmdParametersPanel c = cmdMap.get(id);
			if (c != null) {
				c.setParameters(cmd);
			}
		}
		ignoreWidgetChanges = false;
		cmdChanged();
	}

	@Override
	public U7Cmd getCmd (U7Cmd cmd, final String sCmdId) {
		
		// The caller's command is cleared and reused; otherwise a new one is made.
		if (cmd != null) {
			cmd.clear();
		}
		else {
			cmd = new U7Cmd();
		}
		
		// With no action selected, the returned command stays empty.
		if (curObject instanceof U7DriverControl) {
			U7DriverControl objCmd = (U7DriverControl)curObject;
			U7CmdParametersPanel c = cmdMap.get(objCmd.getId());
			cmd.setIsLink();
			// Only native links use sCmdId, storing it as the link definition id.
			if (bIsNativeLinkCmd) {
				cmd.getLink().setIsNative();
				cmd.getLink().setLinkDefId(sCmdId);
			}
			else {
				cmd.getLink().setIsCommand();
			}
			cmd.setCmdId(objCmd.getId());
			if (c != null)
				c.getParameters(cmd);
		}

		return cmd;
	}

	
}
