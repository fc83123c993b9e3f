/*
 * Shows a dialog for reading and writing one configuration parameter of a node whose family id is
 * "4". The parameter is chosen by number (0-255) and byte size (1-4). Its value is edited in one
 * of three card-swapped spinners (unsigned, signed, hex); the cycle button moves between them,
 * converting the value so the same byte pattern is kept, and a size change resets every spinner's
 * range. Query and Set each call the webServiceProcessor of the UZW on a new thread, and
 * queryConfig hands the reply back to the event thread. Showing and hiding both go through
 * showDialog, which setVisible is routed to.
 */
package com.telrenix.ui.driver.zwave;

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
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class ZWaveQuickConfigDialog extends JDialog implements ActionListener {

	/**
	 * When true the size combo also offers "4", so combo indexes 0..3 stand for sizes 1..4 in
	 * getParamSize.
	 */
	final boolean allowParamSize3 = true;
	
	/**
	 * Card names shared by the widget card panel and the label card panel, so showing one name
	 * switches both to matching cards.
	 */
	private final String PANEL_UNSIGNED = "1";
	private final String PANEL_SIGNED = "2";
	private final String PANEL_HEX = "3";
	private final int WIDGET_WIDTH = 120;
	
	/**
	 * Largest unsigned value for n bytes is 2^(8n)-1, e.g. 255 for 1 byte and 65535 for 2. The 3-
	 * and 4-byte forms shift a long because an int 1 << 32 would wrap to 1.
	 */
	private final Long MAX_1_BYTE_UNSIGNED_VAL = Long.valueOf((1 << 8) - 1);
	private final Long MAX_2_BYTE_UNSIGNED_VAL = Long.valueOf((1 << 16) - 1);
	private final Long MAX_3_BYTE_UNSIGNED_VAL = Long.valueOf((1L << 24) - 1);
	private final Long MAX_4_BYTE_UNSIGNED_VAL = Long.valueOf((1L << 32) - 1);

	/**
	 * Largest signed value for n bytes is 2^(8n-1)-1, e.g. 127 for 1 byte.
	 */
	private final Long MAX_1_BYTE_SIGNED_VAL = Long.valueOf((1 << 7) - 1);
	private final Long MAX_2_BYTE_SIGNED_VAL = Long.valueOf((1 << 15) - 1);
	private final Long MAX_3_BYTE_SIGNED_VAL = Long.valueOf((1L << 23) - 1);
	private final Long MAX_4_BYTE_SIGNED_VAL = Long.valueOf((1L << 31) - 1);

	/**
	 * Smallest signed value for n bytes is -2^(8n-1), e.g. -128 for 1 byte.
	 */
	private final Long MIN_1_BYTE_SIGNED_VAL = Long.valueOf(0L - (1 << 7));
	private final Long MIN_2_BYTE_SIGNED_VAL = Long.valueOf(0L - (1 << 15));
	private final Long MIN_3_BYTE_SIGNED_VAL = Long.valueOf(0L - (1L << 23));
	private final Long MIN_4_BYTE_SIGNED_VAL = Long.valueOf(0L - (1L << 31));    
    
	private boolean isShowing = false;			// Used to determine if we're already in the process of showing.
	/**
	 * Lock object that showDialog synchronizes on while reading and changing isShowing.
	 */
	private Boolean syncObj = false;

	JButton queryButton;
	JButton setButton;
	JButton closeButton;

	JComboBox<String> paramNumComboBox;
	JComboBox<String> paramSizeComboBox;

	/**
	 * Points at whichever of the three spinners is shown; it is null until the constructor's first
	 * nextValueSpinner call.
	 */
	UD2Widget<Long>						currentValueSpinner;
	UD2SpinnerLongWidget				unsignedValueSpinner;
	UD2SpinnerLongWidget				signedValueSpinner;
	UD2SpinnerWidget<Long>				hexValueSpinner;

	JPanel valueSpinnerWidgetCardPanel;
	JPanel valueSpinnerLabelCardPanel;

	UDLabel paramLabel;
	UDLabel signedLabel;
	
	JToggleButton signedToggleButton;

	/**
	 * uzw supplies the webServiceProcessor for the query and set calls, and node supplies the
	 * address sent with them.
	 */
	final UZW uzw;
	final UDNode node;

	/**
	 * Maps the size combo's selected index 0..3 to a size of 1..4 bytes. It returns -1 when
	 * nothing is selected or the index is out of range, and callers treat that as no size.
	 */
	private int getParamSize() {
		int paramSize = -1;
		int index = UDGuiUtil.getSelectedIndex(paramSizeComboBox, -1);
		if (index >= 0 && index <= 3) {
			paramSize = index + 1;
		}
		return paramSize;
	}

	/**
	 * Any size other than 1, 2 or 3, including -1, gets the 4-byte limit; the two helpers below do
	 * the same.
	 */
	private Long getMaxUnsignedParamValue(int paramSize) {
		return paramSize == 1 ? MAX_1_BYTE_UNSIGNED_VAL : paramSize == 2 ? MAX_2_BYTE_UNSIGNED_VAL : paramSize == 3 ? MAX_3_BYTE_UNSIGNED_VAL : MAX_4_BYTE_UNSIGNED_VAL;				
	}

	private Long getMinSignedParamValue(int paramSize) {
		return paramSize == 1 ? MIN_1_BYTE_SIGNED_VAL : paramSize == 2 ? MIN_2_BYTE_SIGNED_VAL : paramSize == 3 ? MIN_3_BYTE_SIGNED_VAL : MIN_4_BYTE_SIGNED_VAL;				
	}

	private Long getMaxSignedParamValue(int paramSize) {
		return paramSize == 1 ? MAX_1_BYTE_SIGNED_VAL : paramSize == 2 ? MAX_2_BYTE_SIGNED_VAL : paramSize == 3 ? MAX_3_BYTE_SIGNED_VAL : MAX_4_BYTE_SIGNED_VAL;				
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JButton) {
			final JButton button = (JButton)evt.getSource();
			
			if (button == closeButton) {
				showDialog(false);
				return;
			}

			final int paramNum = paramNumComboBox.getSelectedIndex();
			final int paramSize = getParamSize();

			// The value is always converted to its unsigned form, whichever view is shown, so a
			// signed -1 at size 1 is sent as 255.
			final Long paramValue = normalizeValue(currentValueSpinner.getValue(), false);

			if (button == queryButton && paramNum >= 0) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						queryConfig(paramNum);
					}
				};
				thread.start();
			} else if (button == setButton && paramSize > 0 && paramValue != null) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						uzw.webServiceProcessor.setConfigParam(node.address, paramNum, paramSize, paramValue);
						queryConfig(paramNum);
					}
				};
				thread.start();
			}		
		}
	}

	/**
	 * Runs off the event thread; the combos and the spinner are updated from the reply on the
	 * event thread. A null reply, or any parse failure, leaves the widgets unchanged.
	 */
	void queryConfig(int paramNum) {
		String config = uzw.webServiceProcessor.queryConfigParam(node.address, paramNum);
		if (config == null) {
			return;
		}
		if (UZW.debugLevel > 0)
			System.out.println("CONFIG: [" + config + "]");

		try {
			XMLElement e = new XMLElement();
			e.parseString(config);

			// Descends only through first children until a config tag is found, so that element
			// must lie on the first-child chain of the reply.
			while(!e.getTagName().equalsIgnoreCase("config"))
				e = (XMLElement)e.getChildren().get(0);

			// Missing attributes default to "0". The combos hold decimal strings, so a paramNum of
			// "12" selects item "12".
			final String paramNumStr = e.getProperty("paramNum", "0");
			final String sizeStr = e.getProperty("size", "0");
			final Long value = UDUtil.parseLong(e.getProperty("value", "0"), 0L);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					UDGuiUtil.setSelected(paramNumComboBox, paramNumStr);
					UDGuiUtil.setSelected(paramSizeComboBox, sizeStr);

					// The value is placed silently into whichever spinner is current, converted to
					// the signed view when that one is shown.
					updateValueWidget(currentValueSpinner, (currentValueSpinner == signedValueSpinner) ? normalizeValue(value, true) : value);
				}
			});
		} catch(Exception ee) {
		}
	}
	
	/**
	 * A show request acts only when not already showing. It defers the real super.setVisible(true)
	 * to the event thread and checks isShowing again there, so a hide issued in between cancels
	 * it. A hide always runs at once on the calling thread. super is called directly to avoid
	 * looping back through the overridden setVisible.
	 */
	public void showDialog(boolean flag) {
		synchronized(syncObj) {
			if (flag && !this.isShowing) {
				this.isShowing = true;
				GUISystem.centerComponent(this, 10, 10);

	        	SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (ZWaveQuickConfigDialog.this.isShowing) {
							ZWaveQuickConfigDialog.super.setVisible(true);
						}
					}
	        	});
			} else if (!flag){
				this.isShowing = false;
				super.setVisible(false);
			}
		}
	}

	/**
	 * Routes every visibility change through showDialog so isShowing always matches what was asked
	 * for.
	 */
	@Override
	public void setVisible(boolean flag) {
		showDialog(flag);
	}

	/**
	 * Maps the boolean onto a modality type: true gives APPLICATION_MODAL and false gives
	 * MODELESS.
	 */
	@Override
	public void setModal(boolean flag) {
		setModalityType(flag ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
	}
    
    /**
     * Registers this dialog as the listener, which is how the query, set and close buttons reach
     * actionPerformed.
     */
    public JButton createButton(String msg) {
    	JButton b = GUISystem.createButton(msg);
		b.addActionListener(this);
		return b;
	}
    
    private void updateValueWidget(UD2Widget<Long> widget, Long value) {
    	widget.setValueSilent(value);
    }
    
    /**
     * Converts between the signed and unsigned readings of the same n-byte pattern for the
     * selected size. For example, at size 1 the signed view turns 200 into 200 - 256 = -56, and
     * the unsigned view turns -56 into 256 - 56 = 200. A value already in the target form passes
     * through unchanged. With no size selected the result is 0.
     */
    private Long normalizeValue(Long val, boolean useSigned) {
    	
    	int paramSize = getParamSize();
    	if (paramSize < 0) {
    		return 0L;
    	}
    	
    	Long maxUnsigned = getMaxUnsignedParamValue(paramSize);
    	Long maxSigned = getMaxSignedParamValue(paramSize);
    	Long minSigned = getMinSignedParamValue(paramSize);

    	if (useSigned && val > maxSigned) {
    		Long val2 = val - (maxUnsigned + 1);
    		// The result must fall in [minSigned, 0), otherwise it becomes 0. For example, 300 at
    		// size 1 gives 44, which is not negative, so 0 is returned.
    		return val2 >= 0 || val2 < minSigned ? 0L : val2;
    		
    	} else if (!useSigned && val < 0) {
    		Long val2 = maxUnsigned + 1 + val;
    		// For example, -300 at size 1 gives -44, which is below zero, so 0 is returned.
    		return val2 < 0 || val2 > maxUnsigned ? 0L : val2;
    	}
    	return val;
    }
    /**
     * Cycles the shown view from unsigned to signed to hex and back to unsigned; the first call,
     * with no current spinner, picks unsigned with value 0. The old value is converted for the
     * target view and set silently, then both card panels switch together. Hex and unsigned share
     * the unsigned form, so a hex 0xFF arrives as 255. Ranges for the current size are applied
     * last.
     */
    private void nextValueSpinner() {
		Long val = currentValueSpinner == null ? 0L : currentValueSpinner.getValue();

		String nextOne = null;
		// Initialize with the first one.
		if (currentValueSpinner == null || currentValueSpinner == hexValueSpinner) {
			val = normalizeValue(val, false);
			currentValueSpinner = unsignedValueSpinner;
			nextOne = PANEL_UNSIGNED;
		} else if (currentValueSpinner == unsignedValueSpinner) {
			val = normalizeValue(val, true);
			currentValueSpinner = signedValueSpinner;
			nextOne = PANEL_SIGNED;
		} else if (currentValueSpinner == signedValueSpinner) {
			val = normalizeValue(val, false);
			currentValueSpinner = hexValueSpinner;
			nextOne = PANEL_HEX;
		}

		if (val != null && nextOne != null) {
			currentValueSpinner.setValueSilent(val);
			((CardLayout)valueSpinnerWidgetCardPanel.getLayout()).show(valueSpinnerWidgetCardPanel, nextOne);
			((CardLayout)valueSpinnerLabelCardPanel.getLayout()).show(valueSpinnerLabelCardPanel, nextOne);
		}
		updateMinMax();
    }

    /**
     * Only size changes need new spinner ranges; the number combo has no listener here.
     */
    private void addListeners() {
        paramSizeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	updateMinMax();
                }
            });
    }

    /**
     * Applies the limits for the selected size to all three spinners. It does nothing when no size
     * is selected.
     */
    void updateMinMax() {
    	final int paramSize = getParamSize();
    	if (paramSize > 0) {
        	final Long maxUnsigned  = getMaxUnsignedParamValue(paramSize);
        	final Long maxSigned  = getMaxSignedParamValue(paramSize);
        	final Long minSigned = getMinSignedParamValue(paramSize);

        	hexValueSpinner.setMinMax(0L, maxUnsigned);
    			
        	unsignedValueSpinner.setMinMax(0L, maxUnsigned);
        	signedValueSpinner.setMinMax(minSigned, maxSigned);
        	
        	// trigger the update.
        	updateValueWidget(currentValueSpinner, currentValueSpinner.getValue());
    	}
    }

	/**
	 * If the node is null or its family id is not "4", the constructor only logs and returns, so
	 * no widgets are built and the dialog is never shown. The order matters: initComponents
	 * creates the widgets, initDialog lays them out, and nextValueSpinner needs the card panels
	 * before the first card is picked.
	 */
	public ZWaveQuickConfigDialog(UZW uzw, UDNode node) {
		super(GUISystem.getActiveFrame());

		setAlwaysOnTop(true);

		this.uzw = uzw;
		this.node = node;

		if(node == null || !node.getFamilyId().equals("4")) {
			System.err.println("Config: node="+(node == null ? "null" : node.address)+", family="+(node == null ? "??" : node.getFamilyId()));
			return;
		}

		initComponents();
		initDialog();

		nextValueSpinner();

		setVisible(true);
	}

    void initComponents()  {
        queryButton = createButton(UDDriversNLS.getString("QUERY"));
        setButton = createButton(UDDriversNLS.getString("SET"));
        closeButton = createButton(UDDriversNLS.getString("CLOSE"));
    
        // widgets
        signedToggleButton = new JToggleButton("+/-");

        JComboBox<String> paramNumComboBox = new JComboBox<String>();
        GUISystem.initComponent(paramNumComboBox, true);
		((JLabel)paramNumComboBox.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);

		// Items "0" to "255" are added in order, so a selected index equals the parameter number
		// that actionPerformed sends.
		for (int i = 0; i < 256; i++) {
			paramNumComboBox.addItem(i + "");
		}
		this.paramNumComboBox = paramNumComboBox;

        JComboBox<String> paramSizeComboBox = new JComboBox<String>();
        GUISystem.initComponent(paramSizeComboBox, true);
		((JLabel)paramSizeComboBox.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);
		paramSizeComboBox.addItem("1");
		paramSizeComboBox.addItem("2");
		paramSizeComboBox.addItem("3");
		if (allowParamSize3)
			paramSizeComboBox.addItem("4");
		this.paramSizeComboBox = paramSizeComboBox;
		
		// Spinners start with 4-byte ranges; updateMinMax narrows them to the selected size.
		unsignedValueSpinner = new UD2SpinnerLongWidget(0L, 0L, MAX_4_BYTE_UNSIGNED_VAL);
		signedValueSpinner = new UD2SpinnerLongWidget(0L, -34359738368L, MAX_4_BYTE_SIGNED_VAL);
		hexValueSpinner = new UD2SpinnerWidget<Long>();
		hexValueSpinner.setEditor(new UD2SpinnerLongHexEditor(hexValueSpinner.getJSpinner(), 0L, MAX_4_BYTE_UNSIGNED_VAL));
        // Null makes the first nextValueSpinner call start at the unsigned view.
        currentValueSpinner = null;

		UDGuiUtil.setMinPreferredWidth(paramNumComboBox, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(paramSizeComboBox, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(unsignedValueSpinner, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(signedValueSpinner, WIDGET_WIDTH, true);
		UDGuiUtil.setMinPreferredWidth(hexValueSpinner, WIDGET_WIDTH, true);

        addListeners();
    }

    /**
     * Lays the content out on a four-column grid of field label, cycle button, value widget and
     * view label. The node name and the button row each span all four columns, with 22-pixel
     * spacer panels between them and the parameter rows.
     */
    void initDialog() {
    	

		this.setTitle("Z-Wave Configuration Parameters");

		final JButton cycleButton = U7GuiUtil.createCycleButton();
		cycleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				nextValueSpinner();
            }
        });

		JPanel valueCards = new JPanel(new CardLayout());
		valueCards.add(unsignedValueSpinner, PANEL_UNSIGNED);
		valueCards.add(signedValueSpinner, PANEL_SIGNED);
		valueCards.add(hexValueSpinner, PANEL_HEX);
		valueSpinnerWidgetCardPanel = valueCards;

		JPanel valueLabelCards = new JPanel(new CardLayout());
		valueLabelCards.add(new UDLabel("+"), PANEL_UNSIGNED);
		valueLabelCards.add(new UDLabel("+/-"), PANEL_SIGNED);
		valueLabelCards.add(new UDLabel("hex"), PANEL_HEX);
		valueSpinnerLabelCardPanel = valueLabelCards;
      
        Container content = getContentPane();

		content.setLayout(new GridBagLayout());
        
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.gridx = 0;
		gbc.gridwidth = 4; // the whole row.
		gbc.anchor = GridBagConstraints.CENTER;

		content.add(GUISystem.initComponent(new JLabel(node.name)), gbc);
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.gridwidth = 1;
		// Blank line
		gbc.gridy++;
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;

		JPanel pane1 = new JPanel();
		pane1.setPreferredSize(new Dimension(10, 22)); // include some extra
														// wiggle room
		content.add(pane1, gbc);
		
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;

		gbc.gridy++;
		gbc.gridx = 0;
		content.add(new UDLabel("Parameter Number"), gbc);
		
		gbc.gridx = 2;
		content.add(paramNumComboBox, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		content.add(new UDLabel("Parameter Size"), gbc);

		gbc.gridx = 2;
		content.add(paramSizeComboBox, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		content.add(new UDLabel("Parameter Value"), gbc);

		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		content.add(cycleButton, gbc);

		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.gridx = 2;
		content.add(valueSpinnerWidgetCardPanel, gbc);
		
		gbc.gridx = 3;
		gbc.anchor = GridBagConstraints.CENTER;
		content.add(valueSpinnerLabelCardPanel, gbc);

		// Blank line
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		gbc.gridy++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;

		JPanel pane2 = new JPanel();
		pane2.setPreferredSize(new Dimension(10, 22)); // include some extra
														// wiggle room
		content.add(pane2, gbc);
		
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.CENTER;

		JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		buttons.setLayout(new FlowLayout());
		buttons.add(queryButton);
		buttons.add(setButton);
		buttons.add(closeButton);

		content.add(buttons, gbc);

		// Window size is the content's preferred size plus margins; for example, a 300x200
		// preferred size gives 432x260, with a minimum of 432x132.
		Dimension dimn = content.getPreferredSize();
        int width = dimn.width + 132;
        int height = dimn.height + 60;
        Dimension minSize = new Dimension(width, 132);
        Dimension size = new Dimension(width, height);
        
        super.setMinimumSize(minSize);
        super.setSize(size);
    }

}
