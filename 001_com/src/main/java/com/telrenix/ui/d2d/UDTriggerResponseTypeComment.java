/*
 * Edits and renders a comment line in a program. The text lives in the response's obj1 as a
 * String; populatePanel creates the text area that setWidgets fills and readValues reads, so it
 * must run before either. toString shows the text as green italic HTML lines, and appendXml stores
 * it XML-escaped in a comment element.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.layout.GroupLayout;

public class UDTriggerResponseTypeComment extends UDTriggerResponseType 
{
	JTextArea commentTextArea;
	String comment;
	
	UDTriggerResponseTypeComment(int id, String name)
	{
		super(id, name);
		
	}
			
	@Override
	public String toString(UDTriggerResponse r)
	{	
		// Each encoded newline (&#x0A;) in the escaped text starts a new green italic "//" line
		// with the response's own indent.
		String prefix = "<font color=green><i>// ";
		String newLine = "</i></font><br>"+r.getNewlinePrefix()+prefix;
		// Example: text "a" then newline then "b" gives two lines, "// a" and "// b", each after
		// the response's newline prefix.
		return "<html><body><br>"+r.getNewlinePrefix()+prefix+UDUtil.toXmlText(getEntry(r.obj1)).replaceAll("&#x0A;",  newLine)+"</i></font><br>&nbsp;</body></html>";
	}
	

	/**
	 * Any null or non-String obj1 is shown and saved as "- Comment -".
	 */
	private String getEntry(Object o)
	{
		if(o != null && (o instanceof String) == true)
		{
			return (String) o;
		}
		else
			return "- Comment -";
		
	}
	
	@Override
	public StringBuffer appendXml(StringBuffer xml, UDTriggerResponse r)
	{
		String val = getEntry(r.obj1);
				
		xml.append("<comment>").append(UDUtil.toXmlText(val)).append("</comment>");
		
		return xml;		
	}
	
	@Override
	public void populateWidgets()
	{		
	}
	
	@Override
	public void setWidgets(UDTriggerResponse r)
	{
		String v = getEntry(r.obj1);
		commentTextArea.setText(v);
		// Keeps the view at the start of long comments.
		commentTextArea.setCaretPosition(0);
	}
	
	@Override
	public void readValues(UDTriggerResponse r)
	{
		// Stores the raw text; escaping happens only when rendering.
		r.obj1 = commentTextArea.getText();
	}
		
	@Override
	public void populatePanel(JPanel panel) 
	{		
		commentTextArea = new JTextArea();
		commentTextArea.setRows(5);	
		commentTextArea.setCaretPosition(0);			
		JScrollPane scrollPane = new JScrollPane(commentTextArea);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Widens the scroll pane to at least 1000 pixels so long comment lines stay readable.
		UDGuiUtil.setMinPreferredWidth(scrollPane, 1000);
		
            GroupLayout panelLayout = new GroupLayout(panel);
            panel.setLayout(panelLayout);
            panelLayout.setHorizontalGroup(
                panelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelLayout.createSequentialGroup()
                .add(scrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(324, Short.MAX_VALUE))
            );
            panelLayout.setVerticalGroup(
                panelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelLayout.createSequentialGroup()
                .add(panelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(scrollPane,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(61, Short.MAX_VALUE))
            );
	}
}
