/*
 * Shows and runs the commands of the currently selected device node, building one pair of Swing
 * cards per node definition and keying both by the definition's global key string. The first time
 * a definition is shown, showCurrentBodyPanel builds a grid of parameter widgets with a run button
 * per command and a row of simple command and option buttons, then caches them. Later refreshes
 * only push status values into the cached widgets and switch cards. Widget and button presses send
 * requests on background threads and post the widget refresh back to the event thread. cardNameSet
 * doubles as the lock for itself and bodyPanelWidgetMap, and a node definition change listener
 * evicts cached ids so the next refresh rebuilds them.
 */
package com.telrenix.ui.u7.locationView;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7Nls;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Parm;
import com.telrenix.u7.U7Value;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.u7.U7CmdParameterWidget;
import com.telrenix.ui.u7.U7GuiManager;
import com.telrenix.ui.u7.U7GuiNodeDefChangeListener;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class U7LocationViewGeneric extends U7LocationView {
	/**
	 * Card name for the empty body; it is registered in the constructor before any definition card
	 * exists.
	 */
	static final String BLANK_PANEL_CARD = "$BlankPanelCard$";

	/**
	 * Global keys of node definitions whose cards were already built; also the monitor guarding
	 * bodyPanelWidgetMap.
	 */
	SortedSet<String> cardNameSet = new TreeSet<String>();

	/**
	 * Holds one widget grid per node definition, under the same card names as buttonCardPanel so
	 * the two switch together.
	 */
	JPanel bodyCardPanel = new JPanel(new CardLayout());
	JPanel buttonCardPanel = new JPanel(new CardLayout());

	/**
	 * All parameter widgets of every command of a node definition, in layout order, read back by
	 * updateBodyPanelWidgets to show status values.
	 */
	Map<String, ArrayList<U7CmdParameterWidget>> bodyPanelWidgetMap = new TreeMap<String, ArrayList<U7CmdParameterWidget>>();

	/**
	 * References to the seven option buttons of one definition's button card, so their visibility
	 * can be changed for whichever node is selected.
	 */
	class Custom {
		OptionButton antitheftUnlockButton;
		OptionButton optionButton;
		OptionButton scheduleButton;
		OptionButton buttonToggleModeButton;
		OptionButton buttonsGroupButton;
		OptionButton buttonBacklightButton;
		OptionButton usersButton;
	}

	Map<String, Custom> customMap = new TreeMap<String, Custom>();

	public U7LocationViewGeneric(UDProxyDevice device) {
		super(device);

		// CardLayout shows the first card added, so the body starts out empty until a node is
		// selected.
		bodyCardPanel.add(new JPanel(), BLANK_PANEL_CARD);
	}

	/**
	 * Both panels must be switched to the same name, or the body grid and the button row of
	 * different definitions could be shown together.
	 */
	void showBodyCardPanel(String nodeDefId) {
		((CardLayout) (bodyCardPanel.getLayout())).show(bodyCardPanel,
				nodeDefId == null ? BLANK_PANEL_CARD : nodeDefId);
		((CardLayout) (buttonCardPanel.getLayout())).show(buttonCardPanel, nodeDefId == null ? BLANK_PANEL_CARD : nodeDefId);
	}

	@Override
	public void buildViewPane() {

		// When a definition is replaced, its id is dropped from the cache so the next
		// showCurrentBodyPanel builds fresh cards for it under the same name.
		U7GuiManager.mgr.addNodeDefChangeListener(new U7GuiNodeDefChangeListener() {

			@Override
			public void nodeDefReplaced(U7NodeDef nodeDef) {
				synchronized (cardNameSet) {
					String id = nodeDef.getGlobalKeyString();
					if (id != null) {
						cardNameSet.remove(id);
						bodyPanelWidgetMap.remove(id);
					}

				}
				// Called outside the lock; updateMainStatus moves the work onto the event thread
				// itself.
				updateMainStatus(true);
			}
		});

		JPanel mainPane = getViewBody();
		mainPane.setLayout(new GridLayout(1, 1));
		GUISystem.initComponent(mainPane);

		mainPane.add(bodyCardPanel);
		
		GUISystem.initComponent(buttonCardPanel);
		
		ops.add(buttonCardPanel);
	}

	@Override
	public boolean addDefaultButtons() {
		return false;
	}

	@Override
	public void updateMainStatus(boolean showName) {
		// Swing components may only be touched on the event thread, so calls from other threads
		// are queued rather than run directly.
		if (SwingUtilities.isEventDispatchThread())
			updateMainStatusNoThread(showName);
		else
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateMainStatusNoThread(showName);
				}
			});
	}

	private void updateMainStatusNoThread(boolean showName) {
		try {
			// Nothing can be resolved before the global registry exists, so refreshes are ignored
			// until then.
			if (U7Global.inst() == null)
				return;
			updateAllMainStatus(true, showName);

			showCurrentBodyPanel();
			return;
		} catch (Exception e) {
			// Errors are printed and swallowed so a failing refresh does not propagate out of the
			// event thread or the listener.
			e.printStackTrace();
		}
	}

	/**
	 * Sends a simple command to the node's address on a new thread so the request does not block
	 * the event thread.
	 */
	void submitCommand(final UDNode node, final String cmd) {
		new Thread() {

			public void run() {
				if (UDDebugLevel.debug_SubmitCmd)
					System.out.println(new StringBuilder("LView : submitCommand SOAP [").append(node.uuid)
							.append("] cmd=[").append(cmd).append("]").toString());

				device.submitRequest(cmd, null, null, node.address);
			}
		}.start();
	}

	NCAButton createNCAButton(NCAEntry entry, String name) {
		NCAButton ncaButton = new NCAButton(entry, name);
		// Every simple command button shares buttonActionsListener, which reads the command back
		// from the pressed button.
		ncaButton.addActionListener(buttonActionsListener);
		return ncaButton;
	}

	/**
	 * First toggles the option buttons for the selected node, then, for each status parameter of
	 * its definition, copies the node's preferred value into every widget whose status reference
	 * matches the parameter id.
	 */
	void updateBodyPanelWidgets() {
		UDNode udNode = getSelectedNode();
		if (udNode == null)
			return;

		U7 u7 = U7Global.inst().getInstance(udNode);
		if (u7 == null)
			return;

		U7NodeDef nodeDef = U7Global.inst().getNodeDef(udNode);
		if (nodeDef == null)
			return;

		String nodeDefId = nodeDef.getGlobalKeyString();

		U7Custom customInstance = U7Global.inst().getCustomInstance(udNode);
		// Null when no card has been built yet for this definition, in which case only the widget
		// pass below runs.
		Custom custom = customMap.get(nodeDefId);
		if (custom != null) {

			JButton button = custom.antitheftUnlockButton;
			if (button != null)
				button.setVisible(customInstance != null
						&& customInstance.supportsAntiTheftUnlockButton(udNode));

			button = custom.optionButton;
			if (button != null)
				button.setVisible(customInstance != null
						&& customInstance.supportsOptionButton(udNode));

			button = custom.scheduleButton;
			if (button != null)
				button.setVisible(customInstance != null
						&& customInstance.supportsScheduleButton(udNode));

			button = custom.buttonToggleModeButton;
			if (button != null)
				button.setVisible(customInstance != null
						&& customInstance.supportsButtonToggleModeButton(udNode));

			button = custom.buttonsGroupButton;
			if (button != null)
				button.setVisible(customInstance != null
						&& customInstance.supportsButtonGroupButton(udNode));

			button = custom.buttonBacklightButton;
			if (button != null)
				button.setVisible(customInstance != null
						&& customInstance.supportsButtonBacklightButton(udNode));

			button = custom.usersButton;
			if (button != null)
				button.setVisible(customInstance != null
						&& customInstance.supportsUsersButton(udNode));
		}

		ArrayList<U7CmdParameterWidget> widgetList;
		// The change listener may remove entries from another thread, hence the lock around the
		// lookup.
		synchronized (cardNameSet) {
			widgetList = bodyPanelWidgetMap.get(nodeDefId);
		}

		// No list is stored when none of the definition's commands has parameters.
		if (widgetList == null)
			return;

		U7DriverControl statusNborDef = nodeDef.getStatus();
		if (statusNborDef == null)
			return;
		for (U7Parm p : statusNborDef.getParameters()) {
			String uSId = p.getId();
			U7Value uSValue = udNode.getPreferredValue(uSId);
			for (U7CmdParameterWidget w : widgetList) {
				// Only widgets bound to this status parameter receive its value; the others are
				// left for their own parameter.
				if (UDUtil.compare(uSId, w.getStatusRef()) != 0) {
					continue;
				}

				// With no preferred value, one is derived from the node's last action info when it
				// has both a unit id and a value. The derived value is stored back on the node so
				// later refreshes reuse it. If the action info is incomplete, the widget is given
				// null.
				if (uSValue == null) {
					UDNode.ActionInfo actionInfo = udNode.getActionInfo(uSId);
					if (actionInfo != null && actionInfo.getUomId() != null
							&& actionInfo.getValue() != null) {
						String optUomNlsStem = nodeDef.getUomNlsStem(p,
								actionInfo.getUomId());
						U7Value literalValue = U7Value.newLiteral(u7,
								w.getId(), actionInfo.getUomId(),
								actionInfo.getValue(), actionInfo.getPrecision(),
								optUomNlsStem);
						uSValue = u7.util.toMappedValue(nodeDef, p,
								literalValue, udNode, p.getId(), true);
						udNode.setPreferredValue(uSId, uSValue);
					}
				}

				w.setValue(uSValue);
			}
		}
	}

	/**
	 * Builds a REST path from the command id and the widget values and submits it. For example,
	 * cmdId "DON", an unnamed value 50 with unit 51 and a named value "RR" of 3 with unit 25 give
	 * /rest/nodes/<encoded address>/cmd/DON/50/51?RR.25=3.
	 */
	void runWidgetCommand(final String cmdId,
			final ArrayList<U7CmdParameterWidget> widgetList) {
		UDNode node = getSelectedNode();
		if (node == null) {
			if (UDDebugLevel.debug_SubmitCmd)
				System.out.println(new StringBuilder("LView : runWidgetCommand [")
						.append(cmdId).append("] failed: no selected node").toString());
			return;
		}

		StringBuilder cmdBuf = new StringBuilder();
		cmdBuf.append("/rest/nodes/").append(UDUtil.toUrlText(node.address)).append("/cmd/")
				.append(cmdId);
		// first pass appends unnamed parameters as path segments, second pass appends named ones as query
		for (int pathInsert = 0; pathInsert < 2; ++pathInsert) {
			boolean isPass0 = (pathInsert == 0);
			// Reset on each pass, but only the second pass writes query separators.
			boolean firstQuery = true;

			for (U7CmdParameterWidget w : widgetList) {
				U7Value u7Value = w.getValue();
				// Widgets whose value is null add nothing to either the path or the query.
				if (u7Value.isNull())
					continue;

				// An empty or missing id marks an unnamed parameter; it goes into the path as
				// value then unit, and is skipped on the second pass.
				if (u7Value.getId() == null || u7Value.getId().length() == 0) {
					if (isPass0) {
						cmdBuf.append("/").append(u7Value.getDecimalValueString()).append("/")
								.append(u7Value.getUomId());
					}
					continue;
				}

				if (isPass0)
					continue;

				if (firstQuery) {
					firstQuery = false;
					cmdBuf.append("?");
				} else {
					cmdBuf.append("&");
				}

				cmdBuf.append(u7Value.getId()).append(".").append(u7Value.getUomId()).append("=")
						.append(u7Value.getDecimalValueString());
			}
		}

		final String cmdValue = cmdBuf.toString();

		if (UDDebugLevel.debug_SubmitCmd)
			System.out.println(new StringBuilder("LView: run [ ").append(cmdValue).append("]").toString());

		(new Thread() {
			@Override
			public void run() {
				if (UDDebugLevel.debug_U7LocationViewGeneric || UDDebugLevel.debug_SubmitCmd)
					System.out.println(new StringBuilder("LView: in thread: run [").append(cmdValue)
							.append("]").toString());

				// The request blocks this worker thread; the widgets are refreshed afterwards on
				// the event thread so they reflect the node's new status.
				UDControlPoint.firstDevice.submitRESTRequest(cmdValue);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateBodyPanelWidgets();
					}
				});
			}
		}).start();
	}

	/**
	 * Switches to the selected node's definition card, building and caching it on first use.
	 */
	void showCurrentBodyPanel() {
		UDNode selectedNode = getSelectedNode();
		if (selectedNode == null)
			return;

		// A disabled node hides both panels, but its card is still built and selected below.
		bodyCardPanel.setVisible(selectedNode.isEnabled);
		buttonCardPanel.setVisible(selectedNode.isEnabled);

		U7NodeDef nodeDef = U7Global.inst().getNodeDef(selectedNode);
		if (nodeDef == null) {
			if (UDDebugLevel.debug_U7LocationViewGeneric || UDDebugLevel.debug_SubmitCmd)
				System.out.println(new StringBuilder("locationViewGeneric: Nodedef not found for [")
						.append(selectedNode == null ? "null" : selectedNode.name).append("]").toString());
			return;
		}
		U7Nls nls = nodeDef.getU7().nls;
		String nodeDefId = nodeDef.getGlobalKeyString();

		boolean cardExists;
		synchronized (cardNameSet) {
			cardExists =  cardNameSet.contains(nodeDefId);
		}

		// Cached definitions only need fresh values and a card switch.
		if (cardExists) {
			updateBodyPanelWidgets();
			showBodyCardPanel(nodeDefId);
			return;
		}

		JPanel buttonPanel = new JPanel();

		JPanel bodyPanel = new JPanel();
		bodyPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets.left = 5;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.insets.top = 0;
		gbc.insets.bottom = 3;

		ArrayList<U7CmdParameterWidget> nborDefWidgetList = null;

		// Widest label prefix seen so far across all commands, applied to every widget so that
		// values line up in one column.
		int maxPrefixLen = 0;

		for (U7DriverControl cmdNborDef : nodeDef.getAllActions()) {
			int paramCount = 0;
			int optionalParamCount = 0;
			boolean hasUnnamedParams = false;
			for (U7Parm p : cmdNborDef.getParameters()) {
				if (p.getId() == null || p.getId().length() == 0) {
					hasUnnamedParams = true;
				}
				if (!p.isOptional())
					++paramCount;
				else
					++optionalParamCount;
			}

			String cmdName = nls.getCmdName(nodeDef, cmdNborDef.getId());
			// A plain button is made when the command has no required parameters and at most one
			// optional one, or when any parameter is unnamed. A command with no parameters gets
			// only this button, one with a single optional named parameter gets both this button
			// and a widget row, and one with two optional named parameters gets only a widget row.
			if (paramCount == 0
					&& (optionalParamCount <= 1 || hasUnnamedParams)) {
				// The command id is passed twice to NCAEntry.create; submitCommand later sends the
				// entry's getCmd value.
				NCAButton simpleCmdButton = createNCAButton(
						NCAEntry.create(cmdNborDef.getId(), cmdNborDef.getId(), null,
								"U7"), cmdName);
				buttonPanel.add(simpleCmdButton);
			}

			boolean firstCommandWidget = true;

			try {
				ArrayList<U7CmdParameterWidget> cmdWidgetList = null;
				for (U7Parm p : cmdNborDef.getParameters()) {
					U7CmdParameterWidget widget = U7CmdParameterWidget
							.createForView(nodeDef, p);
					widget.showLiteralValueType();
					if (widget.getPrefixPixelLength() > maxPrefixLen) {
						maxPrefixLen = widget.getPrefixPixelLength();
					}
					if (nborDefWidgetList == null) {
						nborDefWidgetList = new ArrayList<U7CmdParameterWidget>();
					}
					if (cmdWidgetList == null) {
						cmdWidgetList = new ArrayList<U7CmdParameterWidget>();
					}
					nborDefWidgetList.add(widget);
					cmdWidgetList.add(widget);

					gbc.fill = GridBagConstraints.HORIZONTAL;
					// The command's run button sits in column 0 on its first parameter's row; all
					// of its widgets go in column 1, one per row.
					if (firstCommandWidget) {
						firstCommandWidget = false;
						gbc.gridx = 0;
						bodyPanel.add(new MyWidgetButton(cmdName, cmdNborDef.getId(),
								cmdWidgetList), gbc);
					}

					gbc.gridx = 1;
					bodyPanel.add(widget, gbc);

					gbc.gridy++;
				}
				// A spacer row follows each command that produced widgets.
				if (!firstCommandWidget) {
					JPanel vSpaceComp = new JPanel();
					UDGuiUtil.setMinPreferredHeight(vSpaceComp, 10);
					bodyPanel.add(vSpaceComp, gbc);
					gbc.gridy++;

				}

				// Prefixes are widened after every command so widgets placed earlier line up with
				// wider ones found later.
				if (nborDefWidgetList != null) {
					for (U7CmdParameterWidget w : nborDefWidgetList) {
						w.setPrefixLen(maxPrefixLen);
					}
				}
			} catch (Exception e) {
				// A failing command is logged and skipped, and the loop goes on with the next one.
				// Widgets already added for that command stay in the panel and in the lists.
				System.err.println(new StringBuilder("Ignored invalid node def (4) [").append(cmdNborDef.getId()).append("]").toString());
			}
		} // cmds

		// The final width is applied again and the list is published under the lock shared with
		// the change listener.
		synchronized (cardNameSet) {
			if (nborDefWidgetList != null) {
				for (U7CmdParameterWidget w : nborDefWidgetList) {
					w.setPrefixLen(maxPrefixLen);
				}

				bodyPanelWidgetMap.put(nodeDefId, nborDefWidgetList);
			}
		}
		

		// All seven option buttons start hidden; updateBodyPanelWidgets shows those the node's
		// custom instance supports. Their labels also serve as keys in
		// optionButtonActionsListener, so a renamed label must be changed there too.
		Custom custom = new Custom();

		OptionButton otherButton = new OptionButton("Anti-Theft Unlock");
		otherButton.setVisible(false);
		otherButton.addActionListener(optionButtonActionsListener);
		buttonPanel.add(otherButton);
		custom.antitheftUnlockButton = otherButton;

		otherButton = new OptionButton("Options");
		otherButton.setVisible(false);
		otherButton.addActionListener(optionButtonActionsListener);
		buttonPanel.add(otherButton);
		custom.optionButton = otherButton;

		otherButton = new OptionButton("Schedule");
		otherButton.setVisible(false);
		otherButton.addActionListener(optionButtonActionsListener);
		buttonPanel.add(otherButton);
		custom.scheduleButton = otherButton;

		otherButton = new OptionButton("Buttons Toggle Mode");
		otherButton.setVisible(false);
		otherButton.addActionListener(optionButtonActionsListener);
		buttonPanel.add(otherButton);
		custom.buttonToggleModeButton = otherButton;

		otherButton = new OptionButton("LED Brightness");
		otherButton.setVisible(false);
		otherButton.addActionListener(optionButtonActionsListener);
		buttonPanel.add(otherButton);
		custom.buttonBacklightButton = otherButton;

		otherButton = new OptionButton("Buttons Grouping");
		otherButton.setVisible(false);
		otherButton.addActionListener(optionButtonActionsListener);
		buttonPanel.add(otherButton);
		custom.buttonsGroupButton = otherButton;

		otherButton = new OptionButton("Users");
		otherButton.setVisible(false);
		otherButton.addActionListener(optionButtonActionsListener);
		buttonPanel.add(otherButton);
		custom.usersButton = otherButton;

		customMap.put(nodeDefId, custom);

		// Both cards are added under the same name so showBodyCardPanel can switch them together.
		bodyCardPanel.add(bodyPanel, nodeDefId);
		buttonCardPanel.add(buttonPanel, nodeDefId);

		synchronized (cardNameSet) {
			// The id is registered only after both cards exist, so the cached path never switches
			// to a missing card.
			cardNameSet.add(nodeDefId);
		}

		updateBodyPanelWidgets();

		showBodyCardPanel(nodeDefId);
	}

	/**
	 * Runs its command with whatever values that command's widgets hold at the moment it is
	 * pressed.
	 */
	private class MyWidgetButton extends JButton {
		public MyWidgetButton(final String lab, final String cmdId,
				final ArrayList<U7CmdParameterWidget> widgetList) {
			super(lab);
			setHorizontalAlignment(SwingConstants.LEFT);
			setBackground(GUISystem.BACKGROUND_COLOR);
			setOpaque(false);

			addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent a) {
					try {
						runWidgetCommand(cmdId, widgetList);

					} catch (Exception e) {
						// Failures are dropped silently unless stack trace debugging is enabled.
						if (UDDebugLevel.debug_ShowExceptionStackTrace) {
							System.err.println(new StringBuilder("LView : widgetButton [")
									.append(cmdId == null ? "null" : cmdId).append("] failed").toString());
							e.printStackTrace();

						}
					}
				}
			});
		}
	}

	/**
	 * The endless loop is a single-pass block that uses break for early exits. Only NCAButton
	 * sources submit a command, and they send it for the node selected at the moment of the press.
	 */
	ActionListener buttonActionsListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			for (;;) {
				UDNode selectedNode = getSelectedNode();
				if (selectedNode == null)
					break;

				// check extra buttons
				if (e.getSource() instanceof NCAButton) {
					if (UDDebugLevel.debug_SubmitCmd)
						System.out.println(new StringBuilder("LView : button - submit Command: [")
								.append(selectedNode.address).append("] [")
								.append(((NCAButton) (e.getSource())).getNCAEntry()).append("]").toString());
					submitCommand(selectedNode, ((NCAButton) (e.getSource())).getNCAEntry().getCmd());
					break;
				}

				break;
			}
		}
	};

	/**
	 * Carries the command entry whose getCmd value is sent when the button is pressed.
	 */
	private static class NCAButton extends JButton {
		final NCAEntry nca;

		public NCAButton(NCAEntry nca, final String text) {
			super(text);
			this.nca = nca;
			setOpaque(false);
			GUISystem.initComponent(this, true);
		}

		public NCAEntry getNCAEntry() {
			return nca;
		}
	}

	/**
	 * The button's label is kept as its option type, which optionButtonActionsListener compares
	 * against fixed strings.
	 */
	private class OptionButton extends JButton {
		private final String optionTypeName;

		public OptionButton(final String optionTypeName) {
			super(optionTypeName);
			this.optionTypeName = optionTypeName;
			setOpaque(false);
			GUISystem.initComponent(this, true);
		}
	}

	/**
	 * Invokes the handler of the first option whose support check passes and whose label matches,
	 * passing the selected tree node. Nothing happens without a selection or custom instance, or
	 * when the option is not supported.
	 */
	ActionListener optionButtonActionsListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			for (;;) {
				UDTreeNode selectedTreeNode = getSelectedTreeNode();
				if (selectedTreeNode == null)
					break;

				UDNode selectedUDNode = getSelectedNode();
				if (selectedUDNode == null)
					break;

				U7Custom customInstance = U7Global.inst().getCustomInstance(selectedUDNode);
				if (customInstance == null)
					break;

				if (!(e.getSource() instanceof OptionButton))
					break;

				OptionButton optionButton = (OptionButton) e.getSource();

				if (customInstance
						.supportsAntiTheftUnlockButton(selectedUDNode)
						&& optionButton.optionTypeName.equals("Anti-Theft Unlock")) {
					customInstance
							.onAntiTheftUnlockButton(selectedTreeNode);
				} else if (customInstance
						.supportsOptionButton(selectedUDNode)
						&& optionButton.optionTypeName.equals("Options")) {
					customInstance.onOptionButton(selectedTreeNode);
				} else if (customInstance
						.supportsScheduleButton(selectedUDNode)
						&& optionButton.optionTypeName.equals("Schedule")) {
					customInstance.onScheduleButton(selectedTreeNode);
				} else if (customInstance
						.supportsButtonToggleModeButton(selectedUDNode)
						&& optionButton.optionTypeName.equals("Buttons Toggle Mode")) {
					customInstance
							.onButtonToggleModeButton(selectedTreeNode);
				} else if (customInstance
						.supportsButtonGroupButton(selectedUDNode)
						&& optionButton.optionTypeName.equals("Buttons Grouping")) {
					customInstance.onButtonGroupButton(selectedTreeNode);
				} else if (customInstance
						.supportsButtonBacklightButton(selectedUDNode)
						&& optionButton.optionTypeName.equals("LED Brightness")) {
					customInstance
							.onButtonBacklightButton(selectedTreeNode);
				} else if (customInstance.supportsUsersButton(selectedUDNode)
						&& optionButton.optionTypeName.equals("Users")) {
					customInstance.onUsersButton(selectedTreeNode);
				}

				break;
			}
		}
	};
}
