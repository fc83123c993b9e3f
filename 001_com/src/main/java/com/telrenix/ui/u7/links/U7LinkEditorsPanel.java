/*
 * Abstract base for a link editor that offers a combo box of link types and two card panels, one
 * for command widgets and one for parameter widgets. Editor panels registered through
 * addLinkPanels or addLinkPanel are stored in a map, and their components are added as cards under
 * the same key: a prefix plus the node definition's global key string. populateLinkComboBox lists
 * the native link types, then a Command entry, then Default and Ignore, and selects whichever
 * matches the manager's current link type. A user selection goes through linkTypeChanged to the
 * subclass's showWidgetLink, which is given the selected entry's key. ignoreWidgetChanges
 * suppresses that path while the combo is refilled in code.
 */
package com.telrenix.ui.u7.links;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7LinkDef;
import com.telrenix.u7.U7LinkType;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.ui.u7.U7GuiUtil;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public	abstract class U7LinkEditorsPanel {
	/**
	 * Key prefixes for the editor cards, e.g. "CMD-" plus the node definition's global key names
	 * the command editor card for that node.
	 */
	private static final String NATIVE_KEY_PFX = "NTV-";
	private static final String  NTV_CMD_KEY_PFX = "NTC-";
	private static final String CMD_KEY_PFX    = "CMD-";
	private static final boolean debug = UDDebugLevel.debug_U7LinkPanels;
	JComboBox<LinkEntry>	 linkTypeComboBox;
	JPanel		 cmdCardPanel;
	JPanel		 paramCardPanel;
	/**
	 * Each key here is also the card name in both cmdCardPanel and paramCardPanel, so one key
	 * switches both.
	 */
	Map<String, U7EditorPanel > 	editorPanelMap = new TreeMap<String, U7EditorPanel> ();
	U7LinkPanelMgr lpi;
	JPanel thisPanel = new JPanel();
	/**
	 * Passed on to every showWidgetLink call made from this class.
	 */
	final boolean hideEmptyCmdPanel;
	/**
	 * Set while the combo is changed in code, so the action listener does not call linkTypeChanged
	 * for those changes.
	 */
	boolean ignoreWidgetChanges = false;
	
	
	/**
	 * One combo item; toString supplies the text the combo shows.
	 */
	public static class LinkEntry {
		final String name;
		final U7LinkType 		linkType;
		final String editorPanelKey;
		final String		linkTypeId;	// native, cmd, default, ignore
		final String        linkDefId;
		public LinkEntry ( String nameIn, U7LinkType lt, String linkTypeIdIn, String linkDefIdIn, String epKey ) {

			// In debug mode the link def id is appended to the shown name, e.g. "Dimmer" with id
			// "d1" shows as "Dimmer [d1]".
			if( U7GuiUtil.inDebug() && linkDefIdIn != null) {
				name = nameIn + " [" + linkDefIdIn + "]";
			}
			else  {
				name = nameIn;
			}
			linkType = lt;
			editorPanelKey = epKey;
			linkTypeId     = linkTypeIdIn;
			linkDefId      = linkDefIdIn;
		}
		
		public String getLinkTypeId () {
			return linkTypeId;
		}
		
		public String getLinkDefId () {
			return linkDefId;
		}
		
		public String getEditorPanelKey () {
			return editorPanelKey;
		}
		
		public String toString () {
			return name;
		}
		
		U7LinkType getLinkType () {
			return linkType;
		}
	}

	/**
	 * Rebuilds the combo in a fixed order: native links, Command, Default, Ignore. When several
	 * entries match the current link type, the last match wins.
	 */
	void populateLinkComboBox( ArrayList<U7LinkType> linkTypeList) {
		
		JComboBox<LinkEntry> combo = linkTypeComboBox;
		combo.removeAllItems();
		LinkEntry currentLinkEntry = null;
		
		// 1. first add links
		if( linkTypeList != null) {
			for( U7LinkType lt: linkTypeList) {
				// Each supported link type is resolved to its definition, which supplies the shown
				// name and the editor choice.
				U7LinkDef linkDef = lpi.u7Rsp.instance.getLinkDef( lt.getLinkDefId() );
				
				String name = linkDef.getDriverControl().getName();
				String k;
				
				// A driver that uses commands for links is edited by the NTC- panel, which
				// addLinkPanels registers only for such drivers; any other driver uses the NTV-
				// link editor.
				if( linkDef.getDriverControl().useCommandsForLinks() ) {
					k = makeEditorPanelKey( NTV_CMD_KEY_PFX , lpi.rspNodeDef  );				
				}
				else {
					k = makeEditorPanelKey( NATIVE_KEY_PFX , lpi.rspNodeDef  );
				}
				LinkEntry thisEntry = new LinkEntry( name, lt, 
						"native", linkDef.getLinkDefId(),k );
				
				// check if this link is current link
				if( lpi.isNative( lpi.rspLinkTypeId ) ) {
					if( lt.getLinkDefId().equalsIgnoreCase( lpi.rspLinkCmd.getLink().getLinkDefId() ) ) {
						currentLinkEntry = thisEntry;
					}
				}
				
				combo.addItem( thisEntry );
			}
		}
		

		
		// 2. add commands
		if( lpi.rspNodeDef != null && lpi.rspNodeDef.getAllActions().length > 0) {
			
			LinkEntry cmdLinkEntry  = new LinkEntry( "Command", null, "cmd", null,  
					makeEditorPanelKey( CMD_KEY_PFX , lpi.rspNodeDef) );
			
			if( lpi.isCommand( lpi.rspLinkTypeId ) ) {
				currentLinkEntry = cmdLinkEntry;
				
			}
		
			combo.addItem( cmdLinkEntry );
			
		}
		
		// 3. add default
		LinkEntry defaultLinkEntry  = new LinkEntry( "Default", null, "default", null, "" );		
		if( lpi.isDefault( lpi.rspLinkTypeId ) ) {
			currentLinkEntry = defaultLinkEntry;
		}
		
		combo.addItem( defaultLinkEntry );
		
		// 4. add ignore
		LinkEntry ignoreLinkEntry  = new LinkEntry( "Ignore", null, "ignore", null, "" );		
		if( lpi.isIgnore( lpi.rspLinkTypeId ) ) {
			currentLinkEntry = ignoreLinkEntry;
		}
		
		combo.addItem( ignoreLinkEntry );
					
		UDGuiUtil.setSelected( combo, currentLinkEntry );
	}

	
	/**
	 * Shows the editor for the newly selected entry and passes no command, so the subclass loads
	 * what matches the current link or a blank command.
	 */
	void linkTypeChanged() {	
		ignoreWidgetChanges = true;
		LinkEntry linkEntry =  (LinkEntry) UDGuiUtil.getSelected( linkTypeComboBox);
		showWidgetLink( linkEntry.getEditorPanelKey(), linkEntry.getLinkDefId(), null, hideEmptyCmdPanel );	
		ignoreWidgetChanges = false;
	}
	
	/**
	 * Refills the combo from the manager's supported link types, then shows the editor for the
	 * current link along with its command.
	 */
	public void setCurrentLink() {
		ignoreWidgetChanges = true;
		this.populateLinkComboBox( lpi.rspLinkTypesSupported);
		String linkDefId = null;
		if( lpi.isNative( lpi.rspLinkTypeId) ) {
			linkDefId = lpi.rspLinkCmd.getLink().getLinkDefId();
		}
		showWidgetLink( makeCurrentKey(), linkDefId, lpi.rspLinkCmd, hideEmptyCmdPanel );		
		ignoreWidgetChanges = false;
	}
	
	
	/**
	 * Returns "" when there is no node definition, which selects the empty cards.
	 */
	private String makeEditorPanelKey( String keyPfx, U7NodeDef rspNodeDef ) {
		return rspNodeDef == null ? "" :  keyPfx + rspNodeDef.getGlobalKeyString();
	}
	
	/**
	 * Works out the editor key for the current link. Native links use NTV- unless the link
	 * definition's driver control uses commands, in which case NTC- is used. Command links use
	 * CMD-, and Default or Ignore yield "".
	 */
	private String makeCurrentKey() {
		String s = "";
		
		if( lpi.isNative( lpi.rspLinkTypeId )  ) {
			if( lpi.rspLinkDef == null || lpi.rspLinkDef.getDriverControl() == null || !lpi.rspLinkDef.getDriverControl().useCommandsForLinks() ) {
				s = NATIVE_KEY_PFX;
			}
			else {
				s =	NTV_CMD_KEY_PFX;
			}
			s = makeEditorPanelKey( s, lpi.rspNodeDef ); 
		}
		else if( lpi.isCommand( lpi.rspLinkTypeId ) ) {
			s = makeEditorPanelKey( CMD_KEY_PFX , lpi.rspNodeDef ); 
		}
		return s;
	}
	
	public JPanel getPanel () {
		return thisPanel;
	}
	
	public U7LinkEditorsPanel ( U7LinkPanelMgr lpi, final Dimension g) {
		this( lpi, g, false);
	}

	
	/**
	 * Builds the combo and both card panels; each card panel gets an empty card under "" before
	 * any editor is registered.
	 */
	public U7LinkEditorsPanel ( U7LinkPanelMgr lpi, final Dimension g, final boolean hide) {
		super();
		this.lpi = lpi;
		this.hideEmptyCmdPanel = hide;
		
		linkTypeComboBox = new JComboBox();
		linkTypeComboBox.setMaximumRowCount( 20 );
		linkTypeComboBox.addActionListener(new ActionListener(){
			public void actionPerformed( ActionEvent ae) {
				if(!ignoreWidgetChanges)
				linkTypeChanged();
			}
		});

		cmdCardPanel = new JPanel( new CardLayout() ) ;
		paramCardPanel = new JPanel( new CardLayout() );
		
		// empty cards shown for the "" key
		cmdCardPanel.add( new JPanel(), "" );
		paramCardPanel.add( new JPanel(), "" );
	}
	
	/**
	 * Registers the command editor under CMD- and the native link editor under NTV-. If any link
	 * definition's driver uses commands for links, one extra NTC- command editor is added, and the
	 * loop stops at the first such definition.
	 */
	public void addLinkPanels ( U7NodeDef nodeDef, int flags) {	
		U7EditorPanel ep;
	
		ep = U7CmdEditorPanel.createCmd( 
				  CMD_KEY_PFX   , 
				  nodeDef,
				  flags);		

		U7EditorPanel linkEditor = 
			    new 
			    U7LinkEditorPanel( NATIVE_KEY_PFX			, 
						nodeDef,
						flags);
		
		this.addLinkPanel( ep );
		this.addLinkPanel( linkEditor );
		
		ArrayList<U7LinkDef> linkDefs = nodeDef.getLinkDefs();
		
		for( U7LinkDef ld: linkDefs ) {
			if( ld.getDriverControl() != null && ld.getDriverControl().useCommandsForLinks() ) {
				// found a link cmnd driver. will repeat command creation with
				// key command prefix NTC-
				
				U7EditorPanel linkCmdEditor =
					U7CmdEditorPanel.createNativeLinkCmd( NTV_CMD_KEY_PFX, nodeDef, flags);
				
				this.addLinkPanel( linkCmdEditor );
				break;
			}
		}
	}
	
	
	
	public void addLinkPanel ( U7EditorPanel ep ) {
		// The key comes from the panel's own prefix and node definition. Registering under a key
		// that is already taken first removes the old panel's cards, so they are not left behind
		// in the card panels.
		String keyStr = makeEditorPanelKey( ep.getKeyPrefix(), ep.getRspNodeDef() );
		U7EditorPanel oldEP = editorPanelMap.get( keyStr );
		
		if( oldEP != null ) {
			if( oldEP.getCmdComponent() != null )
				cmdCardPanel.remove( oldEP.getCmdComponent() );
			if( oldEP.getParametersComponent() != null )
				paramCardPanel.remove( oldEP.getParametersComponent() );
		}
		editorPanelMap.put( keyStr, ep);
		JComponent c = ep.getCmdComponent();				
		// A missing component is replaced by an empty JPanel, so every registered key has a card
		// in both card panels.
		cmdCardPanel.add( c == null ? new JPanel() : c,  keyStr );
		c = ep.getParametersComponent();
		paramCardPanel.add( c == null ? new JPanel() : c,  keyStr);
		cmdCardPanel.revalidate();
		paramCardPanel.revalidate();
		
	}
	
	
	/**
	 * Subclasses show the editor registered under linkId and fill it from cmd, or from the current
	 * link when cmd is null, honouring hideEmpty.
	 */
	public abstract void showWidgetLink ( String linkId, String linkDefId, U7Cmd cmd, boolean hideEmpty) ;
	
	
	public JComponent getLinkTypeComboBox() {
		return linkTypeComboBox;
	}
	
	public JComponent getCmdCardPanel() {
		return cmdCardPanel;
	}
	
	public JComponent getParamCardPanel() {
		return paramCardPanel;
	}
	
	/**
	 * Creates a fresh combo with the same listener. It replaces the box built in the constructor,
	 * so anything that already holds the old box keeps that one.
	 */
	public void init ( final Dimension g) {
		linkTypeComboBox = new JComboBox();
		linkTypeComboBox.setMaximumRowCount( 20 );
		linkTypeComboBox.addActionListener(new ActionListener(){
			public void actionPerformed( ActionEvent ae) {
				if(!ignoreWidgetChanges)
				linkTypeChanged();
			}
		});
	}
	
	public void setIgnoreWidgetChanges (boolean ignore) {
		ignoreWidgetChanges = ignore;
	}
	

		
}
