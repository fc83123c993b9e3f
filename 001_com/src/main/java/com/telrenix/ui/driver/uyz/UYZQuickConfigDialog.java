package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerLongHexEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerLongWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.u7.U7GuiUtil;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.CardLayout;
import java.awt.Container;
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
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This is a simple zwave configuration widget. Configuration parameters
 * are treated as node specific.
 * 
 */

public class UYZQuickConfigDialog extends JDialog implements ActionListener {
	// support for parameter size 3
	final boolean allowParamSize3 = true;
	
	// for parameter value-entry panels
	private final String PANEL_UNSIGNED = "1";
	private final String PANEL_SIGNED = "2";
	private final String PANEL_HEX = "3";
	private final int WIDGET_WIDTH = 120;
	
	// for parameter values
	private final Long MAX_1_BYTE_UNSIGNED_VAL = 255L; // 2^8-1
	private final Long MAX_2_BYTE_UNSIGNED_VAL = 65535L; // 2^16-1
	private final Long MAX_3_BYTE_UNSIGNED_VAL = 16777215L; // 2^24-1
	private final Long MAX_4_BYTE_UNSIGNED_VAL = 4294967295L; // 2^32-1
	private final Long MAX_1_BYTE_SIGNED_VAL = 127L; // 2^(8-1)-1
	private final Long MAX_2_BYTE_SIGNED_VAL = 32767L; // 2^(16-1)-1
	private final Long MAX_3_BYTE_SIGNED_VAL = 8388607L; // 2^(24-1)-1
	private final Long MAX_4_BYTE_SIGNED_VAL = 2147483647L; // 2^(32-1)-1
	private final Long MIN_1_BYTE_SIGNED_VAL = -128L; // -2^(8-1)
	private final Long MIN_2_BYTE_SIGNED_VAL = -32768L; // -2^(16-1)
	private final Long MIN_3_BYTE_SIGNED_VAL = -8388608L; // -2^(24-1)
	private final Long MIN_4_BYTE_SIGNED_VAL = -2147483648L; // -2^(32-1)
	
	/**
	 * Gets the selected paramater size.
	 * Note: The valid param sizes are: 1, 2, 3 and 4
	 * So, [0, 3] = [1, 4].
	 * 
	 * @return paramSize | = -1 on error
	 */
	private int getParamSize()
	{
		int paramSize = -1;
		
		// get the selected size index discretely
		int paramSizeIndex = UDGuiUtil.getSelectedIndex(paramSizeComboBox, -1);
		
		// make sure the index is valid
		if(paramSizeIndex >= 0 && paramSizeIndex <= 3) {
			paramSize = paramSizeIndex + 1;
		}
		
		return paramSize;
	}
	
	/**
	 * Returns the max unsigned param value based on param size.
	 * 
	 * @param paramSize - the param size
	 * @return - the max unsigned param value
	 */
	private Long getMaxUnsignedParamValue(int paramSize)
	{
		// Sizes outside 1 to 3, including -1 from getParamSize, fall through to the 4-byte limit.
		return (paramSize == 1) ? MAX_1_BYTE_UNSIGNED_VAL : 
			(paramSize == 2) ? MAX_2_BYTE_UNSIGNED_VAL :
			(paramSize == 3) ? MAX_3_BYTE_UNSIGNED_VAL : 
			MAX_4_BYTE_UNSIGNED_VAL;
	}
	
	/**
	 * Returns the min signed param value based on param size.
	 * 
	 * @param paramSize - the param size
	 * @return - the min signed param value
	 */
	private Long getMinSignedParamValue(int paramSize)
	{
		return (paramSize == 1) ? MIN_1_BYTE_SIGNED_VAL : 
			(paramSize == 2) ? MIN_2_BYTE_SIGNED_VAL :
			(paramSize == 3) ? MIN_3_BYTE_SIGNED_VAL : 
			MIN_4_BYTE_SIGNED_VAL;
	}
	
	/**
	 * Returns the max signed param value based on param size.
	 * 
	 * @param paramSize - the param size
	 * @return - the max signed param value
	 */
	private Long getMaxSignedParamValue(int paramSize)
	{
		return (paramSize == 1) ? MAX_1_BYTE_SIGNED_VAL : 
			(paramSize == 2) ? MAX_2_BYTE_SIGNED_VAL :
			(paramSize == 3) ? MAX_3_BYTE_SIGNED_VAL : 
			MAX_4_BYTE_SIGNED_VAL;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			final JButton jb = (JButton) e.getSource();
			
			if (jb == closeButton) {
				showDialog(false);
				return;
			}
			
			final int paramNum = paramNumComboBox.getSelectedIndex();
			final int paramSize = getParamSize();
			// The value is always sent in its unsigned form, whichever spinner is showing. For
			// size 1, a signed -1 goes out as 255.
			final Long paramValue = normalizeValue(currentValueSpinner.getValue(), false);
			
			// Query and set run on their own threads so the REST calls do not block the event
			// thread. An index of -1 means no parameter is selected, and nothing is sent.
			if (jb == queryButton && paramNum >= 0) {
				new Thread() {
					public void run() {
						queryConfig(paramNum);
					}
				}.start();
			}
			else if(jb == setButton && paramSize > 0 && paramValue != null) {
				// Set is followed by a query so the widgets show what the device reports back, not
				// what was typed.
				new Thread() {
					public void run() {
						uyz.restProcessor.setConfigParam(node.address, paramNum, paramValue, paramSize);
						queryConfig(paramNum);
					}
				}.start();
			}
		}
	}

    /**
     * Runs off the event thread. A null reply leaves the widgets untouched.
     */
    void queryConfig(final int param) {
		String xml = uyz.restProcessor.queryConfigParam(node.address, param);
		if (xml == null ) return;
		
		if(UYZ.debugLevel > 0) {
			System.out.println("CONFIG: ["+xml+"]");
		}
				
		try {
			XMLElement elem = new XMLElement();
			elem.parseString(xml);		
			
			// Descends through first children until the "config" element is reached. A tree
			// without one ends in an exception, which the catch below swallows.
			while(!elem.getTagName().equalsIgnoreCase("config"))
			{
				XMLElement child = (XMLElement) elem.getChildren().get(0);
				elem = child;
			}

			final String paramNumStr = elem.getProperty("paramNum", "0");
			final String sizeStr = elem.getProperty("size", "0");
			final Long actualVal = UDUtil.parseLong(elem.getProperty("value", "0"), 0L);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// update the parameter number
					UDGuiUtil.setSelected(paramNumComboBox, paramNumStr);

					// update the parameter size as well
					UDGuiUtil.setSelected(paramSizeComboBox, sizeStr);
					
					// finally, update the value
					Long shownVal = (currentValueSpinner == signedValueSpinner) ? normalizeValue(actualVal, true) : actualVal;
					updateValueWidget(currentValueSpinner, shownVal);
				}
			});
			
		} catch(Exception ignoreMe) {}
	}

	@SuppressWarnings("serial")
	public void showDialog(boolean f) {
		// isShowing is guarded by syncObj because showDialog can be called from worker threads as
		// well as the event thread.
		synchronized(syncObj) {
			if(f) {
				if(!isShowing) {
					isShowing = true;
					GUISystem.centerComponent(this, 10, 10);
					
					// show later on the event thread, unless hidden in the meantime
					SwingUtilities.invokeLater(new Runnable() {
						public void run() { 
							if(isShowing) {
								// super.setVisible is used because this class's setVisible routes
								// back into showDialog.
								UYZQuickConfigDialog.super.setVisible(true);
							}
						}
					});
				}
			}else {
				isShowing = false;
				super.setVisible(false);				
			}			
		}
	}
	
	@Override
	public void setVisible(boolean f) {
		// Every visibility change goes through showDialog so that isShowing stays in step with the
		// real state.
		showDialog(f);
	}
	
	public void setModal(boolean f) {
		// Maps the boolean onto a modality type: true gives application-modal and false gives
		// modeless.
		if(f)
			 this.setModalityType(ModalityType.APPLICATION_MODAL);
		else
			 this.setModalityType(ModalityType.MODELESS);
	}
	
	public JButton createButton(String name) {
		JButton jb = GUISystem.createButton(name);
		// Every button made here reports to this dialog's actionPerformed, which tells them apart
		// by identity.
		jb.addActionListener(this);
		return(jb);

	}
	
	/**
	 * Updates a value spinner value.
	 * 
	 * @param valueWidgetPanel
	 * @param value
	 */
	private void updateValueWidget(UD2Widget<Long> valueWidgetPanel, Long value)
	{
		// Sets the value silently so that no change listeners fire.
		valueWidgetPanel.setValueSilent(value);
	}
	
	/**
	 * Normalizes the value (accounts for signed vs. unsigned and param size)
	 * 
	 * @param value - the value to normalize
	 * @param isSigned - whether or not the value is signed.
	 * 
	 * @return the value in the requested representation, 0 if it doesn't fit
	 */
	private Long normalizeValue(Long value, boolean isSigned)
	{
		// Conversion depends on the size currently selected in the combo box, not on the value's
		// own size.
		int paramSize = getParamSize();
		
		// error
		if(paramSize < 0)
			return 0L;
		
		// get other needed stuff
		Long maxUnsignedVal = getMaxUnsignedParamValue(paramSize);
		Long maxSignedVal = this.getMaxSignedParamValue(paramSize);
		Long minSignedVal = this.getMinSignedParamValue(paramSize);
		
		// convert between the unsigned and the signed representation
		if(isSigned && value.longValue() > maxSignedVal.longValue()) {
			long newval = value.longValue() - (maxUnsignedVal.longValue() + 1L);			
			value = (newval < 0 && newval >= minSignedVal.longValue()) ? newval : 0L;
		}
		else if(!isSigned && value.longValue() < 0L) {
			long newval = maxUnsignedVal.longValue() + 1L + value.longValue();
			value = (newval >= 0 && newval <= maxUnsignedVal.longValue()) ? newval : 0L;
		}
		
		return value;
	}
	
	/**
	 * flips to the next spinner box in the cycle
	 */
	private void nextValueSpinner()
	{
		// The cycle runs unsigned, then signed, then hex, then back to unsigned. The value is
		// converted at each step so the same bits are shown in the new form.
		String which = null;
		Long newValue = (currentValueSpinner == null) ? 0L : currentValueSpinner.getValue();
		// The first call, made from the constructor while no spinner is current, starts on the
		// unsigned spinner with 0.
		if(currentValueSpinner == null || currentValueSpinner == hexValueSpinner) {
			newValue = normalizeValue(newValue, false);
			currentValueSpinner = unsignedValueSpinner;
			which = PANEL_UNSIGNED;
		}
		else if (currentValueSpinner == unsignedValueSpinner) {
			newValue = normalizeValue(newValue, true);
			currentValueSpinner = signedValueSpinner;
			which = PANEL_SIGNED;
		}
		else if (currentValueSpinner == signedValueSpinner) {
			newValue = normalizeValue(newValue, false);
			currentValueSpinner = hexValueSpinner;
			which = PANEL_HEX;
		}
		
		if(newValue != null && which != null)
		{
			// update the value
			currentValueSpinner.setValueSilent(newValue);
			
			// and show the correct panel
			((CardLayout)valueSpinnerWidgetCardPanel.getLayout()).show(valueSpinnerWidgetCardPanel, which);
			((CardLayout)valueSpinnerLabelCardPanel.getLayout()).show(valueSpinnerLabelCardPanel, which);
			
		}
		
		// update min max
		updateMinMax();
	}
	
	private void addListeners()
	{
		// Changing the size rebounds all three spinners.
		paramSizeComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateMinMax();
			}
		});
	}
	
	/**
	 * Updates the spinner boxes' min max based on the selected parameter
	 * size.
	 */
	void updateMinMax()
	{
		int paramSize = getParamSize();
		
		// do nothing if parameter size isn't specified (invalid)
		if(paramSize <= 0)
			return;
		
		// get param max / min values
		Long maxUnsigned = getMaxUnsignedParamValue(paramSize);
		Long maxSigned = getMaxSignedParamValue(paramSize);
		Long minSigned = getMinSignedParamValue(paramSize);
		
		// update the spinner boxes
		hexValueSpinner.setMinMax(0L, maxUnsigned);
		unsignedValueSpinner.setMinMax(0L, maxUnsigned);
		signedValueSpinner.setMinMax(minSigned, maxSigned);
		
		// update the current value
		updateValueWidget(currentValueSpinner, currentValueSpinner.getValue());
	}

	
	UD2Widget<Long> currentValueSpinner;
	UD2SpinnerLongWidget unsignedValueSpinner;
	UD2SpinnerLongWidget signedValueSpinner;
	UD2SpinnerWidget<Long> hexValueSpinner;
	
	JToggleButton signedToggleButton;
	JPanel valueSpinnerWidgetCardPanel;
	JPanel valueSpinnerLabelCardPanel;
	UDLabel paramLabel;
	UDLabel signedLabel;
	JButton queryButton;
	JButton setButton;
	JButton closeButton;
	JComboBox<String> paramNumComboBox;
	JComboBox<String> paramSizeComboBox;
	
	final UYZ uyz;
	final UDNode node;
	private boolean isShowing=false;
	private Boolean syncObj = false;
	
	/**
	 * Constructor
	 * 
	 * @param uyz
	 * @param node
	 */
	public UYZQuickConfigDialog(UYZ uyz, UDNode node) {
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		
		// set parameters now
		this.uyz = uyz;
		this.node = node;
		
		// The dialog is only built and shown for family "12". Otherwise it is only logged, and the
		// components stay null.
		if(node != null && node.getFamilyId().equals("12")) {
			// Order matters here. initDialog lays out components that initComponents creates, and
			// nextValueSpinner needs the card panels from initDialog.
			initComponents();
			initDialog();
			nextValueSpinner(); // flip to the first spinner box and set it to 0
			setVisible(true);
		}
		else
		{
			System.err.println("Config: node=" + ((node == null) ? "null" : node.address) 
					+ ", family=" + ((node == null) ? "??" : node.getFamilyId()));
		}
	}
	
	void initComponents() {
		queryButton = createButton(UDDriversNLS.getString("QUERY"));
		setButton = createButton(UDDriversNLS.getString("SET"));
		closeButton = createButton(UDDriversNLS.getString("CLOSE"));
		
		signedToggleButton = new JToggleButton("+/-");
				
		// create and configure param # combo box
		JComboBox<String> paramNumBox = new JComboBox<String>();
		GUISystem.initComponent(paramNumBox, true);
		((JLabel)paramNumBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		// Items are "0" to "255", so a selected index equals the parameter number.
		for(int i = 0; i < 256; ++i)
			paramNumBox.addItem(i + "");
		paramNumComboBox = paramNumBox;
		
		// create and configure param size combo box
		JComboBox<String> paramSizeBox = new JComboBox<String>();
		GUISystem.initComponent(paramSizeBox, true);
		((JLabel)paramSizeBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		// Item index i stands for size i+1, which getParamSize relies on.
		paramSizeBox.addItem("1");
		paramSizeBox.addItem("2");
		paramSizeBox.addItem("3");
		paramSizeBox.addItem("4");
		paramSizeComboBox = paramSizeBox;
		
		// create the value spin-box object
		unsignedValueSpinner = new UD2SpinnerLongWidget(0L, 0L, 4294967295L); // 2^32-1
		signedValueSpinner = new UD2SpinnerLongWidget(0L, -34359738368L, 2147483647L); // -2^(36-1)
		hexValueSpinner = new UD2SpinnerWidget<Long>();
		hexValueSpinner.setEditor(new UD2SpinnerLongHexEditor(hexValueSpinner.getJSpinner(), 0L, 4294967295L));
		// A null current spinner marks the state before the first nextValueSpinner call.
		currentValueSpinner = null;
		
		// set min/max size for widgets
		UDGuiUtil.setMinPreferredWidth(paramNumComboBox, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(paramSizeComboBox, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(unsignedValueSpinner, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(signedValueSpinner, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(hexValueSpinner, WIDGET_WIDTH, true);
		
		// add listeners now
		addListeners();
	}
	
	void initDialog() {
		setTitle("Z-Wave Configuration Parameters");
		
		// create button to flip between spinner boxes
		JButton flipButton = U7GuiUtil.createCycleButton();
		flipButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				nextValueSpinner();
			}
		});
		
		// create the card layout used to hold the different widgets for
		// value entry
		JPanel valueCardPanel = new JPanel(new CardLayout());
		valueCardPanel.add(unsignedValueSpinner, PANEL_UNSIGNED);
		valueCardPanel.add(signedValueSpinner, PANEL_SIGNED);
		valueCardPanel.add(hexValueSpinner, PANEL_HEX);
		valueSpinnerWidgetCardPanel = valueCardPanel;
	
		// create the card layout used to hold the labels for the
		// value entry widgets
		JPanel labelCardPanel = new JPanel(new CardLayout());
		labelCardPanel.add(new UDLabel("+"), PANEL_UNSIGNED);
		labelCardPanel.add(new UDLabel("+/-"), PANEL_SIGNED);
		labelCardPanel.add(new UDLabel("hex"), PANEL_HEX);
		valueSpinnerLabelCardPanel = labelCardPanel;
		
		// the container with the layout...
		Container c = getContentPane();
		c.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		final int NUM_PAD_HEAD = 0;
		final int NUM_PAD_MID = 1;
		final int NUM_PAD_TAIL = 2;
		final int COL_PAD_LEFT = 3;
		final int COL_PAD_RIGHT = 4;

		// initialize the grid config
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;

		// node name across the top
		gc.gridx = 0;
		gc.gridwidth = 4;
		gc.anchor = GridBagConstraints.CENTER;
		c.add(GUISystem.initComponent(new JLabel(node.name)), gc);
		gc.anchor = GridBagConstraints.WEST;
		
		// default grid width
		gc.gridwidth = 1;

		// blank line
		gc.gridy++;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JPanel pad = new JPanel();
		pad.setPreferredSize(new Dimension(10, 22));
		c.add(pad, gc);

		// setup padding for spacing
		gc.insets.bottom = 5;
		gc.insets.right = 5;
		
		// create the rest of the row objects
		gc.gridy++;
		gc.gridx = 0;
		c.add(new UDLabel("Parameter Number"), gc);
		gc.gridx = 2;
		c.add(paramNumComboBox, gc);
		
		gc.gridy++;
		gc.gridx = 0;
		c.add(new UDLabel("Parameter Size"), gc);
		gc.gridx = 2;
		c.add(paramSizeComboBox, gc);
		
		gc.gridy++;
		gc.gridx = 0;
		c.add(new UDLabel("Parameter Value"), gc);
		gc.gridx = 1;
		gc.anchor = GridBagConstraints.CENTER;
		c.add(flipButton, gc);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 2;
		c.add(valueSpinnerWidgetCardPanel, gc);
		gc.gridx = 3;
		gc.anchor = GridBagConstraints.CENTER;
		c.add(valueSpinnerLabelCardPanel, gc);
		gc.anchor = GridBagConstraints.WEST;
		
		// create blank line
		gc.insets.bottom = 0;
		gc.insets.right = 0;
		gc.gridy++;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		pad = new JPanel();
		pad.setPreferredSize(new Dimension(10, 22));
		c.add(pad, gc);

		// buttons across the bottom
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 4;
		gc.anchor = GridBagConstraints.CENTER;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(queryButton);
		buttonPanel.add(setButton);
		buttonPanel.add(closeButton);
		c.add(buttonPanel, gc);
					
		// calculate the appropriate size to set
		Dimension d = c.getPreferredSize();
		// Pads the preferred size so the spinners have room. The minimum height is fixed at 132,
		// while the minimum width follows the padded preferred width.
		final int pad_y = 60;
		final int pad_x = WIDGET_WIDTH + 12;

		int defaultMinHeight = 132;
		Dimension min = new Dimension(d.width + pad_x, d.height + pad_y);
		setMinimumSize(new Dimension(min.width, defaultMinHeight));
		setSize(min);
	}

}
