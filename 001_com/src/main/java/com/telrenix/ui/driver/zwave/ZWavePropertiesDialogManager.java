/*
 * Builds fixed tables of property-dialog rows for several Z-Wave device families, once, in the
 * static initializer: Yale and Schlage locks, an Aeon multisensor, a Fortrezz water valve and a
 * PMC40 meter. Each row pairs a property key with a configured widget and four layout numbers. At
 * run time getPropertiesDialog asks the device info held by the UZW instance which family a node's
 * device type belongs to. It then wraps the matching table in a new dialog flagged as a query.
 * supportsPropertiesDialog gives the yes/no answer for the same kind of check. Every dialog for a
 * family receives the same static Entry array, so its widget objects are shared between dialogs.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2CheckBoxWidget;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2LabelledWidget;
import com.telrenix.common.ui.widgets.UD2PlaceHolderWidget;
import com.telrenix.common.ui.widgets.UD2RadioButtonIndexWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.device.model.UDDeviceType;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.driver.UDProductDriverPropertiesDialog;
import com.telrenix.ui.driver.UDProductDriverPropertiesDialog.Entry;
import com.telrenix.ui.driver.UDProductDriverPropertiesDialogManager;

import java.util.ArrayList;

import javax.swing.JSpinner;

public class ZWavePropertiesDialogManager extends UDProductDriverPropertiesDialogManager
{	
	/**
	 * Meter property keys. meterFields lists them in the order I_ST, I_TPW, I_CV, I_CC, and
	 * meterTitles pairs each with the title at the same index, so I_TPW gets "Total Energy
	 * Interval".
	 */
	private static final String I_TPW = "I_TPW";
	/**
	 * Each table is filled once in the static block and passed as-is to every dialog built for its
	 * device family.
	 */
	private static final Entry[] fortrezzPropDefs;
	private static final Entry[] pmc40MeterPropDefs;
	private static final String I_ST = "I_ST";
	private static final String I_CC = "I_CC";
	private static final String I_CV = "I_CV";
	private static final Entry[] schlagePowerPropDefs;
	private static final Entry[] schlageManualPropDefs;
	private static final Entry[] yalePropDefs;
	private static final Entry[] aeonMultisensorPropDefs;
	
	/**
	 * Width of the widget titles
	 */
	private static int titleWidth;
	
	static
	{
		// The field has no initializer. It must be set before the first newRangeWidget call, which
		// reads it; otherwise the titles would be laid out with width 0.
		titleWidth = 170;
		// toNLS keeps array order, so button positions follow the key order, e.g. SILENT, LOW,
		// HIGH.
		final String[] audioModesUS = toNLS(new String[]{"SILENT","LOW","HIGH"});
		final String[] langsUS = toNLS(new String[]{"ENGLISH","FRENCH","SPANISH"});
		final String[] onOffUS = toNLS(new String[]{"OFF","ON"});
		
		// Each NLS title key is this prefix plus the property key, e.g. "UZW_YALE_OPT_LANG". The
		// variable is reassigned later for the Schlage rows.
		String keyPrefix = "UZW_YALE_OPT_";
		  
		// LANG and AUDIOMD pass minValue 1 and the on/off rows pass 0, so their first button
		// starts at 1 or 0 respectively. LOCKTIME, TAMPLIMIT and TAMPTIME are spinners bounded to
		// 5..180, 1..7 and 1..255.
		yalePropDefs = new Entry[] {
				
				new Entry("LANG",  null, newRangeWidget(keyPrefix + "LANG", 1, langsUS),1, 1, 1, 1),
				new Entry("AUDIOMD",  null, newRangeWidget(keyPrefix + "AUDIOMD", 1, audioModesUS),1, 2, 1, 1),
				new Entry("AUTOLOCK",  null, newRangeWidget(keyPrefix + "AUTOLOCK", 0, onOffUS),1, 3, 1, 1),
				new Entry("LOCKTIME", null, newRangeWidget(keyPrefix + "LOCKTIME", 5, 180, null),1, 4, 1, 1),
				new Entry("TAMPLIMIT", null, newRangeWidget(keyPrefix + "TAMPLIMIT", 1, 7, null),1, 5, 1, 1),
				new Entry("TAMPTIME", null, newRangeWidget(keyPrefix + "TAMPTIME", 1, 255, null), 1, 6, 1, 1),
				new Entry("OTL", null, newRangeWidget(keyPrefix + "OTL", 0, onOffUS),1, 7, 1, 1),
				new Entry("PRIVACY", null, newRangeWidget(keyPrefix + "PRIVACY", 0, onOffUS),1, 8, 1, 1),
				new Entry("LED", null, newRangeWidget(keyPrefix + "LED", 0, onOffUS),1, 9, 1, 1)
		};
		

		final String[] schlageOnOffUS = toNLS(new String[]{"OFF","ON"});
		final String[] alarmModesUS = toNLS(new String[]{"OFF","ALERT","TAMPER","FORCED_ENTRY"});
		// Six sensitivity labels: index 0 is UNSUPPORTED, 1 and 5 carry translated suffixes, and 2
		// to 4 are bare digits.
		String[] senNamesUS= new String[]{toNLS("UNSUPPORTED"),"1 - "+toNLS("MOST"),"2","3","4","5 - "+toNLS("LEAST")	};
		
		// Each array is sized from its label array, so the loops below fill every slot.
		NCAEntry alarmModeEntriesUS[] = new NCAEntry[alarmModesUS.length];
		NCAEntry tamperSenEntriesUS[] = new NCAEntry[senNamesUS.length];
		NCAEntry alertSenEntriesUS[] = new NCAEntry[senNamesUS.length];
		NCAEntry kickSenEntriesUS[] = new NCAEntry[senNamesUS.length];
		
		for ( int k = 0; k < senNamesUS.length; k++ )
		{
			// The second argument repeats the property key of the matching Entry row, and the
			// value is the index as text. For example, the label "3" carries "3" and the first
			// label carries "0".
			alertSenEntriesUS[k] = NCAEntry.create(senNamesUS[k], "ALERTSEN", k + "");
			kickSenEntriesUS[k] = NCAEntry.create(senNamesUS[k], "KICKSEN", k + "");
			tamperSenEntriesUS[k] = NCAEntry.create(senNamesUS[k], "TAMPSEN", k + "");
		}



		// Alarm modes map by position: OFF to "0", ALERT to "1", TAMPER to "2", FORCED_ENTRY to
		// "3".
		for ( int k = 0; k < alarmModesUS.length; k++ )
		{
			alarmModeEntriesUS[k] = NCAEntry.create(alarmModesUS[k], "ALARMMD", k + "");
		}
			
		// These four combo widgets are built directly rather than through newRangeWidget, because
		// their choices come from the NCAEntry arrays above.
		UD2LabelledWidget<?> alarmMode  = new UD2LabelledWidget<Integer>(toNLS("ALARM_MODE"), titleWidth, new UD2ComboBoxWidget(alarmModeEntriesUS));
		UD2LabelledWidget<?> alertSen   = new UD2LabelledWidget<Integer>(toNLS("ALERT_SEN"), titleWidth, new UD2ComboBoxWidget(alertSenEntriesUS));
		UD2LabelledWidget<?> tamperSen   = new UD2LabelledWidget<Integer>(toNLS("TAMPER_SEN"), titleWidth, new UD2ComboBoxWidget(tamperSenEntriesUS));
		UD2LabelledWidget<?> kickSen    = new UD2LabelledWidget<Integer>(toNLS("KICK_SEN"), titleWidth, new UD2ComboBoxWidget(kickSenEntriesUS));
		
		// Rows here reuse property names such as AUTOLOCK from the Yale table, but the new prefix
		// selects different NLS title keys.
		keyPrefix = "UZW_SCHLAGE_OPT_";
		schlagePowerPropDefs = new Entry[] 
		{
				new Entry("BEEP",  null, newRangeWidget(keyPrefix + "BEEP", 0, schlageOnOffUS),1, 1, 1, 1),
				new Entry("VACATION",  null, newRangeWidget(keyPrefix + "VACATION", 0, schlageOnOffUS),1, 2, 1, 1),
				new Entry("LAL",  null, newRangeWidget(keyPrefix + "LAL", 0, schlageOnOffUS),1, 3, 1, 1),
				new Entry("AUTOLOCK",  null, newRangeWidget(keyPrefix + "AUTOLOCK", 0, schlageOnOffUS),1, 4, 1, 1),
				new Entry("PINLEN", null, newRangeWidget(keyPrefix + "PINLEN", 4, 8, null),1, 5, 1, 1),
				new Entry("ALARMMD", null, alarmMode,1, 6, 1, 1),
				new Entry("ALERTSEN", null, alertSen,1, 7, 1, 1),
				new Entry("TAMPSEN", null, tamperSen,1, 8, 1, 1),
				new Entry("KICKSEN", null, kickSen,1, 9, 1, 1)
		};
	

		  
		   
		    
		    /*******
		    * SCHLAGE FE599
		    ********
		    */
		   final String[] schlageManualOnOffUS = toNLS(new String[]{"OFF","ON"});
		   // titleWidth already holds 170 at this point, so widgets built afterwards keep the same
		   // title width.
		   titleWidth = 170;
		   
		   // Same prefix as the power-lock table, so BEEP, VACATION and LAL get identical titles
		   // in both tables.
		   String schlageManualKeyPrefix = "UZW_SCHLAGE_OPT_";
		   // The first three rows of schlagePowerPropDefs, built again as separate widget objects.
		   schlageManualPropDefs = new Entry[] 
		  	      {
							new Entry("BEEP",  null, newRangeWidget(schlageManualKeyPrefix + "BEEP", 0, schlageManualOnOffUS),1, 1, 1, 1),
							new Entry("VACATION",  null, newRangeWidget(schlageManualKeyPrefix + "VACATION", 0, schlageManualOnOffUS),1, 2, 1, 1),
							new Entry("LAL",  null, newRangeWidget(schlageManualKeyPrefix + "LAL", 0, schlageManualOnOffUS),1, 3, 1, 1)

		  	      };
		  
		   
		  /*******
		   * AEON MULTISENSOR
		   ********
		   */
		  UD2Widget<?>[] intervalWidgets = new UD2Widget[3];
		  // One narrow placeholder per interval group; each is placed between the groups in the
		  // table below.
		  UD2Widget<?>[] placeHolderWidgets = new UD2Widget[3];
		  
		   // Builds one interval spinner per group and labels it by letter through character
		   // arithmetic, so i = 0, 1, 2 gives A, B, C.
		   for(int i=0; i<intervalWidgets.length; i++)
		   {
		    	UD2SpinnerWidget<Integer> intervalWidget = new UD2SpinnerWidget<Integer>();
		    	// Range 0 to 31*24*3600 = 2,678,400 seconds, that is 31 days.
		    	intervalWidget.setEditor(new UD2SpinnerIntEditor(intervalWidget.getJSpinner(), 0, 31*24*3600, 0));
		    	UDGuiUtil.setMinPreferredWidth(intervalWidget, 80);
		    	intervalWidgets[i] = new UD2LabelledWidget<Integer>("Interval " + (char) ('A' + i) + " (seconds)", intervalWidget);
		    	
		    	placeHolderWidgets[i] = new  UD2PlaceHolderWidget();
		    	UDGuiUtil.setMinPreferredWidth(placeHolderWidgets[i], 20);
		    	
		   }
		    
		    UD2SpinnerWidget<Integer> motionWidget = new UD2SpinnerWidget<Integer>();
			// Range 1 to 60*255 = 15,300 seconds.
			motionWidget.setEditor(new UD2SpinnerIntEditor(motionWidget.getJSpinner(), 1, 60*255, 0));
			UDGuiUtil.setMinPreferredWidth(motionWidget, 80);
			UD2LabelledWidget<Integer> motionTimeoutWidget = new UD2LabelledWidget<Integer>("No Motion Timeout (seconds)", motionWidget);
			
		    
			// The first layout number groups rows (1, 3, 5, 7). Groups 2, 4 and 6 hold the
			// placeholders, whose final number 5 matches the five rows of each reporting group.
			aeonMultisensorPropDefs = new Entry[]
		    {
		    	new Entry("INTERVAL1",  null, intervalWidgets[0], 1, 1, 1, 1),
		    	new Entry("LUMIN1",  null, new UD2CheckBoxWidget("Report Luminance"), 1, 2, 1, 1),
		    	new Entry("HUMID1",  null, new UD2CheckBoxWidget("Report Humidity"), 1, 3, 1, 1),
		    	new Entry("TEMP1",  null, new UD2CheckBoxWidget("Report Temperature"), 1, 4, 1, 1),
		    	new Entry("BATT1",  null, new UD2CheckBoxWidget("Report Battery Level"), 1, 5, 1, 1),
		    	new Entry(" ",  null, placeHolderWidgets[0], 2, 1, 1, 5),
		    	
	    		new Entry("INTERVAL2",  null, intervalWidgets[1], 3, 1, 1, 1),
		    	new Entry("LUMIN2",  null, new UD2CheckBoxWidget("Report Luminance"), 3, 2, 1, 1),
		    	new Entry("HUMID2",  null, new UD2CheckBoxWidget("Report Humidity"), 3, 3, 1, 1),
		    	new Entry("TEMP2",  null, new UD2CheckBoxWidget("Report Temperature"), 3, 4, 1, 1),
		    	new Entry("BATT2",  null, new UD2CheckBoxWidget("Report Battery Level"), 3, 5, 1, 1),
		    	new Entry(" ",  null, placeHolderWidgets[1], 4, 1, 1, 5),
		    	
	    		new Entry("INTERVAL3",  null, intervalWidgets[2], 5, 1, 1, 1),
		    	new Entry("LUMIN3",  null, new UD2CheckBoxWidget("Report Luminance"), 5, 2, 1, 1),
		    	new Entry("HUMID3",  null, new UD2CheckBoxWidget("Report Humidity"), 5, 3, 1, 1),
		    	new Entry("TEMP3",  null, new UD2CheckBoxWidget("Report Temperature"), 5, 4, 1, 1),
		    	new Entry("BATT3",  null, new UD2CheckBoxWidget("Report Battery Level"), 5, 5, 1, 1),
		    	new Entry(" ",  null, placeHolderWidgets[2], 6, 1, 1, 5),
		    	
		    	new Entry("MOTIONINT", null, motionTimeoutWidget, 7, 1, 1, 1),
		    	new Entry("MOTION",  null, new UD2CheckBoxWidget("Enable PIR Motion Sensor"), 7, 2, 1, 1),
		    	new Entry("BATTWAKE",  null, new UD2CheckBoxWidget("Wakeup when Battery Inserted"), 7, 3, 1, 1)

		    };

			
		    /*******
		     * FORTREZZ WATER 
		     ********
		     */
			UD2RadioButtonIndexWidget modeWidget = new UD2RadioButtonIndexWidget(new String[]{"Water Alarm Mode", "Water Level Mode"});
					
			// Spinner limited to 0..0x7FFF, that is 0 to 32,767 minutes.
			UD2SpinnerWidget<Integer> timeoutWidget = new UD2SpinnerWidget<Integer>();
			timeoutWidget.setEditor(new UD2SpinnerIntEditor(timeoutWidget.getJSpinner(), 0, 0x7FFF, 0));
			UDGuiUtil.setMinPreferredWidth(timeoutWidget, 80);
			UD2LabelledWidget<Integer> ltimeoutWidget = new UD2LabelledWidget<Integer>("Water Level Timeout (Minutes)", timeoutWidget);
			   	  
			// The two TIMEOUT rows share one position and differ only in the MODE value they name.
			// "1" goes with the labelled spinner and "0" with a placeholder. By the radio label
			// order, index 1 is Water Level Mode.
			fortrezzPropDefs = new Entry[]
			{
					new Entry("MODE", null, modeWidget, 1, 1, 1, 1),
					
					new Entry("TIMEOUT", null, ltimeoutWidget, "1A", "MODE", "1", 1, 3, 1, 1),
					new Entry("TIMEOUT", null, new  UD2PlaceHolderWidget(false), "1A", "MODE", "0", 1, 3, 1, 1),
			};	
		    /*******
		     * 
		     * PMC40 METER
		     ********
		     */
		    //first make the meter widgets
			final String meterFields[] = new String[] { I_ST, I_TPW, I_CV, I_CC };
			final String meterTitles[] = new String[]{ "Instant Power interval" , "Total Energy Interval" , "Instant Voltage Interval", "Instant Current Interval" };
			
			ArrayList<UD2Widget<?>> meterWidgets = new ArrayList<UD2Widget<?>>();
			
			// Builds one spinner per meter key. Each has an anonymous editor that treats every
			// value below 5 as off.
			for(int i=0; i< meterFields.length; i++)
			{ 
				UD2SpinnerWidget<Integer> meterIntervalWidget = new UD2SpinnerWidget<Integer>();
		    	// The lower bound 4 is also the value that "off" parses to, so a typed "Off" lands
		    	// on the spinner minimum.
		    	meterIntervalWidget.setEditor(new UD2SpinnerIntEditor(meterIntervalWidget.getJSpinner(), 4, 0x7FFF, 0){

					@Override
					public Integer fixValue(Integer rawValue)
					{
						// Any raw value below 5 becomes 0, e.g. 3 or 4 gives 0. Values of 5 and
						// above go through the base editor's check.
						if(rawValue < 5 )
						{
							return 0;
						}
						return super.fixValue(rawValue);
					}

					@Override
					public Integer myStringToValue(String valueString)
					{
						// Case-insensitive, so "OFF" and "off" both give 4, which myValueToString
						// shows as "Off".
						if(valueString.equalsIgnoreCase("off"))
						{
							return 4;
						}
						else
						{
							return super.myStringToValue(valueString);
						}
					}

					@Override
					public String myValueToString(Integer iv)
					{
						// Both 0 and 4 display as "Off", since each is below 5.
						if(iv < 5 ) return "Off";
						return super.myValueToString(iv);
					}
		    		
		    	});
		    	UDGuiUtil.setMinPreferredWidth(meterIntervalWidget, 90);
		    	// The meter rows use a literal width of 275 instead of titleWidth.
		    	meterWidgets.add(new UD2LabelledWidget<Integer>(meterTitles[i] + " (seconds)", 275, meterIntervalWidget));
		    	
			}
			
	    	UD2SpinnerWidget<Integer> meterLineWidget = new UD2SpinnerWidget<Integer>();
	    	// Line frequency is bounded to 40..70.
	    	meterLineWidget.setEditor(new UD2SpinnerIntEditor(meterLineWidget.getJSpinner(), 40, 70, 0));
	    	UDGuiUtil.setMinPreferredWidth(meterLineWidget, 90);
	    	UD2LabelledWidget<Integer> ltrMeterLineWidget = new UD2LabelledWidget<Integer>("Line Frequency", 275, meterLineWidget);
	    	
	    	
	    	UD2SpinnerWidget<Integer> rebootWidget = new UD2SpinnerWidget<Integer>();
	    	rebootWidget.setEditor(new UD2SpinnerIntEditor(rebootWidget.getJSpinner(), 0, 0x7FFF, 0));
	    	UDGuiUtil.setMinPreferredWidth(rebootWidget, 90);
	    	UD2LabelledWidget<Integer> ltrRebootWidget = new UD2LabelledWidget<Integer>("Reboot Counter", 275, rebootWidget);
	    	
	    	
			// Row 2 holds an empty placeholder. The four meter intervals fill rows 3 to 6, in
			// meterFields order.
			pmc40MeterPropDefs = new Entry[]
			{
			    new Entry("INVERT",  null, new UD2CheckBoxWidget("Invert Relay Polarity"), 1, 1, 1, 1),
			    new Entry(" ",  null, new UD2PlaceHolderWidget(), 1, 2, 1, 1),
			    new Entry(meterFields[0],  null, meterWidgets.get(0), 1, 3, 1, 1),
			    new Entry(meterFields[1],  null, meterWidgets.get(1), 1, 4, 1, 1),
			    new Entry(meterFields[2],  null, meterWidgets.get(2), 1, 5, 1, 1),
			    new Entry(meterFields[3],  null, meterWidgets.get(3), 1, 6, 1, 1),
			    new Entry("LINEFREQ",  null, ltrMeterLineWidget, 1, 7, 1, 1),
			    new Entry("BOOTCOUNT",  null, ltrRebootWidget, 1, 8, 1, 1),
			};
	}
	
	/****************************************************************************************************************************/
	/**
	 * Labelled radio button widget selecting an index starting at minValue
	 */
	private static UD2Widget <Integer> newRangeWidget(String key, int minValue, String[] values)
	{
		// The key is looked up as given, so callers pass prefix plus property name.
		String title = UDDriversNLS.getString(key);
		// The true flag and minValue are handed to the radio widget unchanged.
		return new UD2LabelledWidget <Integer> (title, titleWidth, new UD2RadioButtonIndexWidget(minValue, values, true));
	}
	
	/**
	 * Labelled spinner widget limited to the range minValue..maxValue
	 */
	private static UD2Widget <Integer> newRangeWidget(String key, int minValue, int maxValue, String values[])
	{
		String title = UDDriversNLS.getString(key);
		
		UD2SpinnerWidget<Integer> w = new UD2SpinnerWidget<Integer>();
		// The editor starts at value 0 and receives names, which it uses for display when not
		// null.
		w.setEditor(new MyRangeEditor(w.getJSpinner(), minValue, maxValue, 0, values));
		UDGuiUtil.setMinPreferredWidth(w, 90);
		return new UD2LabelledWidget<Integer>(title, titleWidth, w);
	}
	/**
	 * An editor for spinner
	 */
	private static class MyRangeEditor extends UD2SpinnerIntEditor
	{
		/**
		 * The min range
		 */
		final int min;
		/**
		 * The max range
		 */
		final int max;
		/**
		 * The names
		 */
		final String[] names;
		/**
		 * Constructor
		 */
		public MyRangeEditor(JSpinner s, int minValueA, int maxValueA,
				int valueA, String names[])
		{
			super(s, minValueA, maxValueA, valueA);
			this.min = minValueA;
			this.max = maxValueA;
			this.names = names;
		}
		/* (non-Javadoc)
		 * @see com.telrenix.common.ui.widgets.UD2SpinnerIntEditor#fixValue(java.lang.Object)
		 */
		@Override
		public Integer fixValue(Integer rawValue)
		{
			// Values at or below min return min itself, e.g. LOCKTIME (min 5) turns 3 into 5.
			// Larger values go to the base editor.
			if(rawValue <= min)
			{
				return min;
			}
			return super.fixValue(rawValue);
		}
		/* (non-Javadoc)
		 * @see com.telrenix.common.ui.widgets.UD2SpinnerIntEditor#myStringToValue(java.lang.String)
		 */
		@Override
		public Integer myStringToValue(String valueString)
		{
			// A name match is tested case-insensitively. Text matching no name, or any text when
			// names is null or empty, falls back to numeric parsing.
			if(names!=null && names.length > 0)
			{
				for(int i=0; i<names.length; i++)
				{
					if(valueString.equalsIgnoreCase(names[i])) 
					{
						return min + getMinValue();
					}
				}
			}
			return super.myStringToValue(valueString);
		}
		/* (non-Javadoc)
		 * @see com.telrenix.common.ui.widgets.UD2SpinnerIntEditor#myValueToString(java.lang.Object)
		 */
		@Override
		public String myValueToString(Integer iv)
		{
			// With no names, or for null or out-of-range values, the base editor formats the
			// number.
			if(names==null) return super.myValueToString(iv);
			// In-range values index names by offset from min, e.g. min 5 and value 7 show
			// names[2]. This needs names to hold max - min + 1 entries.
			if(iv == null || iv < min || iv > max) return super.myValueToString(iv);
			
			//get the name of the value based on min/max range
			return names[iv - min];
		}
	}
	
	
	/**
	 * Translates one key through UDDriversNLS.
	 */
	private static String toNLS(String key){      	
		return UDDriversNLS.getString(key);
	}

	private static String[] toNLS(String[] keys){   	
		// The result has the same length and order as keys; an empty input gives an empty array.
		String[] result = new String[keys.length];

		for(int i=0; i<keys.length; i++){
			result[i] = toNLS(keys[i]);
		}
		return result;
	}


	/****************************************************************************************************************************/
	private final UZW uzw;
	
	public ZWavePropertiesDialogManager(UZW uzwA)
	{
		// Every device-type check in both overridden methods goes through uzw.devInfo.
		uzw = uzwA;
	}
	/****************************************************************************************************************************/
	@Override
	public UDProductDriverPropertiesDialog getPropertiesDialog(String key, UDNode node)
	{
		// The checks run in a fixed order and the first match picks the table. A device type
		// matching none returns null before the query flag is set.
		final UDDeviceType deviceType = node.getDeviceType();
		
		UDProductDriverPropertiesDialog pdialog = null;
		if(uzw.devInfo.isFortrezzWaterValve(deviceType))
		{
			pdialog = new UDProductDriverPropertiesDialog(fortrezzPropDefs, false, false);
		}
		else if(uzw.devInfo.isPMC40Meter(deviceType))
		{
			pdialog = new UDProductDriverPropertiesDialog(pmc40MeterPropDefs, false, false);
		}
		else if(uzw.devInfo.isAeonMultisensor(deviceType))
		{
			pdialog = new UDProductDriverPropertiesDialog(aeonMultisensorPropDefs, false, false);
		}
		else if(uzw.devInfo.isYaleDoorLock(deviceType))
		{
			pdialog = new UDProductDriverPropertiesDialog(yalePropDefs, false, false);
		}
		else if(uzw.devInfo.isSchlagePowerDoorLock(deviceType))
		{
			pdialog = new UDProductDriverPropertiesDialog(schlagePowerPropDefs, false, false);
		}
		else 	if (uzw.devInfo.isSchlageBE369DoorLock(deviceType) || uzw.devInfo.isSchlageFE599DoorLock(deviceType))
		{
			// BE369 and FE599 locks share the three-row manual table.
			pdialog = new UDProductDriverPropertiesDialog(schlageManualPropDefs, false, false);
		}
		else
		{
			return null;
		}
		// Applied to every dialog this method returns.
		pdialog.setGetIsQuery(true);
		return pdialog;
	}
	
	@Override
	public boolean supportsPropertiesDialog(String driverId, UDNode node)
	{
		// Returns true if any of the six device-info checks matches the node's device type;
		// driverId is not consulted.
		if(	uzw.devInfo.isFortrezzWaterValve(node.getDeviceType()) ||
			uzw.devInfo.isPMC40Meter(node.getDeviceType()) ||
			uzw.devInfo.isYaleDoorLock(node.getDeviceType()) ||
			uzw.devInfo.isSchlageDoorLock(node.getDeviceType()) ||
			uzw.devInfo.isSchlagePowerDoorLock(node.getDeviceType()) ||
			uzw.devInfo.isAeonMultisensor(node.getDeviceType()))
		{
			return true;
		}
		return false;
	}
	/****************************************************************************************************************************/
}
