/*
 * Builds the trigger catalog for one node: lists of condition and action choices, each an NCAEntry
 * keyed by a string of the form NAME UOM="u" PREC="p". createCatalogEntry drives the whole
 * process. It reads the node-type entry for the node's address and adds action and control choices
 * for each category id. It then walks the node's info entries, names in ZWaveType.controlOrder
 * first and the rest in list order, and expands each one by matching it against the static entry
 * strings below. The precision of the matching static string sets the multiplier applied to listed
 * values. The operator lists filled in the constructor are handed by reference to every catalog
 * entry this builder returns.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCA;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.d2d.UDTriggerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The fields below are filled once, in the constructor; createCatalogEntry writes only into the
 * fresh UDTriggerCatalogEntry it returns and never changes builder state.
 */
public class ZWaveTriggerCatalogBuilder {
	/**
	 * Category tag put on every condition choice, both status and control; addCatActionEntries
	 * uses ZW_ACTION_CAT instead.
	 */
	public static final String ZW_CONDITION_CAT = "ZW_CONDITION";
	public static final String ZW_ACTION_CAT	= "ZW_ACTION";
	/**
	 * Label separators: withPrefix builds "Prefix - Name" and withCategory builds "Name
	 * (Category)". getNameWithoutCategory and getCategoryWithoutName split labels on these same
	 * strings, so changing one of them breaks both directions.
	 */
	private final String SUFFIX2_SEP			= " - ";
	private final String PREFIX_SEP				= " (";
	private final String SUFFIX_SEP				= ")";

	// Map of Node Types vs DCName/Unit List
	Map<String,UME[]> uomMap = new TreeMap<String,UME[]>();
	/**
	 * Fallback list searched by appendCtlUom when the node-type list is missing or has no match.
	 * It is null until initializeUomMap runs.
	 */
	UME[] umesGeneric = null;
	
	/**
	 * Builds the NLS key from the unit code and returns the localized symbol; for example "73"
	 * becomes the key UD_UOM_73_NAME.
	 */
	String getUomSym(String uom) {
        return UDDriversNLS.getString("UD_UOM_"+uom+"_NAME");
	}
	
	// DC name with its UOM and precision
	private static class UME
	{
        /**
         * appendCtlUom compares this name case-insensitively. A prec of -1 is written as
         * PREC="-1", which getNcaPrec reads as precision 0.
         */
        public final String dcName;
        public final String uom;
        public final int prec;
        /**
         * With no precision given, -1 is used, matching the two-argument makeDCEntry.
         */
        public UME(String dcName, String uom) {
            this(dcName, uom, -1);
        }
        
        public UME(String dcName, String uom, int prec) {
            this.dcName = dcName;
            this.uom = uom;
            this.prec = prec;
        }
	}

	/**
	 * Produces the string that keys every NCAEntry; for example ("DEWPT","4",2) gives DEWPT
	 * UOM="4" PREC="2". addStatusConditions relies on the NAME UOM="u" part coming first, followed
	 * by " PREC=".
	 */
	public static String makeDCEntry(String dcName, String uom, int prec) {
        return dcName + " UOM=\"" + uom + "\" PREC=\"" + prec + "\"";	    
	}

	/**
	 * The two-argument form writes PREC="-1". getNcaPrec turns that into precision 0 and
	 * multiplier 1, because '-' is not a digit.
	 */
	public static String makeDCEntry(String dcName, String uom) {
	    return makeDCEntry(dcName, uom, -1);
	}
	
	/**
	 * Static entry strings that the condition and action builders match against and attach to
	 * NCAEntry objects. The four ALARM variants differ only in UOM, so one incoming ALARM entry
	 * selects exactly one masked list in addControlConditions.
	 */
	private static final String alarmDoorLock		= makeDCEntry("ALARM", "15");
	private static final String alarmAppliance		= makeDCEntry("ALARM", "94");
	private static final String alarmHomeHealth 	= makeDCEntry("ALARM", "95");
	private static final String alarmPowerManagement= makeDCEntry("ALARM", "93");
	private static final String vocLevel	        = makeDCEntry("VOCLVL", "96");
	private static final String settime 			= makeDCEntry("@SETTIME", "0");
	private static final String stQuery 			= makeDCEntry("ST", "0");
	private static final String reset   			= makeDCEntry("RESET", "0");

	/**
	 * Pairs like these share a NAME and differ only in UOM, so the UOM reported by the node
	 * decides which branch, label set and value range addStatusConditions uses.
	 */
	private static final String dewPointC 			= makeDCEntry("DEWPT","4",2);
	private static final String dewPointF 			= makeDCEntry("DEWPT","17",2);

	private static final String waterTempC 			= makeDCEntry("WATERT","4", 2);
	private static final String waterTempF 			= makeDCEntry("WATERT","17", 2);

	private static final String soilTempC 			= makeDCEntry("SOILT","4",2);
	private static final String soilTempF 			= makeDCEntry("SOILT","17",2);
	

	/**
	 * PREC drives the scaling of listed values. These ST and setpoint strings have PREC 0
	 * (multiplier 1), while the CLITEMP strings have PREC 2 (multiplier 100).
	 */
	private static final String stCelsius 			= makeDCEntry("ST","4",0);
	private static final String clitempCelsius 		= makeDCEntry("CLITEMP","4",2);
	private static final String clisphCelsius 		= makeDCEntry("CLISPH","4",0);
	private static final String clispcCelsius 		= makeDCEntry("CLISPC","4",0);

	private static final String stFahrenheit 		= makeDCEntry("ST","17",0);		
	private static final String clitempFahrenheit 	= makeDCEntry("CLITEMP","17",2);
	private static final String clisphFahrenheit 	= makeDCEntry("CLISPH","17",0);
	private static final String clispcFahrenheit 	= makeDCEntry("CLISPC","17",0);

	private static final String clihumRelative		= makeDCEntry("CLIHUM","22",0);
	private static final String clifs 				= makeDCEntry("CLIFS","68");
	private static final String clifso 				= makeDCEntry("CLIFSO","81");
	private static final String clifrs 				= makeDCEntry("CLIFRS","80");
	private static final String climd 				= makeDCEntry("CLIMD","67");
	private static final String clihcs 				= makeDCEntry("CLIHCS","66");

	/**
	 * luminLux and luminPercent share the LUMIN name and are told apart only by UOM. Both carry
	 * PREC 2, so their listed values are multiplied by 100.
	 */
	private static final String luminLux 			= makeDCEntry("LUMIN","36", 2);
	private static final String luminPercent 		= makeDCEntry("LUMIN","51", 2);
	private static final String batlvlPercent		= makeDCEntry("BATLVL","51");
	private static final String stCurrentPower 		= makeDCEntry("ST","73", 2);
	private static final String currentPower 		= makeDCEntry("CPW","73",2);
	private static final String totalPower 			= makeDCEntry("TPW","33",2);
	private static final String currVoltage 		= makeDCEntry("CV","72",2);
	private static final String currCurrent 		= makeDCEntry("CC","1",2);
	private static final String powerFactor 		= makeDCEntry("PF","53",2);
	private static final String stBarrier 			= makeDCEntry("ST","97");
	private static final String stDeadbolt 			= makeDCEntry("ST","11");
	private static final String secmdDeadbolt	 	= makeDCEntry("SECMD","84");
	private static final String uac		 			= makeDCEntry("UAC","70");
	private static final String usrnum 				= makeDCEntry("USRNUM","70");

	/**
	 * Some of these strings are textually identical to later ones: dofClose_0 and dofRelay are
	 * both DOF with UOM 78, and donOpen_100 and donRelay are both DON with UOM 78. They are
	 * separate names for the same key.
	 */
	private static final String dofClose_0 			= makeDCEntry("DOF","78");
	private static final String donOpen_100 		= makeDCEntry("DON","78");
	private static final String stClose_100 		= makeDCEntry("ST","79");
	private static final String donClose_100 		= makeDCEntry("DON","79");
	private static final String dofOpen_0 			= makeDCEntry("DOF","79");
	/**
	 * The dimmer strings share UOM 51 with PREC -1, so their values are listed unscaled. BMAN and
	 * SMAN use UOM 2.
	 */
	private static final String stDimmer 			= makeDCEntry("ST","51");
	private static final String donDimmer 			= makeDCEntry("DON","51");
	private static final String dofDimmer 			= makeDCEntry("DOF","51");
	private static final String dfonDimmer 			= makeDCEntry("DFON","51");
	private static final String dfofDimmer 			= makeDCEntry("DFOF","51");
	private static final String brtDimmer 			= makeDCEntry("BRT","51");
	private static final String dimDimmer 			= makeDCEntry("DIM","51");
	private static final String bmanDimmer 			= makeDCEntry("BMAN","2");
	private static final String smanDimmer 			= makeDCEntry("SMAN","2");
	private static final String stRelay 			= makeDCEntry("ST","78");
	private static final String donRelay 			= makeDCEntry("DON","78");
	private static final String dofRelay 			= makeDCEntry("DOF","78");
	
	/**
	 * Most strings from here on are expanded through UDTriggerUtil.addRange in addStatusConditions
	 * rather than by a local loop.
	 */
	private static final String timeRemainingSecs 	= makeDCEntry("TIMEREM","58", 0);
	private static final String airflowMetersPH 	= makeDCEntry("AIRFLOW","39", 0);
	private static final String airflowCuFeetPM 	= makeDCEntry("AIRFLOW","7", 0);
	private static final String co2level 			= makeDCEntry("CO2LVL","54");
	private static final String gasVolumeCuMeters	= makeDCEntry("GVOL","8",0);
	private static final String gasVolumeCuFeet		= makeDCEntry("GVOL","6",0);
	private static final String waterVolumeCuMeters	= makeDCEntry("WVOL","8",0);
	private static final String waterVolumeCuFeet	= makeDCEntry("WVOL","6",0);
	private static final String waterVolumeUSGallon	= makeDCEntry("WVOL","69",0);
	
	private static final String soundVolumeDB 		= makeDCEntry("SVOL","12",0);
	private static final String soundVolumeDBA 		= makeDCEntry("SVOL","13",0);
	private static final String atmPressureKPA 		= makeDCEntry("ATMPRES","31",0);
	private static final String atmPressureIOM 		= makeDCEntry("ATMPRES","23",0);
	private static final String barPressureKPA 		= makeDCEntry("BARPRES","31",0);
	private static final String barPressureIOM 		= makeDCEntry("BARPRES","23",0);
	private static final String pulseCount 			= makeDCEntry("PULSCNT","55",0);
	private static final String windDirection 		= makeDCEntry("WINDDIR","76",0);
	private static final String solarRadiation 		= makeDCEntry("SOLRAD","74",0);
	private static final String speedMS 			= makeDCEntry("SPEED","40",2);
	private static final String speedMPH 			= makeDCEntry("SPEED","48",0);
	
	/**
	 * Distance and several later entries use PREC 2, and that value is what getNcaPrec passes on
	 * to addRange.
	 */
	private static final String distanceM			= makeDCEntry("DISTANC","38",2);	
	private static final String distanceCM			= makeDCEntry("DISTANC","5",2);		
	private static final String distanceFeet		= makeDCEntry("DISTANC","18",2);
	
	/**
	 * The PREC 8 variants are used only for the first, sub-unit band in addStatusConditions. The
	 * PREC 2 string does the matching and keys the larger band.
	 */
	private static final String electricalResistivity		= makeDCEntry("ELECRES","85",2);
	private static final String electricalResistivityPrec8	= makeDCEntry("ELECRES","85",8);
	
	private static final String electricalConductivity			= makeDCEntry("ELECCON","59",2);
	private static final String electricalConductivityPrec8		= makeDCEntry("ELECCON","59",8);
	private static final String rainRateMM			= makeDCEntry("RAINRT","46",2);
	private static final String rainRateINCH		= makeDCEntry("RAINRT","24",2);
	
	private static final String moisturePercent	= makeDCEntry("MOIST","51",2);
	private static final String moistureM3M3		= makeDCEntry("MOIST","87",2);
	private static final String moistureKOHM		= makeDCEntry("MOIST","86",2);
	private static final String moistureAW			= makeDCEntry("MOIST","88",2);
	
	private static final String weightKG			= makeDCEntry("WEIGHT","28",2);
	private static final String weightLB			= makeDCEntry("WEIGHT","52",2);		
	private static final String ultraviolet		= makeDCEntry("UV","71",2);
	private static final String tideLevelMeter		= makeDCEntry("TIDELVL","38",2);
	private static final String tideLevelFeet		= makeDCEntry("TIDELVL","18",2);
	
	private static final String tankCapacityLiter		= makeDCEntry("TANKCAP","35",2);
	private static final String tankCapacityCuMeter	= makeDCEntry("TANKCAP","8",2);
	private static final String tankCapacityGallon		= makeDCEntry("TANKCAP","69",2);		
		
	private static final String seismicIntensityMercalli	= makeDCEntry("SEISINT","37",2);
	private static final String seismicIntensityEuroMac		= makeDCEntry("SEISINT","16",2);
	private static final String seismicIntensityLiedu		= makeDCEntry("SEISINT","34",2);
	private static final String seismicIntensityShindo		= makeDCEntry("SEISINT","64",2);
	
	private static final String seismicMagnitudeML	= makeDCEntry("SEISMAG","61",2);
	private static final String seismicMagnitudeMM		= makeDCEntry("SEISMAG","62",2);
	private static final String seismicMagnitudeMS		= makeDCEntry("SEISMAG","63",2);
	private static final String seismicMagnitudeMB		= makeDCEntry("SEISMAG","60",2);
	
	private static final String rotateRPM			= makeDCEntry("ROTATE","89",2);
	private static final String rotateHZ			= makeDCEntry("ROTATE","90",2);
	
	private static final String generalPurposeValue	= makeDCEntry("GPV","56",0);
	
	/**
	 * The three ANGLE strings differ only by UOM (51, 91, 92). Each one gets its own branch and
	 * unit symbol.
	 */
	private static final String anglePosPERCENT		= makeDCEntry("ANGLE","51",2);
	private static final String anglePosNORTH		= makeDCEntry("ANGLE","91",2);
	private static final String anglePosSOUTH		= makeDCEntry("ANGLE","92",2);	
	
	/**
	 * Copied from NCA's arrays in the constructor. stdTrueFalseOps and stdStatusOps are assigned
	 * by reference to each catalog entry, so all entries from one builder share these two list
	 * objects.
	 */
	private final ArrayList<NCAEntry> stdStatusOps      = new ArrayList<NCAEntry>();
	private final ArrayList<NCAEntry> stdTrueFalseOps   = new ArrayList<NCAEntry>();
	private final ArrayList<NCAEntry> stdArithmeticOps  = new ArrayList<NCAEntry>();


	/**
	 * Filled only by the constructor, with the category id "thermostat".
	 */
	SortedSet<String> catSupportsMaskSet;
	/**
	 * Holds full entry strings, PREC included (clifs, climd, alarmDoorLock), so a lookup succeeds
	 * only with the exact same string.
	 */
	SortedSet<String> dcSupportsMaskSet;
	
	/**
	 * Source of the node-type table read by createCatalogEntry and of the custom node type read by
	 * appendCtlUom.
	 */
	private final UZW uzw;


	/**
	 * Strips what withCategory or withPrefix added. "5° C (Heat Setpoint)" gives "5° C", cut at
	 * the last " (", and "Mode - Heat" gives "Heat", the text after the first " - ". The category
	 * form is tried first, a separator at index 0 is ignored, and a label with neither separator
	 * comes back unchanged.
	 */
	public String
	getNameWithoutCategory(String s) {
		int i = s.lastIndexOf(PREFIX_SEP);
		if (i > 0) {
			return s.substring(0,i);
		}
		i = s.indexOf(SUFFIX2_SEP);
		if (i > 0) {
			return s.substring(i+SUFFIX2_SEP.length());
		}
		return s;
	}

	/**
	 * Returns the part that getNameWithoutCategory drops. "5° C (Heat Setpoint)" gives "Heat
	 * Setpoint" when a ")" follows the last " (", and "Mode - Heat" gives "Mode". It returns null
	 * when neither pattern is found, so callers must handle null.
	 */
	public String
	getCategoryWithoutName(String s) {
		int i = s.lastIndexOf(PREFIX_SEP);
		int j = s.lastIndexOf(SUFFIX_SEP);
		if (i > 0 && j > i) {
			return s.substring(i+PREFIX_SEP.length(),j);
		}
		i = s.indexOf(SUFFIX2_SEP);
		if (i > 0) {
			return s.substring(0,i);
		}
		return null;
	}



	/**
	 * Builds "Name (Category)"; for example ("Cool Setpoint", " 70° F") gives " 70° F (Cool
	 * Setpoint)".
	 */
	private String withCategory(String category, String s) {
		return s + PREFIX_SEP + category + SUFFIX_SEP;
	}

	/**
	 * Builds "Prefix - Name"; for example ("Mode", x) gives "Mode - " followed by x.
	 */
	private String withPrefix(String prefix, String s) {
		return prefix + SUFFIX2_SEP + s;
	}
	
	/**
	 * Fills uomMap with per-node-type NAME/UOM/PREC lists and umesGeneric with the fallback list.
	 * Calling it again rebuilds the arrays, and put replaces the old values under the same keys.
	 */
	void initializeUomMap()
	{
		// One shared array serves the five CT00x keys. Entries without a precision get -1.
		UME[] a = {
				 new UME("ST","11")
				, new UME("ALARM","15")
				, new UME("DON","11")
				, new UME("DOF","11")
				, new UME("BATLVL","51") // Battery level in %
			};

		uomMap.put("CT001", a);
		uomMap.put("CT002", a);
		uomMap.put("CT003", a);
		uomMap.put("CT005", a);
		uomMap.put("CT004", a);		
		// Single-entry lists: node type 143 reports ST with UOM 73 and precision 2, and type 140
		// reports ST with UOM 17 and precision 0.
		UME[] b =  {
				 new UME("ST","73",2)
			};
		uomMap.put("143", b);
		UME[] c =  {
				 new UME("ST","17",0)
			};
		uomMap.put("140", c);
		// ST, DON and DOF share UOM 79 for CT006, the same UOM as the stClose_100 and donClose_100
		// strings.
		UME[] d =  {
				 new UME("ST","79")
				, new UME("DON","79")
				, new UME("DOF","79")
			};

		uomMap.put("CT006", d);
		
		UME[] e =  {
				 new UME("ST","78")
				, new UME("DON","78")
				, new UME("DOF","78")
			};

		uomMap.put("121", e);
		uomMap.put("120", e);
		
		// Shared by node types 109 and 119: the five dimmer names, all with UOM 51 and no
		// precision.
		UME[] f =  {
				 new UME("ST","51")
				, new UME("DON","51")
				, new UME("DOF","51")
				, new UME("DFON","51")
				, new UME("DFOF","51")

			};
		uomMap.put("109", f);
		uomMap.put("119", f);

		// Consulted for any node whose type has no list, or whose list lacks the name. The type
		// list is searched first, so a type-specific entry overrides a generic one with the same
		// name.
		umesGeneric =  new UME[] { 
				 new UME("DON","78")
				,new UME("DOF","78")
				,new UME("BMAN","2")
				,new UME("SMAN","2")
				,new UME("BRT","51")
				,new UME("DIM","51")
				,new UME("UAC","70")
				,new UME("USRNUM","70")
				,new UME("SECMD","84")
				
				,new UME("TPW","33", 2)
				,new UME("PF","53", 2)
				,new UME("CV","72", 2)
				,new UME("CC","1", 2)

				,new UME("CLISPH","17",0) // Fahrenheit setpoint
				,new UME("CLISPC","17",0) // Fahrenheit setpoint
				,new UME("CLIHCS","66")
				,new UME("CLIMD","67")
				,new UME("CLIFS","68")
			};
	}

	/**
	 * Reads a single digit after PREC=" in an entry string. PREC="2" gives 2, and PREC="-1" gives
	 * 0 because '-' is not a digit. A string without PREC (indexOf returns -1) also gives 0. Only
	 * the first character is read, so a two-digit precision would come back as its leading digit.
	 */
	int getNcaPrec(String dcEntry) {
        int p = dcEntry.indexOf("PREC=\"");
	    // p > 0 rather than >= 0, so a string that starts with PREC=" is treated as having none.
	    // The offset of 6 skips the six characters of PREC=".
	    char c = p > 0 ? dcEntry.charAt(p+6) : '0';
	    return (c < '0' || c > '9') ? 0 : c-'0';
	}

	/**
	 * Takes a full entry string, not a bare name, and turns its precision into the integer scale
	 * for listed values: 2 gives 100, 4 gives 10000, 8 gives 100000000, and anything else 1. For
	 * example clitempCelsius has PREC 2, so 21 is listed as 2100.
	 */
	int getNcaMultiplier (String dcName) {
	    switch (getNcaPrec(dcName)) {
	    case 2: return 100;
	    case 4: return 10000;
	    case 8: return 100000000;
	    }
	    return 1;
	}

	/**
	 * Turns a bare control name into a full entry string using the node's unit table. For a node
	 * whose custom type is "109", "DON" becomes DON UOM="51" PREC="-1". Matching is
	 * case-insensitive, but the caller's spelling is kept in the result. Unknown names get UOM 0
	 * and PREC -1.
	 */
	String appendCtlUom(String dcEntry, UDNode node) {
		// A null name or node skips the lookup and returns the name as is, null included, with no
		// UOM or PREC added.
		if (dcEntry == null || node == null) {
			return (dcEntry);
		}

		// First the node type specific list, then the generic one
		for (int i = 0; i < 2; i++) {

		    // Pass 0 uses the node-type list and pass 1 the generic list. A type with no list
		    // gives null here, so only the generic list is searched.
		    UME[] umes = (i==0) ? uomMap.get(uzw.getCustomNodeType(node)) : umesGeneric;
			if (umes != null) {
				for (UME ume : umes) {
					if (ume.dcName.equalsIgnoreCase(dcEntry)) {
						return makeDCEntry(dcEntry, ume.uom, ume.prec);
					}
				}
			}
		}
		// Reached only when neither list has the name: UOM "0" with the two-argument default PREC
		// of -1.
		return makeDCEntry(dcEntry, "0");
	}


	
	/**
	 * Copies the NCA operator arrays into instance lists, seeds the mask sets and builds the unit
	 * tables. uzw is stored before initializeUomMap runs; the map does not read it, but
	 * appendCtlUom does.
	 */
	public ZWaveTriggerCatalogBuilder(UZW uzw) 
	{
		super();

		// addAll copies the array elements into builder-owned lists, so later changes to these
		// lists do not touch NCA's arrays.
		stdStatusOps.addAll(Arrays.asList(NCA.stdStatusOps));
		stdTrueFalseOps.addAll(Arrays.asList(NCA.stdTrueFalseOps));
		stdArithmeticOps.addAll(Arrays.asList(NCA.stdArithmeticOps));
		
		catSupportsMaskSet = new TreeSet<String>();
		dcSupportsMaskSet= new TreeSet<String>();
		
		this.uzw = uzw;
		
		catSupportsMaskSet.add("thermostat");

		// Full strings with PREC="-1", so only entries built by the two-argument makeDCEntry can
		// equal them.
		dcSupportsMaskSet.add(clifs);
		dcSupportsMaskSet.add(climd);


		dcSupportsMaskSet.add(alarmDoorLock);
		// Must run here so umesGeneric is non-null before any appendCtlUom call.
		initializeUomMap();
	}
	
	/**
	 * Builds one node's catalog in a fixed order. Action choices come from d2dActions and category
	 * control choices from d2dControl. Per-DC choices follow, controlOrder names first and then
	 * the node's own order, and category status choices from d2dStatus come last. The node-type
	 * entry for info.nodeAddr must exist, because it is dereferenced without a check.
	 */
	public UDTriggerCatalogEntry createCatalogEntry(ZWaveNodeInfo info)
	{
		ZWaveNodeTypeEntry e = uzw.nodeType.getEntry(info.nodeAddr);
	    
	    // The true flag is passed straight to UDTriggerCatalogEntry. Its actionValues,
	    // controlValues and statusValues lists receive everything added below.
	    UDTriggerCatalogEntry cate = new UDTriggerCatalogEntry(true);
	    
	    // A null category array means no category choices of that kind. Each id is handled by its
	    // own builder method, and unknown ids add nothing.
	    if (e.d2dActions != null) {
	        for (String catId : e.d2dActions) {
	            addCatActionEntries(cate.actionValues, catId, info);
		    }
	    }
	    
	    if (e.d2dControl != null) {
	        for (String catId : e.d2dControl) {
	        	addCatControlConditions(cate.controlValues, catId, info);
		    }
	    }
	    
	    // Map the entries by DC name
	    Map<String,ZWaveNodeInfoEntry> entries = new TreeMap<String,ZWaveNodeInfoEntry>();
        // Keyed by DC name, case-sensitive and sorted. With duplicate names, the later entry
        // replaces the earlier one in the map, and each name is expanded at most once below.
        for (ZWaveNodeInfoEntry entry : info.getEntries()) {
            entries.put(entry.dcName, entry);
        }
        
	    // First Sort Controls
        for (String dcName : ZWaveType.controlOrder) {
   	        // controlOrder names are expanded first and removed from the map, so the next loop
   	        // skips them. Here the map's value is used, which is the last entry with that name.
   	        ZWaveNodeInfoEntry entry = entries.get(dcName);
   	        if (entry != null) {
   	            entries.remove(dcName);
   	            updateEntry(e, cate, info, entry);
   	        }
        }
        
	    // The remaining names keep the node's own order. The first list entry whose name is still
	    // in the map is expanded and the name is removed, so later duplicates are skipped.
	    for (ZWaveNodeInfoEntry entry : info.getEntries()) {
	            if (entries.get(entry.dcName) != null) {
	                entries.remove(entry.dcName);
   	                updateEntry(e, cate, info, entry);
	            }
        }




	    // Category status choices, such as access-code numbers, are appended after the per-DC
	    // status choices.
	    if (e.d2dStatus != null) {
	        for (String catId : e.d2dStatus) {
	            addCatStatusConditions(cate.statusValues, catId, info);
	        }
	    }
	    
        // Logs the node address with the sizes of the control and status lists.
        UZW.println("createCatalogEntry ["+info.nodeAddr+"] ctl="+cate.controlValues.size()+" sts="+cate.statusValues.size()+"\n");
	    
	    // Both lists are the builder's own instances, not copies, so every returned catalog entry
	    // shares them. stdArithmeticOps is not assigned here.
	    cate.controlOps  = ZWaveTriggerCatalogBuilder.this.stdTrueFalseOps;
	    cate.statusOps   = ZWaveTriggerCatalogBuilder.this.stdStatusOps;
	    
	    return cate;
	}

	/**
	 * Rebuilds the entry string from the node's name and UOM, always with PREC="-1"; the precision
	 * actually used comes from whichever static string matches later. isControl sends the entry to
	 * the control list, otherwise to the status list.
	 */
	private void
	updateEntry(ZWaveNodeTypeEntry e, UDTriggerCatalogEntry cate,ZWaveNodeInfo info, ZWaveNodeInfoEntry entry) {
		
		String dcEntry = makeDCEntry(entry.dcName, entry.uom);
		if (entry.isControl) {
		    addControlConditions(e,cate.controlValues,dcEntry, info);
		} else {
		    addStatusConditions(cate.statusValues,dcEntry, info);
		}
	}
	
	/**
	 * Expands one status entry into concrete condition choices. After PREC is cut off, dcName is
	 * NAME UOM="u", and each branch tests whether a static string starts with it. The first match
	 * wins, and the static string, with its own PREC, becomes the NCAEntry key. For example, ST
	 * with UOM 51 matches stDimmer and yields 0% to 100%. An entry that matches no branch adds
	 * nothing.
	 */
	void addStatusConditions(ArrayList<NCAEntry> statusValues, String dcName, ZWaveNodeInfo info) {
        int nVal = 1; 
        String cat = ZW_CONDITION_CAT;

        // The cut is at " PREC=", so UOM's closing quote stays in the prefix. That quote stops UOM
        // "5" from matching a string with UOM "51".
        int p = dcName.indexOf(" PREC=");
        if (p > 0) {
        	dcName = dcName.substring(0, p);
        }
        
        
        if (stDimmer.startsWith(dcName)) {
            // stDimmer has PREC -1, so m is 1 and the values 0 to 100 are listed as plain decimal
            // strings.
            int m = this.getNcaMultiplier(stDimmer);

            for (int i=0; i <= 100; i++) {
                String val = String.format("%d",i*m);
                statusValues.add(NCAEntry.create(String.format("%d%%",i), stDimmer, val ,cat));
            }
            return;
        } else if (stClose_100.startsWith(dcName)) {
            // m is 1 here, so CLOSED is 100 and OPEN is 0. This branch has no return and simply
            // leaves the else-if chain.
            int m = this.getNcaMultiplier(stClose_100);
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("CLOSED"),stClose_100, 100*m, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OPEN"),stClose_100, 0, cat));
        } else if (stRelay.startsWith(dcName)) {
            // ON is 100 times m and OFF is 0. stRelay has PREC -1, so ON is 100.
            int m = this.getNcaMultiplier(stRelay);

            statusValues.add(NCAEntry.create(UDDriversNLS.getString("ON"),stRelay, 100*m,cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OFF"),stRelay, 0,cat));
            return;
        } else if (batlvlPercent.startsWith(dcName)) {
            // batlvlPercent has PREC -1, so the 101 values run unscaled from 0 to 100.
            int m = this.getNcaMultiplier(batlvlPercent);
            for (int i=0; i <= 100; i++) {
                String val = String.format("%d",i*m);
                statusValues.add(NCAEntry.create(String.format("%d%% (Battery Level)",i), batlvlPercent,  val, cat));
            }
            return;
        } else if (clitempCelsius.startsWith(dcName) || stCelsius.startsWith(dcName)) {
            // Whichever string matched supplies the key and the scale. clitempCelsius has PREC 2,
            // so -40 to 100 are listed as -4000 to 10000. stCelsius has PREC 0, so its values stay
            // -40 to 100.
            String ClidcName = clitempCelsius.startsWith(dcName) ? clitempCelsius : stCelsius;
            int m = this.getNcaMultiplier(ClidcName);
            
            for (int i=-40; i <= 100; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 C",i), ClidcName, i*m,cat));
            }
            return;
        } else if (clitempFahrenheit.startsWith(dcName) || stFahrenheit.startsWith(dcName)) {
            // Same split as above over -40 to 140: CLITEMP values are multiplied by 100 and ST
            // values by 1.
            String ClidcName = clitempFahrenheit.startsWith(dcName) ? clitempFahrenheit : stFahrenheit;
            int m = this.getNcaMultiplier(ClidcName);
            for (int i=-40; i <= 140; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 F",i), ClidcName, i*m,cat));
            }
            return;
        } else if (clispcCelsius.startsWith(dcName) || clisphCelsius.startsWith(dcName)) { 
            
            // The cooling string is tested first, so CLISPC gets the "Cool" label and CLISPH the
            // "Heat" label. Both have PREC 0, so 0 to 60 are listed unscaled.
            boolean isCooling = clispcCelsius.startsWith(dcName);

            String ClidcName = isCooling ? clispcCelsius : clisphCelsius;
            int m = this.getNcaMultiplier(ClidcName);
            
            for (int i=0; i <= 60; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 C (%s Setpoint)",i, isCooling ? "Cool" : "Heat"), ClidcName, i*m,cat));
            }
            return;
        } else if (clispcFahrenheit.startsWith(dcName) || clisphFahrenheit.startsWith(dcName)) { 
            
            // The same cooling/heating choice applies over 32 to 120, and PREC 0 again keeps the
            // values unscaled.
            boolean isCooling = clispcFahrenheit.startsWith(dcName);

            String ClidcName = isCooling ? clispcFahrenheit : clisphFahrenheit;
            int m = this.getNcaMultiplier(ClidcName);

            for (int i=32; i <= 120; i++) {
            	 statusValues.add(NCAEntry.create(String.format("%d\u00b0 F (%s Setpoint)",i, isCooling ? "Cool" : "Heat"), ClidcName, i*m,cat));
            }
            return;
        } else if (dewPointC.startsWith(dcName)) {
            // PREC 2: -80 is listed as -8000 and 100 as 10000, with labels showing the unscaled
            // degrees.
            int m = this.getNcaMultiplier(dewPointC);
            for (int i=-80; i <= 100; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 C (Dew Point)",i), dewPointC,i*m,cat));
            }
            return;
        } else if (dewPointF.startsWith(dcName)) {
            // Same scaling over -80 to 180, so 180 is listed as 18000.
            int m = this.getNcaMultiplier(dewPointF);
            for (int i=-80; i <= 180; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 F (Dew Point)",i), dewPointF,i*m,cat));
            }
            return;
        } else if (waterTempC.startsWith(dcName)) {
            // Water and soil temperatures follow the same pattern: PREC 2, and the label carries
            // the unscaled degree.
            int m = this.getNcaMultiplier(waterTempC);
            for (int i=-40; i <= 100; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 C (Water Temperature)",i), waterTempC,i*m,cat));
            }
            return;
        } else if (waterTempF.startsWith(dcName)) {
            int m = this.getNcaMultiplier(waterTempF);
            for (int i=-40; i <= 140; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 F (Water Temperature)",i), waterTempF,i*m,cat));
            }
            return;
        } else if (soilTempC.startsWith(dcName)) {
            int m = this.getNcaMultiplier(soilTempC);
            for (int i=-40; i <= 100; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 C (Soil Temperature)",i), soilTempC,i*m,cat));
            }
            return;
        } else if (soilTempF.startsWith(dcName)) {
            int m = this.getNcaMultiplier(soilTempF);
            for (int i=-40; i <= 140; i++) {
                statusValues.add(NCAEntry.create(String.format("%d\u00b0 F (Soil Temperature)",i), soilTempF,i*m,cat));
            }
            return;
        } else if (clihumRelative.startsWith(dcName)) {
            // clihumRelative has PREC 0, so the 101 humidity choices are unscaled.
            int m = this.getNcaMultiplier(clihumRelative);

            for (int i=0; i <= 100; i++) {
                statusValues.add(NCAEntry.create(String.format("%d%% (Humidity)",i), clihumRelative,i*m,cat));
            }
            return;
        } else if (luminLux.startsWith(dcName)) {
            // PREC 2 over 2001 choices: 2000 lux is listed as 200000.
            int m = this.getNcaMultiplier(luminLux);

            for (int i=0; i <= 2000 ; i++) {
                statusValues.add(NCAEntry.create(String.format("%d lux (Luminance)",i), luminLux,i*m,cat));
            }
            return;
        } else if (luminPercent.startsWith(dcName)) {
            // luminPercent also carries PREC 2, so 50% is listed as 5000.
            int m = this.getNcaMultiplier(luminPercent);
            for (int i=0; i <= 100 ; i++) {
                statusValues.add(NCAEntry.create(String.format("%d%% (Luminance)",i), luminPercent,i*m,cat));
            }
            return;
        } else if (clihcs.startsWith(dcName)) {
            // Twelve fixed states, 0 to 11, labelled "Calling for " plus the NLS text. Values are
            // strings and are not scaled.
            String prefix = "Calling for ";


            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("NOTHING")),
            		clihcs, "0", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("HEATING")),
                        clihcs, "1", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("COOLING")),
                        clihcs, "2", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("FAN_ONLY")),
                        clihcs, "3", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("PENDING_HEAT")),
                        clihcs, "4", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("PENDING_COOL")),
                        clihcs, "5", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("VENT")),
                        clihcs, "6", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("AUX_HEAT")),
                        clihcs, "7", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("_2ND_STAGE_HEATING")),
                        clihcs, "8", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("_2ND_STAGE_COOLING")),
                        clihcs, "9", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("_2ND_STAGE_AUX_HEAT")),
                        clihcs, "10", cat));
            statusValues.add(NCAEntry.create(String.format("%s%s",prefix, UDDriversNLS.getString("_3RD_STAGE_AUX_HEAT")),
                        clihcs, "11", cat));
            return;
        } else if (clifs.startsWith(dcName)){
            String prefix = "Fan Mode";
            // A null or zero mask lists all eleven fan modes. Otherwise bit i selects mode i; for
            // example mask 5 (binary 101) lists only modes 0 and 2.
            Long mask = info.getMask("CLIFS");
            for(int i=0; i <= 10 ; i++) {
                if (mask == null || mask.longValue() == 0 || (mask.longValue()&(1<<i)) != 0){
                    statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("UZW_UOM_68_VAL_"+i)),
                            clifs, ""+i,cat));
                }
            }
            return;
        } else if (clifso.startsWith(dcName)){
            // Two fixed values, 0 and 1, with no mask filtering.
            String prefix = "Fan Mode";
            for(int i=0; i <= 1 ; i++) {
                statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("UD_UOM_81_VAL_"+i)),
                        clifso, ""+i,cat));
            }
            return;
        } else if (clifrs.startsWith(dcName)){
            // Two fixed choices: OFF is "0" and ON is "1".
            String prefix = "Fan";
            
            statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("OFF")),
            		clifrs, "0", cat));

            statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("ON")),
                clifrs, "1", cat));

            return;
        } else if (climd.startsWith(dcName)){
            String prefix = "Mode";

            // Same mask rule as the fan modes, over modes 0 to 13 with labels UZW_UOM_67_VAL_i.
            Long mask = info.getMask("CLIMD");
            for(int i=0; i <= 13 ; i++) {
                if (mask == null || mask.longValue() == 0 || (mask.longValue()&(1<<i)) != 0){
                    statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("UZW_UOM_67_VAL_"+i)),
                            climd, ""+i,cat));
                }
            }
            return;
        } else if (vocLevel.startsWith(dcName)) {
            // Values 1 to 4, each labelled with the VOC title and its NLS value name. There is no
            // value 0.
            String prefix = "UD_UOM_96_VAL_";
            String title = UDDriversNLS.getString("UZW_DC_VOCLVL_NAME");

            for(int i=1; i <= 4 ; i++) {
                statusValues.add(NCAEntry.create(withPrefix(title, UDDriversNLS.getString(prefix+i)),
                    vocLevel, ""+i,cat));
            }
            return;            
        } else if (stDeadbolt.startsWith(dcName)) {
            // Four fixed states: 102, 101, 100 and 0. There is no return, but the chain ends right
            // after.
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("JAMMED"),stDeadbolt, 102, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("BOLT_POS_UNKNOWN"),stDeadbolt, 101, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("LOCKED"),stDeadbolt, 100, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UNLOCKED"),stDeadbolt, 0, cat));
        } else if (stBarrier.startsWith(dcName)) {
            // Six fixed states whose values are not in label order (0, 100, 102, 103, 104, 101).
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("CLOSED"),stBarrier, 0, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OPEN"),stBarrier, 100, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("STOPPED"),stBarrier, 102, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("CLOSING"),stBarrier, 103, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OPENING"),stBarrier, 104, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UNKNOWN"),stBarrier, 101, cat));                     
            return;
        } else if (currentPower.startsWith(dcName) || stCurrentPower.startsWith(dcName)) {

            // getNcaPrec gives 2 for either string. Four addRange calls follow, with band bounds
            // 0-10, 10-500, 500-10000 and 10000-40000; those bounds and the other numbers go
            // straight to UDTriggerUtil.
            String key = currentPower.startsWith(dcName) ? currentPower : stCurrentPower;
            int prec = getNcaPrec(key);
            String unit = getUomSym("73");
            String title = UDDriversNLS.getString("UZW_DC_CPW_NAME");
            UDTriggerUtil.addRange(statusValues, key, cat, 0, 10, 0, 10, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, key, cat, 10, 500, 1, 0, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, key, cat, 500, 10000, 100, 0, prec, -1, unit, title); 
            UDTriggerUtil.addRange(statusValues, key, cat, 10000, 40000, 200, 0, prec, 0, unit, title);                     
            return;
        } else if (totalPower.startsWith(dcName))  {
            // Three bands, 0-50, 50-500 and 500-20000, using the TPW unit symbol and a precision
            // of 2.
            int prec = getNcaPrec(totalPower);
            String unit = getUomSym("33");
            String title = UDDriversNLS.getString("UZW_DC_TPW_NAME");
            UDTriggerUtil.addRange(statusValues, totalPower, cat, 0, 50, 1, 0, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, totalPower, cat, 50, 500, 10, 0, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, totalPower, cat, 500, 20000, 100, 0, prec, 0, unit, title);
            return;
        } else if (currVoltage.startsWith(dcName))  {
            // Two bands, 0-260 and 260-500, using the CV unit symbol.
            int prec = getNcaPrec(currVoltage);
            String unit = getUomSym("72");
            String title = UDDriversNLS.getString("UZW_DC_CV_NAME");
            UDTriggerUtil.addRange(statusValues, currVoltage, cat, 0, 260, 1, 0, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, currVoltage, cat, 260, 500, 5, 0, prec, 0, unit, title);                     
            return;
        } else if (currCurrent.startsWith(dcName))  {
            // Two bands, 0-50 and 50-500, using the CC unit symbol.
            int prec = getNcaPrec(currCurrent);
            String unit = getUomSym("1");
            String title = UDDriversNLS.getString("UZW_DC_CC_NAME");
            UDTriggerUtil.addRange(statusValues, currCurrent, cat, 0, 50, 1, 0, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, currCurrent, cat, 50, 500, 10, 0, prec, 0, unit, title);                     
            return;
        } else if (powerFactor.startsWith(dcName))  {
            int prec = getNcaPrec(powerFactor);
            String title = UDDriversNLS.getString("POWER_FACTOR");
            // Uses the overload that takes the unit text directly. A single space is passed as the
            // unit, and no getUomSym lookup is made.
            UDTriggerUtil.addRange(statusValues, powerFactor, cat, 0, 1, 0, 2, prec, " ", title);                     
            return;
            
        } else if (timeRemainingSecs.startsWith(dcName))  {
            // Three bands, 0-120, 120-1200 and 1200-12000. PREC 0 from timeRemainingSecs is passed
            // along.
            int prec = getNcaPrec(timeRemainingSecs);
            String unit = getUomSym("58");
            String title = UDDriversNLS.getString("UZW_DC_TIMEREM_NAME");
            UDTriggerUtil.addRange(statusValues, timeRemainingSecs, cat, 0, 120, 1, 0, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, timeRemainingSecs, cat, 120, 1200, 10, 0, prec, -1, unit, title);
            UDTriggerUtil.addRange(statusValues, timeRemainingSecs, cat, 1200, 12000, 60, 0, prec, -1, unit, title);                     
         }    else if (airflowMetersPH.startsWith(dcName))
         {
             // Uses the shorter addRange overload. The bands 0-100, 110-1000 and 1050-5000 do not
             // share end points.
             int prec = getNcaPrec(airflowMetersPH);
             String unit = getUomSym("39");
             String title = UDDriversNLS.getString("UZW_DC_AIRFLOW_NAME");
             UDTriggerUtil.addRange(statusValues, airflowMetersPH, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, airflowMetersPH, cat, 110, 1000,  10, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, airflowMetersPH, cat, 1050, 5000,  50, 0, prec, unit, title);                    
         }    else if (airflowCuFeetPM.startsWith(dcName))
         {
             int prec = getNcaPrec(airflowCuFeetPM);
             String unit = getUomSym("7");
             String title = UDDriversNLS.getString("UZW_DC_AIRFLOW_NAME");
             UDTriggerUtil.addRange(statusValues, airflowCuFeetPM, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, airflowCuFeetPM, cat, 110, 1000,  10, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, airflowCuFeetPM, cat, 1050, 5000,  50, 0, prec, unit, title);                    
         }    else if (co2level.startsWith(dcName))
         {
             // Bands 0-100, 105-300 and 310-800 with the CO2 unit symbol.
             int prec = getNcaPrec(co2level);
             String unit = getUomSym("54");
             String title = UDDriversNLS.getString("UZW_DC_CO2LVL_NAME");
             UDTriggerUtil.addRange(statusValues, co2level, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, co2level, cat, 105, 300,  5, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, co2level, cat, 310, 800,  10, 0, prec, unit, title);                    
         }    else if (gasVolumeCuMeters.startsWith(dcName))
         {
             // The gas and water volume branches each add two bands, 0-100 and 110-1000, and
             // differ only in key and unit symbol.
             int prec = getNcaPrec(gasVolumeCuMeters);
             String unit = getUomSym("8");
             String title = UDDriversNLS.getString("UZW_DC_GVOL_NAME");
             UDTriggerUtil.addRange(statusValues, gasVolumeCuMeters, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, gasVolumeCuMeters, cat, 110, 1000,  10, 0, prec, unit, title);                 
         }
         else if (gasVolumeCuFeet.startsWith(dcName))
         {
             int prec = getNcaPrec(gasVolumeCuFeet);
             String unit = getUomSym("6");
             String title = UDDriversNLS.getString("UZW_DC_GVOL_NAME");
             UDTriggerUtil.addRange(statusValues, gasVolumeCuFeet, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, gasVolumeCuFeet, cat, 110, 1000,  10, 0, prec, unit, title);                 
         }else if (waterVolumeCuMeters.startsWith(dcName)) {
             int prec = getNcaPrec(waterVolumeCuMeters);
             String unit = getUomSym("8");
             String title = UDDriversNLS.getString("UZW_DC_WVOL_NAME");
             UDTriggerUtil.addRange(statusValues, waterVolumeCuMeters, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, waterVolumeCuMeters, cat, 110, 1000,  10, 0, prec, unit, title);                    
         } else if (waterVolumeCuFeet.startsWith(dcName)) {
             int prec = getNcaPrec(waterVolumeCuFeet);
             String unit = getUomSym("6");
             String title = UDDriversNLS.getString("UZW_DC_WVOL_NAME");
             UDTriggerUtil.addRange(statusValues, waterVolumeCuFeet, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, waterVolumeCuFeet, cat, 110, 1000,  10, 0, prec, unit, title);                    
         } else if (waterVolumeUSGallon.startsWith(dcName)) {
             int prec = getNcaPrec(waterVolumeUSGallon);
             String unit = getUomSym("69");
             String title = UDDriversNLS.getString("UZW_DC_WVOL_NAME");
             UDTriggerUtil.addRange(statusValues, waterVolumeUSGallon, cat, 0, 100,  1, 0, prec, unit, title);
             UDTriggerUtil.addRange(statusValues, waterVolumeUSGallon, cat, 110, 1000,  10, 0, prec, unit, title);                   
         } else if (soundVolumeDB.startsWith(dcName)) {
             // A single band, 0-120. The sound and pressure branches below follow the same
             // one-band pattern with their own unit symbol.
             int prec = getNcaPrec(soundVolumeDB);
             String unit = getUomSym("12");
             String title = UDDriversNLS.getString("UZW_DC_SVOL_NAME");
             UDTriggerUtil.addRange(statusValues, soundVolumeDB, cat, 0, 120,  1, 0, prec, unit, title);               
         } else if (soundVolumeDBA.startsWith(dcName)) {
             int prec = getNcaPrec(soundVolumeDBA);
             String unit = getUomSym("13");
             String title = UDDriversNLS.getString("UZW_DC_SVOL_NAME");
             UDTriggerUtil.addRange(statusValues, soundVolumeDBA, cat, 0, 120,  1, 0, prec, unit, title);               
         } else if (atmPressureKPA.startsWith(dcName)) {
             int prec = getNcaPrec(atmPressureKPA);
             String unit = getUomSym("31");
             String title = UDDriversNLS.getString("UZW_DC_ATMPRES_NAME");
             UDTriggerUtil.addRange(statusValues, atmPressureKPA, cat, 0, 120,  1, 0, prec, unit, title);               
         } else if (atmPressureIOM.startsWith(dcName)) {
             int prec = getNcaPrec(atmPressureIOM);
             String unit = getUomSym("23");
             String title = UDDriversNLS.getString("UZW_DC_ATMPRES_NAME");
             UDTriggerUtil.addRange(statusValues, atmPressureIOM, cat, 0, 120,  1, 0, prec, unit, title);               
         } else if (barPressureKPA.startsWith(dcName)) {
             int prec = getNcaPrec(barPressureKPA);
             String unit = getUomSym("31");
             String title = UDDriversNLS.getString("UZW_DC_BARPRES_NAME");
             UDTriggerUtil.addRange(statusValues, barPressureKPA, cat, 0, 120,  1, 0, prec, unit, title);               
         } else if (barPressureIOM.startsWith(dcName)) {
             int prec = getNcaPrec(barPressureIOM);
             String unit = getUomSym("23");
             String title = UDDriversNLS.getString("UZW_DC_BARPRES_NAME");
             UDTriggerUtil.addRange(statusValues, barPressureIOM, cat, 0, 120,  1, 0, prec, unit, title);               
         } else if (pulseCount.startsWith(dcName)) {
             // Three bands, 0-100, 110-1000 and 1100-10000.
             int prec = getNcaPrec(pulseCount);
             String unit = getUomSym("55");
             String title = UDDriversNLS.getString("UZW_DC_PULSCNT_NAME");
             UDTriggerUtil.addRange(statusValues, pulseCount, cat, 0, 100,  1, 0, prec, unit, title);    
             UDTriggerUtil.addRange(statusValues, pulseCount, cat, 110, 1000,  10, 0, prec, unit, title);    
             UDTriggerUtil.addRange(statusValues, pulseCount, cat, 1100, 10000,  100, 0, prec, unit, title);    

         } else if (windDirection.startsWith(dcName)) {
             // PREC 0 gives m of 1, so degrees are listed unscaled. 0 is a separate "No Wind"
             // choice, and 1 to 360 follow.
             int m = this.getNcaMultiplier(windDirection);


            String title = UDDriversNLS.getString("UZW_DC_WINDDIR_NAME");
            statusValues.add(NCAEntry.create("No Wind",windDirection, 0, cat));
            for (int i=1; i <= 360; i++) {
            	String grossMotion = "North";
            	// Quadrants: above 315 or up to 45 is North, 46 to 135 East, 136 to 225 South, and
            	// 226 to 315 West. For example, 90 gives "90° East (" plus the title.
            	if (i > 315 || i <= 45) {
            		grossMotion = "North";
            	} else if (i <= 135) {
            		grossMotion = "East";
            	} else if (i <= 225) {
            		grossMotion = "South";
            	} else {
            		grossMotion = "West";
            	}
                statusValues.add(NCAEntry.create(String.format("%d\u00b0" +" %s (%s)",i, grossMotion, title), windDirection, i*m,cat));

            }

         } else if (solarRadiation.startsWith(dcName)) {
             int prec = getNcaPrec(solarRadiation);
             String unit = getUomSym("74");
             String title = UDDriversNLS.getString("UZW_DC_SOLRAD_NAME");
             UDTriggerUtil.addRange(statusValues, solarRadiation, cat, 0, 2000,  10, 0, prec, unit, title);               
         } else if (speedMS.startsWith(dcName)) {
             // Three bands, 0-10, 11-100 and 200-10000, with PREC 2 from speedMS.
             int prec = getNcaPrec(speedMS);
             String unit = getUomSym("40");
             String title = UDDriversNLS.getString("UZW_DC_SPEED_NAME");
             UDTriggerUtil.addRange(statusValues, speedMS, cat, 0, 10,  0, 10, prec, unit, title);        
             UDTriggerUtil.addRange(statusValues, speedMS, cat, 11, 100,  1, 0, prec, unit, title);              
             UDTriggerUtil.addRange(statusValues, speedMS, cat, 200, 10000,  100, 0, prec, unit, title);              

         } else if (speedMPH.startsWith(dcName)) {
             int prec = getNcaPrec(speedMPH);
             String unit = getUomSym("48");
             String title = UDDriversNLS.getString("UZW_DC_SPEED_NAME");
             UDTriggerUtil.addRange(statusValues, speedMPH, cat, 0, 250,  1, 0, prec, unit, title);               
         } else if (distanceM.startsWith(dcName)) {
             // The three distance branches each use bands 0-10, 11-300 and 310-3000 and differ in
             // key and unit symbol.
             int prec = getNcaPrec(distanceM);
             String unit = getUomSym("38");
             String title = UDDriversNLS.getString("UZW_DC_DISTANC_NAME");
             UDTriggerUtil.addRange(statusValues, distanceM, cat, 0, 10,  0, 10, prec, unit, title); 
             UDTriggerUtil.addRange(statusValues, distanceM, cat, 11, 300,  1, 0, prec, unit, title);               
             UDTriggerUtil.addRange(statusValues, distanceM, cat, 310, 3000,  10, 0, prec, unit, title);                            
         } else if (distanceCM.startsWith(dcName)) {
             int prec = getNcaPrec(distanceCM);
             String unit = getUomSym("5");
             String title = UDDriversNLS.getString("UZW_DC_DISTANC_NAME");
             UDTriggerUtil.addRange(statusValues, distanceCM, cat, 0, 10,  0, 10, prec, unit, title); 
             UDTriggerUtil.addRange(statusValues, distanceCM, cat, 11, 300,  1, 0, prec, unit, title);               
             UDTriggerUtil.addRange(statusValues, distanceCM, cat, 310, 3000,  10, 0, prec, unit, title);                            
         } else if (distanceFeet.startsWith(dcName)) {
             int prec = getNcaPrec(distanceFeet);
             String unit = getUomSym("18");
             String title = UDDriversNLS.getString("UZW_DC_DISTANC_NAME");
             UDTriggerUtil.addRange(statusValues, distanceFeet, cat, 0, 10,  0, 10, prec, unit, title); 
             UDTriggerUtil.addRange(statusValues, distanceFeet, cat, 11, 300,  1, 0, prec, unit, title);               
             UDTriggerUtil.addRange(statusValues, distanceFeet, cat, 310, 3000,  10, 0, prec, unit, title);                            
         }  else if (electricalResistivity.startsWith(dcName)) {
             int prec = getNcaPrec(electricalResistivity);
             String unit = getUomSym("85");
             String title = UDDriversNLS.getString("UZW_DC_ELECRES_NAME");
             // The first band uses the PREC 8 string with a literal precision of 8. The second
             // band uses the PREC 2 string and getNcaPrec's value of 2.
             UDTriggerUtil.addRange(statusValues, electricalResistivityPrec8, cat, 0, 1,  0, 100, 8, 100, unit, title); 
             UDTriggerUtil.addRange(statusValues, electricalResistivity, cat, 100000, 100000000,  100000, 0, prec, unit, title);                
         }  else if (electricalConductivity.startsWith(dcName)) {
             int prec = getNcaPrec(electricalConductivity);
             String unit = getUomSym("59");
             String title = UDDriversNLS.getString("UZW_DC_ELECCON_NAME");
             // Same two-string pattern as resistivity: PREC 8 for the 0-1 band, PREC 2 for
             // 100000-100000000.
             UDTriggerUtil.addRange(statusValues, electricalConductivityPrec8, cat, 0, 1,  0, 100, 8, 100, unit, title); 
             UDTriggerUtil.addRange(statusValues, electricalConductivity, cat, 100000, 100000000,  100000, 0, prec,  unit, title);                
         }  else if (rainRateMM.startsWith(dcName)) {
             int prec = getNcaPrec(rainRateMM);
             String unit = getUomSym("46");
             String title = UDDriversNLS.getString("UZW_DC_RAINRT_NAME");
             UDTriggerUtil.addRange(statusValues, rainRateMM, cat, 0, 10,  0, 10, prec, unit, title); 
             UDTriggerUtil.addRange(statusValues, rainRateMM, cat, 11, 300,  1, 0, prec, unit, title);               
           } else if (rainRateINCH.startsWith(dcName)) {
             int prec = getNcaPrec(rainRateINCH);
             String unit = getUomSym("24");
             String title = UDDriversNLS.getString("UZW_DC_RAINRT_NAME");
             UDTriggerUtil.addRange(statusValues, rainRateINCH, cat, 0, 10,  0, 10, prec, unit, title); 
             UDTriggerUtil.addRange(statusValues, rainRateINCH, cat, 11, 50,  1, 0, prec, unit, title);      
         }  else if (moisturePercent.startsWith(dcName)) {
             int prec = getNcaPrec(moisturePercent);
             String unit = getUomSym("51");
             String title = UDDriversNLS.getString("UZW_DC_MOIST_NAME");
             UDTriggerUtil.addRange(statusValues, moisturePercent, cat, 0, 10,  0, 10, prec, unit, title); 
             UDTriggerUtil.addRange(statusValues, moisturePercent, cat, 11, 100,  1, 0, prec, unit, title);      
         }  else if (moistureM3M3.startsWith(dcName)) {
             int prec = getNcaPrec(moistureM3M3);
             String unit = getUomSym("87");
             String title = UDDriversNLS.getString("UZW_DC_MOIST_NAME");
             // Two bands, 0-2 and 2-5, using different addRange overloads.
             UDTriggerUtil.addRange(statusValues, moistureM3M3, cat, 0, 2,  0, 1, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, moistureM3M3, cat, 2, 5,  0, 10, prec, unit, title);    
         }  else if (moistureKOHM.startsWith(dcName)) {
             int prec = getNcaPrec(moistureKOHM);
             String unit = getUomSym("86");
             String title = UDDriversNLS.getString("UZW_DC_MOIST_NAME");
             UDTriggerUtil.addRange(statusValues, moistureKOHM, cat, 0, 10,  0, 10, prec, unit, title); 
             UDTriggerUtil.addRange(statusValues, moistureKOHM, cat, 11, 100,  1, 0, prec, unit, title);  
         }  else if (moistureAW.startsWith(dcName)) {
             int prec = getNcaPrec(moistureAW);
             String unit = getUomSym("88");
             String title = UDDriversNLS.getString("UZW_DC_MOIST_NAME");
             UDTriggerUtil.addRange(statusValues, moistureAW, cat, 0, 1,  0, 1, prec, unit, title); 
         }  else if (weightKG.startsWith(dcName)) {
             // Four bands, 0-1, 1-10, 10-200 and 200-800, with the weight title. The weightLB
             // branch repeats them with its own unit.
             int prec = getNcaPrec(weightKG);
             String unit = getUomSym("28");
             String title = UDDriversNLS.getString("UZW_DC_WEIGHT_NAME");
             UDTriggerUtil.addRange(statusValues, weightKG, cat, 0, 1,  0, 1, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, weightKG, cat, 1, 10,  0, 10, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, weightKG, cat, 10, 200,  1, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, weightKG, cat, 200, 800,  10, 0, prec, unit, title);             
         }else if (weightLB.startsWith(dcName)) {
             int prec = getNcaPrec(weightLB);
             String unit = getUomSym("52");
             String title = UDDriversNLS.getString("UZW_DC_WEIGHT_NAME");
             UDTriggerUtil.addRange(statusValues, weightLB, cat, 0, 1,  0, 1, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, weightLB, cat, 1, 10,  0, 10, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, weightLB, cat, 10, 200,  1, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, weightLB, cat, 200, 800,  10, 0, prec, unit, title);             
         }else if (ultraviolet.startsWith(dcName)) {
             int prec = getNcaPrec(ultraviolet);
             String unit = getUomSym("71");
             String title = UDDriversNLS.getString("UZW_DC_UV_NAME");
             UDTriggerUtil.addRange(statusValues, ultraviolet, cat, 0, 20,  1, 0, prec, unit, title); 
         }else if (tideLevelMeter.startsWith(dcName)) {
             int prec = getNcaPrec(tideLevelMeter);
             String unit = getUomSym("38");
             String title = UDDriversNLS.getString("UZW_DC_TIDELVL_NAME");
             UDTriggerUtil.addRange(statusValues, tideLevelMeter, cat, 0, 25,  0, 10, prec, unit, title); 
         }else if (tideLevelFeet.startsWith(dcName)) {
             int prec = getNcaPrec(tideLevelFeet);
             String unit = getUomSym("18");
             String title = UDDriversNLS.getString("UZW_DC_TIDELVL_NAME");
             UDTriggerUtil.addRange(statusValues, tideLevelFeet, cat, 0, 25,  0, 10, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tideLevelFeet, cat, 25, 60,  1, 0, prec, unit, title);       
         }else if (tankCapacityLiter.startsWith(dcName)) {
             // Five bands growing by tenfold, from 0-100 up to 100000-1000000.
             int prec = getNcaPrec(tankCapacityLiter);
             String unit = getUomSym("35");
             String title = UDDriversNLS.getString("UZW_DC_TANKCAP_NAME");
             UDTriggerUtil.addRange(statusValues, tankCapacityLiter, cat, 0, 100,  1, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityLiter, cat, 100, 1000,  10, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityLiter, cat, 1000, 10000,  100, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityLiter, cat, 10000, 100000,  1000, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityLiter, cat, 100000, 1000000,  10000, 0, prec, unit, title);       
         }else if (tankCapacityCuMeter.startsWith(dcName)) {
             int prec = getNcaPrec(tankCapacityCuMeter);
             String unit = getUomSym("8");
             String title = UDDriversNLS.getString("UZW_DC_TANKCAP_NAME");
             UDTriggerUtil.addRange(statusValues, tankCapacityCuMeter, cat, 0, 10,  0, 10, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityCuMeter, cat, 10, 100,  1, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityCuMeter, cat, 100, 1000,  10, 0, prec, unit, title);        
         }else if (tankCapacityGallon.startsWith(dcName)) {
             int prec = getNcaPrec(tankCapacityGallon);
             String unit = getUomSym("69");
             String title = UDDriversNLS.getString("UZW_DC_TANKCAP_NAME");
             UDTriggerUtil.addRange(statusValues, tankCapacityGallon, cat, 0, 100,  1, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityGallon, cat, 100, 1000,  10, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityGallon, cat, 1000, 10000,  100, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, tankCapacityGallon, cat, 10000, 100000,  1000, 0, prec, unit, title);       
         }else if (seismicIntensityMercalli.startsWith(dcName)) {
             // Each seismic branch adds a single band with its own unit symbol: 0-12 for most
             // intensity scales and 0-10 for the rest.
             int prec = getNcaPrec(seismicIntensityMercalli);
             String unit = getUomSym("37");
             String title = UDDriversNLS.getString("UZW_DC_SEISINT_NAME");
             UDTriggerUtil.addRange(statusValues, seismicIntensityMercalli, cat, 0, 12,  1, 0, prec, unit, title); 
         }else if (seismicIntensityEuroMac.startsWith(dcName)) {
             int prec = getNcaPrec(seismicIntensityEuroMac);
             String unit = getUomSym("16");
             String title = UDDriversNLS.getString("UZW_DC_SEISINT_NAME");
             UDTriggerUtil.addRange(statusValues, seismicIntensityEuroMac, cat, 0, 12,  1, 0, prec, unit, title); 
         }else if (seismicIntensityLiedu.startsWith(dcName)) {
             int prec = getNcaPrec(seismicIntensityLiedu);
             String unit = getUomSym("34");
             String title = UDDriversNLS.getString("UZW_DC_SEISINT_NAME");
             UDTriggerUtil.addRange(statusValues, seismicIntensityLiedu, cat, 0, 12,  1, 0, prec, unit, title); 
         }else if (seismicIntensityShindo.startsWith(dcName)) {
             int prec = getNcaPrec(seismicIntensityShindo);
             String unit = getUomSym("64");
             String title = UDDriversNLS.getString("UZW_DC_SEISINT_NAME");
             UDTriggerUtil.addRange(statusValues, seismicIntensityShindo, cat, 0, 10,  0, 10, prec, unit, title); 
             } else if (seismicMagnitudeML.startsWith(dcName)) {
             int prec = getNcaPrec(seismicMagnitudeML);
             String unit = getUomSym("61");
             String title = UDDriversNLS.getString("UZW_DC_SEISMAG_NAME");
             UDTriggerUtil.addRange(statusValues, seismicMagnitudeML, cat, 0, 10,  0, 10, prec, unit, title); 
         } else if (seismicMagnitudeMM.startsWith(dcName)) {
             int prec = getNcaPrec(seismicMagnitudeMM);
             String unit = getUomSym("62");
             String title = UDDriversNLS.getString("UZW_DC_SEISMAG_NAME");
             UDTriggerUtil.addRange(statusValues, seismicMagnitudeMM, cat, 0, 10,  0, 10, prec, unit, title); 
         }else if (seismicMagnitudeMS.startsWith(dcName)) {
             int prec = getNcaPrec(seismicMagnitudeMS);
             String unit = getUomSym("63");
             String title = UDDriversNLS.getString("UZW_DC_SEISMAG_NAME");
             UDTriggerUtil.addRange(statusValues, seismicMagnitudeMS, cat, 0, 10,  0, 10, prec, unit, title); 
         } else if (seismicMagnitudeMB.startsWith(dcName)) {
             int prec = getNcaPrec(seismicMagnitudeMB);
             String unit = getUomSym("60");
             String title = UDDriversNLS.getString("UZW_DC_SEISMAG_NAME");
             UDTriggerUtil.addRange(statusValues, seismicMagnitudeMB, cat, 0, 10,  0, 10, prec, unit, title); 
         }
         else if (rotateRPM.startsWith(dcName)) {
             // Five bands, from 0-10 up to 10000-50000.
             int prec = getNcaPrec(rotateRPM);
             String unit = getUomSym("89");
             String title = UDDriversNLS.getString("UZW_DC_ROTATE_NAME");
             UDTriggerUtil.addRange(statusValues, rotateRPM, cat, 0, 10,  0, 10, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, rotateRPM, cat, 10, 100,  1, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, rotateRPM, cat, 100, 1000,  10, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, rotateRPM, cat, 1000, 10000,  100, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, rotateRPM, cat, 10000, 50000,  1000, 0, prec, unit, title); 
          }
         else if (rotateHZ.startsWith(dcName)) {
             // Four bands, 0-1, 1-10, 10-100 and 100-1000.
             int prec = getNcaPrec(rotateHZ);
             String unit = getUomSym("90");
             String title = UDDriversNLS.getString("UZW_DC_ROTATE_NAME");
             UDTriggerUtil.addRange(statusValues, rotateHZ, cat, 0, 1,  0, 1, prec, -1, unit, title);  
             UDTriggerUtil.addRange(statusValues, rotateHZ, cat, 1, 10,  0, 10, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, rotateHZ, cat, 10, 100,  1, 0,  prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, rotateHZ, cat, 100, 1000,  10, 0, prec, unit, title); 
          }
         else if (generalPurposeValue.startsWith(dcName)) {
             // Four bands growing by tenfold, from 0-100 up to 10000-100000.
             int prec = getNcaPrec(generalPurposeValue);
             String unit = getUomSym("56");
             String title = UDDriversNLS.getString("UZW_DC_GPV_NAME");
             UDTriggerUtil.addRange(statusValues, generalPurposeValue, cat, 0, 100,  1, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, generalPurposeValue, cat, 100, 1000,  10, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, generalPurposeValue, cat, 1000, 10000,  100, 0, prec, -1, unit, title); 
             UDTriggerUtil.addRange(statusValues, generalPurposeValue, cat, 10000, 100000,  1000, 0, prec, unit, title); 
          }

         else if (anglePosPERCENT.startsWith(dcName)) {
             int prec = getNcaPrec(anglePosPERCENT);
             String unit = getUomSym("51");
             String title = UDDriversNLS.getString("UZW_DC_ANGLE_NAME");
             // A single 0-100 band for the percent form. The north and south forms below use
             // 0-180.
             UDTriggerUtil.addRange(statusValues, anglePosPERCENT, cat, 0, 100,  0, 10, prec, -1, unit, title); 
          }
         else if (anglePosNORTH.startsWith(dcName)) {
             int prec = getNcaPrec(anglePosNORTH);
             String unit = getUomSym("91");
             String title = UDDriversNLS.getString("UZW_DC_ANGLE_NAME");
             UDTriggerUtil.addRange(statusValues, anglePosNORTH, cat, 0, 180,  0, 10, prec, unit, title); 
          }
         else if (anglePosSOUTH.startsWith(dcName)) {
             int prec = getNcaPrec(anglePosSOUTH);
             String unit = getUomSym("92");
             String title = UDDriversNLS.getString("UZW_DC_ANGLE_NAME");
             UDTriggerUtil.addRange(statusValues, anglePosSOUTH, cat, 0, 180,  0, 10, prec, unit, title); 
          }
        // Every path ends here; branches without their own return simply leave the else-if chain.
        return;
    }

	/**
	 * Adds the NLS-labelled values 1 to max for key when key starts with dcName. Labels come from
	 * UD_UOM_<lookup2>_VAL_<i>, and the mask is read under uomStr. Value 0 and bit 0 are never
	 * used, and a null or zero mask lists every value. For example, mask 6 (binary 110) with max 5
	 * lists only 1 and 2.
	 */
	private void addMaskedList(ArrayList<NCAEntry> statusValues, String dcName, ZWaveNodeInfo info, final String key, final String uomStr, final int max, final String lookup2, final String cat) {
		// Here dcName still carries PREC="-1" from updateEntry, so only strings built by the
		// two-argument makeDCEntry can match. The four alarm strings qualify.
		if (key.startsWith(dcName)) {
        String base = "UD_UOM_"+lookup2+"_VAL_";
        Long mask = info.getMask(uomStr);
        for(int i=1; i <= max ; i++) {
            // 1<<i is an int shift; the largest max passed is 27, so the shifted bit always fits.
            if (mask == null || mask.longValue() == 0 || (mask.longValue()&(1<<i)) != 0){
                statusValues.add(NCAEntry.create(UDDriversNLS.getString(base+i),
                        key, ""+i,cat));
            }
        }
        return;
    }
    }
	/**
	 * Adds control-condition choices for one control entry; the list passed in is the catalog's
	 * controlValues. ALARM entries become masked lists chosen by UOM 15, 94, 93 or 95, with 27,
	 * 21, 15 and 5 values. DON and DOF with UOM 78 become ON and OFF choices with no value. All
	 * four alarm lists read the same ALARM mask.
	 */
	void addControlConditions(ZWaveNodeTypeEntry e, ArrayList<NCAEntry> statusValues, String dcName,  ZWaveNodeInfo info) 
	{
        String cat = ZW_CONDITION_CAT;
        addMaskedList(statusValues, dcName, info, alarmDoorLock,"ALARM",27, "15", cat);
        addMaskedList(statusValues, dcName, info, alarmAppliance,"ALARM",21, "94", cat);
        addMaskedList(statusValues, dcName, info, alarmPowerManagement,"ALARM",15, "93", cat);
        addMaskedList(statusValues, dcName, info, alarmHomeHealth,"ALARM",5, "95", cat);
        // If the node type lists relay_sensor among its control categories,
        // addCatControlConditions has already added these same ON and OFF entries, so they are not
        // added a second time.
        boolean isRelaySensor = false;
        int  i = 0;
        // A null d2dControl skips the scan and leaves isRelaySensor false.
        while (e.d2dControl != null && i<e.d2dControl.length ) {
            if ("relay_sensor".equals(e.d2dControl[i])) {
                isRelaySensor = true;
                break;
            }
            i++;
        }
        if (!isRelaySensor) {
        	if(donRelay.startsWith(dcName)) {
                statusValues.add(NCAEntry.create(UDDriversNLS.getString("ON"),donRelay, null,cat));
        	} else if(dofRelay.startsWith(dcName)) {
        		statusValues.add(NCAEntry.create(UDDriversNLS.getString("OFF"),dofRelay, null,cat));
        	}
        }


    }
	
	/**
	 * Adds numbered access-code choices keyed by usrnum: 250 for usrnum_1_250 and 30 for
	 * usrnum_1_30. Values are decimal strings. Other ids add nothing.
	 */
	void addCatStatusConditions(ArrayList<NCAEntry> statusValues, String catId, ZWaveNodeInfo info)
	{
		String cat = ZW_CONDITION_CAT;
		
        if (catId.equals("usrnum_1_250")){
            for (int i=1; i <= 250; i++){
                statusValues.add(NCAEntry.create(String.format("%s %d",UDDriversNLS.getString("ACCESS_CODE"), i), usrnum, String.format("%d",i), cat));
            }
            return;
        } else if (catId.equals("usrnum_1_30")){
            for (int i=1; i <= 30; i++){
                statusValues.add(NCAEntry.create(String.format("%s %d",UDDriversNLS.getString("ACCESS_CODE"), i), usrnum, String.format("%d",i), cat));
            } 
            return;
        }
	}
	
	/**
	 * Adds category-driven control choices; the list passed in is the catalog's controlValues.
	 * uac_1_30 adds 30 access-code choices, heartbeat adds ON alone, and relay_sensor adds ON and
	 * OFF. All of them are keyed by UAC or by the UOM 78 relay strings.
	 */
	void addCatControlConditions(ArrayList<NCAEntry> statusValues, String catId, ZWaveNodeInfo info)
	{
		String cat = ZW_CONDITION_CAT;

        if (catId.equals("uac_1_30")){
            for (int i=1; i <= 30; i++){
                statusValues.add(NCAEntry.create(String.format("%s %d",UDDriversNLS.getString("ACCESS_CODE"), i), uac, String.format("%d",i), cat));
            }
            return;
        } else if (catId.equals("heartbeat")) {
                // heartbeat falls through to the relay_sensor test below, which fails for it, so
                // only ON is added.
                statusValues.add(NCAEntry.create(UDDriversNLS.getString("ON"),donRelay, null,cat));
        }

        if (catId.equals("relay_sensor"))
        {
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("ON"),donRelay, null,cat));	
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OFF"),dofRelay, null,cat));
            return;
        }
	}

    /**
     * Adds command choices for one action category id into the catalog's actionValues; plain
     * commands carry a null value. The first chain handles one id each. thermostat is tested
     * separately and adds a clock sync plus mode, fan and setpoint commands based on the node's
     * own entries.
     */
    void addCatActionEntries(ArrayList<NCAEntry> statusValues, String catId, ZWaveNodeInfo info)
    {
        String cat = ZW_ACTION_CAT;

        if (catId.equals("query")) {
            // Query and reset both carry UOM 0 and no value.
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("QUERY"), stQuery, null, cat));


        } else if (catId.equals("reset")) {
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("RESET"), reset, null, cat));

        } else if (catId.equals("dimmer")) {
            // Nine named commands come first: on, off, fast on and off, bright, dim, fade up and
            // down on BMAN with values "1" and "0", and fade stop on SMAN.
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UZW_DC_DON_NAME"), donDimmer, null, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UZW_DC_DOF_NAME"), dofDimmer, null, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UZW_DC_DFON_NAME"), dfonDimmer, null, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UZW_DC_DFOF_NAME"), dfofDimmer, null, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UZW_DC_BRT_NAME"), brtDimmer, null, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UZW_DC_DIM_NAME"), dimDimmer, null, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("FADE_UP"), bmanDimmer, "1", cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("FADE_DOWN"), bmanDimmer, "0", cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("FADE_STOP"), smanDimmer, null, cat));
            // 100 level commands follow, DON with an int from 1 to 100. donDimmer has PREC -1, so
            // the levels are not scaled.
            for (int i=1; i <= 100; i++){
                statusValues.add(NCAEntry.create(String.format("%d%%",i),  donDimmer, i, cat));
            }

        } else if (catId.equals("relay")) {
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("ON"),donRelay, null, cat));	
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OFF"),dofRelay, null, cat));

        } else if (catId.equals("power_deadbolt")) {
            // SECMD value 1 locks and 0 unlocks. The manual variants below reuse the same values.
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("LOCK"), secmdDeadbolt, 1, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UNLOCK"), secmdDeadbolt, 0, cat));

        } else if (catId.equals("manual_deadbolt_unlock_only")) {
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UNLOCK"), secmdDeadbolt, 0, cat));
            
        } else if (catId.equals("manual_deadbolt")) {
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("LOCK"), secmdDeadbolt, 1, cat));
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("UNLOCK"), secmdDeadbolt, 0, cat));



        } else if (catId.equals("close_0_open_100")) {

            // Closing sends DOF with "0" and opening sends DON with "100", both with UOM 78.
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("CLOSE"),
                	dofClose_0, "0", cat));

            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OPEN"),
                	donOpen_100, "100", cat));



        } else if (catId.equals("valve_open_ST_0")) {
            // CLOSE sends DON with "100" and OPEN sends DOF with no value, both with UOM 79.
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("CLOSE"), donClose_100, "100", cat));

            statusValues.add(NCAEntry.create(UDDriversNLS.getString("OPEN"), dofOpen_0, null, cat));

        } else if (catId.equals("time")) {
            statusValues.add(NCAEntry.create(UDDriversNLS.getString("SYNC_CLOCK"), settime, "0", cat));
        }

        // Tested outside the chain above, so the time case's clock sync is not duplicated. For
        // thermostat, the chain adds nothing and this block adds its own clock sync.
        if (catId.equals("thermostat")) {

            statusValues.add(NCAEntry.create(UDDriversNLS.getString("SYNC_CLOCK"), settime, "0", cat));
            ZWaveNodeInfoEntry eclifs = null;
            ZWaveNodeInfoEntry eclimd = null;
            ZWaveNodeInfoEntry eclisph = null;
            ZWaveNodeInfoEntry eclispc = null;
            // The entries are scanned case-insensitively, and the last match for each name wins.
            // Only whether an entry is present and, for setpoints, its uom is used.
            for (ZWaveNodeInfoEntry ent : info.getEntries()) {
                if (ent.dcName.equalsIgnoreCase("CLIMD")) {
                    eclimd = ent;
                } else if (ent.dcName.equalsIgnoreCase("CLIFS")) {
                    eclifs = ent;
                } else if (ent.dcName.equalsIgnoreCase("CLISPH")) {
                    eclisph = ent;
                } else if (ent.dcName.equalsIgnoreCase("CLISPC")) {
                    eclispc = ent;
                } 
            }

            if (eclimd != null) {
                String prefix = "Mode";
                Long mask = info.getMask("CLIMD");
                // The same masked 0 to 13 mode list as the status conditions, added here as
                // commands.
                for(int i=0; i <= 13 ; i++) {
                    if (mask == null || mask.longValue() == 0 || (mask.longValue()&(1<<i)) != 0){
                        statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("UZW_UOM_67_VAL_"+i)),
                                climd, ""+i,cat));
                    }
                }
            }
            if (eclifs != null) {
                String prefix = "Fan Mode";
                Long mask = info.getMask("CLIFS");
                for(int i=0; i <= 10 ; i++) {
                    if (mask == null || mask.longValue() == 0 || (mask.longValue()&(1<<i)) != 0){
                        statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("UZW_UOM_68_VAL_"+i)),
                                clifs, ""+i,cat));
                    }
                }
                // The two CLIFSO values, 0 and 1, are always added once CLIFS is present, with no
                // mask filtering.
                for(int i=0; i <= 1 ; i++) {
                    statusValues.add(NCAEntry.create(withPrefix(prefix, UDDriversNLS.getString("UD_UOM_81_VAL_"+i)),
                            clifso, ""+i,cat));
                }
            }
            if (eclisph != null) {
                String prefix = "Heat Setpoint";
                // A uom of "4" selects the 0 to 50 list labelled ° C under clisphCelsius. Any
                // other uom gets the 32 to 120 ° F list. Values are the raw degrees, and %3d pads
                // them, so 5 becomes "  5° C (Heat Setpoint)".
                if (eclisph.uom.equalsIgnoreCase("4")) {
                    for(int i=0; i <= 50 ; i++) {
                        statusValues.add(NCAEntry.create(withCategory(prefix, String.format("%3d\u00b0 C",i)), clisphCelsius, i, cat));
                    }
                } else {
                    for(int i=32; i <= 120 ; i++) {
                        statusValues.add(NCAEntry.create(withCategory(prefix, String.format("%3d\u00b0 F",i)), clisphFahrenheit, i, cat));
                    }

                }
            }
            if (eclispc != null) {
                String prefix = "Cool Setpoint";
                // Same uom test as the heat setpoint: "4" gives 0 to 50 under clispcCelsius, and
                // anything else gives 32 to 120 under clispcFahrenheit.
                if (eclispc.uom.equalsIgnoreCase("4")) {
                    for(int i=0; i <= 50 ; i++) {
                        statusValues.add(NCAEntry.create(withCategory(prefix, String.format("%3d\u00b0 C",i)), clispcCelsius, i, cat));
                    }
                } else {
                    for(int i=32; i <= 120 ; i++) {
                        statusValues.add(NCAEntry.create(withCategory(prefix, String.format("%3d\u00b0 F",i)), clispcFahrenheit, i, cat));
                    }

                }
            }
        }
    }
}
