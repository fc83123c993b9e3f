/*
 * Shows the integer variables of one managed content list in an editable table, with buttons to
 * refresh, add, delete, reload and save. The components are built lazily: refresh() runs init()
 * once, guarded by isInit, and then loads the table model from the list's full contents. stop()
 * removes the components and clears the flag, so the next refresh() rebuilds everything. The
 * update methods and isChanged() need the model and buttons that init() creates, so they must be
 * called after refresh(). The Save button's enabled state doubles as the unsaved-changes flag.
 */
package com.telrenix.ui.variables.orig;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.lists.UDManagedContentList;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class UDIntVariablesPanel
                extends JPanel
                implements MouseListener
{
	/**
	 * Set by init() and cleared by stop(), so the components are built at most once per start.
	 */
	private boolean isInit = false;
    private JTable varTable;
    /**
     * Stays null until init() runs; updateValEntry and updateInitEntry dereference it.
     */
    private UDIntVariablesTableModel varTableModel = null;    
    private UDVariables udVariables;
    // operation panel
    private JPanel ops = null;
    private JButton refreshValues;
    private JButton save = null;
    private JButton add = null;
    private JButton remove = null;
    private JButton reload = null;
    private UDManagedContentList contentList;
    private String varPrefix;
    

    /**
     * Only stores the arguments and sets the layout; no table or buttons exist until the first
     * refresh().
     */
    public UDIntVariablesPanel ( UDManagedContentList contentList, String varPrefix, UDVariables udVariables ) {
        this.contentList = contentList;        
        this.udVariables=udVariables;        
        this.varPrefix=varPrefix;
        GUISystem.initComponent( this );
        setLayout( new BorderLayout() );
    }


    public UDManagedContentList getContentList () {
        return contentList;
    }


    /**
     * The type argument is ignored; the model matches the row by variable id, and an id with no
     * row changes nothing.
     */
    public void updateValEntry (
                 int id,
                 int type,
                 int  val,
                 Date timestamp
             )
    {
        varTableModel.varStatusUpdate( id, val, timestamp );
    }


    /**
     * As with updateValEntry, type is ignored and an unknown id is a no-op in the model.
     */
    public void updateInitEntry (
                 int id,
                 int type,
                 int initVal                 
             )
    {
        varTableModel.varInitUpdate( id, initVal );
    }
    
    /**
     * Synchronized with the isInit check, so two concurrent refresh() calls cannot build the
     * components twice.
     */
    private synchronized void init() {
        // build the components only once
        if ( isInit ) return;
        isInit = true;
        
        refreshValues = GUISystem.createButton(  "Refresh Values");
        
        save = GUISystem.createButton( "Save" );
        add = GUISystem.createButton( "Add" );
        remove = GUISystem.createButton( "Delete" );
        reload = GUISystem.createButton( "Reload" );

        setOpaque( false );

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBackground( GUISystem.BACKGROUND_COLOR );
        scrollPane.setBorder( null );
        scrollPane.setOpaque( false );

        varTable = new JTable();
        varTableModel = new UDIntVariablesTableModel();
        varTable.setModel( varTableModel );
        varTable.setBackground( GUISystem.BACKGROUND_COLOR );
        varTable.setForeground( GUISystem.FOREGROUND_COLOR );
        varTable.setOpaque( false );
        GUISystem.setTableFormattingDefaults(varTable);
        // With a row sorter the view order can differ from the model order, which is why the model
        // converts selected view rows back to model indices.
        if ( GUISystem.isJava6OrHigher() ) varTable.setAutoCreateRowSorter( true );
        // Captured before the Mac listener is added so that mouseReleased can restore every row to
        // this original height.
        final int defaultRowHeight = varTable.getRowHeight();
        // On Mac, leaving the table while a cell is being edited grows the selected row to 24
        // pixels. A later release outside editing resets all rows to the default height.
        if ( GUISystem.isMac() ) {
            varTable.addMouseListener( new MouseListener() {
                public void mouseClicked(MouseEvent e) {}
                public void mouseEntered(MouseEvent e) {}
                public void mouseExited(MouseEvent e) 
                {    
                    if ( varTable.isEditing() ) {
                        varTable.setRowHeight( varTable.getSelectedRow(), 24 );
                    } 
                }
                public void mousePressed(MouseEvent e) {}
                public void mouseReleased(MouseEvent e) 
                {    
                    if ( ! varTable.isEditing() ) {
                        varTable.setRowHeight( defaultRowHeight );
                    } 
                }
            });

        }
        
        
        scrollPane.setViewportView( varTable );
        // The model receives the list id as its variable type, and the Save button so that a valid
        // rename can enable it.
        varTableModel.init( varTable, contentList.getListId(), varPrefix, save );
        scrollPane.getViewport().setBackground( GUISystem.BACKGROUND_COLOR );
        add( scrollPane , BorderLayout.CENTER  );
        
        // button panel
        ops = new JPanel( );
        ops.setBorder (GUISystem.UD_BORDER );        
        GUISystem.initComponent( ops );
        // add buttons
        ops.add(refreshValues);
        ops.add( add );
        ops.add( remove );
        ops.add( reload );
        ops.add( new JLabel( "     " ) );
        ops.add( save );        
        add( ops, BorderLayout.SOUTH );

        
        // Save starts disabled. Add and rename enable it, while a successful save or a reload
        // disables it again; isChanged() reads this state.
        save.setEnabled( false );

        refreshValues.addActionListener (new ActionListener () {
        	public void actionPerformed (final ActionEvent e) {
			    udVariables.refreshValues(contentList.getListId());
			    varTableModel.fireTableDataChanged();
        	}
        });
                
        add.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed( ActionEvent ae ) 
                {
                    varTableModel.addNewEntry();
                    save.setEnabled( true );
                }
            }
        );
        
        remove.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed( ActionEvent ae ) 
                {
                    // After confirmation, deletion is persisted at once through save(). That call
                    // writes the whole table, including any other pending edits, and then re-reads
                    // the live values.
                    boolean ok = UDGuiUtil.verifyAction( "Delete Selected Variables?", "Delete" );
                    if ( ok ) {
                        varTableModel.removeSelectedRows();
                        save();
                        udVariables.refreshValues(contentList.getListId());
                        varTableModel.fireTableDataChanged();
                    }
                }
            }
        );

        save.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed( ActionEvent ae ) 
                {
                    save();
                    udVariables.refreshValues(contentList.getListId());
                    varTableModel.fireTableDataChanged();
                }
            }
        );
        
        reload.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed( ActionEvent ae ) 
                {
                    // Reloading rebuilds the rows from the stored list, discarding unsaved edits,
                    // so the dirty flag is cleared afterwards.
                    varTableModel.refresh( contentList.getFullContentList() );
                    udVariables.refreshValues(contentList.getListId());
                    varTableModel.fireTableDataChanged();
                    save.setEnabled( false );

                }
            }
        );
        

    }

    /**
     * Always returns true. Calling it a second time only reloads the rows, because init() returns
     * early.
     */
    public boolean refresh()
    {
        init();                
        varTableModel.refresh( contentList.getFullContentList() );
        return true;
    }

    /**
     * Removes the components and clears the flag; the next refresh() builds them again.
     */
    public void stop () {
        // Only the components are removed; the old model and buttons stay referenced until init()
        // replaces them.
        removeAll();
        isInit = false;
        
    }

    /**
     * If saveContentList reports failure, Save stays enabled, so isChanged() still reports unsaved
     * edits.
     */
    public void save()
    {
        GUISystem.setHourGlass( true );
        boolean ok = contentList.saveContentList(varTableModel.getContentList());
        if ( ok ) {
            save.setEnabled( false );
        }
        GUISystem.setHourGlass( false );
    }


    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Returns true when there are unsaved edits; it relies on the save button that init() creates.
     */
    public boolean isChanged() {
    	return save.isEnabled();
    }
    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }
}
