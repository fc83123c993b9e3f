/*
 * Swing panel that edits one security-system connection record, stored on the device under the key
 * "ELK": an enabled flag, IP, port, access code, an on/off-disable flag and, when the device
 * reports TLS support, TLS flag, user name and password. refresh() pulls the stored XML from
 * UDControlPoint.firstDevice and fills the fields. save() rebuilds the XML from the fields and
 * sends it back. The Save button starts disabled, is enabled by any key or check-box action, and
 * is disabled again only after a successful save. A second button follows the connection state
 * reported by UDElkValues and triggers a topology and status refresh on a separate thread.
 */
package com.telrenix.ui.elk;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UDElkConfigPanel extends JPanel
{
    private JTextField ip;

    private JTextField port;

    private JTextField scode;
    
    private JTextField username;
    private JPasswordField password;

    private JCheckBox disableMyLighting;

    private JCheckBox enabledCheckBox;
    private JCheckBox sslCheckBox;
    final boolean disableSSL = false;
    private JButton saveButton, refreshTopologyButton;
    
    /**
     * Set once in the constructor from the device; it decides whether TLS rows are laid out,
     * whether save() can send <SSL>true</SSL>, and whether a loaded SSL value is applied.
     */
    private boolean supportsSSL = false;
    
    /**
     * Registered only on saveButton, so the source check passes for every event it actually
     * receives.
     */
    ActionListener actionListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == saveButton)
            {
                save();
            }
        }
    };

    /**
     * Enables Save on any key press, release or typed event, even one that leaves the text
     * unchanged, such as an arrow key.
     */
    KeyListener enableSaveKeyListener = new KeyListener()
    {

        @Override
        public void keyPressed(KeyEvent e)
        {
            saveButton.setEnabled(true);
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
            saveButton.setEnabled(true);

        }

        @Override
        public void keyTyped(KeyEvent e)
        {
           saveButton.setEnabled(true); 
        }

    };
    
    ActionListener enableSaveActionListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            saveButton.setEnabled(true);
        }
        
    };
    
    /**
     * Greys out or restores ip, port, scode, disableMyLighting and sslCheckBox to match the
     * Enabled box. It runs only on ActionEvents, which JCheckBox.setSelected does not fire, so
     * refresh() changing the box does not update these fields.
     */
    ActionListener enabledActionListener= new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            boolean enabled = enabledCheckBox.isSelected();
            ip.setEnabled(enabled);
            port.setEnabled(enabled);
            scode.setEnabled(enabled);
            disableMyLighting.setEnabled(enabled);
            sslCheckBox.setEnabled(enabled);
        }
        
    };
    
    /**
     * Kept in a field so this exact instance is the one passed to addEventListener in the
     * constructor.
     */
    final UDElkValuesListener elkListener = new UDElkValuesListener()
    {
        @Override
        public void onConnectionEvent(boolean connectionState)
        {
            refreshTopologyButton.setEnabled(connectionState);
            
        }
    };
    
    ActionListener refreshTopologyActionListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The two refresh calls run on a new thread, outside the Swing event dispatch thread,
            // one after the other: topology first, then status.
            new Thread()
            {
                @Override
                public void run()
                {
                    UDElkValues.getInstance().refreshTopology();
                    UDElkValues.getInstance().refreshStatus();
                    
                }

            }.start();
            
        }
        
    };
    
    /**
     * Check boxes created with an empty caption rely on a separate UDLabel in column 0 for their
     * text.
     */
    private JCheckBox newCheckBox(String name, boolean rightText)
    {
        JCheckBox checkBox = new JCheckBox(name);
        GUISystem.initComponent(checkBox);
        checkBox.setFont(GUISystem.UD_FONT_DELICATE);
        if (rightText)
            checkBox.setHorizontalTextPosition(JCheckBox.RIGHT);
        return checkBox;
    }

    public UDElkConfigPanel()
    {
        super();
        GUISystem.initComponent(this);
        // TLS support is read only here, so the TLS rows are fixed for the panel's lifetime.
        if (UDControlPoint.firstDevice.isTLSSupported())
            supportsSSL = true;
        ip = new JTextField(19);
        port = new JTextField(19);
        scode = new JTextField(19);
        username = new JTextField(19);
        password = new JPasswordField(19);
        disableMyLighting = newCheckBox("", true);
        sslCheckBox = newCheckBox("", true);
        enabledCheckBox = newCheckBox("Enabled", false);

        ip.addKeyListener(enableSaveKeyListener);
        port.addKeyListener(enableSaveKeyListener);
        scode.addKeyListener(enableSaveKeyListener);
        username.addKeyListener(enableSaveKeyListener);
        password.addKeyListener(enableSaveKeyListener);
        disableMyLighting.addActionListener(enableSaveActionListener);
        sslCheckBox.addActionListener(enableSaveActionListener);
        enabledCheckBox.addActionListener(enableSaveActionListener);
        // The Enabled box has two listeners: one marks the form dirty, the other toggles field
        // enablement.
        enabledCheckBox.addActionListener(enabledActionListener);
        saveButton = GUISystem.createButton("Save");
        // Save stays disabled until the user edits something.
        saveButton.setEnabled(false);
        saveButton.addActionListener(actionListener);
        
        refreshTopologyButton = GUISystem.createButton("Refresh Topology");
        // Starts from the current connection state; elkListener keeps it current afterwards.
        refreshTopologyButton.setEnabled(UDElkValues.getInstance().isConnected()); 
        refreshTopologyButton.addActionListener(refreshTopologyActionListener);
        UDElkValues.getInstance().addEventListener(elkListener);

        GridBagConstraints g = new GridBagConstraints();
        JPanel panel = new JPanel();
        GUISystem.initComponent(panel);
        panel.setLayout(new GridBagLayout());

        // Layout grid: labels in column 0, inputs in column 1, and gridy is incremented once per
        // row, including the blank spacer rows.
        g.fill = GridBagConstraints.NONE;

        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.LINE_START;
        g.weightx = 0;
        g.weighty = 0;
        panel.add(enabledCheckBox, g);
        
        g.gridx = 0;
        g.gridy++;
        
        panel.add(new UDLabel(" "), g);        
        
        g.gridx = 0;
        g.gridy++;
        
        UDLabel tmp = new UDLabel("IP Address");
        tmp.setFont(GUISystem.UD_FONT_DELICATE);
        panel.add(tmp, g);

        g.gridx = 1;
        panel.add(ip, g);

        g.gridx = 0;
        g.gridy++;
        
        tmp = new UDLabel("Port");
        tmp.setFont(GUISystem.UD_FONT_DELICATE);
        panel.add(tmp, g);

        g.gridx = 1;
        panel.add(port, g);

        // Without TLS support the username and password fields are still created but never added,
        // though save() still sends their contents.
        if (supportsSSL) {
            g.gridx = 0;
            g.gridy++;
            tmp = new UDLabel("TLS");
            tmp.setFont(GUISystem.UD_FONT_DELICATE);
            panel.add(tmp, g);
            
            g.gridx = 1;
            panel.add(sslCheckBox, g);
            
            g.gridx = 0;
            g.gridy++;
            tmp = new UDLabel("TLS Username");
            tmp.setFont(GUISystem.UD_FONT_DELICATE);
            panel.add(tmp, g);
            
            g.gridx = 1;
            panel.add(username, g);
            
            g.gridx = 0;
            g.gridy++;
            tmp = new UDLabel("TLS Password");
            tmp.setFont(GUISystem.UD_FONT_DELICATE);
            panel.add(tmp, g);
            
            g.gridx = 1;
            panel.add(password, g);
            
            g.gridx = 0;
            g.gridy++;
            
            panel.add(new UDLabel(" "), g);        
            
        }
        
        g.gridx = 0;
        g.gridy++;
        tmp = new UDLabel("Access Code");
        tmp.setFont(GUISystem.UD_FONT_DELICATE);
        panel.add(tmp, g);

        g.gridx = 1;
        panel.add(scode, g);

        g.gridx = 0;
        g.gridy++;
        tmp = new UDLabel("Disable All On/Off");
        tmp.setFont(GUISystem.UD_FONT_DELICATE);
        panel.add(tmp, g);

        g.gridx = 1;
        panel.add(disableMyLighting, g);

        g.gridx = 0;
        g.gridy++;
        
        panel.add(new UDLabel(" "), g);        
        
        
        g.gridx = 0;
        g.gridy++;
        // The button row spans both columns and is centred under the fields.
        g.gridwidth = 2;
        g.anchor = GridBagConstraints.CENTER;
       
        JPanel buttonPanel = new JPanel(new GridLayout(1,2));
        buttonPanel.add(saveButton, g);
        buttonPanel.add(refreshTopologyButton, g);
        panel.add(buttonPanel, g);
        
        
        
        panel.setBorder(BorderFactory.createTitledBorder("ELK M1XEP"));

        this.add(panel, BorderLayout.CENTER);
    }

    /**
     * Builds the <ELK-Config> document from the fields, sends it, and returns the device's result.
     * Text values go through UDUtil.encodeXmlText, while the booleans become the literals "true"
     * or "false". Example: with the TLS box checked but supportsSSL false, the document carries
     * <SSL>false</SSL>.
     */
    public boolean save() {
        
        String tmpStr;
        tmpStr = ip.getText();
        if (tmpStr == null)
            tmpStr = "";
        String ipString = tmpStr;

        tmpStr = port.getText();
        if (tmpStr == null)
            tmpStr = "";
        String portString = tmpStr;
        
        StringBuffer sb = new StringBuffer();
        sb.append("<ELK-Config>");
        sb.append("<Enabled>").append(enabledCheckBox.isSelected()?"true":"false").append("</Enabled>");
        sb.append("<IP>").append(UDUtil.encodeXmlText(ipString, false)).append("</IP>");
        sb.append("<Port>").append(UDUtil.encodeXmlText(portString, false)).append("</Port>");
        
        tmpStr = scode.getText();
        sb.append("<SCode>").append(tmpStr!=null?UDUtil.encodeXmlText(tmpStr, false):"").append("</SCode>");
        sb.append("<DisableML>").append(disableMyLighting.isSelected()?"true":"false").append("</DisableML>");
        // SSL is reported true only when the box is checked and the device supports TLS.
        sb.append("<SSL>").append(sslCheckBox.isSelected() && supportsSSL?"true":"false").append("</SSL>");
        sb.append(String.format("<Username>%s</Username>", username.getText()!=null?UDUtil.encodeXmlText(username.getText(), false):""));
        sb.append(String.format("<Password>%s</Password>", password.getPassword()!=null?UDUtil.encodeXmlText(new String(password.getPassword()), false):""));
        
        sb.append("</ELK-Config>");
        
        // The key "ELK" must match the one refresh() reads from.
        boolean result = UDControlPoint.firstDevice.configureSecuritySystem("ELK", sb);
        // A failed save leaves the button enabled so the user can retry.
        saveButton.setEnabled(!result);
        return result;
    }

    /**
     * Sets the box without leaving the dirty-marking listener doubly registered. Any text other
     * than "true", in any letter case, clears the box.
     */
    private void initCheckBox(JCheckBox checkBox, String xmlValue) 
    {
        checkBox.removeActionListener(enableSaveActionListener);
        checkBox.setSelected(xmlValue.equalsIgnoreCase("true"));
        checkBox.addActionListener(enableSaveActionListener);
    }
    
    public void refresh()
    {

        // A null result means no stored config; the fields keep their values and the Enabled box
        // is left untouched.
        String xmlString = UDControlPoint.firstDevice.getSecuritySystemConfig("ELK");
        boolean enabled = false;
        try
        {
            if (xmlString != null) {

                XMLElement xmlData = new XMLElement();
                xmlData.parseString(xmlString);
                enabled = true;// if we get a valid xmlstring, we should always enable unless changed by ENABLED tag.
                // Only direct children are read and unknown tags are ignored. Because enabled is
                // applied after the loop, the position of <Enabled> among the children does not
                // matter.
                for (Enumeration i = xmlData.getChildren().elements(); i.hasMoreElements();) {
                    XMLElement sub = (XMLElement) i.nextElement();

                    if (sub.getTagName().equals("IP")) {
                        // setText does not fire the key listener, so loading values does not
                        // enable Save.
                        ip.setText(sub.getContents());
                        ip.selectAll();
                    } else   if (sub.getTagName().equals("Port")) {
                        port.setText(sub.getContents());
                        
                    } else   if (sub.getTagName().equals("SCode")) {
                        scode.setText(sub.getContents());
                    } else   if (sub.getTagName().equals("Enabled")) {
                        enabled = sub.getContents().equalsIgnoreCase("true");
                    } else   if (sub.getTagName().equals("SSL")) {
                        // When TLS is unsupported the box is forced off, whatever the stored value
                        // says.
                        initCheckBox(sslCheckBox, supportsSSL?sub.getContents() : "false");
                    } else   if (sub.getTagName().equals("DisableML")) {
                        initCheckBox(disableMyLighting, sub.getContents());
                    } else   if (sub.getTagName().equals("Username")) {
                        username.setText(sub.getContents());
                    } else   if (sub.getTagName().equals("Password")) {
                        password.setText(sub.getContents());
                    } 
                }
                // If parsing or a tag handler throws, the empty catch skips this line; fields set
                // before the failure keep their new values.
                enabledCheckBox.setSelected(enabled);
            }
        } catch (Exception e) {
        }
    }
}
