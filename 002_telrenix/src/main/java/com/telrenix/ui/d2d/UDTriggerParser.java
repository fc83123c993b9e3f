/*
 * Parses an XML document of trigger programs into UDTrigger objects, using a state machine driven
 * by the start-tag and end-tag callbacks inherited from UDXmlParser. onStartTag switches on the
 * current state and stores each child tag's data into the trigger, schedule, condition or response
 * being built, sometimes moving into a sub-state. onEndTag returns state to the enclosing tag,
 * builds composite values such as node lookups and Elk values from the collected fields, and then
 * clears the per-item working fields. In copy mode, each parsed trigger gets a fresh id and is
 * recorded in copyMap under its parsed id; finishCopyPrograms must run after parsing to reparent
 * the copies, add them to the tree and rewrite their references.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.xml.UDXmlParser;
import com.telrenix.device.model.UDNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * onStartTag and onEndTag cast the inherited xmlTagNum to Tag, so every name placed in staticTags
 * must map to a Tag value; a null xmlTagNum is treated as an unrecognized tag name.
 */
public class UDTriggerParser extends UDXmlParser {
	/**
	 * Tag values serve both as tag identifiers and as parser states held in state. Values with no
	 * entry in staticTags, such as T_BEGIN, T_IR_COND or T_LINK_PROPERTIES_NODE, can only ever
	 * appear as states.
	 */
	enum Tag {
		T_BEGIN, T_D2D, T_TRIGGER, 
		T_ID, T_REFID, T_NAME, T_PARENT, T_COMMENT, T_PAREN, T_FOLDER, T_STATUS, T_ENABLED,
		T_IF, T_THEN, T_ELSE,
		T_SCHEDULE, T_DEVICE, T_TRIGGER_COND,
		T_AT, T_AND, T_OR, T_OP, 
		T_GROUP, T_NODE, T_CONTROL, T_ACTION,
		T_TIMES, T_FROM, T_TO, T_FOR,
		T_DATE, T_DAY, T_TIME, T_SUNSET, T_SUNRISE, T_HOURS, T_MINUTES, T_SECONDS, T_TRIGGER_LASTRUN, T_DAILY, T_DAYSOFWEEK,
		T_SUN, T_MON, T_TUE, T_WED, T_THU, T_FRI, T_SAT,
		T_RANDOM, T_TRUE, T_FALSE,
		T_PARM, T_RUN_IF, T_RUN_THEN, T_RUN_ELSE, T_STOP, T_ENABLE, T_DISABLE, T_REBOOT_RUN, T_REBOOT_NOT_RUN,
		T_NOTIFY, T_REPEAT, T_WAIT,
		T_SYS, T_CMD,
		T_NET, T_EVERY,
		T_X10, T_HC, T_UC, T_CC, T_IR, T_IR_COND, T_CODE, 
		T_ELK, T_ELK_COND, T_ELK_RESP, T_AREA, T_ZONE, T_OUTPUT, T_TSTAT, T_KEYPAD, T_SYSTEM, T_KEY, T_TYPE, T_P1, T_P2, T_BEEP, 
		T_ELK_AUDIO, T_ELK_AUDIO_RESP, T_ELK_TSTAT, T_ELK_TSTAT_RESP, T_SOURCE, T_WORD, T_PHRASE, 
		T_ELK_SPEAK, T_ELK_SPEAK_RESP,
		T_LINK_PROPERTIES, T_LINK_PROPERTIES_NODE, T_CONTROLLER, T_RESPONDER,
		T_INET, T_INET_COND, T_CAT, T_VAL,
		T_VAR, T_ZSM,
		T_IRR,
		T_CHANNEL,
		// parser states without an XML tag of their own
		T_DEVICE_COND,
		T_DEVICE_RESP,
		T_REPEAT_EVERY,
		T_REPEAT_FOR,
		
	};
	
	/**
	 * Each value is passed to parseError, which prints it together with the current tag, nesting
	 * level, parent tag and state.
	 */
	enum Err {
		D2D_DUPLICATE_ID,
		D2D_OUT_OF_TRIGGER_IDS,
		D2D_ID_OUT_OF_RANGE,
		D2D_PARENT_ID_OUT_OF_RANGE,
		D2D_EXPECTED_D2D_TAG,
		D2D_EXPECTED_TRIGGER_TAG,
		D2D_UNEXPECTED_TAG_IN_TRIGGER,
		D2D_UNEXPECTED_TAG_IN_IF,
		D2D_UNEXPECTED_TAG_IN_THEN,
		D2D_UNEXPECTED_TAG_IN_TRIGGER_COND,
		D2D_UNEXPECTED_TAG_IN_DEVICE_COND,
		D2D_UNEXPECTED_TAG_IN_INET_COND,
		D2D_UNEXPECTED_TAG_IN_IR_COND,
		D2D_UNEXPECTED_TAG_IN_DATE,
		D2D_UNEXPECTED_TAG_IN_TRIGGER_LASTRUN,
		D2D_UNEXPECTED_TAG_IN_DAYSOFWEEK,
		D2D_UNEXPECTED_TAG_IN_RESPONSE,
		D2D_UNEXPECTED_TAG_IN_ELK_RESP,
		D2D_UNEXPECTED_TAG_IN_ELK_TSTAT_RESP,
		D2D_UNEXPECTED_TAG_IN_ELK_AUDIO_RESP,
		D2D_UNEXPECTED_TAG_IN_ELK_SPEAK_RESP,
		D2D_UNEXPECTED_TAG_IN_ELK_COND,
		D2D_UNEXPECTED_TAG_IN_SYS,
		D2D_UNEXPECTED_TAG_IN_NET,
		D2D_UNEXPECTED_TAG_IN_ZSM,
		D2D_UNEXPECTED_TAG_IN_IRR,
		D2D_UNEXPECTED_TAG_IN_WAIT,
		D2D_UNEXPECTED_TAG_IN_REPEAT,
		D2D_UNEXPECTED_TAG_IN_VAR,
		D2D_UNEXPECTED_STATE,
		D2D_EXPECTED_INT,
		D2D_EXPECTED_POSITIVE_INT,
		D2D_UNEXPECTED_TAG_IN_X10,
		D2D_UNEXPECTED_TAG_IN_FIRE,
		D2D_UNEXPECTED_TAG_IN_FOR
	};

	/**
	 * tm is the manager passed to the constructor; td is read from tm.td once, at construction.
	 */
	UDTriggerManager tm;
	UDTriggerDevice td;
	
	/**
	 * Current position in the document. onStartTag moves it to the child tag or to a sub-state,
	 * and onEndTag moves it back to the Tag of the enclosing element.
	 */
	Tag state;
	/**
	 * Shared name-to-Tag lookup, built once in the static block and installed by each constructor.
	 */
	protected static HashMap<String, Enum> staticTags;
	/**
	 * The four Elk holders collect child-tag values while inside an Elk element. They are combined
	 * into a Values object when that element ends, and they are cleared both at the element's
	 * start and in the release step.
	 */
	ElkCondParm elkCondParm =  new ElkCondParm();
	ElkRespParm elkRespParm =  new ElkRespParm();
	ElkMiscRespParm elkMiscRespParm =  new ElkMiscRespParm();
	ElkSpeakRespParm elkSpeakRespParm =  new ElkSpeakRespParm();
	
	/**
	 * Working objects for the item being parsed. They are set when a condition or response starts
	 * and are nulled in the release step of onEndTag.
	 */
	UDTriggerConditionType condType;
	UDTrigger trigger;
	UDTriggerSchedule sched;
	UDTriggerCondition cond;
	UDTriggerResponse resp;
	UDTriggerDate date;
	UDTriggerTimeOffset offset;
	UDTriggerX10 x10;
	/**
	 * Four-slot array stored as resp.obj1 for a net response; slot 0 receives the cmd entry and
	 * slot 1 the parm text.
	 */
	Object[] netVal;
	UDTriggerResponseTypeAdjustScene.Values adjustVal;
	UDTriggerWidgetNumVar.Values numVarVal;

	/**
	 * Chooses whether the node resolved at the end of a controller or responder tag goes into
	 * adjustVal.ctl or into adjustVal.resp.
	 */
	boolean isController;
	/**
	 * Array shared by sys, zsm and irr responses and stored as resp.obj1; slot 0 holds the cmd
	 * entry and slot 1 the parm entry.
	 */
	NCAEntry[] respEntries;
	/**
	 * Collected from the children of device and link elements, and resolved into nodes and entries
	 * only when the enclosing element ends.
	 */
	String nodeAddress;
	String control;
	String action;
	String actionUom;
	String actionPrec;

	/**
	 * Set by and/or tags inside an if or paren section. It applies to every later condition and
	 * paren until the next and/or tag, and the release step does not reset it.
	 */
	boolean isOr;
	
	boolean copyPrograms = false;
	/**
	 * Maps the id read from the document to the new UDTrigger created for it. It exists only
	 * between setCopyPrograms(true) and finishCopyPrograms or parseError.
	 */
	Map<Integer, UDTrigger> copyMap;
	
	/**
	 * ctlType records which Elk element kind (area, zone, output, tstat, keypad or system) the ctl
	 * text refers to; the last such tag seen wins.
	 */
	private static class ElkCondParm {
		NCAEntry ctlType;
		String ctl;
		String valType;
		String val;
		String key;
		NCAEntry op;

		/**
		 * Reset so that a new Elk condition does not inherit values from an earlier one.
		 */
		void clear() {
			ctlType = null;
			ctl =  null;
			valType = null;
			val = null;
			op = null;
			key =null;
		}
	}
	
	/**
	 * Integer fields stay null when their child tag is absent, and beep stays false unless a beep
	 * tag appears.
	 */
	private static class ElkRespParm {
		Integer ctl;
		Integer cmd;
		Integer val;
		Integer p1;
		Integer p2;
		boolean beep;
		void clear() {
			ctl = null;
			cmd = null;
			val = null;
			p1 = null;
			p2 = null;
			beep = false;
		}
	}
	/**
	 * Shared by audio and thermostat responses: id is filled from a zone tag for audio and from an
	 * id tag for thermostat.
	 */
	private static class ElkMiscRespParm {
		Integer id;
		Integer source;
		Integer cmd;
		Integer val;
		void clear() {
			id = null;
			source = null;
			cmd = null;
			val = null;
		}
	}
	private static class ElkSpeakRespParm {
		Integer wordId;
		Integer phraseId;
		void clear() {
			wordId = null;
			phraseId = null;
		}
	}

	static {
		// Several names share one Tag: "finally" is read as else, and "run" and "runthen" both
		// become T_RUN_THEN, which onStartTag tells apart only by xmlTagName.
		HashMap<String, Enum>tags = new HashMap<String, Enum>();
		tags.put("action", Tag.T_ACTION);
		tags.put("and", Tag.T_AND);
		tags.put("at", Tag.T_AT);
		tags.put("channel", Tag.T_CHANNEL);
		tags.put("cmd", Tag.T_CMD);
		tags.put("comment", Tag.T_COMMENT);
		tags.put("control", Tag.T_CONTROL);
		tags.put("d2d", Tag.T_D2D);
		tags.put("day", Tag.T_DAY);
		tags.put("date", Tag.T_DATE);
		tags.put("daily", Tag.T_DAILY);
		tags.put("daysofweek", Tag.T_DAYSOFWEEK);
		tags.put("device", Tag.T_DEVICE);
		tags.put("disable", Tag.T_DISABLE);
		tags.put("enable", Tag.T_ENABLE);
		tags.put("enabled", Tag.T_ENABLED);
		tags.put("every", Tag.T_EVERY);
		tags.put("false", Tag.T_FALSE);
		tags.put("else", Tag.T_ELSE);
		tags.put("finally", Tag.T_ELSE);  
	    tags.put("for", Tag.T_FOR);
	    tags.put("fri", Tag.T_FRI);
		tags.put("from", Tag.T_FROM);
		tags.put("folder", Tag.T_FOLDER);
		tags.put("group", Tag.T_GROUP);
		tags.put("hours", Tag.T_HOURS);
		tags.put("id", Tag.T_ID);
		tags.put("if", Tag.T_IF);
		tags.put("lastruntime", Tag.T_TRIGGER_LASTRUN);
		tags.put("minutes", Tag.T_MINUTES);
		tags.put("mon", Tag.T_MON);
		tags.put("name", Tag.T_NAME);
		tags.put("net", Tag.T_NET);
		tags.put("node", Tag.T_NODE);
		tags.put("notify", Tag.T_NOTIFY);
		tags.put("op", Tag.T_OP);
		tags.put("or", Tag.T_OR);
		tags.put("paren", Tag.T_PAREN);
		tags.put("parent", Tag.T_PARENT);
		tags.put("parm", Tag.T_PARM);
		tags.put("random", Tag.T_RANDOM);
		
		tags.put("rebootnotrun", Tag.T_REBOOT_NOT_RUN);
		tags.put("rebootrun", Tag.T_REBOOT_RUN);
		tags.put("refid", Tag.T_REFID);
		tags.put("repeat", Tag.T_REPEAT);
		
		tags.put("runif", Tag.T_RUN_IF);
		tags.put("run", Tag.T_RUN_THEN);
		tags.put("runthen", Tag.T_RUN_THEN);
		tags.put("runelse", Tag.T_RUN_ELSE);
		
		tags.put("sat", Tag.T_SAT);
		tags.put("schedule", Tag.T_SCHEDULE);
		tags.put("seconds", Tag.T_SECONDS);
		tags.put("status", Tag.T_STATUS);
		tags.put("stop", Tag.T_STOP);
		tags.put("sun", Tag.T_SUN);
		tags.put("sunrise", Tag.T_SUNRISE);
		tags.put("sunset", Tag.T_SUNSET);
		tags.put("sys", Tag.T_SYS);
		tags.put("then", Tag.T_THEN);
		tags.put("thu", Tag.T_THU);
		tags.put("time", Tag.T_TIME);
		tags.put("times", Tag.T_TIMES);
		tags.put("to", Tag.T_TO);
		tags.put("trigger", Tag.T_TRIGGER);
		tags.put("triggerref", Tag.T_TRIGGER_COND);
		tags.put("true", Tag.T_TRUE);
		tags.put("tue", Tag.T_TUE);
		tags.put("wait", Tag.T_WAIT);
		tags.put("wed", Tag.T_WED);
		tags.put("zsm", Tag.T_ZSM);
		tags.put("irr", Tag.T_IRR);
		
		tags.put("x10", Tag.T_X10);
		tags.put("hc", Tag.T_HC);
		tags.put("uc", Tag.T_UC);
		tags.put("cc", Tag.T_CC);
		tags.put("ir", Tag.T_IR);
		tags.put("code", Tag.T_CODE);
		
		tags.put("elk", Tag.T_ELK);
		tags.put("elktstat", Tag.T_ELK_TSTAT);
		tags.put("elkaudio", Tag.T_ELK_AUDIO);
		tags.put("elkspeak", Tag.T_ELK_SPEAK);
		tags.put("area", Tag.T_AREA);
		tags.put("zone", Tag.T_ZONE);
		tags.put("output", Tag.T_OUTPUT);
		tags.put("tstat", Tag.T_TSTAT);
		tags.put("system", Tag.T_SYSTEM);
		tags.put("keypad", Tag.T_KEYPAD);
		tags.put("key", Tag.T_KEY);
		
		tags.put("val", Tag.T_VAL);
		tags.put("p1", Tag.T_P1);
		tags.put("p2", Tag.T_P2);
		tags.put("type", Tag.T_TYPE);
		tags.put("beep", Tag.T_BEEP);
		tags.put("source", Tag.T_SOURCE);
		tags.put("word", Tag.T_WORD);
		tags.put("phrase", Tag.T_PHRASE);
		
		tags.put("ldp", Tag.T_LINK_PROPERTIES);
		tags.put("controller", Tag.T_CONTROLLER);
		tags.put("responder", Tag.T_RESPONDER);
		
		tags.put("var", Tag.T_VAR);
		tags.put("val", Tag.T_VAL);
		
		tags.put("inet", Tag.T_INET);
		
		tags.put("cat", Tag.T_CAT);
		
		staticTags = tags;
	}

	/**
	 * Requires tm.td to be set already, since td is copied here and used for every entry lookup.
	 */
	public UDTriggerParser(UDTriggerManager tm) {
		this.tm = tm;
		this.td = tm.td;
		this.tags = staticTags;
	}
	
	
	/**
	 * Must be called before parsing. Passing true starts an empty copyMap and drops any earlier
	 * mappings; passing false leaves copyMap as it was.
	 */
	public void setCopyPrograms(boolean copyPrograms) {
		this.copyPrograms = copyPrograms;
		if (copyPrograms){
			copyMap = new HashMap<Integer, UDTrigger>();
		}
	}
	
	/**
	 * With nothing copied it clears tm.tc and returns. Otherwise it copies each master's enabled
	 * flag to its copy, may replace the tree root, reparents the copies, adds them to tm.tt,
	 * rewrites references and positions them. For example, parsed ids 5 (parent 3) and 7 (parent
	 * 5) give copyMap {5→A, 7→B}; since 3 was not copied, A gets defaultParentId and becomes
	 * tm.tc, while B's parent becomes A's new id.
	 */
	public void finishCopyPrograms(int defaultParentId) {
		// Held in a final local so the anonymous updater below can capture it.
		final Map<Integer, UDTrigger> copyMap;
		if (this.copyMap == null || this.copyMap.isEmpty()) {
			tm.tc = null;
			return;
		}
		copyMap = this.copyMap;
		
		// The master is the existing trigger that still holds the parsed id; a copy is skipped
		// when no such master exists.
		for (Integer tid : copyMap.keySet()) {
			UDTrigger master = tm.getTrigger(tid.intValue());
			UDTrigger child = copyMap.get(tid);
			if (master == null || child == null) {
				continue;
			}
			child.setEnableTrigger(master.getEnableTrigger());
		}
		
		Collection<UDTrigger> triggers = copyMap.values();
		// Uses 0 when there is no root. The root is replaced only when copies were destined for
		// the current root and replaceRootFromCollection succeeds; the default parent then becomes
		// the new root's id.
		int oldRootId = d2d.tt.rootNode==null?0:d2d.tt.rootNode.getId();
		
		if (oldRootId == defaultParentId &&
				d2d.tt.replaceRootFromCollection(triggers)) {
			tm.tc = d2d.tt.rootNode;
			defaultParentId = tm.tc.getId();
		}
		
		for (UDTrigger itrig : triggers) {
			// A copy that became the root keeps its own parentId. Each copy whose parent was not
			// copied is placed under defaultParentId and assigned to tm.tc, so tm.tc ends as the
			// last such copy in the map's iteration order.
			if (itrig != tm.tt.rootNode) {
				UDTrigger parent = copyMap.get(itrig.parentId);
				if (parent == null) {
					tm.tc = itrig;
				}

				itrig.parentId = parent==null?defaultParentId:parent.id;
			}
			tm.tt.addTrigger(itrig);
		}
		
		// Resolves an old trigger id to its copy; when that id was not copied, it returns the
		// calling trigger itself.
		AbstractReferenceUpdater updater = new AbstractReferenceUpdater() {
			Map<Integer, UDTrigger> map;
			{
				this.map = copyMap;
			}
			@Override
			Object getNewTriggerReference(UDTrigger caller, int oldId) {
				UDTrigger kid = map.get(oldId);
				return kid!=null?kid:caller;
			}
		};
		
		// References are rewritten only after every copy has its new parent and is in the tree;
		// positioning follows once all references are final.
		for (UDTrigger itrig : triggers) {
				itrig.updateReference(updater);
		}
		for (UDTrigger itrig : triggers) {
			tm.tt.positionTriggerInTree(itrig);
		}
		tm.tt.expandRoot();
		this.copyMap = null;
	}
	
	/**
	 * Stops the parse and clears tm.tc. In copy mode it sets id 0 on every copy made so far and
	 * drops copyMap, so a later finishCopyPrograms returns early.
	 */
	void parseError(Err err) {
		System.out.println("\nD2D Parse error: " + err + ", tag=" + xmlTagName + ", num=" + 
				xmlTagNum + ", nest=" + xmlNestingLevel + ", parent=" + getOuterTagName() +
				", state=" + state + ", data=" + xmlData);
		stopParse();
		tm.tc = null;
		if (copyMap != null) {
			// rollback
			for (UDTrigger itrig : copyMap.values()) {
				itrig.setId(0);
			}
			copyMap = null;
		}	
	}
	
	/**
	 * Null or empty text gives 0. Because parseError only stops the parse, a value is still
	 * returned after an error: "-3" reports D2D_EXPECTED_POSITIVE_INT and returns -3, while "abc"
	 * reports D2D_EXPECTED_INT and returns 0.
	 */
	int parseUInt(String s) {
		int result = 0;
		try {
			if (s == null || s.length() == 0) {
				return 0;
			}
			result = Integer.parseInt(s);
			if (result < 0) {
				parseError(Err.D2D_EXPECTED_POSITIVE_INT);
			}
		} catch (Exception e) {
			parseError(Err.D2D_EXPECTED_INT);
		}
		return result;
	}
	/**
	 * Signed version of parseUInt: "-3" returns -3 without error, empty text returns 0, and
	 * non-numeric text reports D2D_EXPECTED_INT and returns 0.
	 */
	int parseInt(String s) {
		try {
			if (s == null || s.length() == 0) {
				return 0;
			}
			return Integer.parseInt(s);
		} catch (Exception e) {
			parseError(Err.D2D_EXPECTED_INT);
		}
		return 0;
	}

	/**
	 * The first tag of every document must then be d2d.
	 */
	@Override
	protected void onStartDocument() {
		state = Tag.T_BEGIN;
	}
	
	@Override
	protected void onEndDocument() {}

	/**
	 * control must be non-null. "ERR" is returned as is. For a node with family "4", a missing UOM
	 * becomes "0" and a missing PREC becomes "-1"; for example, ("ST", family 4, null, "2")
	 * returns ST UOM="0" PREC="2". For other families with both values null, control comes back
	 * unchanged.
	 */
	String addControlAttributes(UDNode node, String control, String uom, String prec) {
		if (control.equalsIgnoreCase("ERR")) {
			return control;
		}
		if (node != null && node.getFamilyId() != null && node.getFamilyId().equals("4")) {
			if (uom == null) {
				uom = "0";  // family 4 defaults to 0
			}
			if (prec == null) {
				prec = "-1"; // family 4 defaults to -1
			}
		}
		if (uom != null) {
			control += " UOM=\"" + uom +"\"";
		}
		if (prec != null) {
			control += " PREC=\"" + prec +"\"";
		}
		return control;
	}
	
	/**
	 * Null or empty text becomes "0".
	 */
	String getTime(String s) {
		if (s == null || s.length() == 0) {
			return "0";
		}
		return s;
	}


	/**
	 * Rewrites raw comparison symbols into their escaped entity form before looking them up, so
	 * "<=" is looked up as "&lt;=". Any other operator, such as "=", is looked up as given; op
	 * must be non-null.
	 */
	NCAEntry getOp(String op) {
		if (op.equals("<")) {
			op = "&lt;";
		} else if (op.equals(">")) {
			op = "&gt;";
		} else if (op.equals("<=")) {
			op = "&lt;=";
		} else if (op.equals(">=")) {
			op = "&gt;=";
		}
		return td.getNCAEntry(op);
	}
	
	@Override
	protected void onStartTag() {
		final Tag tag = (Tag) xmlTagNum;
		final Tag oldState = state;
		
		// The matching end tag is ignored too, since onEndTag makes the same null check, so state
		// is unaffected by unknown elements.
		if (tag == null) {
			System.out.println("Unrecognized tag: " + xmlTagName);
			return;
		}
		
		switch (state) {
		case T_BEGIN:
			if (tag == Tag.T_D2D) {
				state = tag;
			} else {
				parseError(Err.D2D_EXPECTED_D2D_TAG);
			}
			return;
		// Each trigger element creates a fresh UDTrigger. In copy mode it is named "New Copy", and
		// an id of 0 means no free trigger id was left.
		case T_D2D:
			if (tag == Tag.T_TRIGGER) {
				state = tag;
				if (copyPrograms) {
					tm.tc = new UDTrigger("New Copy", tm);
					if (tm.tc.id == 0) {
						parseError(Err.D2D_OUT_OF_TRIGGER_IDS);
					}
				} else {
					tm.tc = new UDTrigger(tm);
				}
				trigger = tm.tc;
			} else {
				parseError(Err.D2D_EXPECTED_TRIGGER_TAG);
			}
			return;
			
		case T_TRIGGER:
			switch (tag) {
			// In copy mode the new trigger keeps its own id, and the parsed id is only a key in
			// copyMap, where a repeated key is an error. Otherwise the parsed id must lie between
			// 1 and MAX_ID - 1.
			case T_ID:
				{
					int id = parseUInt(xmlData);
					if (copyPrograms) {
						// dup check with parse data
						UDTrigger old = copyMap.get(id);
						if (old != null) {
							parseError(Err.D2D_DUPLICATE_ID);
						} else {
							// save new mapping
							copyMap.put(id, trigger);
						}
					} else {
						if (id == 0 || id >= d2d.tid.MAX_ID) {
							parseError(Err.D2D_ID_OUT_OF_RANGE);
						} else {
							trigger.setId(id);
						}
					}	
				}
				break;
			case T_NAME:
				trigger.setName(xmlData);
				break;
			// A trigger naming itself as parent is moved to parent 0 and marked changed.
			case T_PARENT:
				trigger.parentId = parseUInt(xmlData);
				if (trigger.parentId == trigger.getId()) {
					trigger.parentId = 0;
					trigger.changed = true;
				}
				if (trigger.parentId >= d2d.tid.MAX_ID) {
					parseError(Err.D2D_PARENT_ID_OUT_OF_RANGE);
				}
				break;	
			case T_COMMENT:
				trigger.comment = xmlData;
				break;	
			case T_FOLDER:
				trigger.setFolder(true);
				break;	
			case T_ENABLED:
				trigger.setEnabled(true);
				break;	
			// Only else passes true to setResponseList; if and then both pass false.
			case T_IF:
			case T_THEN:
			case T_ELSE:
				tm.setResponseList(tag == Tag.T_ELSE);
				state = tag;
				break;
				
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_TRIGGER);
				break;
			}
			return;
		// state is set to the child first. Condition tags keep that state or switch to a
		// sub-state, while other tags put oldState back, so and, or and paren leave the section's
		// state unchanged. Each condition takes its conjunction from isOr.
		case T_PAREN:
		case T_IF:
			state = tag;
			switch (tag) {
			case T_SCHEDULE:
				sched = tm.newSchedule();
				sched.conjunction = tm.getConjunction(isOr);
				break;
			// The T_DEVICE_COND sub-state keeps device-condition children apart from
			// device-response children; onEndTag uses oldState to tell the two cases apart.
			case T_DEVICE:
				state = Tag.T_DEVICE_COND;
				cond = tm.newCondition();
				cond.conjunction = tm.getConjunction(isOr);
				cond.isGroup = false;
				cond.ntype = "Control";
				break;
			case T_TRIGGER_COND:
				cond = tm.newCondition();
				cond.conjunction = tm.getConjunction(isOr);
				cond.ntype = "Program";
				cond.op = td.ncaEqual;
				break;
			// Unit and command codes start at 17 and are replaced by any uc or cc children.
			case T_X10:
				cond = tm.newCondition();
				cond.conjunction = tm.getConjunction(isOr);
				cond.ntype = "X10";
				x10 = cond.x10;
				x10.setUnitCode(17);
				x10.setCmdCode(17);
				break;
			case T_IR:
				state = Tag.T_IR_COND;
				cond = tm.newCondition();
				cond.conjunction = tm.getConjunction(isOr);
				cond.ntype = "IR";
				condType = tm.getConditionType(cond.ntype);
				break;
			case T_ELK:
				state = Tag.T_ELK_COND;
				cond = tm.newCondition();
				cond.conjunction = tm.getConjunction(isOr);
				cond.ntype = "Elk";
				elkCondParm.clear();
				break;
			case T_INET:
				state = Tag.T_INET_COND;
				cond = tm.newCondition();
				cond.conjunction = tm.getConjunction(isOr);
				cond.ntype = "Module";
				condType = tm.getConditionType(cond.ntype);
				break;
			// The compared variable's id and type are read from attributes, with 0 as the default.
			case T_VAR:
				cond = tm.newCondition();
				cond.conjunction = tm.getConjunction(isOr);
				cond.ntype = "Variable";
				condType = tm.getConditionType(cond.ntype);
				cond.varValues = new UDTriggerWidgetNumVar.Values();
				numVarVal = cond.varValues;
				numVarVal.varId = xmlElement.getProperty("id", 0);
				numVarVal.varTypeId = xmlElement.getProperty("type", 0);
				break;
			default:
				state = oldState;
				switch (tag) {
				case T_PAREN:
					// Opens a nested conjunction, which the matching paren end tag closes with
					// newConjunction(false, false).
					tm.newConjunction(isOr, true);
					break;
				case T_AND:
					isOr = false;
					break;
				case T_OR:
					isOr = true;
					break;
				default:
					parseError(Err.D2D_UNEXPECTED_TAG_IN_IF);
					break;
				}
			}
			return;

		case T_THEN:
		case T_ELSE:
			// A new response is created for every child tag, including one that then fails as
			// unexpected.
			resp = tm.newResponse();
			state = tag;
			switch (tag) { 
			case T_DEVICE:
				state = Tag.T_DEVICE_RESP;
				resp.setResponseType(0);
				return;
	
			case T_RUN_THEN:
				// A runthen tag name found while d2d is not 27-compliant marks the trigger
				// changed; the "run" alias does not.
				if (xmlTagName.equals("runthen") && !d2d.is27Compliant()) {
					trigger.setChanged(true);
				}
				// fall through
			case T_RUN_IF:
			case T_RUN_ELSE:
			case T_ENABLE:
			case T_DISABLE:
			case T_REBOOT_RUN:
			case T_REBOOT_NOT_RUN:
				// At most one of these flags is true for a given tag, and T_STOP sets none of
				// them. All of these tags end up as response type 3 after the switch, with the
				// referenced trigger id taken from the element text.
				resp.trigger.isRunIf = (tag == Tag.T_RUN_IF);
				resp.trigger.isRunThen = (tag == Tag.T_RUN_THEN);
				resp.trigger.isRunElse = (tag == Tag.T_RUN_ELSE);
				resp.trigger.isDisable = (tag == Tag.T_DISABLE);
				resp.trigger.isEnable = (tag == Tag.T_ENABLE);
				resp.trigger.isRunAtReboot = (tag == Tag.T_REBOOT_RUN);
				resp.trigger.isNotRunAtReboot = (tag == Tag.T_REBOOT_NOT_RUN);
				break;
			case T_STOP:
				break;
			case T_NOTIFY:
			{
				// A missing or unparseable content attribute defaults to -1, which leaves
				// contentId null.
				int contentId = (UDUtil.parseInteger(xmlElement.getProperty("content"), -1)).intValue();
				resp.notify.contentId = contentId >= 0 ? Integer.valueOf(contentId) : null;
				resp.notify.obj = xmlData;
				resp.setResponseType(2);
				return;
			}
			case T_REPEAT:
				resp.setResponseType(5);
				return;
			case T_WAIT:
				resp.setResponseType(4);
				return;
			case T_SYS:
				state = Tag.T_SYS;
				resp.setResponseType(UDTriggerManager.IX_RCARD_SYS);
				respEntries = new NCAEntry[4];
				resp.obj1 = respEntries;
				return;
			case T_NET:
				state = Tag.T_NET;
				resp.setResponseType(UDTriggerManager.IX_RCARD_NET);
				netVal = new Object[4];
				resp.obj1 = netVal;
				return;
			case T_X10:
				resp.setResponseType(1);
				x10 = resp.x10;
				x10.setUnitCode(17);
				x10.setCmdCode(17);
				return;
			case T_ELK:
				state = Tag.T_ELK_RESP;
				resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
				resp.obj1 = null;
				elkRespParm.clear();
				return;
			case T_ELK_AUDIO:
				state = Tag.T_ELK_AUDIO_RESP;
				resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
				resp.obj1 = null;
				elkMiscRespParm.clear();
				return;
			case T_ELK_TSTAT:
				state = Tag.T_ELK_TSTAT_RESP;
				resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
				resp.obj1 = null;
				elkMiscRespParm.clear();
				return;
			case T_ELK_SPEAK:
				state = Tag.T_ELK_SPEAK_RESP;
				resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
				resp.obj1 = null;
				elkSpeakRespParm.clear();
				return;
			// adjustVal collects the controller node, responder node, control and action; its parm
			// is resolved when the ldp tag ends.
			case T_LINK_PROPERTIES:
				resp.setResponseType(UDTriggerManager.IX_RCARD_ADJUST);
				adjustVal = new UDTriggerResponseTypeAdjustScene.Values();
				resp.obj1 = adjustVal;
				return;
			case T_VAR:
				resp.setResponseType(UDTriggerManager.IX_RCARD_NUM_VAR);
				numVarVal = new UDTriggerWidgetNumVar.Values();
				resp.obj1 = numVarVal;
				numVarVal.varId = xmlElement.getProperty("id", 0);
				numVarVal.varTypeId = xmlElement.getProperty("type", 0);
				return;
			case T_ZSM:
				state = Tag.T_ZSM;
				resp.setResponseType(UDTriggerManager.IX_RCARD_ZSM);
				respEntries = new NCAEntry[4];
				resp.obj1 = respEntries;
				return;
			case T_IRR:
				state = Tag.T_IRR;
				resp.setResponseType(UDTriggerManager.IX_RCARD_IRR);
				respEntries = new NCAEntry[2];
				resp.obj1 = respEntries;
				return;
			default:
				state = oldState;
				parseError(Err.D2D_UNEXPECTED_TAG_IN_THEN);
				return;
			}
			// program response (run/stop/enable/disable ...)
			resp.setResponseType(3);
			resp.trigger.trefid = parseUInt(xmlData);
			return;

		// at and from both write into sched.from, while to and for write into sched.to. to also
		// sets useDayOffset, and daysofweek clears isAll so that only the listed days apply. Any
		// other tag leaves state unchanged and is ignored without error.
		case T_SCHEDULE:
			state = tag;
			switch (tag) {
			case T_AT:
				sched.isStartStop = false;
				date = sched.from;
				break;
			case T_FROM:
				sched.isStartStop = true;
				date = sched.from;
				break;
			case T_TO:
				sched.isStopAt = true;
				date = sched.to;
				date.useDayOffset  = true;
				break;
			case T_FOR:
				sched.isStopAt = false;
				date = sched.to;
				break;
			case T_DAYSOFWEEK:
				sched.dow.isAll = false;
				break;
			default:
				state = oldState;
				break;
			}
			return;
			
		// op was preset to equal when the condition started; true and false only choose the
		// compared value.
		case T_TRIGGER_COND:
			switch (tag) {
			case T_REFID:
				cond.triggerRefid = parseUInt(xmlData);
				break;
			case T_TRUE:
				cond.ctlValue = td.ncaTrue;
				break;
			case T_FALSE:
				cond.ctlValue = td.ncaFalse;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_TRIGGER_COND);
				break;
			}
			return;

		// Time types: time is 0, sunrise 1, sunset 2 and last-run 3. A date tag clears timeOnly.
		// lastruntime moves into its own state, so that its refid, seconds and daily children are
		// read there.
		case T_AT:
		case T_FROM:
		case T_TO:
			switch (tag) {
			case T_DATE:
				date.date = td.parseDate(xmlData);
				date.timeOnly = false;
				break;
			case T_DAY:
				date.dayOffset = parseInt(xmlData);
				break;
			case T_TIME:
				date.setTimeType(0);
				date.time = parseInt(xmlData);
				break;
			case T_SUNSET:
				date.setTimeType(2);
				date.time = parseInt(xmlData);
				break;
			case T_SUNRISE:
				date.setTimeType(1);
				date.time = parseInt(xmlData);
				break;
			case T_TRIGGER_LASTRUN:
				state = tag;
				date.setTimeType(3);
				date.time = parseInt(xmlData);
				date.timeOnly = false;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_DATE);
				break;
			}
			return;

		// Reached through a for tag under schedule; the duration goes into sched.toOffset, and the
		// date already points to sched.to.
		case T_FOR:
			switch (tag) {
			case T_HOURS:
				sched.toOffset.hour = parseUInt(xmlData);
				break;
			case T_MINUTES:
				sched.toOffset.min = parseUInt(xmlData);
				break;
			case T_SECONDS:
				sched.toOffset.sec = parseUInt(xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_FOR);
				break;
			}
			return;

		case T_TRIGGER_LASTRUN:
			switch (tag) {
			case T_REFID:
				date.lastRunTriggerRefid = parseUInt(xmlData);
				break;
			case T_SECONDS:
				date.time = parseInt(xmlData);
				break;
			case T_DAILY:
				date.timeOnly = true;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_TRIGGER_LASTRUN);
				break;
			}
			return;

		case T_DAYSOFWEEK:
			switch (tag) {
			case T_SUN:
				sched.dow.isSun = true;
				break;
			case T_MON:
				sched.dow.isMon = true;
				break;
			case T_TUE:
				sched.dow.isTue = true;
				break;
			case T_WED:
				sched.dow.isWed = true;
				break;
			case T_THU:
				sched.dow.isThu = true;
				break;
			case T_FRI:
				sched.dow.isFri = true;
				break;
			case T_SAT:
				sched.dow.isSat = true;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_DAYSOFWEEK);
				break;
			}
			return;

		// for counts repetitions and every repeats on an interval; each moves to its own
		// sub-state, which reads the matching children.
		case T_REPEAT:
			switch (tag) {
			case T_FOR:
				resp.repeat.isEvery = false;
				state = Tag.T_REPEAT_FOR;
				break;
			case T_EVERY:
				resp.repeat.isEvery = true;
				state = Tag.T_REPEAT_EVERY;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_REPEAT);
				break;
			}
			return;

		// Wait offsets use signed parseInt, while repeat intervals use parseUInt.
		case T_WAIT:
			switch (tag) {
			case T_HOURS:
				resp.wait.offset.hour = parseInt(xmlData);
				break;
			case T_MINUTES:
				resp.wait.offset.min = parseInt(xmlData);
				break;
			case T_SECONDS:
				resp.wait.offset.sec = parseInt(xmlData);
				break;
			case T_RANDOM:
				resp.wait.isRandom = true;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_WAIT);
				break;
			}
			return;

		case T_SYS:
			switch (tag) {
			case T_CMD:
				respEntries[0] = NCAEntry.getNCAEntry("SYSCMD", xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_SYS);
				break;
			}
			return;

		case T_NET:
			switch (tag) {
			case T_PARM:
				netVal[1] = xmlData;
				break;
			case T_CMD:
				netVal[0] = NCAEntry.getNCAEntry("SYSCMD", xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_NET);
				break;
			}
			return;

		// Only "<" and ">" are escaped here, whereas getOp also handles "<=" and ">=".
		case T_X10:
			switch (tag) {
			case T_OP:
				if (xmlData.equals("<")) {
					xmlData = "&lt;";
				} else if (xmlData.equals(">")) {
					xmlData = "&gt;";
				}
				x10.op = td.getNCAEntry(xmlData);
				break;
			case T_HC:
				x10.setHouseCode(xmlData);
				break;
			case T_UC:
				x10.setUnitCode(parseUInt(xmlData));
				break;
			case T_CC:
				x10.setCmdCode(parseUInt(xmlData));
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_X10);
				break;
			}
			return;

		case T_IR_COND:
			switch (tag) {
			case T_OP:
				cond.op = getOp(xmlData);
				break;
			case T_CONTROL:
				cond.ctlValue = td.getNCAEntry(xmlData);
				break;
			case T_CODE:
				// The code is stored only when a condition type was found for "IR".
				if (condType != null) {
					cond.node = parseUInt(xmlData);
				}
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_IR_COND);
				break;
			}
			return;

		case T_ELK_COND:
			switch (tag) {
			case T_OP:
				elkCondParm.op = getOp(xmlData);
				break;
			case T_AREA:
				elkCondParm.ctl = xmlData;
				elkCondParm.ctlType = UDTriggerConditionCustomTypeElk.ncaArea;
				break;
			case T_ZONE:
				elkCondParm.ctl = xmlData;
				elkCondParm.ctlType = UDTriggerConditionCustomTypeElk.ncaZone;
				break;
			case T_OUTPUT:
				elkCondParm.ctl = xmlData;
				elkCondParm.ctlType = UDTriggerConditionCustomTypeElk.ncaOutput;
				break;
			case T_TSTAT:
				elkCondParm.ctl = xmlData;
				elkCondParm.ctlType = UDTriggerConditionCustomTypeElk.ncaTstat;
				break;
			case T_KEYPAD:
				elkCondParm.ctl = xmlData;
				elkCondParm.ctlType = UDTriggerConditionCustomTypeElk.ncaKeypad;
				break;
			case T_SYSTEM:
				elkCondParm.ctl = xmlData;
				elkCondParm.ctlType = UDTriggerConditionCustomTypeElk.ncaSystem;
				break;
			case T_KEY:
				elkCondParm.key = xmlData;
				break;
			case T_TYPE:
				elkCondParm.valType = xmlData;
				break;
			case T_VAL:
				elkCondParm.val = xmlData;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_ELK_COND);
				break;
			}
			return;

		// area, zone, output and keypad all write the same ctl field, so the last one seen wins.
		case T_ELK_RESP:
			switch (tag) {
			case T_CMD:
				elkRespParm.cmd = parseUInt(xmlData);
				break;
			case T_AREA:
			case T_ZONE:
			case T_OUTPUT:
			case T_KEYPAD:
				elkRespParm.ctl = parseUInt(xmlData);
				break;
			case T_P1:
				elkRespParm.p1 = parseUInt(xmlData);
				break;
			case T_P2:
				elkRespParm.p2 = parseUInt(xmlData);
				break;
			case T_BEEP:
				elkRespParm.beep = true;
				break;
			case T_VAL:
				elkRespParm.val = parseUInt(xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_ELK_RESP);
				break;
			}
			return;

		case T_ELK_AUDIO_RESP:
			switch (tag) {
			case T_CMD:
				elkMiscRespParm.cmd = parseUInt(xmlData);
				break;
			case T_ZONE:
				elkMiscRespParm.id = parseUInt(xmlData);
				break;
			case T_SOURCE:
				elkMiscRespParm.source = parseUInt(xmlData);
				break;
			case T_VAL:
				elkMiscRespParm.val = parseUInt(xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_ELK_AUDIO_RESP);
				break;
			}
			return;

		case T_ELK_TSTAT_RESP:
			switch (tag) {
			case T_ID:
				elkMiscRespParm.id = parseUInt(xmlData);
				break;
			case T_CMD:
				elkMiscRespParm.cmd = parseUInt(xmlData);
				break;
			case T_VAL:
				elkMiscRespParm.val = parseUInt(xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_ELK_TSTAT_RESP);
				break;
			}
			return;

		case T_ELK_SPEAK_RESP:
			switch (tag) {
			case T_WORD:
				elkSpeakRespParm.wordId = parseUInt(xmlData);
				break;
			case T_PHRASE:
				elkSpeakRespParm.phraseId = parseUInt(xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_ELK_SPEAK_RESP);
				break;
			}
			return;

		case T_LINK_PROPERTIES:
			switch (tag) {
			case T_CONTROL:
				control = xmlData;
				break;
			case T_ACTION:
				action = xmlData;
				break;
			case T_CONTROLLER:
			case T_RESPONDER:
				isController = (tag == Tag.T_CONTROLLER);
				state = Tag.T_LINK_PROPERTIES_NODE;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_RESPONSE);
				break;
			}
			return;

		case T_LINK_PROPERTIES_NODE:
			switch (tag) {
			case T_GROUP:
				nodeAddress = xmlData;
				resp.isGroup = true;
				break;
			case T_NODE:
				nodeAddress = xmlData;
				resp.isGroup = false;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_RESPONSE);
				break;
			}
			return;

		// id, control and channel are stored raw; onEndTag combines id, control and action into
		// ctlValue.
		case T_INET_COND:
			switch (tag) {
			case T_ID:
				cond.node = parseUInt(xmlData);
				break;
			case T_OP:
				cond.op = getOp(xmlData);
				break;
			case T_CONTROL:
				cond.ctlType = parseUInt(xmlData);
				break;
			case T_ACTION:
				action = xmlData;
				break;
			case T_CHANNEL:
				cond.subcat = parseUInt(xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_INET_COND);
				break;
			}
			return;

		// A nested var compares against another variable, read from its id and type attributes;
		// its end tag is skipped in onEndTag so that state stays T_VAR.
		case T_VAR:
			switch (tag) {
			case T_OP:
				numVarVal.op = td.getNCAEntry(xmlData);
				break;
			case T_VAL:
				numVarVal.isNumber = true;
				numVarVal.intValue = UDUtil.parseInteger(xmlData, 0);
				break;
			case T_VAR:
				numVarVal.isNumber = false;
				numVarVal.varParmId = xmlElement.getProperty("id", 0);
				numVarVal.varParmListId = xmlElement.getProperty("type", 0);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_VAR);
				break;
			}
			return;

		case T_ZSM:
			switch (tag) {
			case T_PARM:
				respEntries[1] = NCAEntry.getNCAEntry("SYSCMD", xmlData);
				break;
			case T_CMD:
				respEntries[0] = NCAEntry.getNCAEntry("SYSCMD", xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_ZSM);
				break;
			}
			return;

		case T_IRR:
			switch (tag) {
			case T_PARM:
				respEntries[1] = NCAEntry.getNCAEntry("SYSCMD", xmlData);
				break;
			case T_CMD:
				respEntries[0] = NCAEntry.getNCAEntry("SYSCMD", xmlData);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_IRR);
				break;
			}
			return;

		case T_DEVICE_COND:
			switch (tag) {
			case T_STATUS:
				// The ntype set by the device start is replaced, and the new value includes the
				// trailing space.
				cond.ntype = "Status ";
				break;
			case T_OP:
				cond.op = getOp(xmlData);
				break;
			case T_GROUP:
				nodeAddress = xmlData;
				cond.isGroup = true;
				break;
			case T_NODE:
				nodeAddress = xmlData;
				break;
			case T_CONTROL:
				control = xmlData;
				break;
			case T_ACTION:
				action = xmlData;
				actionUom = xmlElement.getProperty("UOM", null);
				actionPrec = xmlElement.getProperty("PREC", null);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_DEVICE_COND);
				break;
			}
			return;

		case T_DEVICE_RESP:
			switch (tag) {
			// op is accepted inside a device response but not stored.
			case T_OP:
				break;
			case T_GROUP:
				nodeAddress = xmlData;
				resp.isGroup = true;
				break;
			case T_NODE:
				nodeAddress = xmlData;
				break;
			case T_CONTROL:
				control = xmlData;
				break;
			case T_ACTION:
				action = xmlData;
				actionUom = xmlElement.getProperty("UOM", null);
				actionPrec = xmlElement.getProperty("PREC", null);
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_RESPONSE);
				break;
			}
			return;

		case T_REPEAT_EVERY:
			switch (tag) {
			case T_HOURS:
				resp.repeat.offset.hour = parseUInt(xmlData);
				break;
			case T_MINUTES:
				resp.repeat.offset.min = parseUInt(xmlData);
				break;
			case T_SECONDS:
				resp.repeat.offset.sec = parseUInt(xmlData);
				break;
			case T_RANDOM:
				resp.repeat.isRandom = true;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_WAIT);
				break;
			}
			return;

		case T_REPEAT_FOR:
			switch (tag) {
			case T_TIMES:
				resp.repeat.numTimes = parseUInt(xmlData);
				break;
			case T_RANDOM:
				resp.repeat.isRandom = true;
				break;
			default:
				parseError(Err.D2D_UNEXPECTED_TAG_IN_WAIT);
				break;
			}
			return;
			
		// Reached when a start tag arrives in a state with no handler.
		default:
			parseError(Err.D2D_UNEXPECTED_STATE);
			System.out.println("D2D Parser: Unexpected state=" + state + ", tagname='"+xmlTagName + "'("+xmlTagNum+")");
			return;
		}
	}

	@Override
	protected void onEndTag() {
		final Tag tag = (Tag) xmlTagNum;
		if (tag == null) {
			System.out.println("Unrecognized tag: " + xmlTagName + " parent: " + getOuterTagName());
			return;
		}
		
		// Leaf tags such as id or op never changed state, so they return here. Tags whose start
		// switched to a sub-state are listed explicitly because state no longer equals them. A var
		// nested in a var returns early so that the outer var stays active.
		switch (tag) {
		case T_VAR: 
			if ((Tag)getOuterTagNum() == Tag.T_VAR) {
				return;
			}
			break;
		case T_DEVICE:
		case T_REPEAT:
		case T_IR:
		case T_ELK:
		case T_ELK_AUDIO:
		case T_ELK_TSTAT:
		case T_ELK_SPEAK:
		case T_CONTROLLER:
		case T_RESPONDER:
		case T_INET:
			// the state was switched to a sub state on start
			break;
		default:
			if (state != tag) {
				return;
			}
			break;
		}
		final Tag oldState = state;
		// Moves back to the enclosing element; for example, ending from inside schedule makes
		// state T_SCHEDULE again. At the outermost level there is no enclosing tag, so state falls
		// back to T_BEGIN.
		state = (Tag) getOuterTagNum();
		if (state == null) {
			state = Tag.T_BEGIN;
		}
		
		switch (tag) {
		// In copy mode, finishCopyPrograms adds the trigger to the tree later. state is forced to
		// T_D2D so the next trigger element is accepted.
		case T_TRIGGER:
			// add to trigger tree
			if (copyPrograms) {
				// only add to tree in end copy
			} else {
				tm.tt.addTrigger(trigger);
			}
			state = Tag.T_D2D;
			break;
		case T_PAREN:
			tm.newConjunction(false, false);
			break;
		case T_DEVICE:
			// oldState still holds the sub-state, which tells a device condition apart from a
			// device response.
			if (oldState == Tag.T_DEVICE_COND) {
				
				if (cond.isGroup) {
					cond.node = td.getGroupByAddress(nodeAddress);
				} else {
					cond.node = td.getNodeByAddress(nodeAddress);
				}

				control = addControlAttributes((UDNode) cond.node, control, actionUom, actionPrec);
				cond.ctlValue = td.getConditionNCAEntry(control, action, (UDNode) cond.node);
			} else {

				if (resp.isGroup) {
					resp.device.node = td.getGroupByAddress(nodeAddress);
				} else {
					resp.device.node = td.getNodeByAddress(nodeAddress);
				}
				// When repair is on and a default-family node has an empty control and no action,
				// control becomes "ST", the trigger is marked changed, and a message is printed.
				// %04X prints the id as four hex digits, so id 26 prints as 001A.
				if (d2d.doRepair() && resp.device.node != null && control != null) {
					UDNode anode = resp.device.node;
					if (anode.isDefaultFamilyId() && control.length() == 0
							&& action == null) {
						control = "ST";
						if (trigger != null) {
							trigger.changed = true;
							System.out.printf(
									"Repairing Query action in program: %04X [%s] for node [%s] [%s]\n",
									trigger.id, trigger.name==null?"--":trigger.name,
									anode.address, anode.name);
						}
					}
				}

				// control must have been set by a control child tag, because addControlAttributes
				// calls equalsIgnoreCase on it.
				control = addControlAttributes(resp.device.node, control, actionUom, actionPrec);
				resp.device.action = td.getActionNCAEntry(control,
						action, resp.device.node);
			}
			break;
		// The collected Elk fields become a Values object only for the sub-state the Elk tag
		// actually entered.
		case T_ELK:
			if (oldState == Tag.T_ELK_COND) {
				cond.customValues = new UDTriggerConditionCustomTypeElk.Values();
				UDTriggerConditionCustomTypeElk.setValues((UDTriggerConditionCustomTypeElk.Values)cond.customValues, elkCondParm.ctlType, elkCondParm.ctl, elkCondParm.valType, elkCondParm.op, elkCondParm.val, elkCondParm.key);
			} else if (oldState == Tag.T_ELK_RESP) {
				resp.obj1 = new UDTriggerResponseTypeElk2.Values();
				UDTriggerResponseTypeElk2.setValues((UDTriggerResponseTypeElk2.Values)resp.obj1, elkRespParm.cmd, elkRespParm.ctl, elkRespParm.val, elkRespParm.p1, elkRespParm.p2, elkRespParm.beep);
			}
			break;
		case T_ELK_AUDIO:
			if (oldState == Tag.T_ELK_AUDIO_RESP) {
				resp.obj1 =  new UDTriggerResponseElkAudio.AudioValues();
				UDTriggerResponseElkAudio.setValues((UDTriggerResponseElkAudio.AudioValues)(resp.obj1), elkMiscRespParm.id, elkMiscRespParm.source, elkMiscRespParm.cmd, elkMiscRespParm.val);
			}
			break;
		case T_ELK_TSTAT:
			if (oldState == Tag.T_ELK_TSTAT_RESP) {
				resp.obj1 =  new UDTriggerResponseElkThermostat.TstatValues();
				UDTriggerResponseElkThermostat.setValues((UDTriggerResponseElkThermostat.TstatValues)(resp.obj1), elkMiscRespParm.id, elkMiscRespParm.cmd, elkMiscRespParm.val);
			}
			break;
		case T_ELK_SPEAK:
			if (oldState == Tag.T_ELK_SPEAK_RESP) {
				resp.obj1 =  new UDTriggerResponseElkSpeak.SpeakValues();
				UDTriggerResponseElkSpeak.setValues((UDTriggerResponseElkSpeak.SpeakValues)(resp.obj1), elkSpeakRespParm.wordId,elkSpeakRespParm.phraseId);
			}
			break;
		case T_LINK_PROPERTIES:
			// Uses adjustVal.resp, so the responder tag must close before the ldp tag does.
			adjustVal.parm =  td.getActionNCAEntry(control, action, adjustVal.resp);
			break;
		case T_CONTROLLER:
		case T_RESPONDER:
			{
				// resp.isGroup comes from whichever group or node tag was last read inside this
				// controller or responder.
				final UDNode node;
				if (resp.isGroup) {
					node = td.getGroupByAddress(nodeAddress);
				} else {
					node = td.getNodeByAddress(nodeAddress);
				}
				if (isController) {
					adjustVal.ctl = node;
				} else {
					adjustVal.resp = node;
				}
			}
			break;
		case T_INET:
			if (oldState == Tag.T_INET_COND) {
				// cond.node and cond.ctlType hold Integers boxed from parseUInt. getNCACat
				// combines them into a category, which is then looked up together with action.
				Object id = cond.node;
				int n = ((Integer)cond.ctlType).intValue();
				String ctl = UDTriggerConditionTypeModule.getNCACat(((Integer)id).intValue(), n);
				cond.ctlValue = td.getNCAEntry(ctl, action);
			}
			break;
		default:
			break;
		}	
		
		// release memory
		switch (tag) {
		case T_SCHEDULE:
		case T_DEVICE:
		case T_RUN_IF:
		case T_RUN_THEN:
		case T_RUN_ELSE:
		case T_STOP:
		case T_NOTIFY:
		case T_REPEAT:
		case T_WAIT:
		case T_SYS:
		case T_NET:
		case T_X10:
		case T_IR:
		case T_ELK:
		case T_ELK_AUDIO:
		case T_ELK_TSTAT:
		case T_ELK_SPEAK:
		case T_LINK_PROPERTIES:
		case T_INET:
		case T_ZSM:
			condType = null;
			sched = null;
			cond = null;
			resp = null;
			date = null;
			offset = null;
			x10 = null;
			action = null; actionUom = null; actionPrec = null;
			control = null;
			adjustVal = null;
			netVal = null;
			elkCondParm.clear();
			elkRespParm.clear();
			elkMiscRespParm.clear();
			elkSpeakRespParm.clear();
			break;
		default:
		}
	}
}
