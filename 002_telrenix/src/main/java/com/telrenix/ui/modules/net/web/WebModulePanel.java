package com.telrenix.ui.modules.net.web;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.FileSystemStat;
import com.telrenix.device.model.net.WebserverConfig;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WebModulePanel extends JPanel {

	private static final long serialVersionUID = -4131573977993112112L;
	public static UDFileChooser jfc = null;
	public static WebDirTree ISYtree = null;
	public static boolean isInit = false;	
	
	private JLabel fsStat = null;
	private JLabel homepage = null;
	
	static WebModulePanel instance = null;
	
	public WebModulePanel() {
		super();
		setLayout(new BorderLayout());
		instance = this;
	}


	private void init() {

		if ( isInit == true ) return;
		isInit = true;
		
		GUISystem.setHourGlass(true);

		jfc = new UDFileChooser();

		JPanel isyPanel = new JPanel ();
		GUISystem.initComponent(isyPanel);
		
		isyPanel.setLayout(new BorderLayout());
		JPanel jp;
		jp = new JPanel ();
		GUISystem.initComponent(jp);
		
		fsStat = new JLabel();
		GUISystem.initComponent(fsStat);
		fsStat.setFont(GUISystem.UD_FONT_DELICATE);

		homepage = new JLabel();
		GUISystem.initComponent(homepage);
		homepage.setFont(GUISystem.UD_FONT_DELICATE);
		jp.add(fsStat);
	
		WebDirNode rootNode = new WebDirNode("/", "", true);
		rootNode.setRoot(true);
		ISYtree = new WebDirTree(rootNode);
        JScrollPane jsp = ISYtree.getScrollPane();
        jsp.setSize( new Dimension( 250, 300 ));
        jsp.setBackground(Color.WHITE);

        ISYtree.getScrollPane().setBackground(GUISystem.BACKGROUND_COLOR);
        isyPanel.add(ISYtree.getScrollPane(), "Center" );
		isyPanel.add(jp, "North");
	
		isyPanel.setBorder(BorderFactory.createTitledBorder("System"));
	
		JPanel localPanel = new JPanel();
		GUISystem.initComponent(localPanel);
		localPanel.setLayout(new BorderLayout());
        jfc.setBorder(BorderFactory.createTitledBorder("Computer"));
        localPanel.add(jfc, "Center");
		
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        GUISystem.initComponent(southPanel);

        
        
        southPanel.add(new UDLabel("Homepage: "), "West");
        
        southPanel.add(homepage, "Center");
        
        JButton b = GUISystem.createButton("Use Default");
        b.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				setHomePage("DEFAULT");
			}
        	
        });
        
        southPanel.add(b, "East");
        
		localPanel.add(southPanel, "South");

		add(localPanel, "West");
		add(isyPanel, "Center");
	
		GUISystem.setHourGlass(false);

	}

	private void makeSubTree (XMLElement node) {
		String fullPath = node.getProperty("name");
		if ( fullPath == null ) return;
		boolean isFolderLeaf = node.getTagName().equals("dir");

		ISYtree.makeSubTree(fullPath, isFolderLeaf);

	}
	
	public void refreshFSStats () {
		FileSystemStat stat = UDControlPoint.firstDevice.getFileSystemStatus();
		fsStat.setText(NLS.getFSStatMessage(stat.isActive(), stat.getTotal(), stat.getFree(), stat.getUsed(), stat.getBad(), stat.getReserved()));
	}
	
	public void refreshHomePage () {
		
		byte [] config = UDControlPoint.firstDevice.getSystemConfigurationFile("/CONF/WEB.CFG");
		if ( config == null ) return;
		WebserverConfig  webConfig = new WebserverConfig(new String(config));
		homepage.setText(webConfig.getHomepage());		
	}
	
	public boolean refresh()  {

		init();

		String listing = UDControlPoint.firstDevice.getUserDirectoryListing(null, null);

		ISYtree.removeAllNodes();

		XMLElement A_xmlNode = new XMLElement();
		A_xmlNode.parseString(listing);
		Enumeration<?> elements = A_xmlNode.getChildren().elements();
		
		while ( elements.hasMoreElements() ) {
			makeSubTree((XMLElement)elements.nextElement());
		}
		
		ISYtree.expandRow(0);
		refreshFSStats();
		refreshHomePage();
		ISYtree.selectNode(ISYtree.getRootNode());
		return true;
	}
	
	public void stop () {
		
		ISYtree = null;
		jfc = null;
		isInit = false;	
		instance = null;
	}
	
	
	public static void openURL (WebDirNode node) {
		
		String baseUrl = UDControlPoint.firstDevice.getURLBase().toString();
		if ( baseUrl.endsWith("/") == true ) baseUrl = baseUrl.substring(0, baseUrl.length() - 1 );
		
		baseUrl += node.getFullPath();

		try {
			Runtime.getRuntime().exec(GUISystem.getExecCommand(baseUrl));
		} catch (Exception ex) {
		} 
		
	}
	
	
	
	public static void setHomePage ( String filePath ) {
		WebserverConfig  config = new WebserverConfig();
		config.setHomepage(filePath);
		UDControlPoint.firstDevice.saveSystemConfigurationFile("/CONF/WEB.CFG", config.toUDML().toString(), '\u0001');
		instance.refreshHomePage();
	}
	
	
	public void collapseAll() {
		ISYtree.collapseAll();
		
	}


	public void expandAll() {
		ISYtree.expandAll();
		
	}


	public void newFolder() {
		ISYtree.newFolder();
		
	}
	
}
