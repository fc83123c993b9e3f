/*
 * Parses one nodeDef XML element into a description of a node type: its ids and NLS key, status
 * and option definitions, sent and accepted commands, editors and link types. The constructor
 * validates the element and throws IllegalArgumentException through fail at the first bad or
 * repeated part, after which the accessors read the parsed arrays. Editors and link definitions
 * not declared here are looked up in the owning U7's shared instance. The link definition list is
 * built on first request and then cached. Link compatibility is worked out by matching this node's
 * responder link types against another node def's controller link types.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class U7NodeDef  {
	/**
	 * Owning U7; it supplies the key prefix for globalKey, the shared instance for editors and
	 * link defs, and editor id conversion.
	 */
	final U7  u7;
	final String globalKey;
	final String nodeType;
    final String nlsKey;
    final String eventMapId;
    final String id;

    /**
     * Null when the XML has no sts or opts child.
     */
    final U7DriverControl options, status;
    /**
     * ctls holds the commands listed under "sends", and acts holds those under "accepts".
     */
    final U7DriverControl[] ctls, acts;
    final U7LinkTypes linkTypes;
    /**
     * Stays null until getLinkDefs first builds it.
     */
    ArrayList<U7LinkDef> linkDefs;
    /**
     * Editors declared in this node def, keyed by editor id; getEditor also adds converted editors
     * here.
     */
    final Map<String, U7Editor> editorsMap;
    final boolean bIsStatusOptional;

    /**
     * Every constructor validation error goes through here, so parsing stops at the first problem.
     */
    private void fail(String message) {
        throw new IllegalArgumentException("U7NodeDef: " + message);
    }


    public U7  getU7() {
        return u7;
    }



    /**
     * True when the link types mark this node as a controller; a null link types object or any
     * exception there falls through to checking whether any control id occurs within the text "DON
     * DOF DFON DFOF".
     */
    public boolean isSceneController() {
        try {
            if (getLinkTypes().isController()) return true;
        }
        catch(Exception e) {}
        // otherwise fall back to the on/off style control ids

        for (U7DriverControl ctl: ctls) {
            if ("DON DOF DFON DFOF".contains(ctl.getId())) return true;
        }
        return false;
    }



    /**
     * Needs a status definition, which a node def parsed without an sts tag lacks.
     */
    public int numStatus() {
        return status.getParameters().length;
    }

    public int numControl() {
        return ctls.length;
    }

    public int numActions() {
        return acts.length;
    }






    /**
     * Walks from the parameter's editor id to the editor (local, then shared), then to its range
     * for the unit of measure, then to that range's NLS stem, returning null as soon as a step
     * finds nothing.
     */
    public String getUomNlsStem(U7Parm param, String uom) {
        if (param == null) {
            return null;
        }

        U7Editor ed = getEditor(param.getEditorId());
        if (ed == null) {
            return null;
        }
        U7Range r = ed.getRangeByUom(uom);
        if (r == null) {
            return null;
        }
        return r.getNlsStem();
    }




    public String getGlobalKeyString() {
        return globalKey;
    }

    public U7DriverControl getOptionsDef(String id) {
        return options;
    }




    /**
     * Matches the control id case-insensitively and returns the first match, or null.
     */
    private U7DriverControl getById(U7DriverControl[] l, String id) {
        for (U7DriverControl sp : l) {
            if (sp.getId().equalsIgnoreCase(id)) {
                return sp;
            }
        }
        return null;
    }


    public U7DriverControl getStatus() {
        return status;
    }



    public boolean isStatusOptional() {
    	return this.bIsStatusOptional;
    }
    public U7DriverControl getControl(String id) {
        return getById(ctls, id);
    }

    public U7DriverControl getAction(String id) {
        return getById(acts, id);
    }


    public U7DriverControl[] getAllControls() {
        return ctls;
    }

    public U7DriverControl[] getAllActions() {
        return acts;
    }


    public String getEventMapId() {
        return eventMapId;
    }


    public String getId() {
        return id;
    }


    public String getNlsKey(){
    	return this.nlsKey;
    }

    public U7LinkTypes getLinkTypes() {
        return linkTypes;
    }

    static final boolean SUPPORT_LINK_GROUPINGS = true;

    /**
     * Both this node and nodeDef must declare link types; otherwise an empty list is returned.
     */
    public ArrayList<U7LinkType> getRspLinkTypesSupported(U7NodeDef nodeDef) {
        if (linkTypes != null && nodeDef != null && nodeDef.linkTypes!=null) {
            return getRspLinkTypesSupportedUsingGroups(nodeDef);
        }
		return new ArrayList<U7LinkType>();
	}


    // uses group IDs
    private ArrayList<U7LinkType> getRspLinkTypesSupportedUsingGroups(U7NodeDef nodeDef) {
        // in this case, rsp only if group matches
        ArrayList<U7LinkType> types = new ArrayList<U7LinkType>();
        if (nodeDef==null || nodeDef.linkTypes==null) return types;
        // For each controller grouping id of the other node, the search for that group ends at the
        // first controller link type in the group for which this node appends at least one
        // responder type.
        for(String targetGrp: nodeDef.linkTypes.getCtlGroupingIds()) {
            for(U7LinkType ltCtl : nodeDef.linkTypes.getCtlLinkTypes()) {
            	if(!ltCtl.isGroupingId(targetGrp)) continue;
                // stop at the first controller of this group that added an rsp type
                if(this.linkTypes.appendRspLinkTypesSupported(types, ltCtl)>0) break;
            }
        }
        // now include all with a null group
        for(U7LinkType lt: nodeDef.linkTypes.getCtlLinkTypes()) {
            if(lt.isGroupingId(null)) {
            	this.linkTypes.appendRspLinkTypesSupported(types, lt);
            }
        }
	    return types;
	}

    /**
     * Looks in the editors declared here, then in the shared instance; if the owner converts
     * editor ids, ids starting with "_" or "ZW_" are then converted, and the result is cached here
     * under the converted editor's own id.
     */
    public U7Editor getEditor(String editorId) {
        U7Editor ed;
        ed = editorsMap.get(editorId);
        if(ed!=null) return ed;
        ed = u7.instance.getEditor(editorId);
        if(ed!=null) return ed;

        // not found..
        if(u7.convertEditorIds() && (editorId.startsWith("_") || editorId.startsWith("ZW_"))) {
            ed = u7.editorCreator.convertId(editorId);
            if(ed!=null) {
                editorsMap.put(ed.id, ed);
                return ed;
            }
        }

        return null;
    }


    /**
     * Incremented on entry to the building part of getLinkDefs and decremented on exit; it drives
     * the recursion log lines and is the object the block synchronizes on.
     */
    private volatile Integer getLinkDefsCount = 0;
    
    /**
     * Collects, in the shared instance's order, each link def whose id is named by one of this
     * node's responder or controller link types; the id set keeps each link def in the list only
     * once.
     */
    public ArrayList<U7LinkDef> getLinkDefs() {
        if (linkDefs != null) {
            return linkDefs;
        }

        if (getLinkDefsCount>0) {
        	System.out.println("NodeDef - IN  - getLinkDefs() recursion level "+this.getLinkDefsCount+" thread "+Thread.currentThread().getId()+" [" + id+"]");
        }
        
        getLinkDefsCount +=1;
        
        
        synchronized (getLinkDefsCount) { 
        	
            // Checked again inside the block, so a list set after the first check is kept rather
            // than rebuilt.
            if (linkDefs == null) {
	        ArrayList<U7LinkDef> lst = new ArrayList<U7LinkDef>();
	        if (linkTypes != null) {
	            SortedSet<String> linkDefIds = new TreeSet<String>();
	            for (U7LinkDef ld : u7.instance.getLinkDefs()) {
	                if (linkTypes.getRspLinkTypes() != null) {
	                    for (U7LinkType linkType : linkTypes.getRspLinkTypes()) {
	                        String linkDefId = linkType.getLinkDefId();
	                        if (linkDefId != null && linkDefId.equals(ld.getLinkDefId())) {
	                            // Once an id has been taken, the scan of this link type list ends
	                            // for the current link def.
	                            if (!linkDefIds.contains(linkDefId)) {
	                                linkDefIds.add(linkDefId);
	                                lst.add(ld);
	                            } else break;
	                        }
	                    }
	                }
	                if (linkTypes.getCtlLinkTypes() != null) {
	                    for (U7LinkType linkType : linkTypes.getCtlLinkTypes()) {
	                        String linkDefId = linkType.getLinkDefId();
	                        if (linkDefId != null && linkDefId.equals(ld.getLinkDefId())) {
	                            if (!linkDefIds.contains(linkDefId)) {
	                                linkDefIds.add(linkDefId);
	                                lst.add(ld);
	                            } else break;
	                        }
	                    }
	                }
	            }
	        }
	        // Stays an empty list when the node def has no link types, so later calls return it
	        // without rebuilding.
	        linkDefs = lst;
            }
        }
	
        getLinkDefsCount -=1; // everything processed. about to leave
        if (getLinkDefsCount>0) {
            System.out.println("NodeDef - OUT - getLinkDefs() recursion level "+this.getLinkDefsCount+" thread "+Thread.currentThread().getId()+" [" + id+"]");
        }
        
        return linkDefs;
    }

    /**
     * Returns null when the shared instance or the id is missing; otherwise the shared instance
     * resolves the id.
     */
    public U7LinkDef getLinkDef(String linkDefId) {
        return (u7.instance==null || linkDefId==null)? null : u7.instance.getLinkDef(linkDefId);
    }
 	

    /**
     * Only a nodeDef root tag is accepted; for any other tag the fields are set to null and fail
     * throws.
     */
    public U7NodeDef(U7 u7, XMLElement xml) {
		if (UDDebugLevel.debug_U7Global) {
			System.out.println("\n-- Key ["+u7.getKey()+"] --\n" + xml.toString() + "\n----");
		}
		SortedSet<String> ctlIds;
		SortedSet<String> acceptIds;

		if((xml==null)) {
			fail("xml==null");
		}
		this.u7 = u7;
		Iterator<XMLElement> it;

		U7LinkTypes lk = null;
		Map<String, U7Editor> ed = new TreeMap<String, U7Editor>();
		ArrayList<U7DriverControl> ctlsd = new ArrayList<U7DriverControl>();
		ArrayList<U7DriverControl> actsd = new ArrayList<U7DriverControl>();
		ArrayList<U7DriverControl> acceptsd = new ArrayList<U7DriverControl>();

		U7DriverControl sts = null, options = null;
		boolean isStatusOptional = false;

		if (xml.getTagName().equalsIgnoreCase("nodeDef")) {
			String id = xml.getProperty("id", (String) null);
			String nodeType = xml.getProperty("nodeType", (String) null);

			// The id is required; nodeType is optional, but if present it must parse as a base-10
			// integer and is replaced by that integer's decimal text.
			if (id == null || id.length() < 1) fail("nodedef tag: missing id");
			if (nodeType!=null && nodeType.length()>0) {
				Integer nodeTypeInt = UDUtil.parseInteger(10,nodeType,null);
				if(nodeTypeInt==null) {
					fail("nodedef tag: Invalid node def id ["+nodeType+"]");
				}
				nodeType=nodeTypeInt+"";
			} else {
				nodeType=null;
			}
			// Without an nls attribute the node type, which may be null, serves as the NLS key; an
			// explicit key must be at most 16 characters and alphanumeric.
			String nlsKey = xml.getProperty("nls", (String) null);
			if(nlsKey==null || nlsKey.length()==0) {
				nlsKey = nodeType;
			} else if(nlsKey.length()>16) {
				fail("node def: Invalid nls key length > max (16) ["+ nlsKey +"]");
			} else  if (!UDUtil.isAlphaNumeric(nlsKey)) {
				fail("node def: Invalid nls key, not alphanumeric ["+nlsKey+"]");
			}
			
			// create the id!
			this.nodeType = U7.idCase(nodeType);
			this.nlsKey = U7.idCase(nlsKey);
			this.id = U7.idCase(id);
			this.eventMapId = xml.getProperty("eventMap");
		} else {
			this.nodeType = null;
			this.nlsKey = null;
			this.id = null;
			this.eventMapId = null;
			fail("Unexpected tag [" + xml.getTagName() + "]");
		}

		ctlIds = new TreeSet<String>();
		acceptIds = new TreeSet<String>();

		it = ((Vector<XMLElement>) xml.getChildren()).iterator();
		// gather all the links, editors, status, options and commands
		while (it.hasNext()) {
			XMLElement el = it.next();
			String tagname = el.getTagName();

			if (tagname.equalsIgnoreCase("links")) {
				// links, sts and opts may each appear only once; a second occurrence fails.
				if (lk != null) {
					fail("node def: links already specified");
				}
				lk = new U7LinkTypes(u7, el);
			} else if (tagname.equalsIgnoreCase("editors")) {
				Iterator<XMLElement> it2 = ((Vector<XMLElement>) el.getChildren()).iterator();
				while (it2.hasNext()) {
					XMLElement el2 = it2.next();
					U7Editor editor = new U7Editor(u7, el2);
					// A later editor with the same id replaces an earlier one.
					ed.put(editor.getEditorId(), editor);
				}
			} else if (tagname.equalsIgnoreCase("sts")) {
				if (sts != null) {
					// note that you can only set it once, but that's true for
					// the other lists as well
					fail("Multiple 'sts' tags");
				} else {
					// The optional attribute defaults to "F", so isStatusOptional stays false
					// unless the attribute says otherwise.
					isStatusOptional = UDUtil.isTrue(el.getProperty("optional", "F"));
					sts = U7DriverControl.newStatus(u7, nlsKey,el, true, "st");
				}
			} else if (tagname.equalsIgnoreCase("opts")) {
				if (options != null) {
					// note that you can only set it once, but that's true for
					// the other lists as well
					fail("Multiple 'opts' tags");
				} else {
					options = U7DriverControl.newStatus(u7, nlsKey,el, true, "opt");
				}
			} else if (tagname.equalsIgnoreCase("cmds")) {
				for (XMLElement el2 : (Vector<XMLElement>) el.getChildren()) {
					ArrayList<U7DriverControl> tmp = null;
					SortedSet<String> idset = null;
					boolean mustUseCtlParms = false;

					String cmdSetType = el2.getTagName();
					// Commands under sends become controls and use control parameters only when
					// U7Global allows control condition parameters; commands under accepts become
					// actions and always use them.
					if (cmdSetType.equalsIgnoreCase("sends")) {
						idset = ctlIds;
						tmp = ctlsd;
						if (U7Global.allowControlCondParms()) {
							mustUseCtlParms = true;
						}
					} else if (cmdSetType.equalsIgnoreCase("accepts")) {
						idset = acceptIds;
						tmp = acceptsd;
						mustUseCtlParms = true; // these are assumed to be bidirectional
					} else {
						fail("Unexpected tag in cmds [" + cmdSetType + "]");
					}
					if (tmp != null) {
						for (XMLElement el3 : (Vector<XMLElement>) el2.getChildren()) {
							// Only cmd children are parsed; other tags inside sends or accepts are
							// skipped.
							if (el3.getTagName().equals("cmd")) {
								U7DriverControl cd = U7DriverControl.newCommand(u7, nlsKey,el3, mustUseCtlParms);
								// Duplicate ids are checked per list and case-sensitively, so a
								// send and an accept may share an id.
								if (idset.contains(cd.getId())) {
									fail("U7NodeDef Duplicate ID: " + cd.getId());
								} else {
									tmp.add(cd);
									idset.add(cd.getId());
								}
							}
						}
					}
				}
			}
		}

		// Accepted commands are copied into the action list in document order.
		for (U7DriverControl c: acceptsd) {
			actsd.add(c);
		}


		// now construct the objects from the other primitives.
		this.globalKey = u7.getKey()+"-"+this.id;
		editorsMap = ed;
		this.bIsStatusOptional = isStatusOptional;
		this.status = sts;
		this.options = options;
		// Both arrays keep the document order of the cmd elements.
		ctls = (U7DriverControl[]) ctlsd.toArray(new U7DriverControl[ctlsd.size()]);
		acts = (U7DriverControl[]) actsd.toArray(new U7DriverControl[actsd.size()]);
		this.linkTypes = lk;

		
	}
}
