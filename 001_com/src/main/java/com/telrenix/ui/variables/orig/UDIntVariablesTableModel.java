package com.telrenix.ui.variables.orig;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.grid.UDGridCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class UDIntVariablesTableModel
                extends AbstractTableModel
{

    final int IX_COL_ID          = 0;
    final int IX_COL_NAME        = 1;
    final int IX_COL_INIT_VALUE  = 2;
    final int IX_COL_VALUE       = 3;
    final int IX_COL_DATE        = 4;
    final int IX_COL_MAX         = 5;
    
    String[] columnNames = { "ID", "Name", "Init", "Value", "Last Changed" };
    /**
     * A negative width also fixes the column's maximum, so ID is held to 50 pixels.
     */
    int[]    columnWidths = { -50, 150, 50, 50, 150 };

    // the table row object
    class MyRow
    {
        int ixRow;
        int varId;
        Integer initValue;
        Integer value;
        Date timestamp;
        UDContentListEntry contentListEntry;
    }

    private ArrayList<MyRow> rows = new ArrayList<MyRow>();
    /**
     * Maps variable id to its index in rows; it must be rebuilt whenever rows shift, as
     * fixRowNumbers does.
     */
    private Map<Integer,Integer> rowMap = new TreeMap<Integer,Integer>();

    private JButton saveButton;
    private int varType;
    private String varPrefix;
    private JTable varTable;

    /**
     * Create a reference to the table so cell editor and renderers
     * can access it.
     * @param table IN the JTable using this model.
     * @param profileSaveButton IN the save button to enable on edits.
     */
    public void init( JTable table, final int varType, final String varPrefix, JButton profileSaveButton )
    {
        int ix;
        for ( ix = 0; ix < getColumnCount(); ix++ )
        {
            TableColumn column = table.getColumnModel().getColumn( ix );
            int width = columnWidths[ ix ];
            if ( width < 0 ) 
            {
                width = -width;
                column.setMaxWidth( width );
            }
            column.setPreferredWidth( width );
        }
        table.getColumnModel().getColumn(IX_COL_NAME).setCellEditor(new DefaultCellEditor(new JTextField() ) );
        GUISystem.setTableFormattingDefaults(table);
        // set the renderers
        table.setDefaultRenderer( Object.class, new MyRenderer() );
        table.setDefaultRenderer( String.class, new MyRenderer() );
        table.setDefaultRenderer( Integer.class, new MyRenderer() );
        table.setDefaultRenderer( Date.class, new MyRenderer() );

        this.varType=varType;
        this.varTable = table;
        this.varPrefix=varPrefix;
        this.saveButton = profileSaveButton;
    }

    /**
     * Load the table with the entries of the specified list.
     * @param contentList IN the list to show, may be null.
     */
    public void refresh( UDContentList contentList )
    {
        clearTable();
        if ( contentList != null )
        {
            for( UDContentListEntry e : contentList.getEntriesSortedById() )
            {
                addEntry( new UDContentListEntry( e ) );
            }
        }
    }
    
    /**
     * Returns null for an id that has no row, so updates for unknown variables are dropped.
     */
    private MyRow getRow (final int id) { 
        final Integer ix = rowMap.get( id );
        MyRow row = null;
        if ( ix != null )
        {
            row = rows.get( ix );
        }
        return row;    	
    }
    public void varStatusUpdate (
                 final int id,
                 final int val,
                 final Date timestamp
             )
    {
        final MyRow row = getRow (id);
        if ( row != null ) {
        	row.timestamp=timestamp;
        	row.value=val;
            fireTableRowsUpdated( row.ixRow, row.ixRow );        	        	
        }
    }

    public void varInitUpdate (
                 final int id,
                 int initVal                 
             )
    {
        final MyRow row = getRow (id);
        if ( row != null ) {
        	row.initValue=initVal;
            fireTableRowsUpdated( row.ixRow, row.ixRow );        	        	
        }
    }

    /**
     * Picks the lowest unused id; with ids 1, 2 and 4 present it returns 3.
     */
    private synchronized int getNewId()
    {
        int id = 1;
        while( rowMap.containsKey( id ) ) { id++; }
        return id;
    }


    public int addNewEntry()
    {
        int newid = getNewId();
        // New rows get the panel prefix plus the id as default name, such as "Int_3".
        int row = addEntry( new UDContentListEntry( newid, varPrefix+newid ) );
        return row;
    }


    /**
     * Add or replace row with the specified list entry.
     * @param listEntry IN this becomes part of the table.
     * @return the row number.
     */
    public synchronized int addEntry( UDContentListEntry listEntry )
    {
        // An existing id keeps its row position and only its list entry is replaced.
        MyRow row = getRow( listEntry.getId() );
        if ( row == null )
        {
            row = new MyRow();
            row.contentListEntry = listEntry;
            // New rows always go at the end, so ixRow equals the index in rows.
            row.ixRow = this.getRowCount();

            row.varId = listEntry.getId();

            rows.add( row.ixRow, row );
            rowMap.put( row.varId, row.ixRow );
            fireTableRowsInserted( row.ixRow, row.ixRow );
        } else {
            row.contentListEntry = listEntry;
            fireTableRowsUpdated( row.ixRow, row.ixRow );
        }
        return row.ixRow;
    }


    /**
     * Construct a list from the rows of this table.
     * @return the list.
     */
    public synchronized UDContentList getContentList()
    {
        UDContentList contentList = new UDContentList();
        // The type is always "VAR_INT", whichever list this table shows.
        contentList.setType("VAR_INT");

        int ix = 0;
        for( ix = 0; ix < this.getRowCount(); ix++ )
        {
            MyRow row = rows.get( ix );
            if ( row != null && row.contentListEntry != null )
            {
                contentList.addEntry( row.contentListEntry );
            }
        }
        return contentList;
    }



    public synchronized void clearTable()
    {
        rowMap.clear();
        rows.clear();
        fireTableDataChanged();
    }


    /**
     * Get the number of columns displayed
     * @return number of grid columns
     */ 
    public int getColumnCount() { return IX_COL_MAX; }

    /**
     * The number of variable rows
     */
    public int getRowCount() { return (rows == null) ? 0 : rows.size(); }


    /**
     * Get column header name
     */ 
    public String getColumnName( int column )
    {
        return( columnNames[ column ] );
    }


    /**
     * Format a cell for display; the text is returned unchanged.
     * @param ixCol IN column number.
     * @param text IN a cell's contents.
     * @return the text.
     */
    private String formatCell( int ixCol, String text )
    {
        return text;
    }


    public synchronized ArrayList<MyRow> getSelectedRows() 
    {
        int[] list = varTable.getSelectedRows();
        // Returns null rather than an empty list when nothing is selected.
        if ( list.length == 0 ) return null;
        final boolean isJava6 = GUISystem.isJava6OrHigher();
        ArrayList<MyRow> result = new ArrayList<MyRow>();
        for( int viewRow: list )
        {
            // the view may have changed the row order
            int modelRow = isJava6 ? varTable.convertRowIndexToModel( viewRow ) : viewRow;
            result.add( rows.get( modelRow ) );
        }
        return result;
    }



    public synchronized boolean removeSelectedRows()
    {
        ArrayList<MyRow> remove = getSelectedRows();
        boolean ok = false;
        // Nothing selected counts as success, with no rows removed.
        if ( remove == null ) return true;
        for( MyRow row: remove )
        {
            rows.remove( row );
            ok = true;
        }
        // Removing rows shifts later indices, so ixRow and rowMap are rebuilt.
        fixRowNumbers();
        return ok;
    }


    private synchronized void fixRowNumbers()
    {
        rowMap.clear();
        for( int ix = 0; ix < rows.size(); ix++ )
        {
            MyRow row = rows.get( ix );
            row.ixRow = ix;
            rowMap.put( row.varId, row.ixRow );
        }
        fireTableDataChanged();
    }


    /**
     * Get the class representing a specified column. The value returned
     * determines the data type editor and renderer.
     * @param column IN the column to be derived (0-n).
     * @return the class representing the column type.
     */
    public Class<?> getColumnClass( int column )
    {
        Class<?> type = null;
        switch( column )
        {
            case IX_COL_ID:
            case IX_COL_INIT_VALUE:
            case IX_COL_VALUE:
            	type = Integer.class;
            	break;
            case IX_COL_DATE:
                type = Date.class;
                break;
            default:
                type = String.class;
                break;
        }
        return type;
    }


    /**
     * Get the value to display at table position.
     * @param rowIndex IN the row number of the intended item.
     * @param column IN the column number of the intended item.
     * @return the Object for display in this cell.
     */
    public Object getValueAt( int rowIndex, int column )
    {
        MyRow colData;
        // colData is never null for a valid index, but the name column needs a non-null
        // contentListEntry.
        if (rows == null) return null;
        Object      obj       = null;
        colData = rows.get( rowIndex );
        switch( column )
        {
            case IX_COL_ID:
                obj = colData.varId;
                break;
            case IX_COL_NAME:
                obj = colData.contentListEntry.getName();
                break;
            case IX_COL_INIT_VALUE:
                obj = colData.initValue;
                break;
            case IX_COL_VALUE:
                obj = colData.value;
                break;
            case IX_COL_DATE:
                obj = colData.timestamp;
                break;
            default:
                obj = "Unknown";
                break;
        }
        return obj;
    }


    /**
     * Set the condition for calling setValueAt().
     * @param row IN row number.
     * @param col IN column number.
     * @return true if the cell related to the specified coordinates is editable.
     */
    @Override
    public boolean isCellEditable( int row, int col )
    {
        boolean ok = false;
        switch( col )
        {
        	case IX_COL_NAME:{
        		ok = true; // Allow variable name editing
                break;
        	}
        	case IX_COL_INIT_VALUE:
        	case IX_COL_VALUE:
        	{
                // Allow editing of integer variable values
        		ok = true;
        		break;
        	}
        }
        return ok;
    }

    /**
     * Set the value of a table grid cell.
     * @param value IN the new value.
     * @param rowIndex IN the row number.
     * @param column IN the column number.
     */
    @Override
    public void setValueAt( Object value, int rowIndex, int column )
    {
        MyRow row = rows.get( rowIndex );
        // Rows without a list entry ignore edits.
        if ( row == null || row.contentListEntry == null ) return;
        switch( column )
        {
            case IX_COL_NAME:
                renameVariable( row, value );
                
                break;
            case IX_COL_INIT_VALUE:
                setInitValue( row, value );
                
                break;
            case IX_COL_VALUE:
                setValue( row, value );
                
                break;
        }
        return;
    }

    public void setInitValue( MyRow row, Object value ) {
    	if (!(value instanceof Integer)) return; 
    	
    }
    public void setValue( MyRow row, Object value ) {
    	if (!(value instanceof Integer)) return;     	
    }


    /**
     * Validate the name and replace any spaces with underscores.
     * @param chars IN the narrowed name.
     * @return true if valid.
     */
    private boolean fixName( char[] chars )
    {

        final String digits = "0123456789";
        final String namech = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + digits + "_.";
        boolean ok = false;
        // A name must be non-empty and must not start with a digit; spaces become underscores
        // before the character check, so "my var" becomes "my_var".
        if ( chars.length >= 1 && digits.indexOf( chars[0] ) < 0 )
        {
            ok = true;
            int ix;
            for( ix = 0; ix < chars.length; ix++ )
            {
                // The array is changed in place, so the caller sees the underscores.
                if ( chars[ ix ] == ' ' ) chars[ ix ] = '_'; 
                if ( namech.indexOf( chars[ ix ] ) < 0 )
                {
                    ok = false;
                    break;
                }
            }
        }
        return ok;
    }

    public void renameVariable( MyRow row, Object value )
    {
        // The edited cell value is converted with toString; a rejected name leaves the row
        // unchanged and shows an error.
        final char[] chars = value.toString().toCharArray();
        if ( !fixName( chars ) )
        {
            UDGuiUtil.errorDialog(
                             "<html><b>Invalid characters in variable name</b>" +
                             "<br><br> - The name must not start with a number" +
                             "<br> - Only letters, numbers, underscores, and periods are allowed" +
                             "<br><br>", "Invalid Variable Name" );
        }
        else
        {
            row.contentListEntry.setName( new String( chars ) );
            saveButton.setEnabled(true);
        }
    }
    
    /**
     * The cell renderer
     */
    static class MyRenderer
                    extends UDGridCellRenderer
    {
        public MyRenderer() { super();}

        @Override
        public void setValue( Object aValue )
        {
            if ( aValue == null )
            {
                setText( "" );
            }
            else if ( aValue instanceof Date )
            {
                // Dates use the international long format; null cells render empty.
                String text = DateTime.getInternationLongFormatter().format( aValue );
                setText( text );
            }
            else
            {
                setText( aValue.toString() );
            }
        }

        @Override
        public Component getTableCellRendererComponent(
                                             JTable table,
                                             Object value,
                                             boolean isSelected,
                                             boolean hasFocus,
                                             int row,
                                             int column)
        {
            Component c = super.format( super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column ),
                                        row,
                                        isSelected );
            return c;
        }
    }

}
