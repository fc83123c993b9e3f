/*
 * A settings panel for the ELK connection of UDControlPoint.firstDevice, holding the IP address,
 * port, access code, the disable-on/off flag and, when supported, SSL. refresh loads the device's
 * stored ELK configuration XML into the fields. save builds an ELK-Config XML document from the
 * fields and sends it with configureSecuritySystem. The Save button is disabled until a key is
 * pressed or a checkbox changes, and is disabled again after a successful save. A second button
 * writes the device's nodes configuration to an XML file and opens it. On Elk2 devices, a Refresh
 * Topology button tracks the UDElkValues connection state and runs the refresh on its own thread.
 */
package com.telrenix.ui.securitysystem;

import com.nanoxml.XMLElement;
import com.telrenix.common.Constants;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ELKConfigPanel extends JPanel implements ActionListener
{
    final boolean disableSSL = false;
	
	private static final long serialVersionUID = 1432396015940933716L;

	private JTextField ip;
	private JTextField port;
	private JTextField scode;
	private JCheckBox disableMyLighting;

	private JCheckBox sslCheckBox;
	private JButton save_elk_config;
	private JButton apply;
	private UDLabel noModuleLabel;
	private JButton refreshTopologyButton;
	/**
	 * Starts false; the constructor sets it true only when firstDevice reports TLS support, and it
	 * decides both whether the SSL checkbox is shown and what save writes for SSL.
	 */
	private boolean supportsSSL = disableSSL?false:false;
	
	/**
	 * Both static values are computed once when the class loads, so every export during one run
	 * reuses the same file name and temp path.
	 */
	private static String ELK_EXPORT_FILE_NAME = GUISystem.getFileNameWithSystemDate( "ELK-Export", "xml" );
	private static String ELK_EXPORT_FILE_PATH = Constants.getTempDir() + ELK_EXPORT_FILE_NAME;
	
	/**
	 * Attached to the three text fields; any key event enables Save.
	 */
	KeyListener kl = new KeyListener()
	{

		@Override
		public void keyPressed(KeyEvent arg0) 
		{
			apply.setEnabled(true);
		}

		@Override
		public void keyReleased(KeyEvent arg0) 
		{
			apply.setEnabled(true);
		}

		@Override
		public void keyTyped(KeyEvent arg0) 
		{
			apply.setEnabled(true);
		}
		
	};
	
	/**
	 * Attached to both checkboxes; refresh detaches it while setting them in code, so that loading
	 * values does not enable Save.
	 */
	ActionListener cl = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent arg0) 
		{
			apply.setEnabled(true);
		}
		
	};
	
	public ELKConfigPanel()
	{
		GUISystem.initComponent(this);
		
		if (UDControlPoint.firstDevice.isTLSSupported())
		{
		    supportsSSL = true;
		}

		ip = new JTextField(19);
		port = new JTextField(19);
		scode = new JTextField(19);
		disableMyLighting = new JCheckBox("Disable All On/Off");
		GUISystem.initComponent(disableMyLighting);
		disableMyLighting.setFont(GUISystem.UD_FONT_DELICATE);
		sslCheckBox = new JCheckBox("SSL");
		GUISystem.initComponent(sslCheckBox);
		sslCheckBox.setFont(GUISystem.UD_FONT_DELICATE);
		
		ip.addKeyListener(kl);
		port.addKeyListener(kl);
		scode.addKeyListener(kl);
		sslCheckBox.addActionListener(cl);
		disableMyLighting.addActionListener(cl);
		
		save_elk_config = GUISystem.createButton("Generate ELK Export File");
		save_elk_config.addActionListener(this);
		
		apply = GUISystem.createButton("Save");
		apply.addActionListener(this);
		
		// refreshTopologyButton is created only in this case and is null otherwise, so every later
		// use of it sits inside an isElk2 check.
		boolean isElk2 = (UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isElk2()==true);
		if ( isElk2 )
		{
			refreshTopologyButton = GUISystem.createButton("Refresh Topology");
			// The initial state comes from the current connection, and the listener registered
			// below keeps it in step afterwards.
			refreshTopologyButton.setEnabled(UDElkValues.getInstance().isConnected());
			refreshTopologyButton.addActionListener(new ActionListener() 
			{				
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					// Running refreshTopology on a new thread keeps the Swing event thread free
					// while it works.
					new Thread()
					{	
						public void run()
						{
							UDElkValues.getInstance().refreshTopology();
						}
					}.start();
				}
			});
			
			UDElkValues.getInstance().addEventListener(new UDElkValuesListener() 
			{
				@Override
				public void onConnectionEvent(boolean isConnected) 
				{
					refreshTopologyButton.setEnabled(isConnected);;
				}
			});
		}
		
		noModuleLabel = new UDLabel("<html>"
				  + "<br>"
				  + "<table>"
				  + "<tr valign=\"TOP\"><td><font color=\"red\"><b>*NOTE:</b></font></td><td>The Elk Module is required for<br>"
				  + "full Elk Functionality"
				  + "<br></td></tr>"
				  + "</table>", true);

		// One constraints object is reused for every row: labels go in column 0 and inputs in
		// column 1, with gridy incremented per row, so IP, Port and Access Code occupy rows 0 to
		// 2, the on/off checkbox row 3, and SSL and the note follow when present.
		GridBagConstraints gc = new GridBagConstraints();
		setLayout(new BorderLayout());
		
		JPanel top = new JPanel();
		GUISystem.initComponent(top);
		top.setLayout(new GridBagLayout());
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		UDLabel label = new UDLabel("IP Address");
		label.setFont(GUISystem.UD_FONT_DELICATE);
		top.add(label, gc);
		
		gc.gridx = 1;

		top.add(ip, gc);

		gc.gridx = 0;
		gc.gridy++;
		label = new UDLabel("Port");
		label.setFont(GUISystem.UD_FONT_DELICATE);
		top.add(label, gc);

		gc.gridx = 1;
		
		top.add(port, gc);
		
		gc.gridx = 0;
		gc.gridy++;
		label = new UDLabel("Access Code");
		label.setFont(GUISystem.UD_FONT_DELICATE);
		top.add(label, gc);

		gc.gridx = 1;
		top.add(scode, gc);
		gc.gridx = 0;
		gc.gridy++;
		top.add(disableMyLighting, gc);
		
		if ( isElk2 && supportsSSL )
		{
		    gc.gridx = 0;
		    gc.gridy++;
		    top.add(sslCheckBox, gc);
		}
		
		if ( isElk2 && !UDControlPoint.firstDevice.getProductInfo().isElkEnabled())
		{
			gc.gridx = 0; 
			// The note spans both columns; gridwidth is set back to 1 after the optional rows.
			gc.gridwidth = 2; 
			gc.gridy++;

			top.add(noModuleLabel,gc);
		}
		
		gc.gridwidth = 1;
		this.add(top, BorderLayout.CENTER);
		
		JPanel controlPanel = new JPanel();
		GUISystem.initComponent(controlPanel);
		controlPanel.add(this.apply);
		controlPanel.add(save_elk_config);
		
		if ( isElk2 )
		{
			controlPanel.add(refreshTopologyButton);
		}
		
		this.add(controlPanel, BorderLayout.SOUTH);
		// Save starts disabled until the user edits something.
		apply.setEnabled(false);
		this.setBorder(BorderFactory.createTitledBorder("ELK M1XEP"));
	}
	
	public boolean save()
	{
		String ipString = ip.getText();
		String portString = port.getText();
		
		// Field text is escaped for XML. The access code is typed in but not
		// filled in by refresh.
		StringBuffer buff = new StringBuffer("<ELK-Config><IP>");
		if (ipString != null)
			buff.append(UDUtil.toXmlText(ipString));
		buff.append("</IP><Port>");
		if (portString != null)
			buff.append(UDUtil.toXmlText(portString));
		buff.append("</Port><SCode>");
		if (scode.getText() != null)
			buff.append(UDUtil.toXmlText(scode.getText()));
		buff.append("</SCode><DisableML>");
		buff.append(disableMyLighting.isSelected() ? "true" : "false");
		buff.append("</DisableML>");
		// SSL is written as true only when the box is checked and the device supports TLS, so a
		// hidden checkbox always saves false.
		buff.append("<SSL>").append(sslCheckBox.isSelected() && supportsSSL ? "true" : "false").append("</SSL>");
		buff.append("</ELK-Config>");
		
		boolean ret = UDControlPoint.firstDevice.configureSecuritySystem("ELK",buff); 
		// Save stays enabled after a failed configure, so the same values can be sent again.
		apply.setEnabled(!ret);
		return ret;
	}
	
	public void refresh()
	{		
		// Returns without touching any field when the product does not support ELK.
		if (UDControlPoint.firstDevice.getProductInfo().isELKSupported() == false)
			return;

		// True for an Elk2 device whose ELK module is not enabled, which is the same condition
		// under which the constructor added the note label.
		boolean isElkUp  = ( UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isElk2() == true   )
				             && ( (UDControlPoint.firstDevice.getProductInfo().isElkEnabled() == false));
		noModuleLabel.setVisible(isElkUp);
		
        String elkConfig = UDControlPoint.firstDevice.getSecuritySystemConfig("ELK");
        
        try
        {
        	// A null configuration leaves the fields unchanged; tags match without regard to case,
        	// and any other tag is ignored.
        	if (elkConfig != null)
        	{
        		XMLElement c = new XMLElement();
        		c.parseString(elkConfig);        	
        		Enumeration e = c.getChildren().elements();

        		while (e.hasMoreElements())
        		{
        			XMLElement ie = (XMLElement)e.nextElement();
        			if (ie.getTagName().equalsIgnoreCase("IP"))
        			{
        				this.ip.setText(ie.getContents());
        				this.ip.selectAll();
        			}
        			else
        				if (ie.getTagName().equalsIgnoreCase("Port"))
        				{
        					this.port.setText(ie.getContents());
        				}
        				else
        					if (ie.getTagName().equalsIgnoreCase("SSL"))
        					{
        						// The listener is removed around setSelected so that loading the
        						// stored value does not count as a user edit.
        						this.sslCheckBox.removeActionListener(cl);
        						this.sslCheckBox.setSelected(ie.getContents().equalsIgnoreCase("true"));
        						this.sslCheckBox.addActionListener(cl);
               
        					}
        					else
        						if (ie.getTagName().equalsIgnoreCase("DisableML"))
        						{
						        
        							this.disableMyLighting.removeActionListener(cl);
        							this.disableMyLighting.setSelected(ie.getContents().equalsIgnoreCase("true"));
        							this.disableMyLighting.addActionListener(cl);
        						}
        		}
        	}	
        }
        catch (Exception e)
        {
        	
        }
	}
	
	private
	void
	generateExportFile()
	{
		File f = null;
		// When IS_VISTA is set, the file goes straight to the temp path with no chooser; otherwise
		// a chooser is shown, and cancelling it clears the busy flag and returns.
		if ( GUISystem.IS_VISTA)
	    {
			f = new File(ELK_EXPORT_FILE_PATH);
	    } 
	    else
	    {
	    	f = FileUtils.getFile(ELK_EXPORT_FILE_NAME, "Save ELK Export File As (.xml)", JFileChooser.SAVE_DIALOG, "xml");
	        if ( f == null )
	        {
	            GUISystem.setBusy( false );
	            return;
	        }
	    }

		try
		{
		  String nodesConfig = UDControlPoint.firstDevice.getNodesConfig();
		  // Nothing is written when there is no nodes configuration, or when the root after
		  // unwrapping is not a nodes element.
		  if ( nodesConfig == null ) return;
		    
		  StringReader sr = new StringReader(nodesConfig);
		  XMLElement config = new XMLElement();
		  config.parseFromReader(sr);
		  sr.close();
		  
		  // unwrap the SOAP envelope and body
		  if ( config.getTagName().equals("s:Envelope" ) )
		    config = (XMLElement)((XMLElement)config.getChildren().elementAt(0)).getChildren().elementAt(0);
		  
		  if ( !config.getTagName().equals("nodes" ) )
		    return;
		  
		  Enumeration nodes = config.getChildren().elements();

		  while ( nodes.hasMoreElements() )
		  {
		    XMLElement node = (XMLElement)nodes.nextElement();
		    
		    // Only the direct children of each node are checked, and every ELK_ID tag found there
		    // is renamed to ELK-ID before writing.
		    Enumeration properties = node.getChildren().elements();
		    while ( properties.hasMoreElements() )
		    {
		      XMLElement cprop = (XMLElement)properties.nextElement();
		      if ( cprop.getTagName().equals("ELK_ID" ) )
		        cprop.setTagName("ELK-ID");
		    }
		  }
		  
		  // The XML is written and then opened with the platform command from getExecCommand; any
		  // failure is only printed to the error stream.
		  FileWriter fw =  new FileWriter( f );
		  fw.write(config.toString());
		  fw.close();
		  Runtime.getRuntime().exec(GUISystem.getExecCommand(f.getAbsolutePath()));
		  
		}
		catch ( Exception exp )
		{
		  exp.printStackTrace();
		}		
	}
	
	public
	void
	actionPerformed(ActionEvent e)
	{
		if ( e.getSource() == save_elk_config )
		{
			generateExportFile();
		}
		else
		if ( e.getSource() == apply )
		{
			save();
		}
	}

}
