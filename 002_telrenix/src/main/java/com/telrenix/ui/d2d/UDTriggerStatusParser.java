/*
 * Applies trigger status XML to the triggers of a UDTriggerManager, driven by the tag callbacks of
 * UDXmlParser. onStartTag runs a small state machine. At document or d2d level it waits for a
 * status or eventInfo element. Inside one, an id element selects the trigger that the following
 * child elements update. When a status element closes, a refresh of that trigger is queued on the
 * Swing event thread. If an all element appeared and no parse error occurred, each listed trigger
 * that no id matched gets run status 240 at document end.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.xml.UDXmlParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

@SuppressWarnings("rawtypes")
public class UDTriggerStatusParser extends UDXmlParser {
	
	private static final long serialVersionUID = -206959615L;
	
	UDTriggerManager tm;
	UDTriggerDevice td;
	Tag state;
	/**
	 * Triggers not yet matched by an id, copied from d2d.tt.triggerMap when an all element is
	 * seen; while it is null, onEndDocument changes nothing.
	 */
	Collection <UDTrigger> tNotFound=null;
	boolean isParseError=false;
	UDTrigger trigger;
	
	
	protected static HashMap<String, Enum> staticTags= new HashMap<String,Enum>();
	 static DateFormat df;
	 
	 static {
		 HashMap<String, Enum>tags = new HashMap<String,Enum>();
		 
		 tags.put("d2d", Tag.T_D2D);
		 tags.put("status", Tag.T_STATUS);
		 tags.put("eventInfo", Tag.T_STATUS);
		 tags.put("all", Tag.T_ALL);
		 tags.put("id", Tag.T_ID);
		 tags.put("r", Tag.T_LAST_RUN_TIME);
		 tags.put("f", Tag.T_LAST_FINISH_TIME);
		 tags.put("nsr", Tag.T_NEXT_SCHEDULED_RUN_TIME);
		 tags.put("s", Tag.T_STATE);
		 tags.put("on", Tag.T_ON);
		 tags.put("off", Tag.T_OFF);
		 tags.put("rr", Tag.T_RUN_ON_REBOOT);
		 tags.put("nr", Tag.T_NOT_RUN_ON_REBOOT);
	    
		 df = new SimpleDateFormat("yyMMdd HH:mm:ss");
		 staticTags = tags;
	 }
	 
	
	public UDTriggerStatusParser(UDTriggerManager tm) {		
		this.tm=tm; this.td=tm.td; tags=staticTags;
	}
	
	private void initForAllStatus() { 	
		tNotFound = new Vector <UDTrigger>();
		tNotFound.addAll(d2d.tt.triggerMap.values());
	}
	
	/**
	 * Logs where parsing failed and stops the parse; isParseError then keeps onEndDocument from
	 * changing any run status.
	 */
	void parseError(Err err) {		
		isParseError=true;
		System.out.println("\nD2D Parse error: "+err+
				", tag="+this.xmlTagName+
				", num="+this.xmlTagNum+
				", nest="+this.xmlNestingLevel+
				", parent="+this.getOuterTagName()+
				", state="+this.state+", data="+xmlData);
		this.stopParse();
	}
	
	/**
	 * Null or empty text gives 0. Text that is not an int in the radix gives 0 and reports
	 * D2D_EXPECTED_INT; hex "100000000" is one such case, because it exceeds the int range. A
	 * leading minus reports D2D_EXPECTED_POSITIVE_INT.
	 */
	int parseUInt(String s, int radix) {
		try {
			if (s==null || s.length()==0) {
				return 0;
			}
			
			int v = Integer.parseInt(s, radix);
			if (v<0) {
				parseError(Err.D2D_EXPECTED_POSITIVE_INT);
			}
			return v;
		} catch (Exception e) {
			parseError(Err.D2D_EXPECTED_INT);
		}
		
		return 0;
	}
	
	int parseUInt(String s) {
		return parseUInt(s, 10);
	}
	Date parseDateTime(String s) {
		Date d=null;
		try {
			d= df.parse(s);
		} catch (Exception e) {
			parseError(Err.D2D_EXPECTED_DATE);
		}
		if (d==null) {
			parseError(Err.D2D_EXPECTED_DATE);
		}
		return d;
	}
	

	@Override protected void onStartDocument() {
		state = Tag.T_BEGIN;
		tNotFound=null;
	}

	@Override protected void onEndDocument() {	
		if (isParseError || tNotFound==null) return;
		for (UDTrigger t : tNotFound){
			t.setRunStatus(240);
		}
		
		
	}
	
	String getTime(String time) {
		return (time==null||time.length()==0)?"0":time;
	}

	@Override protected void onStartTag() {
		Tag xmlTag = (Tag) xmlTagNum;
		
		if (xmlTag==null) {
			System.out.println("Unrecognized tag: "+this.xmlTagName);
			return;
		}
		
		switch (state) {		
			case T_BEGIN:
			case T_D2D:
				trigger=null;
				switch (xmlTag) {
					case T_D2D: break;
					case T_STATUS: 
						state = xmlTag;								
						break;
					case T_ALL:
						initForAllStatus();
						break;
					default:
						parseError(Err.D2D_UNEXPECTED_TAG_IN_D2D);
						break;				
				}
				break;
						
			case T_STATUS:
				// Until an id element names a trigger, other child elements are skipped; an id
				// whose lookup returns null also leaves them skipped until the next id.
				if (xmlTag!=Tag.T_ID && trigger==null) return;	
				switch (xmlTag) {		
				
					case T_ID:
						// The id is hexadecimal, e.g. "1A" looks up trigger 26; removing the match
						// from tNotFound keeps onEndDocument from overwriting its status.
						trigger = tm.getTrigger(parseUInt(xmlData, 16));
						if (trigger!=null && tNotFound!=null) tNotFound.remove(trigger);
						break;
					case T_LAST_RUN_TIME:
						trigger.setLastRunTime(parseDateTime(xmlData));
						break;
					case T_LAST_FINISH_TIME:
						trigger.setLastFinishTime(parseDateTime(xmlData));
						break;
					
					case T_STATE:
						trigger.setRunStatus(parseUInt(xmlData, 16));
						break;
					case T_NEXT_SCHEDULED_RUN_TIME:
						trigger.setNextScheduledRunTime(
							xmlData.length()>0? parseDateTime(xmlData) : null);
						break;				
					case T_ON:
						trigger.setEnabled(true);
						break;
					case T_OFF:
						trigger.setEnabled(false);
						break;
					case T_RUN_ON_REBOOT:
						trigger.setRunOnReboot(true);
						break;
					case T_NOT_RUN_ON_REBOOT:
						trigger.setRunOnReboot(false);
						break;
						
														
					default:
						break;
				}
				break;
		
		
			default:
				parseError(Err.D2D_UNEXPECTED_STATE);
				System.out.println("D2D Parser: Unexpected state="+state+
						", tagname='"+xmlTagName+"'("+xmlTagNum+")");
				break;
		}
	
	}//end onStartTag()

	@Override protected void onEndTag() {
	
		
		// Closing a status element puts the state back to the enclosing tag's value, so a
		// following status block is recognised again.
		if (xmlTagNum==Tag.T_STATUS) {
			state = (Tag) this.getOuterTagNum();
			if (trigger!=null) {
				// The trigger field is cleared below, so the queued task keeps its own reference;
				// tree and summary updates then run on the Swing event thread.
				final UDTrigger fTrigger=trigger;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						d2d.tsm.refreshTrigger(fTrigger);
						try {
							if (fTrigger!=null) {
								d2d.tt.treeModel.nodeChanged(fTrigger);
							}
						} catch (Exception e) {
							
						}
					}
				});
				trigger=null;
			}
		}
					
	}//end onEndTag()

enum Tag {
	T_BEGIN,
	T_D2D,	
	T_STATUS,
	T_ALL,		
	T_ID,	
	T_LAST_RUN_TIME,
	T_LAST_FINISH_TIME,
	T_STATE,
	T_NEXT_SCHEDULED_RUN_TIME,
	T_ON, T_OFF,
	T_RUN_ON_REBOOT,
	T_NOT_RUN_ON_REBOOT	
}

enum Err {	
	D2D_UNEXPECTED_STATE,
	D2D_UNEXPECTED_TAG_IN_D2D,  
	D2D_EXPECTED_POSITIVE_INT,
	D2D_EXPECTED_INT,
	D2D_EXPECTED_DATE	
}

}
