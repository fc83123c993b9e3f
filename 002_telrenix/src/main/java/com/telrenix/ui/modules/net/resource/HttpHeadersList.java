/*
 * Edits the ordered header list of an HTTP request in a grid. The list starts from
 * HttpHeader.getDefaults and is changed through Add, Edit and Delete buttons and a modal chooser
 * dialog. Each grid row stores its HttpHeader in column 0. Adding a header whose name matches an
 * existing row, ignoring case, overwrites that row's value instead of adding a second row. The
 * request line, Host and Content-Length rows are set through addMethod, addHost and
 * addContentLength and cannot be edited or deleted from the UI. toString(boolean, boolean) joins
 * the rows into the header block of a request.
 */
package com.telrenix.ui.modules.net.resource;

import com.telrenix.dashboard.widgets.grid.UDGridList;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class HttpHeadersList extends JPanel implements ActionListener, MouseListener
{
	
	private static final long serialVersionUID = 1L;
	UDGridList headers = null;
	JScrollPane scrollPane = null;
	JButton remove = null;
	JButton add = null;
	JButton edit = null;
	
	public HttpHeadersList()
	{
		super();
		this.setLayout(new BorderLayout());		
	
		remove = GUISystem.createButton("Delete");
		add = GUISystem.createButton("Add");
		edit = GUISystem.createButton("Edit");	
		
		JPanel buttonPanel = new JPanel();
		GUISystem.initComponent(buttonPanel);
		buttonPanel.add(add);
		buttonPanel.add(edit);
		buttonPanel.add(remove);
		
		remove.addActionListener(this);
		add.addActionListener(this);
		edit.addActionListener(this);		
		
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		headers = new UDGridList() {
			private static final long serialVersionUID = -4666106779204080289L;

			public void refresh(String s){/*do nothing*/}};
		headers.addMouseListener(this);
		
		scrollPane = new JScrollPane(headers);
		scrollPane.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		scrollPane.setBackground(GUISystem.BACKGROUND_COLOR);
		scrollPane.setPreferredSize(new Dimension(500, 300));

		
		this.add(scrollPane, BorderLayout.CENTER);
		// Both buttons stay disabled until a row holding an editable header is clicked.
		edit.setEnabled(false);
		remove.setEnabled(false);
		refreshHeaders();
	}
	
	public void clearEvents()
	{
		headers.clear();
	}

	/**
	 * Each row is a Vector whose element 0 is the HttpHeader. Any failure, such as index -1 when
	 * no row is selected, returns null.
	 */
	public Object getRow(int rowNumber)
	{
		try
		{
			return ((Vector<?>)headers.getData().elementAt(rowNumber)).elementAt(0);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	public void removeRow(Object eachObject)
	{
		Vector<?> v = headers.getData();
		Vector<?> data;
		for(Enumeration<?> e = v.elements(); e.hasMoreElements(); )
		{
			data = (Vector<?>) e.nextElement();
			// Matches by object identity, not by equals, and removes only the first matching row.
			if (data.elementAt(0)==eachObject)
			{
				data.remove(eachObject);
				v.remove(data);
				return;
			}
		}		
	}
    
    public void removeAllHeaders()
    {
        headers.clear();
    }

    /**
     * If a Content-Length row exists, its value is changed in place and the grid is repainted to
     * show it; otherwise a new row is added.
     */
    public void addContentLength(int l)
    {
    	HttpHeader h = null;
    	for (int i=0; i<headers.getRowCount(); i++)
    	{
    		HttpHeader g = (HttpHeader)getRow(i);
    		if (g.isContentLength())
    		{
    			h = g;
    			h.setValue(Integer.toString(l));
    			break;
    		}
    	}
    	
    	if (h==null)
    		addHeader(HttpHeader.getContentLength(l));
    	else
    		headers.repaint();
    }
    
    public HttpHeader getHost()
    {
    	for (int i=0; i<headers.getRowCount(); i++)
    	{
    		HttpHeader g = (HttpHeader)getRow(i);
    		if (g.isHost())
    		{
    			return g;
    		}
    	}
    	
    	return null;
    }
    public HttpHeader getContentLength()
    {
    	for (int i=0; i<headers.getRowCount(); i++)
    	{
    		HttpHeader g = (HttpHeader)getRow(i);
    		if (g.isContentLength())
    		{
    			return g;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Example: addHost("example.com", 8080) sets or creates the value "example.com:8080".
     */
    public void addHost(String target, Integer port)
    {
    	HttpHeader h = getHost();
    	if (h==null)
    	{
    		addHeader(HttpHeader.getHost(target, port));
    		return;
    	}
    	else
    	{
    		h.updateHost(target, port);
    		headers.repaint();
    	}
    }
    
    /**
     * The second argument is the path, and a null path becomes "/". For example, addMethod("POST",
     * "/api") sets the first request-line row to "POST /api HTTP/1.1".
     */
    public void addMethod(String op, String method)
    {  	
    	HttpHeader g1 = null;
    	if (method==null || method==" ") method = "/";
    	for (int i=0; i<headers.getRowCount(); i++)
    	{
    		HttpHeader g = (HttpHeader)getRow(i);
    		if (g.isMethod())
    		{
    			g1 = g;
    			break;
    		}
    	}
    	
    	if (g1==null)    	
    	{
    		addHeader(HttpHeader.getMethod(op, method));
    		return;
    	}
    	else
    	{
    		g1.updateMethod(op, method);
    		headers.repaint();
    	}
    	
    }

	public void actionPerformed(ActionEvent e) 
	{
		// Any button press disables Edit and Delete, because the selection may no longer match;
		// the next row click enables them again.
		edit.setEnabled(false);
		remove.setEnabled(false);
		if (e.getSource() == add)
		{
		    // The dialog is modal, so setVisible blocks until it closes; getHeader returns null
		    // when the dialog was cancelled or a field is blank.
		    HeaderChooserDialog l = new HeaderChooserDialog();
		    l.setVisible(true);
		    HttpHeader h = l.getHeader();
		    if (h==null) return;
		    addHeader(h);

		}
		else if (e.getSource() == remove)
		{
			HttpHeader g = (HttpHeader)getRow(headers.getSelectedRow());
			if (g==null) return;
			
			// Request-line, Host and Content-Length rows are quietly kept.
			if (g.isMethod() || g.isHost() || g.isContentLength()) 
				return;
			
			removeRow(g);
			headers.repaint();
		}
		else if (e.getSource() == edit)		
			edit();
	}

	private void edit()
	{
		HttpHeader g = (HttpHeader)getRow(headers.getSelectedRow());
		if (g==null) return;
		// Only the value changes, because init locks the name field and the name combo box.
		if (!g.isMethod() && !g.isHost() && !g.isContentLength())
		{
			HeaderChooserDialog l = new HeaderChooserDialog();
			l.init(g.getName(), g.getValue());
			l.setVisible(true);
			HttpHeader h = l.getHeader();
			if (h!=null)
			{
				g.setValue(h.getValue());
				headers.repaint();
			}			
			edit.setEnabled(false);
			remove.setEnabled(false);
		}	
	}
	
	/**
	 * Uses HttpHeader.equals(HttpHeader), so "accept" matches an existing "Accept" row.
	 */
	private HttpHeader headerExists(HttpHeader header)
	{
		for (int i=0; i<headers.getRowCount(); i++)
		{
			HttpHeader g = (HttpHeader)getRow(i);			
			if (g.equals(header))
				return g;		
		}
		
		return null;
	}
	
	public synchronized void addHeader(HttpHeader header)
	{
		HttpHeader h = headerExists(header);
		
		if (h==null)
			headers.scrollToVisible(header);
		else
		{
			h.setValue(header.getValue());
			headers.repaint();
		}
	}
	
	/**
	 * Called from the constructor; the defaults pass through addHeader, so repeated names end up
	 * in one row.
	 */
	private void refreshHeaders()
	{
		ArrayList<HttpHeader> defaults = HttpHeader.getDefaults();
		for (HttpHeader h : defaults)
			addHeader(h);
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// A single click enables or disables the buttons for the clicked row, and a double click
		// opens the editor as well.
		HttpHeader g = (HttpHeader)getRow(headers.getSelectedRow());
		if (g==null) return;
		// fixed headers (method, host, content length) can be neither edited nor removed
		boolean editable = !g.isHost() && !g.isMethod() && !g.isContentLength();
		edit.setEnabled(editable);
		remove.setEnabled(editable);
		if (e.getClickCount() > 1)
			edit();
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
	
	/**
	 * Joins each row's toHttpHeader output in grid order and then adds an empty line; for example
	 * "GET / HTTP/1.1\r\nHost: h:80\r\n\r\n".
	 */
	public String toString(boolean flag, boolean escape)
	{
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<headers.getRowCount(); i++)
			sb.append(((HttpHeader)getRow(i)).toHttpHeader(escape));
		sb.append("\r\n");
		return sb.toString();
	}
	
	/*==================================================================================*/
	private class HeaderChooserDialog extends UDDialog implements ItemListener
	{
		private static final long serialVersionUID = 1865893497336014148L;

		/**
		 * Inside the dialog, this combo box hides the outer class's headers grid.
		 */
		JComboBox <String>headers = null;
		JTextField name = null;
		JTextField value = null;
		
		public HeaderChooserDialog()
		{
			super("Headers");
			super.addKeyHandlers();
			setModal(true);
			GUISystem.centerComponent(this, -100, -100);
			// Lists HEADER_NAMES; itemStateChanged ignores the first entry.
			headers = new JComboBox<String>(HttpHeader.HEADER_NAMES);
			headers.addItemListener(this);		
			body.add(headers);
			name = new JTextField();
			name.setColumns(30);
			name.setFont(GUISystem.UD_FONT_FIXED);
			value = new JTextField();
			value.setColumns(30);
			value.setFont(GUISystem.UD_FONT_FIXED);
			body.add(name);
			body.add(new UDLabel("Value", true));
			body.add(value);
			pack();
		}
		
		/**
		 * Used for editing. Picking a matching entry fires itemStateChanged, so editing an
		 * Authorization header also opens the credentials prompt. name is set after the selection,
		 * so it keeps nameVal even when no entry matches.
		 */
		public void init(String nameVal, String valueVal)
		{
			boolean set = false;
			for (int i=0; i<headers.getItemCount(); i++)
			{
			    String e = (String)headers.getItemAt(i);
				if ( e.equals(nameVal))
				{
					headers.setSelectedIndex(i);
					set = true;
					break;
				}
			}
			if (!set)
				headers.setSelectedIndex(0);
			name.setText(nameVal);
			value.setText(valueVal);
			name.setEnabled(false);
			headers.setEnabled(false);
		}

		public boolean ok()
		{
			return true;
		}
		
		/**
		 * isCanceled comes from UDDialog; an empty field or a single space in either field also
		 * returns null.
		 */
		public HttpHeader getHeader()
		{
			if (isCanceled || value.getText().equals("") || value.getText().equals(" ")
					|| name.getText().equals("") || name.getText().equals(" ")
			)
				return null;
			
			return new HttpHeader(name.getText(), value.getText());
		}
		
		private UserInput getUserInput(Component parentComponent, String title, String i1, String i2)
		{			
			JTextField input1 = new JTextField();
			input1.setColumns(30);
			input1.setFont(GUISystem.UD_FONT_FIXED);
			
			JTextField input2 = new JTextField();
			input2.setColumns(30);
			input2.setFont(GUISystem.UD_FONT_FIXED);
			
			// OK_OPTION and YES_OPTION are both 0, so the YES_OPTION check below catches OK.
			int n = JOptionPane.showOptionDialog(parentComponent, new Object[] {  new UDLabel(i1, true), input1, new UDLabel(i2, true), input2  }, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
			if (n == JOptionPane.YES_OPTION)
				return new UserInput(input1.getText(), input2.getText());
			return null;
		}
		
		private class UserInput
		{
			public String input1 = null;
			public String input2 = null;
			
			public UserInput(String l, String p)
			{
				input1 = l;
				input2 = p;
			}
		}
		
		public void itemStateChanged(ItemEvent e)
		{
				String et = (String)e.getItem();
				// The placeholder entry is ignored; any other entry is copied into the name field.
				if (et.equals(HttpHeader.HEADER_NAMES[0]))
					return;
				
				name.setText(et);
				final Component dialog = this;
				if (et.equals("Authorization"))
				{
					// The prompt runs on its own thread, so this listener returns at once; after
					// OK, the value field is filled with the result of calculateAuthorization.
					Thread t = new Thread()
					{
						public void run()
						{
							UserInput ui = getUserInput(dialog, "Enter Credentials", "User ID", "Password");
							if (ui==null) return;
							value.setText(HttpHeader.calculateAuthorization(ui.input1, ui.input2));
							
						}
					};
					t.start();				
				}
		}
	}	
}
