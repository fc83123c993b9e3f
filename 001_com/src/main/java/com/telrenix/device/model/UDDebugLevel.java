/*
 * Holds global debug switches and verbosity levels as public static fields that other code reads
 * directly. setDebugLevel maps one number onto tiers of these switches and reports the chosen
 * level on the console and in a dialog. init turns on a fixed development set unless it is called
 * for a release. The static initializer calls init(true), so every switch starts at its declared
 * default.
 */
package com.telrenix.device.model;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;

public class UDDebugLevel {

	 public static boolean debug_DumpAllEvents = false;
	 public static boolean debug_CellRenderer = false;
	 public static boolean debug_InsteonRawCmds = false;
	 public static boolean debug_UDNode = false;
	 public static boolean debug_UXTProfileUploader = false;
	 public static boolean debug_UQXTProfileUploader = false;
	 public static boolean debug_UDProxyDevice = false;
	 public static boolean debug_UDControlPoint = false;
	 public static boolean debug_UDVariables = false;
	 public static boolean debug_UXTNodeServerMenu = false;
	 public static boolean debug_UXTRestProcessor = false;
	 public static boolean debug_UXTProfileDownloader = false;
	 public static boolean debug_UYZFirmwareUploader = false;
	 public static boolean debug_U7VariablePanel = false;
	 public static boolean debug_U7PropertyEditorWidget = false;
	 public static boolean debug_U7ConditionPanel = false;
	 public static boolean debug_U7Cmd = false;
	 public static boolean debug_U7CmdParametersPanel = false;
	 public static boolean debug_U7CmdPanels = false;
	 public static boolean debug_U7Global = false;
	 public static boolean debug_U7LocationViewGeneric = false;
	 public static boolean debug_U7LinkPanel = false;
	 public static boolean debug_U7LinkPanels = false;
	 public static boolean debug_U7RestProcessor = false;
	 public static boolean debug_U7Registry = false;
	 public static boolean debug_UDHTTPUtil = false;
	 public static boolean debug_UDHTTPResponse = false;
	 public static boolean debug_UDTriggerResponseTypeU7UpdateNodeStatus= false;
	 public static boolean debug_UDTriggerResponseTypeU7Cmd= false;
	 public static boolean debug_UDProductDriverPropertiesDialog= false;
	 public static boolean debug_SubmitCmd= false;
	 public static boolean debug_ZWave= false;
	 public static boolean debug_UYZ= false;
	 public static boolean debug_UYB= false;
	 public static int debug_addLinkPanelsLevel= 0;
	 public static int debug_U7ProfileDownloaderLevel= 0;
	 public static int debug_SubscriptionLevel= 0;
	 public static boolean debug_ShowExceptionStackTrace=false;
	 
	 public static  boolean debug_addDummyNodes = false;

	/**
	 * args[1] holds the level. With only one argument the level is 1 and with null it is 0; an
	 * unparseable value falls back to 1, and a negative one is clamped to 0.
	 */
	public static  void setDebugLevel(String args[]) {
		int debugLevel;

		if(args == null) {
			debugLevel = 0;
		} else if(args.length>1) {
			debugLevel = UDUtil.parseInteger(args[1],1);
		} else {
			debugLevel = 1;
		}
		
		if(debugLevel < 0) {
			debugLevel = 0;
		}

		System.out.println("\n Set UI debug level ["+debugLevel+"]\n");
		String msg = (0==debugLevel)? " (Off)":"";
		UDGuiUtil.okDialog("<html>UI debug level set to <b>["+debugLevel+"]</b>"+msg,
				"Set UI Debug Level");
		

		// Pass 0 runs with tr false, so every guarded block executes and clears all switches; pass
		// 1 then turns on only the tiers the level allows. Without the clearing pass, higher-tier
		// switches set by an earlier call or by init would stay on. Example: level 3 gives link
		// panel and profile downloader levels of 2 and a subscription level of 1, turns on the
		// tiers above 1 and above 2, and leaves CellRenderer and UDHTTPResponse off.
		for(int i = 0; i<2 ; i++) {
			boolean tr =false;
			if(i == 1) {
				if(debugLevel > 0) {
					tr = true;
				}
			}
		
			if(debugLevel > 1) {
				debug_addLinkPanelsLevel = debugLevel - 1;
			} else {
				debug_addLinkPanelsLevel = 0;
			}
			if(debugLevel > 1) {
				debug_U7ProfileDownloaderLevel = debugLevel - 1;
			} else {
				debug_U7ProfileDownloaderLevel = 0;
			}
			if(debugLevel > 2) {
				debug_SubscriptionLevel = debugLevel - 2;
			}else {
				debug_SubscriptionLevel = 0;
			}
			// These three switches follow any level above 0. debug_UYB, debug_InsteonRawCmds and
			// debug_addDummyNodes are never changed by this method.
			debug_ShowExceptionStackTrace = tr;		
			debug_DumpAllEvents = tr;
			debug_SubmitCmd = tr;		
			
			if( (!tr) || debugLevel > 1) {
				debug_UDHTTPUtil =  tr;
				debug_U7Global = tr;
				debug_U7RestProcessor = tr;
				debug_U7LocationViewGeneric =tr;
			}

			// Turned on only from level 3 upward, and cleared on every call by the first pass.
			if( (!tr) || debugLevel > 2) {
				debug_UDNode = tr;
				debug_UXTProfileUploader = tr;
				debug_UQXTProfileUploader = tr;
				debug_UDProxyDevice = tr;
				debug_UDControlPoint = tr;
				debug_UDVariables = tr;
				debug_UXTNodeServerMenu = tr;
				debug_UXTRestProcessor = tr;
				debug_UXTProfileDownloader = tr;
				debug_UYZFirmwareUploader = tr;
				debug_U7VariablePanel = tr;
				debug_U7PropertyEditorWidget = tr;
				debug_U7ConditionPanel = tr;
				debug_U7Cmd =tr;
				debug_U7CmdParametersPanel =tr;
				debug_U7CmdPanels =tr;
				debug_U7LinkPanel= tr;
				debug_U7LinkPanels= tr;
				debug_U7Registry = tr;
				debug_UDTriggerResponseTypeU7UpdateNodeStatus = tr;
				debug_UDTriggerResponseTypeU7Cmd = tr;
				debug_UDProductDriverPropertiesDialog = tr;
				debug_ZWave = tr;
				debug_UYZ = tr;
			}
			// Only level 4 or higher reaches this tier.
			if( (!tr) || debugLevel > 3) {
				 debug_CellRenderer = tr;
				 debug_UDHTTPResponse  = tr;
			}
		}
	}
	/**
	 * With release true, nothing changes. Otherwise later assignments win, leaving
	 * debug_U7ProfileDownloaderLevel at 2, debug_SubscriptionLevel at 0 and
	 * debug_addLinkPanelsLevel at 2.
	 */
	public static void init(boolean release) {
		if(release) {
			return;
		}
		debug_UYB = true;
		debug_U7ProfileDownloaderLevel = 3;
		debug_ShowExceptionStackTrace = true;
		debug_SubscriptionLevel = 3;
		debug_DumpAllEvents = true;
		debug_U7LocationViewGeneric=true;
		debug_U7RestProcessor = true;
		debug_U7Registry = true;
		debug_addLinkPanelsLevel = 2;
		debug_UDControlPoint = true;
		debug_DumpAllEvents = true;
		debug_UDProxyDevice = true;
		debug_UYZFirmwareUploader = true;
	 	debug_UXTProfileUploader = true;
		debug_UXTProfileDownloader = true;
		debug_DumpAllEvents = true;

		debug_U7ProfileDownloaderLevel = 2;
		debug_SubscriptionLevel = 0;
	}

	static {
		init(true /* release*/ );
	}
	
}
