/*
 * Parses XML program definitions (a d2d root holding trigger elements, each with if, then and else
 * sections) into UDTrigger objects with conditions, schedules and actions. The base parser calls
 * onStartTag and onEndTag for each element, and the field state records the current context as a
 * Tag: start tags either move state to a deeper context, store a child value into the current
 * condition, response, schedule or date, or hand a whole subtree to a registered type and skip it.
 * End tags restore state from the enclosing element, build compound values such as Elk parameters
 * and converted legacy device entries, and clear the scratch fields. Bad conditions or actions
 * become comment entries and parsing goes on, while parseError stops the parse and drops the
 * current trigger. In copy mode, triggers are collected in copyMap under their XML id, and
 * finishCopyPrograms must run afterwards to put them in the tree with remapped parents and
 * references.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.xml.UDXmlParser;
import com.telrenix.device.model.UDNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The constructor hands staticTags to the inherited tags field, and both tag handlers cast
 * xmlTagNum to Tag, logging and ignoring elements whose name is not in the table.
 */
public class UDTriggerParser extends UDXmlParser
{
    /**
     * Set once in the constructor from the UDTriggerManager argument; td is read from tm.td at the
     * same time, so that field must already be set when the parser is built.
     */
    UDTriggerManager tm;
    UDTriggerDevice td;
    /**
     * Current parse context. It starts as T_BEGIN in onStartDocument, moves forward in onStartTag
     * and is restored from the enclosing element in onEndTag. Some values, such as T_DEVICE_COND,
     * T_IR_COND, T_ELK_RESP and T_REPEAT_EVERY, never come from the tag table and exist only as
     * states.
     */
    Tag state;
    
    /**
     * Shared map from element name to Tag, filled once in the static block below. Several names
     * share one Tag: "else" and "finally" both give T_ELSE, and "run" and "runthen" both give
     * T_RUN_THEN.
     */
    protected static HashMap<String, Enum> staticTags;
    
    static
    {
        staticTags=new HashMap<String, Enum>();
            
        staticTags.put("action", Tag.T_ACTION);
        staticTags.put("and", Tag.T_AND);
        staticTags.put("at", Tag.T_AT);
        staticTags.put("channel", Tag.T_CHANNEL);
        staticTags.put("cmd", Tag.T_CMD);
        staticTags.put("comment", Tag.T_COMMENT);
        staticTags.put("control", Tag.T_CONTROL);
        staticTags.put("d2d", Tag.T_D2D);
        staticTags.put("day", Tag.T_DAY);
        staticTags.put("date", Tag.T_DATE);
        staticTags.put("daily", Tag.T_DAILY);
        staticTags.put("daysofweek", Tag.T_DAYSOFWEEK);
        staticTags.put("device", Tag.T_DEVICE);
        staticTags.put("disable", Tag.T_DISABLE);
        staticTags.put("enable", Tag.T_ENABLE);
        staticTags.put("enabled", Tag.T_ENABLED);
        staticTags.put("every", Tag.T_EVERY);
        staticTags.put("false", Tag.T_FALSE);
        staticTags.put("else", Tag.T_ELSE);
        // An else section may also be written as finally; the parser cannot tell the two apart
        // afterwards.
        staticTags.put("finally", Tag.T_ELSE);
        staticTags.put("for", Tag.T_FOR);
        staticTags.put("fri", Tag.T_FRI);
        staticTags.put("from", Tag.T_FROM);
        staticTags.put("folder", Tag.T_FOLDER);
        staticTags.put("group", Tag.T_GROUP);
        staticTags.put("hours", Tag.T_HOURS);
        staticTags.put("id", Tag.T_ID);
        staticTags.put("if", Tag.T_IF);
        // Inside a date (at, from or to), this tag switches the time type to 3 and moves state so
        // its refid, seconds and daily children fill the same date.
        staticTags.put("lastruntime", Tag.T_TRIGGER_LASTRUN);
        staticTags.put("minutes", Tag.T_MINUTES);
        staticTags.put("mon", Tag.T_MON);
        staticTags.put("name", Tag.T_NAME);
        staticTags.put("net", Tag.T_NET);
        staticTags.put("node", Tag.T_NODE)    ;
        staticTags.put("notify", Tag.T_NOTIFY);
        staticTags.put("op", Tag.T_OP);
        staticTags.put("option", Tag.T_OPTION);
        staticTags.put("or", Tag.T_OR);
        staticTags.put("paren", Tag.T_PAREN);
        staticTags.put("parent", Tag.T_PARENT);
        staticTags.put("parm", Tag.T_PARM);
        staticTags.put("random", Tag.T_RANDOM);
        staticTags.put("rebootnotrun", Tag.T_REBOOT_NOT_RUN);
        staticTags.put("rebootrun", Tag.T_REBOOT_RUN);
        staticTags.put("refid", Tag.T_REFID);
        staticTags.put("repeat", Tag.T_REPEAT);
        staticTags.put("runif", Tag.T_RUN_IF);
        // A bare run action is read exactly like runthen.
        staticTags.put("run", Tag.T_RUN_THEN);
        staticTags.put("runthen", Tag.T_RUN_THEN);
        staticTags.put("runelse", Tag.T_RUN_ELSE);
        staticTags.put("sat", Tag.T_SAT);
        staticTags.put("schedule", Tag.T_SCHEDULE);
        staticTags.put("seconds", Tag.T_SECONDS);
        staticTags.put("status", Tag.T_STATUS);
        staticTags.put("stop", Tag.T_STOP);
        staticTags.put("sun", Tag.T_SUN);
        staticTags.put("sunrise", Tag.T_SUNRISE);
        staticTags.put("sunset", Tag.T_SUNSET);
        staticTags.put("sys", Tag.T_SYS);
        staticTags.put("then", Tag.T_THEN);
        staticTags.put("thu", Tag.T_THU);
        staticTags.put("time", Tag.T_TIME);
        staticTags.put("times", Tag.T_TIMES);
        staticTags.put("to", Tag.T_TO);
        staticTags.put("trigger", Tag.T_TRIGGER);
        // Inside an if block this element builds a "Program" condition whose refid, true and false
        // children are read in the T_TRIGGER_COND state.
        staticTags.put("triggerref", Tag.T_TRIGGER_COND);
        staticTags.put("true", Tag.T_TRUE);
        staticTags.put("tue", Tag.T_TUE);
        staticTags.put("wait", Tag.T_WAIT);
        staticTags.put("wed", Tag.T_WED);
        staticTags.put("while", Tag.T_WHILE);
        staticTags.put("zsm", Tag.T_ZSM);
        staticTags.put("irr", Tag.T_IRR);
        
        staticTags.put("x10", Tag.T_X10);
        staticTags.put("hc", Tag.T_HC);
        staticTags.put("uc", Tag.T_UC);
        staticTags.put("cc", Tag.T_CC);

        staticTags.put("ir", Tag.T_IR);
        staticTags.put("code", Tag.T_CODE);

        staticTags.put("elk", Tag.T_ELK);
        staticTags.put("elktstat", Tag.T_ELK_TSTAT);
        staticTags.put("elkaudio", Tag.T_ELK_AUDIO);
        staticTags.put("elkspeak", Tag.T_ELK_SPEAK);
        staticTags.put("area", Tag.T_AREA);
        staticTags.put("zone", Tag.T_ZONE);
        staticTags.put("output", Tag.T_OUTPUT);
        staticTags.put("tstat", Tag.T_TSTAT);
        staticTags.put("system", Tag.T_SYSTEM);
        staticTags.put("keypad", Tag.T_KEYPAD);
        staticTags.put("key", Tag.T_KEY);
        staticTags.put("val", Tag.T_VAL);
        staticTags.put("p1", Tag.T_P1);
        staticTags.put("p2", Tag.T_P2);
        staticTags.put("type", Tag.T_TYPE);
        staticTags.put("beep", Tag.T_BEEP);
        staticTags.put("source", Tag.T_SOURCE);
        staticTags.put("word", Tag.T_WORD);
        staticTags.put("phrase", Tag.T_PHRASE);
        
        // ldp is the older adjust-scene form that is kept only as comment text, while lp below is
        // parsed into a real adjust action.
        staticTags.put("ldp", Tag.T_LINK_DEVICE_PROPERTIES);
        staticTags.put("controller", Tag.T_CONTROLLER);
        staticTags.put("responder", Tag.T_RESPONDER);
        staticTags.put("lp", Tag.T_LINK_PROPERTIES);
        staticTags.put("ctl", Tag.T_CTL);
        staticTags.put("rsp", Tag.T_RSP);

        staticTags.put("var", Tag.T_VAR);
        staticTags.put("val", Tag.T_VAL);

        staticTags.put("inet", Tag.T_INET);
        staticTags.put("cat", Tag.T_CAT);
    }

    /**
     * Reused holders for Elk values. Each is cleared when its element starts and again when any
     * top-level condition or action ends, and the Elk end tags combine the collected values into a
     * single object.
     */
    ElkCondParm elkCondParm=new ElkCondParm();
    ElkRespParm elkRespParm=new ElkRespParm();
    ElkMiscRespParm elkMiscRespParm=new ElkMiscRespParm();
    ElkSpeakRespParm elkSpeakRespParm=new ElkSpeakRespParm();
    
    /**
     * tm must be non-null, because tm.td is read right away.
     */
    public UDTriggerParser(UDTriggerManager tm)
    {
        this.tm    = tm;
        this.td    = tm.td;
        this.tags  = staticTags;
    }

    /**
     * When true, each parsed trigger gets a fresh id, its XML id becomes a copyMap key, and it is
     * not added to tm.tt at its end tag; finishCopyPrograms adds the whole set afterwards.
     */
    boolean copyPrograms=false;
    
    /**
     * Call before parsing. Passing true always starts an empty copyMap, so ids from an earlier run
     * cannot clash; passing false only clears the flag and leaves any existing map as it is.
     */
    public void setCopyPrograms(boolean how)
    {
        copyPrograms=how;
        if(copyPrograms)
        {
            this.copyMap=new HashMap<Integer, UDTrigger>();
        }
    }
    
    /**
     * ftc is the parent id given to copies whose XML parent was not copied with them. For example,
     * if copies were read with XML ids 5 (parent 1) and 7 (parent 5), copyMap is {5→A, 7→B}: A
     * gets parentId ftc, B gets A's new id, and tm.tc ends on A. An empty or null map only clears
     * tm.tc.
     */
    public void finishCopyPrograms(int ftc)
    {
        
        if(null!=this.copyMap && !this.copyMap.isEmpty())
        {
            for (Integer o : this.copyMap.keySet())
            {
                // The key is the id from the XML, not the copy's new id, so tm.getTrigger looks up
                // the trigger that the copy was taken from.
                int id = o.intValue();
                UDTrigger oldT=tm.getTrigger(id);
                UDTrigger newT=copyMap.get(id);
                if(null!=oldT && null!=newT)
                {
                    // A copy takes over the enable setting of the trigger it came from whenever
                    // that trigger still exists; otherwise it keeps the value read from the XML.
                    newT.setEnableTrigger(oldT.getEnableTrigger());
                }
                
            }

            Collection<UDTrigger> all = copyMap.values();

            // Read before replaceRootFromCollection runs, so the check below compares ftc with the
            // root id as it was before the call; 0 stands for no root.
            int drnId = d2d.tt.rootNode==null?0:d2d.tt.rootNode.getId();

            // When the root was replaced and ftc was the old root's id, the copies are attached to
            // the new root instead, and tm.tc follows it.
            if(d2d.tt.replaceRootFromCollection(all) && drnId == ftc)
            {
                tm.tc = d2d.tt.rootNode;
                ftc = tm.tc.getId();
            }

            // Every copy except tm.tt.rootNode gets its parentId rewritten from the XML id to the
            // new id. tm.tc ends on the last copy without a copied parent, taken in HashMap
            // iteration order.
            for(UDTrigger t:all) //add triggers to tree with unique ids (pids updated below)

            {
                if(t!= tm.tt.rootNode)
                {
                    UDTrigger newParent=this.copyMap.get(t.parentId);
                    if(null == newParent)
                    {
                        tm.tc = t;
                    }
                    t.parentId=(newParent==null?ftc:newParent.id);
                }
                tm.tt.addTrigger(t);
            }

            // A final local copy of copyMap lets the anonymous updater read it.
            final Map<Integer, UDTrigger> cm=copyMap;
            AbstractReferenceUpdater u = new AbstractReferenceUpdater()
            {
                @Override
                public Object getNewTriggerReference(UDTrigger owner, int oldId)
                {
                    // An old id that was copied resolves to its copy. Any other id resolves to the
                    // owner trigger passed in.
                    UDTrigger n=cm.get(oldId);
                    
                    return n!=null?n:owner;
                }
            };

            // This runs after every copy is in copyMap and the tree, so a copy can point at any
            // other copy, whatever order they were read in.
            for(UDTrigger t:all)            
            {
                t.updateReference(u);
            }

            // Positioning waits for a second pass so that every parentId has already been
            // rewritten before any copy is placed.
            for(UDTrigger t:all)    //correct position in tree
            {
                tm.tt.positionTriggerInTree(t);
            }
            tm.tt.expandRoot();

            // Dropping the map means a later copy needs setCopyPrograms(true) again. A second call
            // to finishCopyPrograms without that only clears tm.tc.
            copyMap = null;
        }
        else
        {
            tm.tc = null;
        }
    }

    
    /**
     * Unlike parseError, this does not stop the parse. The condition is turned into a "Comment"
     * entry whose text holds the warning, the optional detail s, and the escaped XML of the
     * element that failed, so the user can still see what was there.
     */
    void parseConditionError(final Err err, UDTriggerCondition cond, String s, XMLElement x)
    {
        
        // parse error
        System.out.println("\nD2D Invalid Condition: "+err+", tag="+xmlTagName+", num="+xmlTagNum+", nest="+xmlNestingLevel
                +", parent="+this.getOuterTagName()+", state="+state+", data="+xmlData );

        if(null!=s)
        {
            System.out.println("\n ["+s+"]");
        }
        String xs=null;
        try
        {
            // An exception while encoding the element is ignored, and the warning is written
            // without the XML part.
            xs=x==null?"":"\n"+UDUtil.encodeXmlText(x.toString(), true);
        }            
        catch(Exception e)
        {
            
        }

        // Resetting ntype makes the condition be treated as a comment from here on, whatever kind
        // it was going to be.
        cond.ntype="Comment";
        cond.customValues= " Warning: "+((s==null)?"":s)+" Unrecognized Condition (program may not run)"+xs;

    }

    /**
     * Action version of parseConditionError: the response is turned into a comment action carrying
     * the warning and the escaped element, and parsing goes on.
     */
    void parseActionError(final Err err, final UDTriggerResponse resp, String s, XMLElement x)
    {
        // parse error
        System.out.println("\nD2D Invalid Action: "+err+", tag="+xmlTagName+", num="+xmlTagNum+", nest="+xmlNestingLevel
                +", parent="+this.getOuterTagName()+", state="+state+", data="+xmlData );

        if(null!=s)
        {
            System.out.println("\n ["+s+"]");
        }
                
        String xs=null;
        try
        {
            xs=x==null?"":"\n"+UDUtil.encodeXmlText(x.toString(), true);
        }            
        catch(Exception e)
        {
            
        }

        resp.setResponseType(UDTriggerManager.IX_RCARD_COMMENT);
        resp.obj1=" Warning: "+((s==null)?"":s)+" Unrecognized Action (program may not run)"+xs;        
    }
    
    /**
     * Fatal error. After logging, the parse is stopped and the current trigger is dropped. trigger
     * is still null before the first trigger tag, so the log shows "??" for the id in that case.
     */
    void parseError(final Err err)
    {
        // parse error
        System.out.println("\nD2D Parse error: "+err+
                ", id="+(trigger!=null ? trigger.id :"??")+", tag="+xmlTagName+", num="+xmlTagNum+", nest="+xmlNestingLevel
                +", parent="+this.getOuterTagName()+", state="+state+", data="+xmlData );
        this.removeCurrentTrigger();
    }

    /**
     * Stops the base parser and clears tm.tc. In copy mode every collected copy gets id 0 and
     * copyMap is dropped, so a later finishCopyPrograms finds no map and only clears tm.tc.
     */
    void removeCurrentTrigger()
    {
        this.stopParse();
        tm.tc = null;
        if(null!=copyMap)
        {
            for(UDTrigger t:copyMap.values())
            {
                t.setId(0);
            }
            copyMap = null;
        }
    
    }
    
    /**
     * Null or empty text gives 0 without an error. Text that is not a number (for example "abc")
     * reports D2D_EXPECTED_INT and gives 0, and a negative number reports
     * D2D_EXPECTED_POSITIVE_INT. Both errors go through parseError, so either one stops the whole
     * parse.
     */
    int parseUInt(String xmlData)
    {
        int i=0;
        try
        {
            if(null==xmlData || xmlData.length()==0) return 0;
            i=Integer.parseInt(xmlData);
            if(i<0)
            {
                parseError(Err.D2D_EXPECTED_POSITIVE_INT);
            }
        }
        catch(Exception e)
        {
            parseError(Err.D2D_EXPECTED_INT);
            i=0;
        }
        return i;
    }

    /**
     * Same as parseUInt but accepts negative values, so "-30" gives -30. Date offsets, times and
     * wait offsets use it. Null or empty text gives 0, and text that is not a number is still
     * fatal.
     */
    int parseInt(String xmlData)
    {
        int i=0;
        try
        {
            if(null==xmlData || xmlData.length()==0) return 0;
            i=Integer.parseInt(xmlData);
        }
        catch(Exception e)
        {
            parseError(Err.D2D_EXPECTED_INT);
            i=0;
        }
        return i;
    }

    @Override
    protected void onStartDocument()
    {
        // The state is reset at the start of every document so the first element must be d2d. The
        // other scratch fields are not reset here.
        state=Tag.T_BEGIN;
    }

    @Override
    protected void onEndDocument()
    {
    }

    /**
     * Appends UOM and PREC attributes to a control string that is later passed to toU7Xml. "ERR"
     * in any case is returned unchanged. Nodes whose family id is "4" get defaults: control "ST"
     * with both values null gives ST UOM="0" PREC="-1", while a node of another family with uom
     * "51" gives ST UOM="51".
     */
    String addControlAttributes(UDNode node, String control, String uom, String prec)
    {
        if(control.equalsIgnoreCase("ERR"))
        {
            return control;
        }
        if(null!=node && node.getFamilyId()!=null && node.getFamilyId().equals("4"))
        {
            if(null==uom)
            {
                uom="0";
            }
            if(null==prec)
            {
                prec="-1";
            }
        }
        if(null!=uom)
        {
            control+=" UOM=\""+uom+"\"";                        
        }
        if(null!=prec)
        {
            control+=" PREC=\""+prec+"\"";                        
        }
        return control;
    }

    /**
     * Maps null or empty text to "0"; any other text is returned as it is.
     */
    String getTime(String time)
    {
        return ((null==time || time.length()==0) ?"0":time);
    }
    
    /**
     * Maps an operator's text to its name in the NCA table. For example, "&lt;=" and "<=" both map
     * to "LE". Names not in opMap are looked up unchanged.
     */
    NCAEntry getOp(String opName)
    {
        // Maps the text to its table name when it is a known form. Other text, for example "IS",
        // is passed through so it can be looked up directly.
        String mappedName = opMap.get(opName);
        if (mappedName == null)
        {
            mappedName = opName;
        }
        return td.getNCAEntry(mappedName);
    }

    /**
     * The main dispatcher. The outer switch is on the current state and the inner one on the new
     * tag. A tag missing from the table is logged and ignored without changing state, so its
     * children are read in the current context.
     */
    @Override
    protected void onStartTag()
    {
        Tag tag=(Tag)this.xmlTagNum;
        // Saved so that branches which set state to the new tag right away can put it back for
        // marker or leaf tags that must not become the context.
        Tag currentTag=this.state;
                
        if(tag==null)
        {
            System.out.println("Unrecognized tag: "+xmlTagName);
            return;
        }
        switch(this.state)
        {
        case T_BEGIN:
            // Only a d2d root is accepted here; anything else is fatal.
            if(tag==Tag.T_D2D)
            {
                this.state=tag;
            }
            else
            {
                parseError(Err.D2D_EXPECTED_D2D_TAG);
            }
            break;
        case T_D2D:
            // Each trigger element creates a new trigger and makes it both tm.tc and the trigger
            // field. In copy mode an id of 0 after construction means no new id could be assigned,
            // and the parse stops.
            if(tag==Tag.T_TRIGGER)
            {
                this.state=tag;
                
                if(copyPrograms)
                {
                    tm.tc = new UDTrigger("New Copy", this.tm);
                    if (tm.tc.id == 0)
                    {
                        parseError(Err.D2D_OUT_OF_TRIGGER_IDS);
                    }
                }
                else
                {
                    tm.tc = new UDTrigger(this.tm);
                }
                
                trigger=tm.tc;
            }
            else
            {
                parseError(Err.D2D_EXPECTED_TRIGGER_TAG);
            }
            break;
        case T_TRIGGER:
            switch(tag)
            {
            case T_ID:
            {
                // In copy mode the XML id is only a copyMap key, and a second trigger with the
                // same XML id is fatal; the copy keeps its new id. Otherwise the id must be from 1
                // to d2d.tid.MAX_ID minus 1, so 0 or an empty id stops the parse.
                int id=parseUInt(xmlData);
                if(copyPrograms)
                {
                    UDTrigger t=this.copyMap.get(id);
                    if(null!=t)
                    {
                        parseError(Err.D2D_DUPLICATE_ID);
                    }
                    else
                    {
                        this.copyMap.put(id, trigger);
                    }
                }
                else
                {
                    if(id==0||id>=d2d.tid.MAX_ID)
                    {
                        parseError(Err.D2D_ID_OUT_OF_RANGE);
                    }
                    else
                    {
                        trigger.setId(id);
                    }                
                }
            }
                break;
            case T_NAME:
                trigger.setName(xmlData);
                break;
            case T_PARENT:
                trigger.parentId = parseUInt(xmlData);
                // A trigger named as its own parent is moved to parent 0 and marked changed so the
                // corrected value is saved back. The check compares with whatever id
                // trigger.getId() returns at this point.
                if (trigger.parentId == trigger.getId())
                {
                    // a program cannot be its own parent
                    trigger.parentId = 0;
                    trigger.changed = true;
                }
                // An out-of-range parent is fatal, unlike a self-parent, which is corrected.
                if (trigger.parentId >= d2d.tid.MAX_ID)
                {
                    parseError(Err.D2D_PARENT_ID_OUT_OF_RANGE);
                }
                break;
            case T_COMMENT:
                trigger.comment=xmlData;
                break;
            case T_FOLDER:
                trigger.setFolder(true);
                break;
            case T_ENABLED:
                trigger.setEnabled(true);
                break;
            
            // tm.setResponseList is told whether the following actions belong to the else list.
            // The state becomes the section tag so later children are read as conditions or as
            // actions.
            case T_IF:
            case T_THEN:
            case T_ELSE:
                // this should come once.
                // end of if list new subtree
                tm.setResponseList(tag==Tag.T_ELSE);
                // legacy
                this.state=tag;
                // end legacy
                break;
            // An unexpected child of a trigger is reported as a condition error on the current
            // cond.
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_TRIGGER, cond, null, this.xmlElement);
                break;
            }
            break;
        case T_PAREN:
        case T_IF:                
            // Cleared for every new condition so that a later legacy error cannot show the element
            // of an earlier one.
            curDeviceXmlElement=null;

            // State is set to the new tag first; the default branch below puts it back for and, or
            // and paren, which only mark how conditions are joined.
            this.state=tag;

            switch(tag)
            {
            case T_COMMENT:
            case T_STATUS:
            case T_CONTROL:
            case T_OPTION:
            {
                // Each condition takes its conjunction from isOr as it is when the condition
                // starts, so an and or or tag affects the conditions after it.
                cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                cond.ntype=tag==Tag.T_CONTROL?"Control":(tag==Tag.T_OPTION)?"Option":(tag==Tag.T_STATUS)?"Status":"Comment"; 
              
                // The condition type registered for ntype parses the whole element. When no type
                // is registered the condition keeps only its ntype. The subtree is skipped either
                // way, so its children never reach this state machine.
                UDTriggerConditionCustomType ct = (UDTriggerConditionCustomType) d2d.tm.getConditionType(cond.ntype);
                if(null!=ct)
                {
                    if(!ct.parseCondition(xmlElement, cond))
                    {
                        parseConditionError(Err.D2D_INVALID_CMD_CONDITION, cond, null, xmlElement);
                    }
                }
                skipSubTree();
            }
                break;
            case T_SCHEDULE:
                // The schedule's children are read in the T_SCHEDULE state that was just set.
                sched=tm.newSchedule();
                sched.conjunction = tm.getConjunction(isOr);
                break;
            case T_TRIGGER_COND:
                cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                cond.ntype="Program";
                // Program conditions always compare with ncaEqual; the refid child picks the
                // program and the true or false child picks the value.
                cond.op = td.ncaEqual;
                break;
            case T_DEVICE:
                // Legacy device condition. Node, control and action are collected in T_DEVICE_COND
                // and converted to the current form when device ends; the element is kept so a
                // failed conversion can show it.
                this.state=Tag.T_DEVICE_COND;

                cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                cond.isGroup=false;
                cond.ntype="Control (Old)";
                
                curDeviceXmlElement=xmlElement;
                break;
            case T_X10:
                cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                
                this.cond.ntype="X10";
                x10=this.cond.x10;

                // Unit and command codes start at 17 and keep that value unless uc or cc children
                // follow.
                x10.setUnitCode(17);
                x10.setCmdCode(17);
                break;
            case T_IR:
                this.state=Tag.T_IR_COND;
                
                this.cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                cond.ntype="IR";
                this.condType=this.tm.getConditionType(this.cond.ntype);
                break;
            case T_ELK:
                this.state=Tag.T_ELK_COND;
                
                this.cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                cond.ntype="Elk";
                // Values left over from an earlier Elk condition are cleared before this element's
                // children are read.
                this.elkCondParm.clear();
                break;
            case T_INET:
                this.state=Tag.T_INET_COND;

                this.cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                cond.ntype="Module";
                // The id, op, control, action and channel children are read in T_INET_COND. The
                // action text is resolved at the inet end tag, once node and control are both
                // known.
                this.condType=this.tm.getConditionType(this.cond.ntype);
                break;
            case T_VAR:
                cond=tm.newCondition();
                cond.conjunction = tm.getConjunction(isOr);
                cond.ntype="Variable";
                this.condType=this.tm.getConditionType(cond.ntype);
                // The whole var element is parsed at once into a new Values object, and its
                // subtree is skipped.
                cond.varValues=new UDTriggerVarOpExpr.Values();
                if(!varCondExpr.parseXml(xmlElement, cond.varValues))
                {
                    parseConditionError(Err.D2D_INVALID_VAR_CONDITION, cond, null, xmlElement);
                }
                skipSubTree();
                break;
            default:
                // and and or only set isOr for the following conditions. paren opens a nested
                // conjunction using the current isOr. An unknown tag here is fatal.
                this.state=currentTag;
                switch(tag)
                {
                case T_PAREN:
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
                break;
            }
            break;
        case T_THEN:
        case T_ELSE:
            // A new response is created before the tag is checked, so even an unexpected tag ends
            // up as a comment action instead of vanishing.
            resp=tm.newResponse();
            
            curDeviceXmlElement=null;

            this.state=tag;
            switch(tag)
            {
            case T_RUN_IF:
            case T_RUN_THEN:
            case T_RUN_ELSE:
            case T_DISABLE:
            case T_ENABLE:
            case T_REBOOT_RUN:
            case T_REBOOT_NOT_RUN:
                 // Exactly one of these seven flags ends up true, chosen by the tag, and the
                 // element's text is the referenced program id.
                 resp.trigger.isRunIf = tag == Tag.T_RUN_IF;
                 resp.trigger.isRunThen = tag == Tag.T_RUN_THEN;
                 resp.trigger.isRunElse = tag == Tag.T_RUN_ELSE;
                 resp.trigger.isDisable = tag == Tag.T_DISABLE;
                 resp.trigger.isEnable = tag == Tag.T_ENABLE;
                 resp.trigger.isRunAtReboot = tag == Tag.T_REBOOT_RUN;
                 resp.trigger.isNotRunAtReboot = tag == Tag.T_REBOOT_NOT_RUN;
                 resp.setResponseType(UDTriggerManager.IX_RCARD_TRIGGER);
                 resp.trigger.trefid=parseUInt(xmlData);
                 break;
            case T_COMMENT:
                this.state=Tag.T_COMMENT;
                resp.setResponseType(UDTriggerManager.IX_RCARD_COMMENT);
                resp.obj1=xmlData;
                break;
            case T_SYS:
                this.state=Tag.T_SYS;
                resp.setResponseType(UDTriggerManager.IX_RCARD_SYS);
                // Four slots are made, but only slot 0 is filled, by a cmd child.
                respEntries=new NCAEntry[4];
                resp.obj1=respEntries;
                break;
            case T_NOTIFY:
            {
                // Default -1 when the attribute is missing. Any negative result becomes null, so
                // content="3" gives 3 and a missing or negative attribute gives no content id.
                resp.notify.contentId = UDUtil.parseInteger(xmlElement.getProperty("content"), -1);
                if (resp.notify.contentId < 0)
                {
                    resp.notify.contentId = null;
                }
                
                resp.notify.obj = xmlData;
                resp.setResponseType(UDTriggerManager.IX_RCARD_NOTIFY);
                break;
            }
            case T_NET:
                this.state=Tag.T_NET;
                resp.setResponseType(UDTriggerManager.IX_RCARD_NET);
                // Slot 0 gets the cmd entry and slot 1 the raw parm text.
                netVal=new Object[4];
                resp.obj1=netVal;
                break;
            case T_CMD:
            case T_OPTION:
                // State stays on then or else, so following siblings are still read as actions.
                // The registered U7 command type parses the whole element, and the subtree is
                // skipped.
                this.state=currentTag;

                resp.setResponseType(UDTriggerManager.IX_RCARD_U7_CMD);
                
                UDTriggerResponseType rt = (UDTriggerResponseType) d2d.tm.getResponseType(UDTriggerManager.IX_RCARD_U7_CMD);
                if(null!=rt)
                {
                    if(!rt.parseResponse(xmlElement,resp))
                    {
                        parseActionError(Err.D2D_INVALID_CMD_RESPONSE, resp, null, xmlElement);
                    }
                }
                skipSubTree();
                break;
            case T_WAIT:
                resp.setResponseType(UDTriggerManager.IX_RCARD_WAIT);
                break;
            case T_REPEAT:
                // All three modes are cleared so that the end tag can check that exactly one child
                // set its mode.
                resp.repeat.isWhile=false;
                resp.repeat.isEvery=false;
                resp.repeat.isFor=false;
                resp.setResponseType(UDTriggerManager.IX_RCARD_REPEAT);
                break;
            case T_STOP:
                // Shares the program response type, but no run, enable or disable flag is set
                // here; only the referenced id is read.
                resp.setResponseType(UDTriggerManager.IX_RCARD_TRIGGER);
                resp.trigger.trefid=parseUInt(xmlData);
                break;
            case T_X10:
                resp.setResponseType(UDTriggerManager.IX_RCARD_X10);
                x10=resp.x10;
                // Same presets of 17 as an X10 condition; the uc and cc children replace them.
                x10.setUnitCode(17);
                x10.setCmdCode(17);
                break;
            case T_ELK:
                this.state=Tag.T_ELK_RESP;
                
                resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
                // obj1 is cleared here and filled from the Elk holder when the element ends.
                resp.obj1=null;
                this.elkRespParm.clear();
                break;
            case T_ELK_AUDIO:
                this.state=Tag.T_ELK_AUDIO_RESP;
                
                resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
                resp.obj1=null;
                this.elkMiscRespParm.clear();
                break;
                
            case T_ELK_TSTAT:
                this.state=Tag.T_ELK_TSTAT_RESP;
                
                resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
                resp.obj1=null;
                this.elkMiscRespParm.clear();
                break;
                
            case T_ELK_SPEAK:
                this.state=Tag.T_ELK_SPEAK_RESP;
                
                resp.setResponseType(UDTriggerManager.IX_RCARD_ELK);
                resp.obj1=null;
                this.elkSpeakRespParm.clear();
                break;
            case T_LINK_PROPERTIES:
            {                
                resp.setResponseType(UDTriggerManager.IX_RCARD_ADJUST);
                // If the parsed value is null, the action becomes a fixed comment and the trigger
                // is marked changed, so the replacement is saved back.
                resp.obj1 = UDTriggerResponseTypeU7AdjustScene.parseXml(xmlElement);
                if (resp.obj1 == null)
                {
                    // not recognized here, replace by a comment
                    resp.setResponseType(UDTriggerManager.IX_RCARD_COMMENT);
                    resp.obj1 = "Unsupported Adjust Scene Action";
                    this.trigger.changed = true;
                }
                this.skipSubTree();
                break;
            }
            case T_LINK_DEVICE_PROPERTIES:
                // The older adjust-scene form is kept only as text: adjustOldVal collects
                // controller, responder, control and action, and its toString result becomes the
                // comment at the end tag.
                resp.setResponseType(UDTriggerManager.IX_RCARD_COMMENT);
                adjustOldVal=new OldAdjustSceneValues();
                break;
            case T_VAR:
            {
                resp.setResponseType(UDTriggerManager.IX_RCARD_NUM_VAR);
                UDTriggerVarOpExpr.Values vals = new UDTriggerVarOpExpr.Values();
                resp.obj1 = vals;
                // A parse failure turns the action into a comment action; the subtree is skipped
                // either way.
                if (!varActionExpr.parseXml(xmlElement, vals))
                {
                    parseActionError(Err.D2D_INVALID_VAR_ACTION, resp, null, xmlElement);
                }
                this.skipSubTree();
                break;
            }
            case T_ZSM:
                this.state=Tag.T_ZSM;
                resp.setResponseType(UDTriggerManager.IX_RCARD_ZSM);
                // zsm uses four slots and irr two; in both, cmd fills slot 0 and parm fills slot
                // 1.
                respEntries=new NCAEntry[4];
                resp.obj1=respEntries;
                break;
            case T_IRR:
                this.state=Tag.T_IRR;
                resp.setResponseType(UDTriggerManager.IX_RCARD_IRR);
                respEntries=new NCAEntry[2];
                resp.obj1=respEntries;
                break;
            case T_DEVICE:
                // Legacy device action. Its fields are collected in T_DEVICE_RESP and converted
                // when the device element ends.
                this.state=Tag.T_DEVICE_RESP;
                
                resp.setResponseType(UDTriggerManager.IX_RCARD_DEVICE);
                
                curDeviceXmlElement=xmlElement;
                
                break;
            default:
                // State goes back to the section, so one bad action does not block the actions
                // after it.
                this.state=currentTag;
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_THEN, resp, null, xmlElement);
                break;
            }
            break;
        case T_ZSM:
            switch(tag)
            {
            case T_CMD:
                // Both values are looked up in the "SYSCMD" category.
                respEntries[0]=NCAEntry.getNCAEntry("SYSCMD", xmlData);
                break;
            case T_PARM:
                respEntries[1]=NCAEntry.getNCAEntry("SYSCMD", xmlData);
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_ZSM, resp, null, xmlElement);
                break;
            }
            break;
        case T_IRR:
            switch(tag)
            {
            case T_CMD:
                respEntries[0]=NCAEntry.getNCAEntry("SYSCMD", xmlData);
                break;
            case T_PARM:
                respEntries[1]=NCAEntry.getNCAEntry("SYSCMD", xmlData);
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_IRR, resp, null, xmlElement);
                break;
            }
            break;
        case T_TRIGGER_COND:
            switch(tag)
            {
            case T_REFID:
            {
                cond.triggerRefid=parseUInt(xmlData);
            }
                break;
            case T_TRUE:
            {
                // The td true and false entries become the value the program state is compared
                // with.
                cond.ctlValue=td.ncaTrue;
            }
                break;
            case T_FALSE:
            {
                cond.ctlValue=td.ncaFalse;
            }
                break;
            default:
            {
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_TRIGGER_COND, cond, null, xmlElement);
                break;
            }
            }
            break;
        case T_SCHEDULE:
            // State becomes the tag first, so at, from, to, for and daysofweek become contexts.
            // Any other tag puts the state back and is ignored without an error.
            this.state=tag;
            switch(tag)
            {
            case T_TO:
                // legacy
                sched.isStopAt=true;
                
                date=sched.to;
                date.useDayOffset=true;
                break;
            case T_AT: 
                // legacy
                sched.isStartStop=false;
                
                date=sched.from;
                
                break;
            case T_FROM:
                //legacy
                sched.isStartStop=true;
                
                date=sched.from;
                
                break;
            case T_FOR:
                // legacy
                sched.isStopAt=false;

                date=sched.to;
                break;
            case T_DAYSOFWEEK:
                // Clearing isAll means only the day children listed below are set.
                sched.dow.isAll=false;
                break;
            default:
                this.state=currentTag;
            }
            break;
        case T_AT:
        case T_FROM:
        case T_TO:
            switch(tag)
            {
            case T_DATE:
                // A date child means the value is not time only; time, sunrise and sunset leave
                // timeOnly as it was.
                date.date=td.parseDate(xmlData);
                date.timeOnly=false;
                break;
            case T_DAY:
                date.dayOffset=parseInt(xmlData);
                break;
            case T_TIME:
                // Time types: 0 for a clock time, 1 for sunrise, 2 for sunset and 3 for the last
                // run of a program. For example, sunset with text -1800 gives type 2 and time
                // -1800.
                date.setTimeType(0);
                date.time=parseInt(xmlData);
                break;
            case T_SUNSET:
                date.setTimeType(2);
                date.time=parseInt(xmlData);
                break;
            case T_SUNRISE:
                date.setTimeType(1);
                date.time=parseInt(xmlData);
                break;
            case T_TRIGGER_LASTRUN:
                this.state=tag;
                // timeOnly becomes false here, and a daily child in the T_TRIGGER_LASTRUN state
                // sets it back to true.
                date.setTimeType(3);
                date.time=parseInt(xmlData);
                date.timeOnly=false;
                break;
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_DATE, cond, null, xmlElement);
                break;
            }
            break;
        case T_FOR:
            switch(tag)
            {
            case T_HOURS:
                // Duration parts use parseUInt, so a negative value stops the parse.
                sched.toOffset.hour=parseUInt(xmlData);
                break;
            case T_MINUTES:
                sched.toOffset.min=parseUInt(xmlData);
                break;
            case T_SECONDS:
                sched.toOffset.sec=parseUInt(xmlData);
                break;
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_FOR, cond, null, xmlElement);
                break;
            }
            break;
        case T_TRIGGER_LASTRUN:
            switch(tag)
            {
            case T_REFID:
                date.lastRunTriggerRefid=parseUInt(xmlData);
                break;
            case T_SECONDS:
                date.time=parseInt(xmlData);
                break;
            case T_DAILY:
                date.timeOnly=true;
                break;
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_TRIGGER_LASTRUN, cond, null, xmlElement);
                break;
            }
            break;
        case T_DAYSOFWEEK:
            switch(tag)
            {
            case T_SUN:
                sched.dow.isSun=true;
                break;
            case T_MON:
                sched.dow.isMon=true;
                break;
            case T_TUE:
                sched.dow.isTue=true;
                break;
            case T_WED:
                sched.dow.isWed=true;
                break;
            case T_THU:
                sched.dow.isThu=true;
                break;
            case T_FRI:
                sched.dow.isFri=true;
                break;
            case T_SAT:
                sched.dow.isSat=true;
                break;
            default:
                // A day name outside sun to sat is reported as an error on the current cond.
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_DAYSOFWEEK, cond, null, xmlElement);
                break;
            }
            break;
        case T_REPEAT:
            switch(tag)
            {
            // Each mode moves into its own state so that its children, such as hours, times or
            // var, are read against the right fields.
            case T_EVERY:
                resp.repeat.isEvery=true;
                this.state=Tag.T_REPEAT_EVERY;
                break;
            case T_FOR:
                resp.repeat.isFor=true;
                this.state=Tag.T_REPEAT_FOR;
                break;
            case T_WHILE:
                resp.repeat.isWhile=true;
                this.state=Tag.T_REPEAT_WHILE;
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_REPEAT, resp, null, xmlElement);
                break;            
            }
            break;
        case T_REPEAT_EVERY:
            switch(tag)
            {
            case T_HOURS:
                resp.repeat.offset.hour=parseUInt(xmlData);
                break;
            case T_MINUTES:
                resp.repeat.offset.min=parseUInt(xmlData);
                break;
            case T_SECONDS:
                resp.repeat.offset.sec=parseUInt(xmlData);
                break;
            case T_RANDOM:
                resp.repeat.isRandom=true;
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_REPEAT, resp, null, xmlElement);
                break;            
            }
            break;
        case T_REPEAT_FOR:
            switch(tag)
            {
            case T_TIMES:
                resp.repeat.numTimes=parseUInt(xmlData);
                break;
            case T_RANDOM:
                resp.repeat.isRandom=true;
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_REPEAT, resp, null, xmlElement);
                break;            
            }
            break;
        case T_REPEAT_WHILE:
            switch(tag)
            {
            case T_VAR:
                // A while expression that fails to parse is fatal, unlike a var action, which
                // becomes a comment.
                if(!varCondExpr.parseXml(xmlElement, resp.repeat.getWhileValues()))
                {
                    parseError(Err.D2D_INVALID_VAR_CONDITION);
                }
                this.skipSubTree();
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_WHILE, resp, null, xmlElement);
                break;            
            }
            break;
        case T_WAIT:
            switch(tag)
            {
            // Wait parts use parseInt, so negative values are kept as they are.
            case T_HOURS:
                resp.wait.offset.hour=parseInt(xmlData);
                break;
            case T_MINUTES:
                resp.wait.offset.min=parseInt(xmlData);
                break;
            case T_SECONDS:
                resp.wait.offset.sec=parseInt(xmlData);
                break;
            case T_RANDOM:
                resp.wait.isRandom=true;
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_WAIT, resp, null, xmlElement);
                break;
            }
            break;
        case T_SYS:
            switch(tag)
            {
            case T_CMD:
                respEntries[0]=NCAEntry.getNCAEntry("SYSCMD", xmlData);
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_SYS, resp, null, xmlElement);
                break;
            }
            break;
        case T_NET:
            switch(tag)
            {
            case T_CMD:
                netVal[0]=NCAEntry.getNCAEntry("SYSCMD", xmlData);
                break;
            case T_PARM:
                netVal[1]=xmlData;
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_NET, resp, null, xmlElement);
                break;
            }
            break;
        case T_X10:
            switch(tag)
            {
            case T_OP:
                x10.op=getOp(xmlData);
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
                // The same state serves X10 conditions and actions, so the current x10 object is
                // compared by identity with resp.x10 and cond.x10 to decide which entry to mark.
                // If neither matches, the error is fatal.
                if(null != resp && this.x10 == resp.x10 )
                {
                    parseActionError(Err.D2D_UNEXPECTED_TAG_IN_X10, resp, null, xmlElement);
                }
                else if(null != cond && this.x10 == cond.x10)
                {
                    parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_X10, cond, null, xmlElement);
                }
                else
                {
                    parseError(Err.D2D_UNEXPECTED_TAG_IN_X10);
                }
                break;
            }
            break;
        case T_ELK_RESP:
            switch(tag)
            {
            case T_CMD:
                this.elkRespParm.cmd=parseUInt(xmlData);
                break;
            case T_AREA:
            // Area, zone, output and keypad all fill the single ctl value; when several are given,
            // the last one wins.
            case T_ZONE:
            case T_OUTPUT:
            case T_KEYPAD:
                this.elkRespParm.ctl=parseUInt(xmlData);
                break;
            case T_P1:
                this.elkRespParm.p1=parseUInt(xmlData);
                break;
            case T_P2:
                this.elkRespParm.p2=parseUInt(xmlData);
                break;
            case T_BEEP:
                this.elkRespParm.beep=true;
                break;
            case T_VAL:
                this.elkRespParm.val=parseUInt(xmlData);
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_ELK_RESP, resp, null, xmlElement);
                break;
            }
            break;
        case T_ELK_TSTAT_RESP:
            switch(tag)
            {
            case T_ID:
                this.elkMiscRespParm.id=parseUInt(xmlData);
                break;
            case T_CMD:
                this.elkMiscRespParm.cmd=parseUInt(xmlData);
                break;
            case T_VAL:
                this.elkMiscRespParm.val=parseUInt(xmlData);
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_ELK_TSTAT_RESP, resp, null, xmlElement);
                break;
            }
            break;
        case T_ELK_SPEAK_RESP:
            switch(tag)
            {
            case T_WORD:
                this.elkSpeakRespParm.wordId=parseUInt(xmlData);
                break;
            case T_PHRASE:
                this.elkSpeakRespParm.phraseId=parseUInt(xmlData);
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_ELK_SPEAK_RESP, resp, null, xmlElement);
                break;
            }
            break;
        case T_ELK_AUDIO_RESP:
            switch(tag)
            {
            case T_ZONE:
                this.elkMiscRespParm.id=parseUInt(xmlData);
                break;
            case T_SOURCE:
                this.elkMiscRespParm.source=parseUInt(xmlData);
                break;
            case T_CMD:
                this.elkMiscRespParm.cmd=parseUInt(xmlData);
                break;
            case T_VAL:
                this.elkMiscRespParm.val=parseUInt(xmlData);
                break;
            default:
                // An unexpected child here calls parseError, which stops the parse.
                parseError(Err.D2D_UNEXPECTED_TAG_IN_ELK_AUDIO_RESP);
                break;
            }
            break;
        case T_IR_COND:
            switch(tag)
            {
            case T_OP:
                cond.op=getOp(xmlData);
                break;
            case T_CONTROL:
                cond.ctlValue=td.getNCAEntry(xmlData);
                break;
            case T_CODE:
                // The code is stored only when a condition type was found for "IR"; otherwise it
                // is dropped.
                if(null==this.condType) break;
                cond.node=parseUInt(xmlData);
                break;
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_IR_COND, cond, null, xmlElement);
                break;
            }
            break;
        case T_ELK_COND:
            switch(tag)
            {
            case T_OP:
                this.elkCondParm.op=getOp(xmlData);
                break;
            // Each kind of Elk control stores its raw text together with the entry for its type,
            // so a later kind replaces an earlier one.
            case T_AREA:
                this.elkCondParm.ctl=xmlData;
                this.elkCondParm.ctlType=UDTriggerConditionCustomTypeElk.ncaArea;
                break;
            case T_ZONE:
                this.elkCondParm.ctl=xmlData;
                this.elkCondParm.ctlType=UDTriggerConditionCustomTypeElk.ncaZone;
                break;
            case T_OUTPUT:
                this.elkCondParm.ctl=xmlData;
                this.elkCondParm.ctlType=UDTriggerConditionCustomTypeElk.ncaOutput;
                break;
            case T_TSTAT:
                this.elkCondParm.ctl=xmlData;
                this.elkCondParm.ctlType=UDTriggerConditionCustomTypeElk.ncaTstat;
                break;
            case T_KEYPAD:
                this.elkCondParm.ctl=xmlData;
                this.elkCondParm.ctlType=UDTriggerConditionCustomTypeElk.ncaKeypad;
                break;
            case T_SYSTEM:
                this.elkCondParm.ctl=xmlData;
                this.elkCondParm.ctlType=UDTriggerConditionCustomTypeElk.ncaSystem;
                break;
            case T_KEY:
                this.elkCondParm.key=xmlData;
                break;
            case T_TYPE:
                this.elkCondParm.valType=xmlData;
                break;
            case T_VAL:
                this.elkCondParm.val=xmlData;
                break;
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_ELK_COND, cond, null, xmlElement);
                break;
            }
            break;
        case T_INET_COND:
            switch(tag)
            {
            case T_ID:
                cond.node=parseUInt(xmlData);
                break;
            case T_OP:
                cond.op=getOp(xmlData);
                break;
            case T_CONTROL:
                // The control value is read as a number and used with the id at the end tag to
                // choose the category in which the action text is looked up.
                cond.ctlType=parseUInt(xmlData);
                break;
            case T_ACTION:
                this.action=xmlData;
                break;
            case T_CHANNEL:
                cond.subcat=parseUInt(xmlData);
                break;
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_INET_COND, cond, null, xmlElement);
                break;
            }
            break;
        case T_DEVICE_COND:
            switch(tag)
            {
            case T_STATUS:
                // Renames the legacy type, and convertConditionToU7 maps it to "Status" instead of
                // "Control".
                cond.ntype="Status (Old)";
                break;
            case T_OP:
                cond.op=getOp(xmlData);
                break;
            case T_GROUP:
                this.nodeAddress=xmlData;
                cond.isGroup=true;
                break;
            case T_NODE:
                this.nodeAddress=xmlData;
                break;
            case T_CONTROL:
                this.control=xmlData;
                break;
            case T_ACTION:
                this.action=xmlData;
                // UOM and PREC come from attributes of the action element and are null when
                // missing; addControlAttributes adds them to the control later.
                this.actionUom=xmlElement.getProperty("UOM", null);
                this.actionPrec=xmlElement.getProperty("PREC", null);
                break;
            default:
                parseConditionError(Err.D2D_UNEXPECTED_TAG_IN_DEVICE_COND, cond, null, xmlElement);
                break;
            }
            break;
        case T_DEVICE_RESP:
            switch(tag)
            {
            case T_GROUP:
                this.nodeAddress=xmlData;
                resp.isGroup=true;
                break;
            case T_NODE:
                this.nodeAddress=xmlData;
                break;
            case T_CONTROL:
                this.control=xmlData;
                break;
            case T_ACTION:
                this.action=xmlData;
                this.actionUom=xmlElement.getProperty("UOM", null);
                this.actionPrec=xmlElement.getProperty("PREC", null);
                break;
            case T_OP:
                // legacy stuff
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_RESPONSE, resp, null, xmlElement);
                break;
            }
            break;
        case T_LINK_DEVICE_PROPERTIES:
            switch(tag)
            {
            case T_CONTROL:
                this.adjustOldVal.ctl=xmlData;
                break;
            case T_ACTION:
                this.adjustOldVal.action=xmlData;
                break;
            case T_CONTROLLER:
            case T_RESPONDER:
                // Records whether the node that follows is the controller or the responder, so the
                // end tag stores its name in the right field.
                this.isController=(null!=tag && tag==Tag.T_CONTROLLER);
                this.state=Tag.T_LINK_DEVICE_PROPERTIES_NODE;
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_RESPONSE, resp, null, xmlElement);
                break;
            }
            break;
        case T_LINK_DEVICE_PROPERTIES_NODE:
            switch(tag)
            {
            case T_GROUP:
                this.nodeAddress=xmlData;
                resp.isGroup=true;
                break;
            case T_NODE:
                this.nodeAddress=xmlData;
                // Setting isGroup either way makes the last node or group read decide how the
                // address is looked up.
                resp.isGroup=false;
                break;
            default:
                parseActionError(Err.D2D_UNEXPECTED_TAG_IN_RESPONSE, resp, null, xmlElement);
                break;
            }
            break;
        default:
            // A state that has no handler here stops the parse.
            parseError(Err.D2D_UNEXPECTED_STATE);
            System.out.println("D2D Parser: Unexpected state="+state+", tagname='"+xmlTagName+"'"+"("+xmlTagNum+")");
            return;
        }
    }

    /**
     * Undoes what onStartTag did: restores state, finishes compound values and clears scratch
     * fields once an action or condition element is complete.
     */
    @Override
    protected void onEndTag()
    {
        Tag tag=(Tag)xmlTagNum;
        
        if(tag==null)
        {
            System.out.println("Unrecognized tag: "+xmlTagName+" parent: "+getOuterTagName());
            return;
        }
        
        // The listed tags are handled even when state differs from them, because their start tags
        // moved state to an internal value such as T_DEVICE_COND or T_ELK_RESP. A var nested
        // inside another var returns early. Any other tag is handled only when it is the current
        // state.
        if(tag==Tag.T_DEVICE) ;
        else if(tag==Tag.T_REPEAT) ;
        else if(tag==Tag.T_VAR) 
        {
            Tag outerTag=(Tag)getOuterTagNum();
            
            if(outerTag==Tag.T_VAR) return ; 
        }
        else if(tag==Tag.T_IR) ;        // legacy stuff
        else if(tag==Tag.T_ELK) ;        // legacy stuff
        else if(tag==Tag.T_ELK_AUDIO) ;        // legacy stuff
        else if(tag==Tag.T_ELK_TSTAT) ;        // legacy stuff
        else if(tag==Tag.T_ELK_SPEAK) ;        // legacy stuff
        else if(tag==Tag.T_CONTROLLER) ;
        else if(tag==Tag.T_RESPONDER) ;
        else if(tag==Tag.T_INET) ;
        else if(this.state!=tag) return;
        
        Tag currentTag=this.state;
        // State becomes the enclosing element's tag, or T_BEGIN at the top. For example, closing a
        // device element inside an if returns state to T_IF.
        this.state=(Tag)getOuterTagNum();
        if(this.state==null)
        {
            this.state=Tag.T_BEGIN;
        }
        
        switch(tag)
        {
        case T_TRIGGER:
            if(!copyPrograms)
            {
                // In copy mode triggers stay out of the tree until finishCopyPrograms. The state
                // is set to T_D2D so that the next trigger sibling is accepted.
                tm.tt.addTrigger(trigger);
            }
            this.state=Tag.T_D2D;
            
            break;
        case T_PAREN:
        {
            tm.newConjunction(false,false);
        }
            break;
        case T_REPEAT:
        {
            // Counts the modes that were set. For example, every plus for gives 2 and reports
            // D2D_INVALID_TAGS_IN_REPEAT, while none gives 0 and reports
            // D2D_MISSING_TAGS_IN_REPEAT.
            int nValues=0;
            if(resp.repeat.isEvery)
            {
                nValues++;
            }
            if(resp.repeat.isFor)
            {
                nValues++;
            }
            if(resp.repeat.isWhile)
            {
                nValues++;
            }
            if(nValues==0)
            {
                parseActionError(Err.D2D_MISSING_TAGS_IN_REPEAT, resp, null, xmlElement);
            }
            else if(nValues!=1)
            {
                parseActionError(Err.D2D_INVALID_TAGS_IN_REPEAT, resp, null, xmlElement);
            }
        }
            break;
        case T_DEVICE:
            // legacy
            if(currentTag==Tag.T_DEVICE_COND)
            {
                if(cond.isGroup)
                {
                    // isGroup decides whether the collected address is looked up as a group or as
                    // a node.
                    cond.node=td.getGroupByAddress(nodeAddress);
                }
                else
                {
                    cond.node=td.getNodeByAddress(nodeAddress);
                }
                
                UDNode node=(null==cond.node?null:(UDNode)cond.node);
                this.control=addControlAttributes((UDNode)cond.node, this.control, this.actionUom, this.actionPrec);
                // The old value is cleared and the trigger is marked changed, so the converted
                // form is what gets saved. A failed conversion turns the entry into a comment that
                // quotes control, action and op.
                cond.ctlValue=null;
                trigger.changed=true;
                
                if (!convertConditionToU7(this.cond, this.control, this.action))
                {
                    String msg = "[" + this.control + "] [" + this.action + "] op=[" + cond.op.toString() + "]";
                    parseConditionError(Err.D2D_INVALID_U7_CMD_COND_CONVERSION, cond, msg, curDeviceXmlElement);
                }
            }
            else
            {
                if(resp.isGroup)
                {
                    resp.device.node=td.getGroupByAddress(nodeAddress);
                }
                else
                {
                    resp.device.node=td.getNodeByAddress(nodeAddress);
                }
                
                UDNode node=(null==resp.device.node?null:resp.device.node);
                this.control=addControlAttributes(resp.device.node, this.control, this.actionUom, this.actionPrec);
                // The action version clears the old device action before conversion; a failure
                // turns it into a comment action with the control and action text.
                resp.device.action=null;
                trigger.changed=true;
                
                if (!convertResponseToU7(resp, this.control, this.action))
                {
                    String msg = "[" + this.control + "] [" + this.action + "]" ;
                    parseActionError(Err.D2D_INVALID_U7_CMD_ACTION_CONVERSION, resp, msg, curDeviceXmlElement);
                }
            }
            // end legacy
            break;
        case T_CONTROLLER:
        case T_RESPONDER:
        {
            // A node that is found is shown by its quoted name. Otherwise the raw address is shown
            // in brackets, for example an address that is not found appears as "[1 2 3]".
            UDNode node=(resp.isGroup?td.getGroupByAddress(nodeAddress):td.getNodeByAddress(nodeAddress));
            String nodeName = "[" + nodeAddress + "]";
            if (node != null)
            {
                nodeName = "'" + d2d.getName(node) + "'";
            }
            if(this.isController)
            {
                this.adjustOldVal.ctlNodeName=nodeName;
            }
            else
            {
                this.adjustOldVal.rspNodeName=nodeName;
            }
        }
            break;
        case T_LINK_DEVICE_PROPERTIES:
            // The collected names and values become the comment text for the action.
            resp.obj1 = this.adjustOldVal.toString();
            trigger.changed=true;
            break;
        case T_X10:
            break;
        case T_ELK:
            // currentTag tells the condition form from the action form; the collected values are
            // passed to the matching setValues helper.
            if(currentTag==Tag.T_ELK_COND)
            {
                cond.customValues = new UDTriggerConditionCustomTypeElk.Values();
                UDTriggerConditionCustomTypeElk.setValues((UDTriggerConditionCustomTypeElk.Values) cond.customValues,
                        this.elkCondParm.ctlType,
                        this.elkCondParm.ctl, 
                        this.elkCondParm.valType, 
                        this.elkCondParm.op, 
                        this.elkCondParm.val,
                        this.elkCondParm.key);
            }
            else if(currentTag==Tag.T_ELK_RESP)
            {
                resp.obj1=new UDTriggerResponseTypeElk2.Values();
                UDTriggerResponseTypeElk2.setValues((UDTriggerResponseTypeElk2.Values) resp.obj1, 
                        this.elkRespParm.cmd,
                        this.elkRespParm.ctl,
                        this.elkRespParm.val,
                        this.elkRespParm.p1,
                        this.elkRespParm.p2,
                        this.elkRespParm.beep);
            }
            break;
        case T_ELK_TSTAT:
            if(currentTag==Tag.T_ELK_TSTAT_RESP)
            {
                resp.obj1=new UDTriggerResponseElkThermostat.TstatValues();
                UDTriggerResponseElkThermostat.setValues((UDTriggerResponseElkThermostat.TstatValues) resp.obj1, this.elkMiscRespParm.id, this.elkMiscRespParm.cmd, this.elkMiscRespParm.val);
            }
            break;
        case T_ELK_AUDIO:
            if(currentTag==Tag.T_ELK_AUDIO_RESP)
            {
                resp.obj1=new UDTriggerResponseElkAudio.AudioValues();
                UDTriggerResponseElkAudio.setValues((UDTriggerResponseElkAudio.AudioValues) resp.obj1, 
                        this.elkMiscRespParm.id, this.elkMiscRespParm.source, this.elkMiscRespParm.cmd, this.elkMiscRespParm.val);
            }
            break;
        case T_ELK_SPEAK:
            if(currentTag==Tag.T_ELK_SPEAK_RESP)
            {
                resp.obj1=new UDTriggerResponseElkSpeak.SpeakValues();
                UDTriggerResponseElkSpeak.setValues((UDTriggerResponseElkSpeak.SpeakValues) resp.obj1, this.elkSpeakRespParm.wordId, this.elkSpeakRespParm.phraseId);                           
            }            
            break;
        case T_INET:
        {
            if(currentTag==Tag.T_INET_COND)
            {
                // The category comes from the id and control read earlier, and the saved action
                // text is looked up inside it.
                String cat = UDTriggerConditionTypeModule.getNCACat((Integer) cond.node, (Integer) cond.ctlType);

                cond.ctlValue = td.getNCAEntry(cat, this.action);
            }
        }
        default:
            break;
        }
        
        // These tags end a whole condition, schedule or action, so every scratch reference and Elk
        // holder is cleared and nothing carries over to the next entry.
        switch(tag)
        {
        case T_DEVICE:
        case T_RUN_IF:
        case T_RUN_THEN:
        case T_RUN_ELSE:
        case T_SCHEDULE:
        case T_NET:
        case T_STOP:
        case T_REPEAT:
        case T_SYS:
        case T_NOTIFY:
        case T_WAIT:
        case T_IR:
        case T_X10:
        case T_INET:
        case T_ELK:
        case T_ELK_AUDIO:
        case T_ELK_SPEAK:
        case T_ELK_TSTAT:
        case T_ZSM:
        case T_LINK_PROPERTIES:
        case T_LINK_DEVICE_PROPERTIES:
            // nested element done, clear everything
            this.condType = null;
            this.sched    = null;
            this.cond     = null;
            this.resp     = null;
            this.date     = null;
            this.offset   = null;
            this.x10      = null;
            this.action   = null;
            this.actionUom= null;
            this.actionPrec= null;
            this.control  = null;
            this.adjustOldVal= null;
            this.netVal=null;
            this.elkCondParm.clear();
            this.elkRespParm.clear();
            this.elkMiscRespParm.clear();
            this.elkSpeakRespParm.clear();

            break;
        default:
            break;
        }
    }

    
    /**
     * toU7Xml gives XML for the current form of the condition, or null when there is nothing to
     * convert; in that case true is returned and the condition is left as it is. False means the
     * XML did not parse, the type name was not one of the two legacy names, no type is registered,
     * or the type rejected it.
     */
    boolean convertConditionToU7(final UDTriggerCondition cond, String Control, String Value)
    {
        XMLElement x = new XMLElement();
        String xml = cond.toU7Xml(Control,Value);
        
        if (xml == null)
        {
            // no conversion available
            return true;
        }
        
        try
        {
            x.parseString(xml);
        
        }
        catch(Exception e)
        {
            return false;
        }
        
        // The == comparison matches because ntype was set from the same string literals in
        // onStartTag, and equal string literals in Java share one instance.
        cond.ntype = cond.ntype == "Control (Old)" ? "Control" : cond.ntype=="Status (Old)" ? "Status" : null; 
        if (cond.ntype == null)
        {
            return false;
        }
        UDTriggerConditionCustomType ct = (UDTriggerConditionCustomType) d2d.tm.getConditionType(cond.ntype);
            
        if(null==ct)
        {
            return false;
        }
        if(!ct.parseCondition(x, cond))
        {
            return false;
        }

        //ok, it worked
        this.trigger.setChanged(true);
        return true;
    }

    /**
     * Only legacy device actions are converted; any other response type counts as success. When
     * XML is produced, the response becomes a U7 command and is parsed by that registered type.
     */
    boolean convertResponseToU7(final UDTriggerResponse resp, String Control, String Value)
    {
        if (resp.ixResponseType != UDTriggerManager.IX_RCARD_DEVICE)
        {
            return true;
        }
        XMLElement x = new XMLElement();
        String xml = resp.device.toU7Xml(Control,Value);
        
        if (xml == null)
        {
            // no conversion available
            return true;
        }
        
        try
        {
            x.parseString(xml);
        }
        catch(Exception e)
        {
            return false;
        }
        
        resp.setResponseType(UDTriggerManager.IX_RCARD_U7_CMD);
        UDTriggerResponseType rt = (UDTriggerResponseType) d2d.tm.getResponseType(UDTriggerManager.IX_RCARD_U7_CMD);
        if(null==rt)
        {
            return false;
        }
        if(!rt.parseResponse(x,resp))
        {
            return false;
        }
        // ok parsed
        this.trigger.setChanged(true);
        return true;
    }

    
    /**
     * Error codes that appear only in the log lines. Whether an error stops the parse depends on
     * the method it is passed to, not on the code itself.
     */
    enum Err
    {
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
        D2D_UNEXPECTED_TAG_IN_WHILE,
        D2D_UNEXPECTED_TAG_IN_VAR,
        D2D_UNEXPECTED_STATE,
        D2D_EXPECTED_INT,
        D2D_EXPECTED_POSITIVE_INT,
        D2D_UNEXPECTED_TAG_IN_X10,
        D2D_UNEXPECTED_TAG_IN_FIRE,
        D2D_UNEXPECTED_TAG_IN_FOR,
        D2D_INVALID_CMD_RESPONSE,
        D2D_INVALID_CMD_CONDITION,
        D2D_INVALID_VAR_CONDITION,
        D2D_INVALID_VAR_ACTION,
        D2D_MISSING_TAGS_IN_REPEAT,
        D2D_INVALID_TAGS_IN_REPEAT,
        D2D_INVALID_U7_ADJUST_SCENE,
        D2D_INVALID_U7_CMD_COND_CONVERSION,
        D2D_INVALID_U7_CMD_ACTION_CONVERSION
    }

    
    
    /**
     * Set by and or or tags and read whenever a condition is created, so it applies to every
     * following condition until the next and or or.
     */
    boolean isOr;
        
    /**
     * Installed as resp.obj1 for sys, zsm and irr actions, so the cmd and parm children write
     * straight into the response.
     */
    NCAEntry[] respEntries;
    /**
     * Shared expression parsers: the condition form is used for var conditions and repeat-while,
     * the action form for var actions.
     */
    UDTriggerVarOpExpr varCondExpr=UDTriggerVarOpExpr.varConditionExpr;
    UDTriggerVarOpExpr varActionExpr=UDTriggerVarOpExpr.varActionExpr;
    
    /**
     * Raw Elk condition parts, kept as text until the elk end tag passes them to
     * UDTriggerConditionCustomTypeElk.setValues.
     */
    private static class ElkCondParm
    {
        NCAEntry ctlType;
        String ctl;
        String valType;
        String val;
        String key;
        NCAEntry op;
        
        void clear()
        {
            this.ctlType=null;
            this.ctl=null;
            this.valType=null;
            this.val=null;
            this.op=null;
            this.key=null;
        }
    }

    /**
     * Elk action numbers; a null value means the matching child tag was not present.
     */
    private static class ElkRespParm
    {
        Integer ctl;
        Integer cmd;
        Integer val;
        Integer p1;
        Integer p2;
        boolean beep;
        
        void clear()
        {
            this.ctl=null;
            this.cmd=null;
            this.val=null;
            this.p1=null;
            this.p2=null;
            this.beep=false;
        }
    }

    /**
     * Word and phrase ids for an Elk speak action, filled from word and phrase children.
     */
    private static class ElkSpeakRespParm
    {
        Integer wordId;
        Integer phraseId;
        
        void clear()
        {
            this.wordId=null;
            this.phraseId=null;
        }
    }

    /**
     * Shared by the Elk thermostat and audio actions. In the audio form id comes from a zone
     * child, and source is only used by audio.
     */
    private static class ElkMiscRespParm
    {
        Integer id;
        Integer source;
        Integer cmd;
        Integer val;
        
        void clear()
        {
            this.id=null;
            this.source=null;
            this.cmd=null;
            this.val=null;
        }
    }
    
    /**
     * Element tags from the tag table plus states that exist only inside the parser, such as
     * T_BEGIN and the _COND, _RESP and REPEAT_ states.
     */
    enum Tag
    {
        T_BEGIN,
        T_D2D,
        T_TRIGGER,
        T_ID,
        T_REFID,
        T_NAME,
        T_PARENT,
        T_COMMENT,
        T_PAREN,
        T_FOLDER,
        T_STATUS,
        T_ENABLED,
        T_IF,
        T_THEN,
        T_ELSE,
        T_SCHEDULE,
        T_DEVICE,
        T_TRIGGER_COND,
        T_AT,
        T_AND,
        T_OR,
        T_OP,
        T_GROUP,
        T_NODE,
        T_CONTROL,
        T_ACTION,
        T_TIMES,
        T_FROM,
        T_TO,
        T_FOR,
        T_DATE,
        T_DAY,
        T_TIME,
        T_SUNSET,
        T_SUNRISE,
        T_HOURS,
        T_MINUTES,
        T_SECONDS,
        T_TRIGGER_LASTRUN,
        T_DAILY,
        T_DAYSOFWEEK,
        T_SUN,
        T_MON,
        T_TUE,
        T_WED,
        T_THU,
        T_FRI,
        T_SAT,
        T_RANDOM,
        T_TRUE,
        T_FALSE,
        T_PARM,
        T_RUN_IF,
        T_RUN_THEN,
        T_RUN_ELSE,
        T_STOP,
        T_ENABLE,
        T_DISABLE,
        T_REBOOT_RUN,
        T_REBOOT_NOT_RUN,
        T_NOTIFY,
        T_REPEAT,
        T_WAIT,
        T_SYS,
        T_CMD,
        T_NET,
        T_EVERY,
        T_WHILE,
        T_X10,
        T_HC,
        T_UC,
        T_CC,
        T_IR,
        T_IR_COND,
        T_CODE,
        T_ELK,
        T_ELK_COND,
        T_ELK_RESP,
        T_AREA,
        T_ZONE,
        T_OUTPUT,
        T_TSTAT,
        T_KEYPAD,
        T_SYSTEM,
        T_KEY,
        T_TYPE,
        T_P1,
        T_P2,
        T_BEEP,
        T_ELK_AUDIO,
        T_ELK_AUDIO_RESP,
        T_ELK_TSTAT,
        T_ELK_TSTAT_RESP,
        T_SOURCE,
        T_WORD,
        T_PHRASE,
        T_ELK_SPEAK,
        T_ELK_SPEAK_RESP,
        T_LINK_DEVICE_PROPERTIES,
        T_LINK_DEVICE_PROPERTIES_NODE,
        T_CONTROLLER,
        T_RESPONDER,
        T_LINK_PROPERTIES,
        T_CTL,
        T_RSP,
        T_INET,
        T_INET_COND,
        T_CAT,
        T_VAL,
        T_VAR,
        T_ZSM,
        T_IRR,
        T_CHANNEL,
        T_OPTION,
        T_DEVICE_COND,
        T_CMD_RESP,
        T_DEVICE_RESP,
        T_REPEAT_EVERY,
        T_REPEAT_FOR,
        T_REPEAT_WHILE
    }


    /**
     * Scratch references to the entry being built. Start tags set them, child tags fill them, and
     * the second switch in onEndTag clears them.
     */
    UDTriggerConditionType condType;
    UDTrigger trigger;
    UDTriggerSchedule sched;
    UDTriggerCondition cond;
    UDTriggerResponse  resp;
    UDTriggerDate      date;
    UDTriggerTimeOffset offset;
    UDTriggerX10 x10;
    
    /**
     * Holds the legacy device element so that a conversion failure at its end tag can include its
     * XML in the comment.
     */
    XMLElement curDeviceXmlElement;

    /**
     * Installed as resp.obj1 for net actions: slot 0 is the command entry and slot 1 the raw
     * parameter text.
     */
    Object[] netVal;
    
    /**
     * Text form of an older adjust-scene action. For example, controller 'Hall', responder 'Lamp',
     * no control and action "On" give: In Scene 'Hall' Set 'Lamp' -- On.
     */
    static class OldAdjustSceneValues
    {
        String ctlNodeName; 
        String rspNodeName;

        String ctl;
        String action;
        
        // legacy
        NCAEntry parm=null;
        // end legacy
        @Override
        public String toString()
        {
            return "In Scene "+this.ctlNodeName+" "+"Set"+" "+this.rspNodeName+" "+(this.ctl==null?"--":this.ctl)+" "+(this.action==null?"":this.action);
        }
    }
    
    /**
     * Created when an ldp element starts and cleared when the action ends.
     */
    OldAdjustSceneValues adjustOldVal;
    
    boolean isController;
    
    /**
     * Legacy device values collected from child tags and used when the device element ends;
     * nodeAddress is also used for controller and responder names.
     */
    String nodeAddress;
    String control;
    String action;
    String actionUom;
    String actionPrec;
            
    /**
     * Both the escaped and the raw forms of each comparison map to the same name, so "&lt;=" and
     * "<=" both give "LE".
     */
    static Map<String, String> opMap = new TreeMap<String, String>();
    static {
        opMap.put("=", "IS");
        opMap.put("!=", "ISNOT");
        opMap.put("&lt;=", "LE");
        opMap.put("<=", "LE");
        opMap.put("&lt;", "LT");
        opMap.put("<", "LT");
        opMap.put("&gt;=", "GE");
        opMap.put(">=", "GE");
        opMap.put("&gt;", "GT");
        opMap.put(">", "GT");
    }

    /**
     * Filled only in copy mode, from XML id to the new copy. It is null outside a copy run and
     * after finishCopyPrograms or a fatal error.
     */
    Map<Integer, UDTrigger> copyMap;
    
}
