/*
 * A status strip for the ELK security system, hidden until a connection event arrives and hidden
 * again on disconnect. Each arm-state callback passes a fixed status index and the event XML to
 * processInfo, which updates the status text and the buttons. The arm and disarm buttons send a
 * fixed command string with the typed access code through processSecurityRequest. The console
 * button opens an internal or external URL reported by the device. getELKPanel creates the panel
 * and registers it with UDControlPoint, so the callbacks start arriving.
 */
package com.telrenix.ui.securitysystem;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.ISecuritySystemChangeListener;
import com.telrenix.resources.nls.ELKNLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ELKPanel
   extends JPanel
   implements ISecuritySystemChangeListener, ActionListener
{
	
	private static final long serialVersionUID = -8934382607530014238L;

	private UDLabel status;
	
	/**
	 * Both are set by processInfo from the most recent status event.
	 */
	boolean isReady = false;
	boolean isDisarmed = false;

	private JButton arm_away = null;
	private JButton arm_stay = null;
	private JButton disarm = null;
	private JButton login_to_elk = null;
	private JPasswordField sec_code = null;
	
	public ELKPanel()
	{
		GUISystem.initComponent(this);
		
		Dimension buttonD = new Dimension(100, 17);

		setLayout(new BorderLayout());
		// Stays hidden until onSecuritySystemConnected runs.
		setVisible(false);
		status = new UDLabel();

		arm_stay = GUISystem.createButton("Arm Stay");
		arm_stay.setFont(GUISystem.UD_FONT_SMALL);
		arm_stay.setPreferredSize(buttonD);
		arm_stay.addActionListener(this);

		arm_away = GUISystem.createButton("Arm Away");
		arm_away.setFont(GUISystem.UD_FONT_SMALL);
		arm_away.setPreferredSize(buttonD);
		arm_away.addActionListener(this);

		disarm = GUISystem.createButton("Disarm");
		disarm.setFont(GUISystem.UD_FONT_SMALL);
		disarm.setPreferredSize(buttonD);
		disarm.addActionListener(this);
		
		login_to_elk  = GUISystem.createButton("Go to ELK Console");
		login_to_elk.setFont(GUISystem.UD_FONT_SMALL);
		login_to_elk.setPreferredSize(new Dimension(150,17));
		login_to_elk.addActionListener(this);

		status.setFont(GUISystem.UD_FONT_DELICATE);
		add(status, BorderLayout.WEST);
		
		JPanel secPanel = new JPanel();
		GUISystem.initComponent(secPanel);
		
		sec_code = new JPasswordField();
		sec_code.setFont(GUISystem.UD_FONT_SMALL);
		sec_code.setPreferredSize(buttonD);
		
		UDLabel lab = new UDLabel("Access Code");
		lab.setFont(GUISystem.UD_FONT_DELICATE);
		secPanel.add(lab);
		secPanel.add(sec_code);
		secPanel.add(arm_away);
		secPanel.add(arm_stay);
		secPanel.add(disarm);
		secPanel.add(new UDLabel("     "));
		secPanel.add(login_to_elk);
		add(secPanel, BorderLayout.CENTER);
	}

	/**
	 * armOptions indexes ARM_STATUS_LABELS, and the integer in the first child of info indexes
	 * ARM_UP_LABELS; a missing or non-numeric child leaves it at 0, which counts as not ready. For
	 * example, an armed-stay event whose first child holds "1" shows status label 2 and up label 1
	 * and makes Disarm visible.
	 */
	private
	void
	processInfo(int armOptions, XMLElement info)
	{
		if (info == null)
			return;
		int upState = 0;
		try
		{
			upState = Integer.parseInt(((XMLElement)info.getChildren().elementAt(0)).getContents());
		}
		catch (Exception e)
		{
			
		}
		isReady = (upState != 0);
		isDisarmed = (armOptions == 0);
		StringBuffer buff = new StringBuffer("<html>");
		buff.append("Security System");
		buff.append(": <font color=\"red\">");
		buff.append(ELKNLS.ARM_STATUS_LABELS[armOptions]);
		buff.append("</font> - ");
		buff.append(ELKNLS.ARM_UP_LABELS[upState]);
		buff.append("</html>");
		status.setText(buff.toString());
		// While disarmed, the arm buttons are enabled only when the system is ready and Disarm is
		// hidden; while armed, the arm buttons keep whatever state they last had.
		if (isDisarmed)
		{
			arm_stay.setEnabled(isReady);
			arm_away.setEnabled(isReady);
			disarm.setVisible(false);
		}
		else
			disarm.setVisible(true);		
	}
	
	/**
	 * The callbacks map to status indexes as follows: disarmed 0, away 1, stay 2, stay instant 3,
	 * night 4, night instant 5, vacation 6.
	 */
	public
	void
	onSecuritySystemDisarmed(XMLElement info)
	{
		processInfo(0, info);
	}

	public
	void
	onSecuritySystemArmedAway(XMLElement info)
	{
		processInfo(1, info);
	}

	public
	void
	onSecuritySystemArmedNight(XMLElement info)
	{
		processInfo(4, info);
	}
	
	public
	void
	onSecuritySystemArmedNightInstant(XMLElement info)
	{
		processInfo(5, info);
	}
	
	public
	void
	onSecuritySystemArmedStay(XMLElement info)
	{
		processInfo(2, info);
	}

	public
	void
	onSecuritySystemArmedStayInstant(XMLElement info)
	{
		processInfo(3, info);
	}

	public
	void
	onSecuritySystemArmedVacation(XMLElement info)
	{
		processInfo(6, info);
	}

	
	@Override
	public void onSecuritySystemConnected() 
	{
		setVisible(true);
	}

	@Override
	public void onSecuritySystemDisconnected() 
	{
		setVisible(false);
	}

	public static
	JPanel
	getELKPanel()
	{
		ELKPanel p = new ELKPanel();
		UDControlPoint.getInstance().addSecuritySystemChangeListener(p);
		return p;
	}

	public
	void
	login()
	{
		// The device's URL XML is expected to hold "internal" and "external" children; an external
		// value is used only when it is longer than one character.
		String urls = UDControlPoint.firstDevice.getSecuritySystemURLs("ELK");

		URL url = null;
		URL extURL = null;
	    try
	    {
	        if (urls != null)
	        {
	            XMLElement c = new XMLElement();
	            c.parseString(urls);            
	            Enumeration e = c.getChildren().elements();

	            while (e.hasMoreElements())
	            {
	                XMLElement ie = (XMLElement)e.nextElement();
	                if (ie.getTagName().equals("internal"))
	                {
	                    url = new URL(ie.getContents());
	                }
	                else
	                {
	                    if (ie.getTagName().equals("external"))
	                    {
	                        String extAddr =  ie.getContents();
	                        if ( extAddr != null && extAddr.length() > 1 )
	                        {
	                            extURL = new URL(extAddr);
	                        }
	                    }
	                }
	            }
	        }  
	    }
	    catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }
		
		// url is null if no "internal" element was found or parsing failed, so nothing is opened
		// unless the device gives an internal URL.
		if (url == null)
			return;
		String u = url.toString();
		// When an external URL exists, the user chooses between the two; any answer but Yes keeps
		// the internal one.
		if (extURL != null)
		{
			int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), "<html><b>" + "Are you trying to access ELK RM remotely (from the internet)?" + "</b></html>",  "Confirm",  JOptionPane.YES_NO_OPTION);
			if (ret == JOptionPane.YES_OPTION)
				u = extURL.toString();
			else
				u = url.toString();
		}
		
		try
		{
			Runtime.getRuntime().exec(GUISystem.getExecCommand(u.toString()));
		}
		catch (Exception ex)
		{
			// If launching fails, the URL is shown in a message dialog instead.
			JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), u.toString());
		}
	}
	public
	void
	actionPerformed(ActionEvent e)
	{
		
		// The cast holds because this listener is added only to buttons.
		JButton b = (JButton)e.getSource();
		
		if (b == login_to_elk)
		{
			login();
			return;	
		}
		
		try
		{
			// Codes shorter than four characters are ignored without any message, and nothing is
			// sent.
			if (sec_code.getPassword().length < 4)
				return;
		}
		catch (Exception e1)
		{
			return;
		}
		String cmd = null;
		
		if (b == arm_stay)
		{
			cmd = new String("a8");
		}
		else
			if (b == arm_away)
			{
				cmd = new String("a7");
			}
			else
				if (b == disarm)
				{
					cmd = new String("a0");
				}
		
		// Reached as null only for a button that has no command, in which case nothing is sent.
		if (cmd == null)
			return;
		
		
		// The access code field is not cleared after sending.
		UDControlPoint.firstDevice.processSecurityRequest(cmd, new String(sec_code.getPassword()));
	}
	

}
