/*
 * A dialog that reads and writes one configuration parameter of a Z-Wave node through
 * uzw.webServiceProcessor. The constructor builds the components and layout only for a node whose
 * family id is "4", then shows itself. Query and Set start the web-service calls on new threads.
 * Set writes the value and then queries it back, and queryConfig parses the XML reply and puts the
 * parameter number, size and value back into the two combo boxes and the spinner. Visibility goes
 * through showDialog, which keeps an isShowing flag under a lock.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ZWaveQuickConfigDialog extends JDialog implements ActionListener {
	/**
	 * Records whether a show was requested; the deferred show runnable checks it, so a hide that
	 * arrives before that runnable runs keeps the dialog hidden.
	 */
	private boolean isShowing = false;
	private Boolean syncObj = false;
	JButton queryButton;
	JButton setButton;
	JButton closeButton;
	JComboBox <String> paramNumComboBox;
	JComboBox <String> paramSizeComboBox;
	UD2SpinnerWidget<Integer> paramValueSpinner;
	final UZW uzw;
	final UDNode node;
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only button events act, and Close hides the dialog and returns before any parameter
		// field is read.
		if (e.getSource() instanceof JButton) {
			JButton thisButton = (JButton) e.getSource();
			if (thisButton == closeButton) {
				showDialog(false);
				return;
			}
			// The selected index is the parameter number itself, because the combo holds "0" to
			// "255" in order; -1 means nothing is selected.
			final int paramNum = paramNumComboBox.getSelectedIndex();
			final Integer paramValue = paramValueSpinner.getValue();
			int paramSizeIndex = paramSizeComboBox.getSelectedIndex();
			// Maps the size combo index to a byte count: 0 gives 1, 1 gives 2 and 2 gives 4. Any
			// other index, such as -1 for no selection, gives -1, which Set rejects.
			final int paramSize = (paramSizeIndex == 0) ? 1:((paramSizeIndex == 1) ? 2 : ((paramSizeIndex==2)?4:-1));
			if (thisButton == queryButton) {
				if (paramNum < 0) {
					return;
				}
				// The web-service call runs on its own thread so the event thread is not held
				// while waiting for the reply.
				Thread t = new Thread() {
					@Override
					public void run() {
						queryConfig(paramNum);
					}
				};
				t.start();
			}
			else if (thisButton == setButton) {
				// Set needs a valid size and a non-null spinner value; the parameter number is not
				// checked on this path.
				if (paramSize <=0 || paramValue == null) {
					return;
				}
				Thread t = new Thread() {
					@Override
					public void run() {
						// Writes the value, and the query that follows refreshes the fields with
						// what the node reports back.
						uzw.webServiceProcessor.setConfigParam(node.address, paramNum, paramSize, paramValue);
						//just in case, query config 
						queryConfig(paramNum);
					}
				};
				t.start();
			}
		}
	}
	
	/**
	 * Asks the node for one parameter and loads the reply into the fields; a null reply leaves the
	 * fields as they are.
	 */
	void queryConfig(final int paramNum) {
		String result = uzw.webServiceProcessor.queryConfigParam(node.address, paramNum);
		if (result==null) {
			return;
		}
		if (uzw.debugLevel>0) {
			System.out.println("CONFIG: ["+result+"]");
		}
		try {
			XMLElement element = new XMLElement ();
			element.parseString(result);
			// Walks down through first children until it reaches an element tagged "config" (in
			// any case), so the reply may wrap it in any number of outer elements. If no such
			// element exists, get(0) on an empty child list throws and the catch below ends the
			// method.
			while (!element.getTagName().equalsIgnoreCase("config")) {
				element = (XMLElement) element.getChildren().get(0);
			}
			// Any attribute that is missing falls back to "0".
			String paramNumString = element.getProperty("paramNum", "0");
			String sizeString = element.getProperty("size", "0");
			String valueString = element.getProperty("value", "0");
			UDGuiUtil.setSelected(paramNumComboBox, paramNumString);
			UDGuiUtil.setSelected(paramSizeComboBox, sizeString);
			// A non-numeric value throws here after both combos have already been updated, so
			// those changes stay while the spinner keeps its old value.
			int value = Integer.parseInt(valueString);
			paramValueSpinner.setValue(value);
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * This method does the actual threading stuff to show the dialog
	 * @param bShow - true to show, false to hide
	 */
	public void showDialog(boolean bShow) {
		// The lock covers the whole check-and-set of isShowing, so two callers cannot both see
		// false and queue two shows.
		synchronized(syncObj) {
			if (bShow) {
				if (!this.isShowing) {
					this.isShowing = true;
					GUISystem.centerComponent(this, 10, 10);
					// Centering happens at once, but making the dialog visible is deferred to the
					// event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							if (!isShowing) return;
							// Calls JDialog's own setVisible, because this class's override would
							// loop back into showDialog.
							ZWaveQuickConfigDialog.super.setVisible(true);
						}
					});
					
				}
			} else {
				this.isShowing = false;
				// Hiding takes effect at once on the caller's thread and clears the flag, which
				// cancels any show still queued.
				super.setVisible(false);		
			}		
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Window#setVisible(boolean)
	 */
	public void setVisible(boolean bShow) {
		// Routes every visibility change, including the constructor's, through showDialog so that
		// the isShowing flag stays accurate.
		this.showDialog(bShow);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Dialog#setModal(boolean)
	 */
	public void setModal (boolean modal) {
        if (modal) {
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        } else {
            setModalityType(Dialog.ModalityType.MODELESS);
        }
	}
	
	/**
	 * Create a button with text and listener
	 */
	public JButton createButton(String buttonText) {	
		// Each button made here reports to actionPerformed, which tells the buttons apart by
		// identity.
		JButton b = GUISystem.createButton(buttonText);		
		b.addActionListener(this);
    	return b;
	}
	               
	public ZWaveQuickConfigDialog(UZW uzw, UDNode node) {
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		this.uzw = uzw;
		this.node = node;
		// Only a non-null node with family id "4" gets components, layout and display; any other
		// case prints the node's address and family to stderr and leaves the dialog hidden.
		if (node != null && this.node.getFamilyId().equals("4")) {
			this.initComponents();
			this.initDialog();			
			setVisible(true);
			return;			
		}
		System.err.println("Config: node="+((node == null) ? "null" : this.node.address)+", family="+((node == null) ? "??" : this.node.getFamilyId()));
	}
	
	void initComponents () {
		queryButton = createButton(UDDriversNLS.getString("QUERY")); 
		setButton = createButton(UDDriversNLS.getString("SET"));  
		closeButton = createButton(UDDriversNLS.getString("CLOSE")); 

		JComboBox <String> paramNumCombo = new JComboBox <String> ();
		GUISystem.initComponent(paramNumCombo, true);
		((JLabel)paramNumCombo.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);
		// Builds 256 items, "0" to "255", so each item's index equals its parameter number.
		for (int i=0; i<256; i++) {
			paramNumCombo.addItem(""+i);
		}
		paramNumComboBox=paramNumCombo;
		
		JComboBox <String> paramSizeCombo = new JComboBox <String> ();
		GUISystem.initComponent(paramSizeCombo, true);
		((JLabel)paramSizeCombo.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);
		// The order of these items must match the index-to-size mapping in actionPerformed.
		paramSizeCombo.addItem("1"); 
		paramSizeCombo.addItem("2"); 
		paramSizeCombo.addItem("4");
		paramSizeComboBox=paramSizeCombo;
		
		paramValueSpinner= new UD2SpinnerWidget<Integer>();
		UD2SpinnerIntEditor spinnerEditor = new UD2SpinnerIntEditor (paramValueSpinner.getJSpinner(), 0, 0xFFFFFF, 0);
		paramValueSpinner.setEditor(spinnerEditor);
		UDGuiUtil.setMinPreferredWidth(paramNumComboBox, 120, true);
		UDGuiUtil.setMinPreferredWidth(paramSizeComboBox, 120, true);
		UDGuiUtil.setMinPreferredWidth(paramValueSpinner, 120, true);
	}  
		
	
	/**
	 * init 
	 */
	void initDialog() {
		// Builds a two-column grid: the node name across both columns, a spacer, three label and
		// control rows, a second spacer, and then the button row across both columns.
		this.setTitle("Z-Wave Configuration Parameters");
		Container c = getContentPane();
		c.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;
		
		// label
		gbc.gridx= 0;
		gbc.gridwidth=2; 		
		gbc.anchor = GridBagConstraints.CENTER;
		JLabel nodeLabel = new JLabel (this.node.name); 
		GUISystem.initComponent(nodeLabel);
		c.add(nodeLabel, gbc);
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.gridwidth=1; 
		
		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;
		JPanel middlePanel = new JPanel();
		// Spacer panels give a fixed gap 22 pixels high.
		middlePanel.setPreferredSize(new Dimension (10, 22));
		c.add (middlePanel, gbc);
		// A 5-pixel bottom and right inset applies only to the three label and control rows and is
		// reset to 0 after them.
		gbc.insets.bottom=5;
		gbc.insets.right=5;

		gbc.gridy++;		
		UDLabel i86Network = new UDLabel ("Parameter Number");
		c.add(i86Network, gbc);
		
		
		gbc.gridx++; 		
		c.add(paramNumComboBox, gbc);		
		
		
		gbc.gridx=0;
		gbc.gridy++;
		UDLabel i86Video = new UDLabel ("Parameter Size");
		c.add(i86Video, gbc);		
		
		
		gbc.gridx++;
		c.add(paramSizeComboBox, gbc);
		
		
		gbc.gridx=0;
		gbc.gridy++;
		UDLabel i86RMA = new UDLabel ("Parameter Value");
		c.add(i86RMA, gbc);		
		

		
		gbc.gridx++;
		c.add(paramValueSpinner, gbc);
		
		
		gbc.insets.bottom=0;
		gbc.insets.right=0;
		
		// new panel from here
		gbc.gridy++;
		
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;
		JPanel southPanel = new JPanel();
		southPanel.setPreferredSize(new Dimension (10, 22));
		c.add (southPanel, gbc);
		
		
		// buttons
		gbc.gridx= 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		JPanel toolPanel = new JPanel();
		toolPanel.setOpaque(false);
		FlowLayout layout= new FlowLayout();		
		toolPanel.setLayout(layout);
		toolPanel.add(queryButton);
		toolPanel.add(setButton);
		toolPanel.add(closeButton);		
		c.add (toolPanel, gbc);

		// size
		Dimension d = c.getPreferredSize();
		// Pads the preferred content size by 132 in width and 60 in height. For example, content
		// of 300×200 gives a window of 432×260 and a minimum size of 432×132.
		d = new Dimension(d.width + 132, d.height+60);		
		super.setMinimumSize(new Dimension(d.width,132));
		super.setSize(d);
	}
}
