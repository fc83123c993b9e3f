/*
 * Resolves display text for devices, node definitions, statuses, commands, parameters, links and
 * program formats from two message bundles: a per-instance bundle held here and a global one
 * reached through U7Global. Each public method builds candidate keys from the most specific
 * (device or node def NLS key) to the most generic and stops at the first hit. Lookups go through
 * getString, which tries the instance bundle before the global one and passes each key through
 * U7.idCase. Methods ending in Null return null on a miss, while most others fall back to a
 * bracketed marker holding the key, so missing entries stay visible.
 */
package com.telrenix.u7;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.bundles.UDNLSProvider;

public class U7Nls {
	/**
	 * Message bundle provider filled by load(baseId) when constructed; it reports the given url
	 * and a null provider id.
	 */
	public static class RawNls extends UDNLSProvider {
    	final String url;
    	public RawNls(String url, String baseId){
    		this.url = url;
    		load(baseId);
    	}

    	@Override
    	public String getProviderId() {
    		return null;
    	}

    	@Override
    	public String getUrl() {
    		return url;
    	}	
    	/**
    	 * Returns defaultString for a null key and also when getLocalizedString throws, so a miss
    	 * reaches callers as the default (null in this class) rather than as an exception.
    	 */
    	public String getLocalizedStringWithDefault(String key, String defaultString){
			try {
				if (key!=null) {
					return getLocalizedString(key);
				}
			} 
			catch(Exception e) {}
			return defaultString;
		}
    
    }	


    /**
     * Owner, used here only to put its family id into missing-key markers.
     */
    private final U7 u7;
    /**
     * Per-instance bundle; getString consults it before the global bundle.
     */
    final RawNls nlsRawInstance;

    
	public U7Nls(U7 u7, String url, String baseId){
		this.u7 = u7;
		this.nlsRawInstance = new RawNls(url, baseId);
	}

	/**
	 * Searches the global bundle only; with emptyIsNull false, a miss yields an "[NLSG:...]"
	 * marker, so the result is then never null.
	 */
	private String getGlobalString(String idx, boolean emptyIsNull) {
		idx = U7.idCase(idx);
		String st = U7Global.inst().nlsRaw.getLocalizedStringWithDefault(idx, null);
		if (st==null && !emptyIsNull) st = "[NLSG:" + idx + "]";
		return st;
	}
	
	/**
	 * Same as the global lookup but against the instance bundle, with an "[NLSI:...]" marker.
	 */
	private String getInstanceString(String idx, boolean emptyIsNull) {
		idx = U7.idCase(idx);
		String st = nlsRawInstance.getLocalizedStringWithDefault(idx, null);
		if (st==null && !emptyIsNull) st = "[NLSI:" + idx + "]";
		return st;
	}
	
	/**
	 * For the same key the instance bundle wins over the global one; both inner lookups return
	 * null on a miss, so only the family marker below can be built here.
	 */
	private String getString(String idx, boolean emptyIsNull) {
		idx = U7.idCase(idx);
		String st = getInstanceString(idx, true);
		if (st==null) st = getGlobalString(idx, true);
		// if emptyIsNull is false, return the original idx back which is helpful for debugging
		if (st==null && !emptyIsNull) st = "[NLS-" + u7.getFamilyId() + ":" + idx + "]";
		return st;
	}

	
	/**
	 * Search global NLS file for the name associated with the key.
	 *
	 * Return defaultstring if nothing found
	 */
	public String getGlobalName(String nlsKey, String defaultstring) {
		String nls = getGlobalString(nlsKey, true);
		if (nls == null) {
			nls = defaultstring;
		}
		return nls;
	}

	/* Search NLS file in order until a hit is found:
	 * 1. Device specific NLS mapping by the device nlsKey: DEV-nn-NAME
	 * 2. NodeDef specific NLS mapping by nlsKey: NDN-zz-NAME
	 * 3. NodeDef specific NLS mapping by id: ND-yy-NAME
	 *
	 * Return null if the device is null, or if nothing found and the device has no node def id
	 */
    public String getDeviceName(UDNode device) {
        if (device == null) return null;

        String nlsKey = device.getNlsKey();
        String id = device.getNodeDefId();
        String nls = null;
        // Example before idCase: device key "abc", node def key "k1" and id "x" try DEV-abc-NAME,
        // then NDN-k1-NAME, then ND-x-NAME.
        if (nlsKey != null) nls = getString("DEV-" + U7.idCase(nlsKey) + "-NAME", true);
        if (nls == null) {
            U7NodeDef nodeDef = U7Global.inst().getNodeDef(device);
            if (nodeDef!=null && nodeDef.getNlsKey() != null) {
                nls = getString("NDN-" + U7.idCase(nodeDef.getNlsKey()) + "-NAME", true);
            }
        }
        // Only this last step falls back to a marker, so a device that has a node def id always
        // gets non-null text.
        if (nls==null && id != null) nls = getString("ND-" + id + "-NAME", false);
        return nls;
    }
    
    /**
     * Same three-step search as getDeviceName, but every step returns null on a miss, so a device
     * without any ICON entry gets null.
     */
    public String getDeviceIconId(UDNode device) {
        if (device == null) return null;
        String nlsKey = device.getNlsKey();
        String id = device.getNodeDefId();
        String nls = null;
        if (nlsKey != null) {
        	nls = getString("DEV-" + U7.idCase(nlsKey) + "-ICON", true);
        }
        if (nls==null) {
            U7NodeDef nodeDef = U7Global.inst().getNodeDef(device);
            if (nodeDef!=null && nodeDef.getNlsKey() != null) {
                nls = getString("NDN-" + U7.idCase(nodeDef.getNlsKey()) + "-ICON", true);
            }
        }
        if (nls==null && id != null) {
        	nls = getString("ND-" + U7.idCase(id) + "-ICON", true);
        }
        return nls;
    }

	public String getNodeDefName(U7NodeDef nodeDef) {
		return getNodeDefName(nodeDef==null ? null : nodeDef.getId());
	}

	/**
	 * A null id gives the fixed text "NLS[ND-???]"; otherwise a miss on ND-<id>-NAME gives the
	 * family marker.
	 */
	public String getNodeDefName(String id) {
		if (id == null) {
			return "NLS[ND-???]";
		}
		String nls = getString("ND-" + id + "-NAME", false);
		return nls;
	}

		/**
		 * Only the instance bundle is searched, under stem-index; for example, stem "LVL" with
		 * index 3 gives key "LVL-3". Returns null on a miss.
		 */
		public String getIndexValueName(String paramNlsStem, int index) {
		String nls = getInstanceString(paramNlsStem + "-" + index, true);
		return nls;
	}

	public String getSTStatusName(U7NodeDef nodeDef, String stId) {
		return getSTStatusName(nodeDef==null ? null : nodeDef.getNlsKey(), stId);
	}

	/**
	 * Tries the node-specific ST key, then the node-specific GEN key, then the generic
	 * ST-<st>-NAME, and only the last falls back to a marker; without a node def key only the
	 * generic key is tried.
	 */
	public String getSTStatusName(String nodeDefNlsKey, String stId) {
		String nls = null;
		if (nls == null && nodeDefNlsKey != null) {
			nls = getString("ST-" + nodeDefNlsKey + "-" + stId + "-NAME", true);
		}
		if (nls == null && nodeDefNlsKey != null) {
			nls = getString("GEN-" + nodeDefNlsKey + "-" + stId + "-NAME", true);
		}
		if (nls == null) {
			nls = getString("ST-" + stId + "-NAME", false);
		}
		return nls;
	}

	public String getCmdName(U7NodeDef nodeDef, String cmdId) {
		return getCmdName(nodeDef==null ? null : nodeDef.getNlsKey(), cmdId);
	}

	/**
	 * Tries the node-specific CMD key first, then the generic CMD-<cmd>-NAME with the marker
	 * fallback.
	 */
	public String getCmdName(String nodeDefNlsKey, String cmdId) {
		String nls = null;
		if (nodeDefNlsKey != null) {
			nls = getString("CMD-" + nodeDefNlsKey + "-" + cmdId + "-NAME", true);
		}
		if (nls == null) {
			nls = getString("CMD-" + cmdId + "-NAME", false);
		}
		return nls;
	}
	
	
	/**
	 * In most cases, pull translated string for given ID from NLS file and return. In some cases, translate the ID.
     *
	 * If linkDefId is NOT null, it is checked first. Otherwise, linkPropId is checked.
	 */
	public String getLinkDefName(String nodeDefNlsKey, String linkDefId, String linkPropId) {
		String nls = null;
		if (linkDefId != null) {
			if (nodeDefNlsKey != null) {
				nls = getString("LNKD-" + nodeDefNlsKey + "-" + linkDefId + "-NAME", true);
			}
			if (nls == null) {
				nls = getString("LNKD-" + linkDefId + "-NAME", true);
			}
		}
		if (nls == null && linkPropId != null) {
			if (nodeDefNlsKey != null) {
				nls = getString("LNKP-" + nodeDefNlsKey + "-" + linkPropId + "-NAME", true);
			}
			if (nls == null) {
				nls = getString("LNKP-" + linkPropId + "-NAME", true);
			}
		}
		// When no key matched, builds text that is not itself looked up; for example, family "F",
		// def "A" and prop "B" give "LNKD-F-[A][B]-NAME", and a null def id shows as "[null]".
		if (nls == null) {
			nls = "LNKD-" + u7.getFamilyId() + "-[" + linkDefId + (linkPropId != null ? "][" + linkPropId : "") + "]-NAME";
		}
		return nls;
	}

	/**
	 * Retrieve format string from NLS bundle.
	 *
	 * @param nodeDef
	 * @param linkFormatId
	 * @return null if not found in NLS bundle
	 */
	public String getLinkFormatNull(U7NodeDef nodeDef, String linkFormatId) {
		if (linkFormatId == null) {
			return null;
		}
		String nls = null;

		// Tries the node-specific FMT key first, then the generic one; both return null on a miss.
		if (nodeDef != null && nodeDef.getNlsKey() != null) {
			nls = getString("LNKD-" + nodeDef.getNlsKey() + "-" + linkFormatId + "-FMT", true);
		}
		if (nls == null) {
			nls = getString("LNKD-" + linkFormatId + "-FMT", true);
		}
		return nls;
	}

	public String getParamName(U7NodeDef nodeDef, U7Parm paramName) {
		if (paramName == null) {
			return "NLS[CMDP-NULL]";
		}
		String nls = null;
		
		String stem = null;
		stem = paramName.getNlsStem();
		// A GEN name for the parameter's stem takes precedence over every node- and
		// editor-specific key below.
		if (stem != null) {
			nls = getString("GEN-" + stem + "-NAME", true);
			if (nls != null) {
				return nls;
			}
		}
		// No Stem specified or no name found for it

		// Retrieve the param id and editor id
		if (paramName.getId() == null) {
			return "NLS[CMDP-ID-NULL]";
		}
		
		String paramId = U7.idCase(paramName.getId());
		String editorId = paramName.getEditorId();
		

		// The remaining order is CMDP with node key and editor, CMDPN with node key, GEN with node
		// key, CMDP with editor, then CMDP-<param>-NAME; the last two run only when an editor id
		// is present.
		if (nodeDef != null && editorId != null && nodeDef.getNlsKey() != null) {
			nls = getString("CMDP-" + nodeDef.getNlsKey() + "-" + U7.idCase(editorId) + "-" + paramId + "-NAME", true);
		}
		if (nls == null && nodeDef != null && nodeDef.getNlsKey() != null) {
			nls = getString("CMDPN-" + nodeDef.getNlsKey() + "-" + paramId + "-NAME", true);
		}
		if (nls == null && nodeDef != null && nodeDef.getNlsKey() != null) {
			nls = getString("GEN-" + nodeDef.getNlsKey() + "-" + paramId + "-NAME", true);
		}
		
		if (nls == null && editorId != null) {
			nls = getString("CMDP-" + U7.idCase(editorId) + "-" + paramId + "-NAME", true);
		}
		if (nls == null && editorId != null) {
			nls = getString("CMDP-" + paramId + "-NAME", true);
		}
		// An empty parameter id returns "" even if one of the lookups above matched.
		if (paramId.length() == 0) {
			return "";
		}
		if (nls != null) {
			return nls;
		}
		// Marker on a miss; for example, family "F", editor "E" and param "P" give
		// "NLS-F[CMDP-E:P]".
		return "NLS-" + u7.getFamilyId() + "[CMDP-" + editorId + ":" + paramId + "]";
	}


	/**
	 * The three program format lookups share one pattern: the node-specific PGM-CMD, PGM-CTL or
	 * PGM-ST key, then the generic key, and null when neither exists.
	 */
	public String getD2DActionFormatNull(U7NodeDef nodeDef, String actionId) {
		String nls = null;
		if (nodeDef != null && nodeDef.getNlsKey() != null) {
			nls = getString("PGM-CMD-" + nodeDef.getNlsKey() + "-" + actionId + "-FMT", true);
		}
		if (nls == null) {
			nls = getString("PGM-CMD-" + actionId + "-FMT", true);
		}
		return nls;
	}

	public String getD2DCtlConditionFormatNull(U7NodeDef nodeDef, String controlConditionFmt) {
		String nls = null;
		if (nodeDef != null && nodeDef.getNlsKey() != null) {
			nls = getString("PGM-CTL-" + nodeDef.getNlsKey() + "-" + controlConditionFmt + "-FMT", true);
		}
		if (nls == null) {
			nls = getString("PGM-CTL-" + controlConditionFmt + "-FMT", true);
		}
		return nls;
	}
	
	
	public String getD2DStatusConditionFormatNull(U7NodeDef nodeDef, String statusConditionId) {
		String nls = null;
		if (nodeDef != null && nodeDef.getNlsKey() != null) {
			nls = getString("PGM-ST-" + nodeDef.getNlsKey() + "-" + statusConditionId + "-FMT", true);
		}
		if (nls == null) {
			nls = getString("PGM-ST-" + statusConditionId + "-FMT", true);
		}
		return nls;
	}
	
	/**
	 * Retrieve the comparison operator text for the given operator ID. These come from the Global NLS file.
	 */
	public String getCompareOp(String op) {
		// Searches the global bundle only, so instance bundles cannot override operator text; a
		// miss yields a bracketed NLSG marker.
		String nls = getGlobalString("CMP-OP-" + op, false);
		return nls;
	}

	/**
	 * Control comparisons have their own CMP-CTL-OP- key in the global bundle.
	 */
	public String getCtlCompareOp(String op) {
		String nls = getGlobalString("CMP-CTL-OP-" + op, false);
		if (nls == null) {
			nls = getCompareOp(op);
		}
		return nls;
	}

	
}
