/*
 * Builds one Swing row for a single command parameter: an optional right-aligned name label, a
 * cycle button (or a blank filler of the same size) and a U7PropertyEditorWidget that holds the
 * value. The static factories pick the flag combination for the private constructor, which finds
 * the parameter's editor in the node definition, builds the editor widget and then lays out the
 * row. Reading and writing values, XML output and switching the value type are all passed on to
 * the editor widget. The prefix width worked out during layout lets a containing panel line up the
 * editor columns of several rows through setPrefixLen.
 */
package com.telrenix.ui.u7;

import com.telrenix.u7.NCVEntry;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Editor;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Parm;
import com.telrenix.u7.U7Value;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This widget caters to a single command parameter.
 */
public class U7CmdParameterWidget extends JPanel {
	String paramName;
	JLabel paramNameLabel;

	Dimension prefSize;

    boolean showOptionalCheckBox;
    boolean showUomComboBox;
	boolean showNumOrVarComboBox;

	boolean ignoreWidgetActions;

	volatile boolean uomIgnoreActions = false;

	Map<String, JComponent> valueWidgetMap = new TreeMap<String, JComponent>();

	NCVEntry uomList[];
	NCVEntry varUomList[];

	boolean listenerEnabled;

	final boolean showParamName;
	final boolean isDriverControl;

	final U7 u7;
	final U7Parm param;
    final U7Editor editor;
    final U7NodeDef nodeDef;
    final U7PropertyEditorWidget editorWidget;

	@SuppressWarnings ("unused")
    JPanel literalCardPanel = new JPanel(new CardLayout());

	/**
	 * Width in pixels of everything left of the editor: label width (only when the name is shown),
	 * plus cycle button width, plus 10; set once in initComponents.
	 */
	int prefixPixelLen;

	/**
	 * Name hidden, not a driver control, optional mode on; vars decides whether the editor offers
	 * variable values.
	 */
	public static final U7CmdParameterWidget createForProgramProperties (U7NodeDef nodeDef, U7Parm param, boolean vars) {
		return new U7CmdParameterWidget(nodeDef, param, false, vars, false, false, true);
	}

	/**
	 * Driver control and status are both on, so the label text comes from the status-name lookup
	 * rather than the parameter-name lookup.
	 */
	public static final U7CmdParameterWidget createForProgramCondition (U7NodeDef nodeDef, U7Parm param, boolean vars) {
		return new U7CmdParameterWidget(nodeDef, param, false, vars, true, true, true);
	}

	public static final U7CmdParameterWidget createForProgramAction (U7NodeDef nodeDef, U7Parm param, boolean vars) {
		return new U7CmdParameterWidget(nodeDef, param, true, vars, false, false, true);
	}

	public static final U7CmdParameterWidget createVarsOptional (U7NodeDef nodeDef, U7Parm param, boolean vars, boolean optionalMode) {
		return new U7CmdParameterWidget(nodeDef, param, true, vars, false, false, optionalMode);
	}

	/**
	 * View rows allow variables and link rows do not; both turn optional mode off.
	 */
	public static final U7CmdParameterWidget createForView(U7NodeDef nodeDef, U7Parm param) {
		return new U7CmdParameterWidget(nodeDef, param, true, true, false, false, false);
	}

	public static final U7CmdParameterWidget createForLink(U7NodeDef nodeDef, U7Parm param) {
		return new U7CmdParameterWidget(nodeDef, param, true, false, false, false, false);
	}

	/**
	 * Both nodeDef and param are required, and the editor named by the parameter's editor id must
	 * exist in the definition, otherwise an IllegalArgumentException is thrown.
	 */
	private U7CmdParameterWidget(U7NodeDef nodeDef, U7Parm param, boolean showParamName,
			boolean hasVars,
			boolean isDriverControl,
			boolean isStatus,
			boolean optionalMode) {
		if (param == null) {
			throw new IllegalArgumentException("param null");
		}
		if (nodeDef == null) {
			throw new IllegalArgumentException("nodedef null");
		}

		this.u7 = nodeDef.getU7();
		this.nodeDef = nodeDef;
		this.param = param;
		this.showParamName = showParamName;
		this.isDriverControl = isDriverControl;

		this.editor = nodeDef.getEditor(param.getEditorId());
		if (editor == null) {
			// Message prefix built from family id and instance number, e.g. family 4, instance 1
			// gives "[F4.I1]".
			String fi="[F"+u7.getFamilyId()+".I"+u7.getFamilyInstanceNumber()+"]";	
			throw new IllegalArgumentException(fi+ " editor ["+param.getEditorId()+"] not found, ndef=["+nodeDef.getId()+"] parm=["+param.getId()+"]");
		}

		// The editor widget must exist before initComponents, which asks it for its number of
		// value types and adds it to the row.
		this.editorWidget = new U7PropertyEditorWidget(nodeDef, param.getId(), editor, param.isOptional(), optionalMode, hasVars);

		initComponents(isStatus);
	}

    public void addValueChangeListener(U7ValueChangeListener listener) {
    	editorWidget.addValueChangeListener(listener);
    }

	public String getId() {
		return param.getId();
	}

	public String getStatusRef() {
		return param.getStatusRef();
	}

	public U7Value getValue() {
		return editorWidget.getValue();
	}
	
	public void setValue(U7Value val) {
		editorWidget.setValue(val);
	}
	
	private void initComponents(boolean isStatus) {
		ignoreWidgetActions = true;
		// Label text: driver control with status uses the status name, driver control alone uses
		// the command name, and anything else uses the parameter name.
		if (isDriverControl) {
			if (isStatus) {
				paramName = u7.nls.getSTStatusName(nodeDef, param.getId());
			} else {
				paramName = u7.nls.getCmdName(nodeDef, param.getId());
			}
		} else {
			paramName = u7.nls.getParamName(nodeDef, param);
		}
		paramNameLabel = new JLabel(paramName);
		paramNameLabel.setHorizontalAlignment(JLabel.RIGHT);

		JComponent cycleBox;

		// A cycle button appears only when the editor has more than one value type, and each click
		// moves the editor to its next type. Otherwise a blank panel fixed at the button's size
		// keeps the editor column aligned with rows that do have a button.
		if (editorWidget.getNumValueTypes() > 1) {
			final JButton cb = U7GuiUtil.createCycleButton();

			cb.addActionListener(new ActionListener() {
				@Override
	            public void actionPerformed(ActionEvent arg0) {
					editorWidget.nextValueType();
				}

			});
			cycleBox = cb;
		} else {
			JPanel cb = new JPanel();
			cb.setPreferredSize(U7GuiUtil.getCycleButtonSize());
			cb.setMinimumSize(U7GuiUtil.getCycleButtonSize());
			cb.setMaximumSize(U7GuiUtil.getCycleButtonSize());	
			cycleBox = cb;
		}

		// Single grid row: label (if shown), cycle box, editor, then a filler label with weightx
		// 1.0 that takes the spare width so the other parts stay packed to the left.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.LINE_END;
		gc.insets.top = 0;
		gc.insets.bottom = 0;
		gc.insets.left = 5;		
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.gridx = 0;

		if (showParamName) {
			this.add(paramNameLabel, gc);
			gc.gridx++;
		}
		gc.anchor = GridBagConstraints.CENTER;
		this.add(cycleBox, gc);

		if (showParamName) {
			// Example: label preferred width 80 and button width 20 give 80 + 20 + 10 = 110.
			prefixPixelLen = paramNameLabel.getPreferredSize().width + U7GuiUtil.getCycleButtonSize().width + 10;
		} else {
			prefixPixelLen = U7GuiUtil.getCycleButtonSize().width + 10;
		}

		gc.gridx++;
		gc.anchor = GridBagConstraints.LINE_START;
		this.add(editorWidget, gc);

		gc.gridx++;
		gc.weightx = 1.0;
		this.add(new JLabel(" "), gc);

	}

	public String getParamName() {
		return paramName;
	}

	public int getPrefixPixelLength() {
		return prefixPixelLen;
	}

	/**
	 * Reverses the prefix calculation by setting the label's preferred width so that label +
	 * button + 10 equals prefixLen. For example, prefixLen 150 with a 20-pixel button gives a
	 * label width of 120.
	 */
	public void setPrefixLen(int prefixLen) {
		Dimension lpd = paramNameLabel.getPreferredSize();
		lpd.width = prefixLen - U7GuiUtil.getCycleButtonSize().width - 10;
		paramNameLabel.setPreferredSize(lpd);
	}

	/**
	 * No value type, or type "0" (the one showOmitValueType sets), counts as unspecified. Any
	 * other type, including literal "1" and variable "2", counts as specified.
	 */
	public boolean isSpecified() {
		String valueType = editorWidget.getValueType();
		if (valueType == null || valueType.equals("0")) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the same builder so calls can be chained.
	 */
	public StringBuilder appendXml(StringBuilder sb) {
		editorWidget.appendXml(sb);
		return sb;
	}

	public void showDefaultValueType() {
		editorWidget.setDefaultValueType();
	}

	public void showOmitValueType() {
		editorWidget.setValueType("0");
	}

	public void showLiteralValueType() {
		editorWidget.setValueType("1");
	}

	public void showVarValueType() {
		editorWidget.setValueType("2");
	}

}
