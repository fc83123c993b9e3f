/*
 * Builds three CardLayout panels (a type label, a line editor and a body) that let the user pick
 * one trigger-variable parameter kind and edit its value. Each widget registered with add gets a
 * card under its id in all three panels, so switching kind means showing that id in each. Widgets
 * registered with addCombo instead share one combo box card and get only a body card. The
 * constructor creates a widget for each processor type id it recognises, and setCurPanel switches
 * kinds and makes that widget current. setWidgetFromValues and setValuesFromWidget then move a
 * PType in or out through the current widget.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerDoubleEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.ui.d2d.UDTriggerVar.VarEntry;
import com.telrenix.ui.d2d.UDTriggerVarProcessor.PType;
import com.telrenix.ui.d2d.UDTriggerVarProcessor.PTypeVal;
import com.telrenix.ui.d2d.UDTriggerVarProcessor.PTypeVar;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UDTriggerVarParamWidgetPanel {
	/**
	 * Holds each widget's compact editor (spinner, combo box or label) keyed by widget id; the
	 * shared combo box sits under SUB_COMBO_BOX_ID.
	 */
	JPanel linePanel = new JPanel(new CardLayout());
	/**
	 * Holds the widget's line name as a label, or a blank panel when the name is empty, under the
	 * same ids as linePanel.
	 */
	JPanel lineTypePanel = new JPanel(new CardLayout());
	/**
	 * Holds each widget's larger body component, or a blank panel when the widget has none.
	 */
	JPanel bodyPanel = new JPanel(new CardLayout());
	UDTriggerVarProcessor paramMap;
	Map<String, ParamWidget> widgetMap = new TreeMap<String, ParamWidget>();
	/**
	 * Ids in registration order that showNextWidget steps through; the shared combo box counts
	 * once, as SUB_COMBO_BOX_ID.
	 */
	ArrayList<String> cycleWidgetIds = new ArrayList<String> ();
	/**
	 * Index of the next id that showNextWidget shows; it starts at 1, so the first call skips
	 * index 0.
	 */
	int nextIx = 1;
	/**
	 * Widget that setValuesFromWidget reads from; it is null until setCurPanel finds a registered
	 * id, and an unknown id resets it to null.
	 */
	ParamWidget curWidget;
	private JComboBox<ComboEntry> subComboBox;
	private final String SUB_COMBO_BOX_ID =  "SUB_COMBO_BOX_ID";
	/**
	 * Set while setCurPanel selects a combo item itself, so the combo's listener ignores that
	 * change instead of calling setCurPanel again.
	 */
	private volatile boolean updatingSubComboBox = false;

	/**
	 * Registers one widget for each recognised processor type id and shows a default: 'val' always
	 * wins, otherwise the first 'var'; with neither id, or a null map, nothing is shown. The
	 * 'status' widget is built with includeAll true, so its line name is empty and its type card
	 * is blank.
	 */
	public UDTriggerVarParamWidgetPanel(UDTriggerVarProcessor paramMap) {
		UDTriggerManager.getTriggerVar();
		String defaultPanelId = null;
		this.paramMap = paramMap;
		UDTriggerVarProcessor.ProcessorType type;
		if(paramMap!=null) {
			for (Iterator<UDTriggerVarProcessor.ProcessorType> it = paramMap.getList().iterator(); it.hasNext();) {
				type = it.next();
				if(type.getId().equals("var")) {
					this.add(type.getId(), new UDTriggerVarParamWidgetPanel.ParamWidgetVar());
					if(defaultPanelId==null)
						defaultPanelId = type.getId();
				} else
					if(type.getId().equals("val")) {
						this.add(type.getId(), new UDTriggerVarParamWidgetPanel.ParamWidgetNum());
						defaultPanelId = type.getId();
					} else
						if(type.getId().equals("sysval")) {
							this.add(type.getId(), new UDTriggerVarParamWidgetU7SystemValues());
						} else
							if(type.getId().equals("status")) {
								this.add(type.getId(), new UDTriggerVarParamWidgetU7Status(true, true));
							}
			}

		}
		if(defaultPanelId!=null)
			this.setCurPanel(defaultPanelId);
	}

	/**
	 * Registers a widget that is chosen from the shared combo box rather than through its own line
	 * cards: only a body card is added for it. The combo box gets its single line card and blank
	 * type card the first time this runs.
	 */
	public void addCombo(String id, ParamWidget widget) {
		if(this.subComboBox==null) {
			subComboBox = new JComboBox<ComboEntry>();
			subComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(updatingSubComboBox)
						return;
					Object o= subComboBox.getSelectedItem();
					if(o instanceof ComboEntry)
						setCurPanel(((ComboEntry)o).getId());
				}
			});
			linePanel.add(subComboBox, SUB_COMBO_BOX_ID);
			lineTypePanel.add(createBlankPanel(), SUB_COMBO_BOX_ID);
			cycleWidgetIds.add(SUB_COMBO_BOX_ID);
		}
		widgetMap.put(id, widget);
		subComboBox.addItem(new ComboEntry(id, widget));
		JComponent bodyPart = widget.getBodyPanel();
		bodyPanel.add(bodyPart!=null?bodyPart:createBlankPanel(), id);
	}
	/**
	 * Registers a widget under id with a card in all three panels; null parts are replaced by
	 * blank panels, so every id exists in every layout.
	 */
	public void add(String id, ParamWidget widget) {
		cycleWidgetIds.add(id);
		widgetMap.put(id, widget);

		String name = widget.getLineName();
		JComponent linePart;
		if(name!=null && name.length()>0) {
			JLabel label = new JLabel(name);
			label.setOpaque(false);
			linePart = label;
		} else
			linePart = createBlankPanel();
		lineTypePanel.add(linePart, id);

		JComponent linePanelPart = widget.getLinePanel();
		linePanel.add(linePanelPart!=null?linePanelPart:createBlankPanel(), id);

		JComponent bodyPart = widget.getBodyPanel();
		bodyPanel.add(bodyPart!=null?bodyPart:createBlankPanel(), id);
	}

	private JComponent createBlankPanel() {
		return new JPanel();
	}

	/**
	 * Shows the cards for id; the id must have been added, since an unknown id leaves curWidget
	 * null and shows nothing.
	 */
	private void setCurPanel(String id) {
		CardLayout lp;
		// Reached from showNextWidget: the currently selected combo item becomes the current
		// widget and its body is shown; populateComponents is not called on this path.
		if(id.equals(SUB_COMBO_BOX_ID)) {
			lp = (CardLayout)linePanel.getLayout();
			lp.show(linePanel, SUB_COMBO_BOX_ID);
			lp = (CardLayout)lineTypePanel.getLayout();
			lp.show(lineTypePanel, SUB_COMBO_BOX_ID);
			Object o= subComboBox.getSelectedItem();
			ComboEntry combo = (ComboEntry)o;
			curWidget = combo.getWidget();
			lp = (CardLayout)bodyPanel.getLayout();
			lp.show(bodyPanel, combo.getId());
			return;
		}

		curWidget = widgetMap.get(id);
		if(curWidget==null)
			return;
		// Runs on every switch so the widget can refresh its content, for example the status
		// widget reloads its node list.
		curWidget.populateComponents();

		boolean isComboId=false;
		// If id belongs to the combo box, its item is selected and the combo card is shown,
		// because addCombo never created line cards for that id.
		if(subComboBox!=null) {
			for (int ix=0; !isComboId && ix<subComboBox.getItemCount(); ++ix) {
				ComboEntry combo = subComboBox.getItemAt(ix);
				if(combo.getId().equals(id)) {
					updatingSubComboBox=true;
					subComboBox.setSelectedIndex(ix);
					updatingSubComboBox=false;
					lp = (CardLayout)linePanel.getLayout();
					lp.show(linePanel, SUB_COMBO_BOX_ID);
					lp = (CardLayout)lineTypePanel.getLayout();
					lp.show(lineTypePanel, SUB_COMBO_BOX_ID);
					isComboId = true;
				}
			}
		}
		if(!isComboId) {
			lp = (CardLayout)linePanel.getLayout();
			lp.show(linePanel, id);
			lp = (CardLayout)lineTypePanel.getLayout();
			lp.show(lineTypePanel, id);
		}

		lp = (CardLayout)bodyPanel.getLayout();
		lp.show(bodyPanel, id);
	}
	public JPanel getLineTypePanel() {
		return this.lineTypePanel;
	}
	public JPanel getLinePanel() {
		return this.linePanel;
	}
	public JPanel getBodyPanel() {
		return this.bodyPanel;
	}

	/**
	 * Cycles the shown kind through cycleWidgetIds and wraps at the end: with 3 ids and nextIx 1,
	 * successive calls show ids 1, 2 and then 0. Does nothing when fewer than two ids exist.
	 */
	public void showNextWidget() {
		if (nextIx>=cycleWidgetIds.size())
			nextIx=0;
		if (cycleWidgetIds.size()>1) 
			this.setCurPanel(cycleWidgetIds.get(nextIx++));
	}

	/**
	 * Switches to the kind named by info's id, then loads info into that widget. A null info or
	 * null id changes nothing, and an unknown id leaves no widget current.
	 */
	public void setWidgetFromValues(PType info) {
		if(info==null || info.getId()==null)
			return;
		this.setCurPanel(info.getId());
		if(curWidget==null)
			return;
		curWidget.setWidgetFromValues(info);
	}
	/**
	 * Writes the current widget's state into info (the shown widgets create a new one when info is
	 * null) and returns it; returns null when no widget is current.
	 */
	public PType setValuesFromWidget(PType info) {
		if(curWidget==null)
			return null;
		return curWidget.setValuesFromWidget(info);
	}
	
	/**
	 * Combo item that pairs an id with its widget; toString supplies the widget's line name as the
	 * visible text.
	 */
	private static final class ComboEntry
	{
		public final ParamWidget widget;
		public final String id;

		public ComboEntry(String id, ParamWidget widget) {
			this.id = id;
			this.widget = widget;
		}
		@Override
		public String toString() {
			return widget.getLineName();
		}
		public String getId() {
			return id;
		}
		public ParamWidget getWidget() {
			return widget;
		}
	}

	/**
	 * Contract for one parameter kind: the line panel is the compact editor, the body panel an
	 * optional larger editor where null means blank, and the two set methods copy between a PType
	 * and the components.
	 */
	public abstract static class ParamWidget {
		
		/**
		 * Called by setCurPanel each time the widget is shown by id; the default does nothing.
		 */
		public void populateComponents() {}
		
		public abstract String getLineName();
		public abstract JComponent getLinePanel();
		public abstract JComponent getBodyPanel();
		
		public abstract PType setWidgetFromValues(PType info);
		public abstract PType setValuesFromWidget(PType info);
	}

	public static class ParamWidgetInt extends ParamWidget {

		UD2SpinnerWidget<Integer> intSpinner;

		@SuppressWarnings("unchecked")
		public ParamWidgetInt() {
			intSpinner = new UD2SpinnerWidget<Integer>();
			// The bounds span the whole int range, so the spinner itself imposes no limit.
			intSpinner.setEditor(new UD2SpinnerIntEditor(intSpinner.getJSpinner(), Integer.MIN_VALUE, Integer.MAX_VALUE));
			intSpinner.setValue(0);
		}

		@Override
		public String getLineName() {
			return "Number";
		}

		@Override
		public JComponent getLinePanel() {
			return intSpinner;
		}

		@Override
		public JComponent getBodyPanel() {
			return null;
		}

		/**
		 * A null info becomes a fresh PTypeVal; an info of any other subtype fails the cast with
		 * ClassCastException.
		 */
		private PTypeVal getInfo(PType info) {
			if(info==null)
				info = new PTypeVal();
			return (PTypeVal)info;
		}
		@Override
		public PType setWidgetFromValues(PType info) {
			PTypeVal valInfo = getInfo(info);
			// dVal is a double, and the cast truncates toward zero: 3.9 shows as 3, and values
			// beyond the int range clamp to its limits.
			intSpinner.setValue((int)valInfo.dVal);
			return valInfo;
		}
		@Override
		public PType setValuesFromWidget(PType info) {
			PTypeVal valInfo = getInfo(info);
			valInfo.dVal = intSpinner.getValue().intValue();
			return valInfo;
		}		
	}
	
	/**
	 * Works like ParamWidgetInt but edits dVal as a double, without truncation.
	 */
	public static class ParamWidgetNum extends ParamWidget {

		UD2SpinnerWidget<Double> numSpinner;

		@SuppressWarnings("unchecked")
		public ParamWidgetNum() {
			numSpinner = new UD2SpinnerWidget<Double>();
			numSpinner.setEditor(new UD2SpinnerDoubleEditor(numSpinner.getJSpinner()));
			numSpinner.setValue(0D);
		}

		@Override
		public String getLineName() {
			return "Number";
		}

		@Override
		public JComponent getLinePanel() {
			return numSpinner;
		}

		@Override
		public JComponent getBodyPanel() {
			return null;
		}

		private PTypeVal getInfo(PType info) {
			if(info==null)
				info = new PTypeVal();
			return (PTypeVal)info;
		}
		@Override
		public PType setWidgetFromValues(PType info) {
			PTypeVal valInfo = getInfo(info);
			numSpinner.setValue(Double.valueOf(valInfo.dVal));
			return valInfo;
		}
		@Override
		public PType setValuesFromWidget(PType info) {
			PTypeVal valInfo = getInfo(info);
			valInfo.dVal = numSpinner.getValue().doubleValue();
			return valInfo;
		}
	}

	public static class ParamWidgetVar extends ParamWidget {

		JComboBox<VarEntry> varComboBox;

		public ParamWidgetVar() {
			varComboBox = new JComboBox<VarEntry>();
			// Keeps the combo in step with the shared variable list: this listener repopulates it
			// whenever the variables change, and the call below fills it now.
			d2d.tvar.addVarChangeListener( new UDTriggerVar.Listener() {
				@Override
				public synchronized void onVariablesChanged(UDTriggerVar tm) {
					tm.populateComboBox(varComboBox);
				}});
			d2d.tvar.populateComboBox(varComboBox);
		}

		@Override
		public String getLineName() {
			return "Variable";
		}

		@Override
		public JComponent getLinePanel() {
			return varComboBox;
		}

		@Override
		public JComponent getBodyPanel() {
			return null;
		}

		private PTypeVar getInfo(PType info) {
			if(info==null)
				info = new PTypeVar();
			return (PTypeVar)info;
		}
		@Override
		public PType setWidgetFromValues(PType info) {
			PTypeVar valInfo = getInfo(info);
			// Resolves the stored pair of type id and variable id to a combo entry before
			// selecting it.
			VarEntry entry = d2d.tvar.getVarEntry(valInfo.varTypeId, valInfo.varId);
			UDGuiUtil.setSelected(varComboBox, entry);
			return valInfo;
		}
		@Override
		public PType setValuesFromWidget(PType info) {
			PTypeVar valInfo = getInfo(info);
			VarEntry entry = (VarEntry) UDGuiUtil.getSelected(varComboBox);
			// With nothing selected, info keeps its previous ids.
			if(entry!=null) {
				valInfo.varId = entry.getVarId();
				valInfo.varTypeId = entry.getVarTypeId();
			}
			return valInfo;
		}
	}
	
}
