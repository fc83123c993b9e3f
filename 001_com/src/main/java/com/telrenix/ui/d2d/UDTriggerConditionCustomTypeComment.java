/*
 * Keeps a free-text comment as a trigger condition. The text is held as a String in the
 * condition's customValues and written to XML as a single comment element. It is edited in a
 * scrolling text area and rendered as green italic "//" lines. Both parseCondition and
 * setValuesFromWidget mark the condition so its conjunction is never shown. A condition with no
 * text yet behaves everywhere as if it held the placeholder " - Comment - ".
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UDTriggerConditionCustomTypeComment extends UDTriggerConditionCustomType {
    JScrollPane widgetPanel;
    JTextArea commentTextArea;

    public UDTriggerConditionCustomTypeComment(String name)
    {
	// Comments take no part in search and replace, which is also why
	// populateSearchReplaceComboBoxes below does nothing.
	setSupportsSearchReplace(false);

	// The name passed in is applied a few lines later and replaces this one.
	setName("Variable");
	commentTextArea = new JTextArea();
	commentTextArea.setRows(5);
	commentTextArea.setCaretPosition(0);
	setName(name);
	JScrollPane sp = new JScrollPane(commentTextArea);
	// The vertical bar is shown even for short text, so the widget does not change width as lines
	// are added.
	sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	widgetPanel = sp;
    }

    private String getString(UDTriggerCondition v)
    {
	String str = (String)v.customValues;
	// A condition whose customValues is still null shows, saves and renders the placeholder rather
	// than an empty comment.
	return str == null ? " - Comment - " : str;
    }

    @Override
    public boolean parseCondition(XMLElement xml, 
	    UDTriggerCondition v)
    {
	// The raw element contents become the comment text, so a comment saved by appendXml reads back
	// as the same text.
	v.customValues = xml.getContents();
	v.setNeverShowConjunction(true);
	return true;
    }
    
    @Override
    public StringBuffer appendXml(StringBuffer sb,
	    UDTriggerCondition v)
    {
    	sb.append("<comment>");
    	sb.append(UDUtil.toXmlText(getString(v)));
    	sb.append("</comment>");
	return sb;
    }
    
    @Override
    public String toSourceString(UDTriggerCondition cond)
    {
   	String commentStartPrefix = "<font color=green><i>// ";
       	String commentEndPrefix = "</i></font><br>" + cond.getNewlinePrefix() + commentStartPrefix;
       	
  	// Newlines come out of toXmlText as "&#x0A;"; each is replaced by closing the green italic
  	// span, a line break, the newline prefix and a fresh "// " prefix, so a three-line comment
  	// shows as three "//" lines.
  	return "<html><body><br>" + cond.getNewlinePrefix() + commentStartPrefix + UDUtil.toXmlText(getString(cond)).replaceAll("&#x0A;", commentEndPrefix) + "</i></font><br>&nbsp;</body></html>";
    }
    
    @Override
    public String getRootName(Object o) { return getName(); }

    @Override
    public void setWidgetFromValues(UDTriggerCondition o) 
    {
	commentTextArea.setText(getString(o));
	// Resetting the caret after setText keeps the view at the start of a long comment instead of
	// its end.
	commentTextArea.setCaretPosition(0);
    }

    @Override
    public void setValuesFromWidget(UDTriggerCondition cond) 
    {
	cond.customValues = commentTextArea.getText();
	cond.setNeverShowConjunction(true);
    }

    @Override
    public void populateComboBoxes()
    {
    }
    
    @Override
    public JComponent getWidget() { return widgetPanel; }
    
    @Override
	public boolean updateReference(UDTriggerCondition eventCondition,
			AbstractReferenceUpdater updater) {
	// A comment refers to nothing, so there is never a reference to update.
	return false;
    }
    
    @Override
    public void populateSearchReplaceComboBoxes(JComboBox searchComboBox, JComboBox replaceComboBox)
    {
    }
}
