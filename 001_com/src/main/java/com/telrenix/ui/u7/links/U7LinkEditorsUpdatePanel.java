/*
 * Concrete link editor that adds an Update button and places the combo, the command cards and the
 * parameter cards in an outer card layout. That layout has an empty card "" and a "LINK" card.
 * showWidgetLink picks the editor for a key and shows the "LINK" card only when a responder node
 * exists and differs from the node selected in the tree; it then loads the command into the editor
 * and turns both card panels to the key. submitUpdate sends the selected link through the REST
 * link update, and toLink builds the same command without sending it. Both read curLinkPanel, so
 * they depend on showWidgetLink having run first.
 */
package com.telrenix.ui.u7.links;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7Global;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class U7LinkEditorsUpdatePanel extends U7LinkEditorsPanel {
	JButton updateButton;
	/**
	 * Editor currently shown, set by showWidgetLink and read by submitUpdate and toLink; null when
	 * the key has no registered editor.
	 */
	volatile U7EditorPanel curLinkPanel;
	JPanel thisPanel = new JPanel();
	
	

	public void showWidgetLink(String epKey, String linkDefId, U7Cmd linkCmd, boolean hideEmpty) {
		curLinkPanel = editorPanelMap.get( epKey );
		CardLayout l = (CardLayout) thisPanel.getLayout();
		// With no responder, or a responder that is the selected tree node itself, only the blank
		// outer card is shown.
		if( lpi.rspNode == null || lpi.rspNode == lpi.selectedNodeInTree ) {
			thisPanel.setBorder( BorderFactory.createTitledBorder( "" ) );						
			l.show( thisPanel, "" );
		}
		else {
			thisPanel.setBorder( BorderFactory.createTitledBorder( lpi.rspNode.name ) );				
			l.show( thisPanel, "LINK" );
			if( curLinkPanel != null && !curLinkPanel.isEmpty() ) {
				try {												
					// Command precedence: the one passed in; otherwise the current link command
					// when its link def id matches ignoring case; otherwise null, which the editor
					// receives for this link def.
					if( linkCmd != null ) {
						curLinkPanel.setCmd( linkCmd, linkDefId );
					}
					else {
						if( linkDefId != null && lpi.rspLinkCmd != null && 
							linkDefId.equalsIgnoreCase( lpi.rspLinkCmd.getLink().getLinkDefId() ) ) {
							curLinkPanel.setCmd( lpi.rspLinkCmd, linkDefId ); 
						}
						else curLinkPanel.setCmd( null, linkDefId ); 
					}
				}
				catch( Exception e) {
					// Any failure while loading the command falls back to the empty cards.
					epKey = "";
				}
			}
			else epKey = "";
			CardLayout c = (CardLayout) paramCardPanel.getLayout() ;
			c.show( paramCardPanel, epKey );
			CardLayout cl = (CardLayout) cmdCardPanel.getLayout() ;
			cl.show( cmdCardPanel, epKey );
			boolean enable = true;
			// With hideEmpty set, the command card panel is hidden unless the current editor is a
			// command editor.
			if( hideEmpty &&  ! ( curLinkPanel instanceof U7CmdEditorPanel ) ) {		
				enable = false;
			}
			cmdCardPanel.setVisible(enable );
		}
	}

	public JPanel getPanel () {
		return thisPanel;
	}

	public U7LinkEditorsUpdatePanel ( U7LinkPanelMgr lpi, final Dimension g) {
		this( lpi, g, false);
	}
	
	public U7LinkEditorsUpdatePanel( U7LinkPanelMgr lpi, final Dimension g, boolean hide) {
		// The base constructor builds the combo and card panels; init then places them in this
		// panel.
		super ( lpi, g, hide);
		this.lpi = lpi;
		init(g);
	}
	
	/**
	 * Overrides the base init, so the combo built in the base constructor is the one placed here.
	 */
	public void init ( final Dimension g) {
		thisPanel.setBorder( BorderFactory.createTitledBorder( "" ) );
		updateButton = new JButton("Update");
		
		updateButton.addActionListener(new ActionListener(){
			public void actionPerformed( ActionEvent ae) {
				new Thread() {
					public void run() {
						submitUpdate();
					}
				}.run();
			}
		});
		
		
		JComponent comp = this.getLinkTypeComboBox();
		
		
		JPanel panel;
		if( false ) {
			panel = thisPanel;
			thisPanel.setLayout(new GridBagLayout());
		}
		else {
			// The outer cards are "" (blank) and "LINK" (the editor layout); "" is shown until
			// showWidgetLink chooses otherwise.
			CardLayout l = new CardLayout();
			thisPanel.setLayout( l);
			thisPanel.add( new JPanel(), "");
			panel = new JPanel();
			thisPanel.add( panel, "LINK" );
			l.show( thisPanel, "");
			panel.setLayout(new GridBagLayout());
		}
		
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets.left=5;
				
		c.gridx = 0;
		c.gridy = 0;
		c.weighty  = 0.0;
		c.insets.top = 0;
		c.insets.bottom = 3;
		
		// Top row: the Update button, a filler that takes the spare width, then the combo. The row
		// is at least as tall as the taller of the combo and the button, and at least g.width
		// wide.
		JPanel panel2 = new JPanel();
		panel2.setLayout(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints();
		c3.weightx = 0.0;
		c3.anchor = GridBagConstraints.LINE_START;
		c3.insets.left=5;
				
		c3.gridx = 0;
		c3.gridy = 0;
		c3.weighty  = 0.0;
		c3.insets.top = 0;
		c3.insets.bottom = 0;
		UDGuiUtil.setMinPreferredHeight( panel2, comp.getPreferredSize().height );
		UDGuiUtil.setMinPreferredHeight( panel2, this.updateButton.getPreferredSize().height );
		
		UDGuiUtil.setMinPreferredWidth( panel2, g.width );	
	
		panel2.add( updateButton, c3 );
		c3.gridx=1;
		c3.weightx = 1.0;
		panel2.add( new JPanel(), c3);
		c3.gridx=2;
		c3.weightx = 0.0;
		panel2.add(comp, c3);
		
		// Grid: the top row at (0,0), the command cards at (1,0), the parameter cards spanning
		// columns 0 and 1 on the next row, and a filler at (2,1) that takes the extra width.
		panel.add( panel2, c);
		c.gridx++;
		
		panel.add( this.getCmdCardPanel(), c);
		c.insets.left = 0;
		
		c.gridx = 0;
		c.gridwidth = 2;
		c.gridy++;
		panel.add( this.getParamCardPanel(), c);
		c.gridx = 2;
		c.gridwidth = 1;
		c.weightx = 1.0;
		panel.add( new JPanel(), c);
		
	}
	
	void submitUpdate() {
		
		LinkEntry linkEntry ;
		linkEntry = (LinkEntry) UDGuiUtil.getSelected( linkTypeComboBox);
		String linkTypeId = linkEntry.getLinkTypeId();
		
		if( linkTypeId == null || lpi.rspNode == null) {
			return;
		}
		
		U7Cmd linkCmd;
		System.out.println( "submitUpdate(" + linkTypeId + "," + lpi.rspNode.address + ")" );
		// Default and Ignore send only the type id, together with the group, selected-node and
		// responder addresses.
		if( lpi.isDefault( linkTypeId ) || lpi.isIgnore( linkTypeId )) {	
			U7Global.inst().rest.updateLink( linkTypeId, lpi.curGroupNodeInTree.address, lpi.selectedNodeInTree.address , lpi.rspNode.address );		
		}
		else if( lpi.isNative( linkTypeId ) || lpi.isCommand( linkTypeId ) ) {
			// Native and command links take their command from the shown editor, stamp it with the
			// responder's address and finish its changes before sending it.
			U7EditorPanel ep = curLinkPanel;			
			if( ep == null  ) return;
			linkCmd = ep.getCmd( null, linkEntry.linkDefId );
			linkCmd.setNodeId( lpi.rspNode.address );
			linkCmd.finishChanges();
			U7Global.inst().rest.updateLink( linkCmd, lpi.curGroupNodeInTree.address, lpi.selectedNodeInTree.address , lpi.rspNode.address );			
		}
	}

	/**
	 * Builds the link command that submitUpdate would send, without sending it. Default or Ignore
	 * gives a new link command that carries only the type id; any other type id gives null.
	 */
	public U7Cmd toLink( ) {
		
		LinkEntry linkEntry ;
		linkEntry = (LinkEntry) UDGuiUtil.getSelected( linkTypeComboBox);
		String linkTypeId = linkEntry.getLinkTypeId();
		
		if( linkTypeId == null || lpi.rspNode == null) {
			return null;
		}
		
		U7Cmd linkCmd;
		System.out.println( "submitUpdate(" + linkTypeId + "," + lpi.rspNode.address + ")" );
		if( lpi.isDefault( linkTypeId ) || lpi.isIgnore( linkTypeId )) {
			linkCmd = new U7Cmd();
			linkCmd.setIsLink();
			linkCmd.getLink().setLinkTypeId( linkTypeId );
			return linkCmd;
		}
		else if( lpi.isNative( linkTypeId ) || lpi.isCommand( linkTypeId ) ) {			
			U7EditorPanel ep = curLinkPanel;
			linkCmd = ep == null ? null:  ep.getCmd( null, linkEntry.linkDefId);
		}
		else {
			return null;
		}
		// linkCmd is null here when no editor is shown, and null is returned.
		if(linkCmd != null) {
			linkCmd.setNodeId( lpi.rspNode.address );
			linkCmd.finishChanges();
		}
		
		return linkCmd;
		
	}
	
}
