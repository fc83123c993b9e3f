/*
 * Stacks one U7CmdParameterWidget row per parameter of a driver control and moves values between
 * those rows and a U7Cmd. The params list keeps the rows in the control's parameter order:
 * setParameters loads a command into them, getParameters writes them back, and getNumSpecified
 * counts the rows that are not omitted.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Parm;
import com.telrenix.u7.U7Value;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel of Widgets for a command
 */
public class U7CmdParametersPanel extends JPanel {
	private static final boolean debug = UDDebugLevel.debug_U7CmdParametersPanel;
/* package */  Dimension prefSize;

	Map<String, JComponent> valueWidgetMap = new TreeMap<String, JComponent>();
	ArrayList<U7CmdParameterWidget> params = new ArrayList<U7CmdParameterWidget>();

	final U7DriverControl dc;
	final U7NodeDef nodeDef;

	/**
	 * createForCmd always uses optional mode, createForCmdLink ties optional mode to vars, and
	 * createForNativeLink turns variables off while keeping optional mode on.
	 */
	public static U7CmdParametersPanel createForCmd(U7NodeDef nodedef, U7DriverControl dc, int prefixLen, boolean vars) {
		return new U7CmdParametersPanel(nodedef, dc, prefixLen, vars, true);
	}

	public static U7CmdParametersPanel createForCmdLink(U7NodeDef nodedef, U7DriverControl dc, int prefixLen, boolean vars) {
		return new U7CmdParametersPanel(nodedef, dc, prefixLen, vars, vars);
	}

	public static U7CmdParametersPanel createForNativeLink(U7NodeDef nodedef, U7DriverControl dc, int prefixLen) {
		return new U7CmdParametersPanel(nodedef, dc, prefixLen, false, true);
	}

	private U7CmdParametersPanel(U7NodeDef nodeDef, U7DriverControl dc, int prefixLen, boolean vars, boolean optional) {
		this.nodeDef = nodeDef;
		this.dc = dc;
		initComponents(prefixLen, vars, optional);
	}

	private void initComponents(int prefixLen, boolean vars, boolean optional) {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.weightx = 0.0;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weighty = 0.0;		
		gc.insets.top = 0;
		gc.insets.bottom = 3;
		gc.insets.left = 0;

		gc.gridx = 0;
		gc.gridwidth = 1;

		// Each row gets its label width forced to prefixLen, so editor columns line up across rows
		// and with whatever the caller aligned to that width.
		for (U7Parm p : dc.getParameters()) {
			final U7CmdParameterWidget pw = U7CmdParameterWidget.createVarsOptional(nodeDef, p, vars, optional);
			if (prefixLen > pw.getPrefixPixelLength()) {

			}
			pw.setPrefixLen(prefixLen);
			// Optional parameters start on the editor's default value type.
			if (p.isOptional()) {
				pw.showDefaultValueType();
			}

			params.add(pw);
			this.add(pw, gc);
			gc.gridy++;
		}
		// Filler in column 1 with both weights 1.0 takes the leftover space, keeping the rows
		// packed at the top left.
		gc.gridx = 1;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		this.add(new JPanel(), gc);
	}

	public int getNumSpecified() {
		int count = 0;
		for(U7CmdParameterWidget pw : params) {
			if (pw.isSpecified()) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Every row is first reset to its default type, so rows missing from cmd do not keep an
	 * earlier command's value. Each command value then goes to every row whose id compares equal
	 * under UDUtil.compare; with duplicate ids in cmd, the later value wins.
	 */
	public void setParameters(U7Cmd cmd) {
		for (U7CmdParameterWidget pw : params) {
			pw.showDefaultValueType();
		}
		for(U7Value p:cmd.getParameters()) {
			for (U7CmdParameterWidget pw : params) {
				if (UDUtil.compare(p.getId(), pw.getId())==0) {
					pw.setValue(p);
				} else {
					if (debug) {
						System.out.printf("cmp : [%s] [%s]\n", p.getId(), pw.getId());
					}
				}
			}
		}
	}

	/**
	 * Adds one value per row in row order, including omitted rows; nothing already in cmd is
	 * cleared by this method.
	 */
	public void getParameters(U7Cmd cmd) {
		for (U7CmdParameterWidget pw : params) {
			cmd.addParameter(pw.getValue());
		}
	}

}
