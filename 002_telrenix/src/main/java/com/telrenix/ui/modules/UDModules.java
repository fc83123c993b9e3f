/*
 * Turns the first device's feature flags into a numbered set of module entries and passes it to
 * the client. loadConfig builds a fixed-order list that holds a module name where a flag is on and
 * null where it is off. It then numbers every slot from 1 and stores only the named slots in the
 * map owned by the table model, so each module keeps the same id whatever else is disabled. The
 * constructor calls initComponents, which creates that table model, so loadConfig can rely on it.
 */
package com.telrenix.ui.modules;

import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;

public class UDModules extends JPanel {

	private JTable modulesTable;
	public UDModules() {
		initComponents();
	
	}

	public boolean loadConfig () {
		// Locking the table serialises rebuilds of the shared map. The map is cleared first so
		// that modules whose flags were turned off since the last call lose their entries.
		synchronized (modulesTable) {
			Map<Integer, UDModulesMapEntry> map = ((UDModulesTableModel)modulesTable.getModel()).getInetPollMap();
			map.clear();
			ArrayList<String> al = new ArrayList<String>(); 
			String ss;
			
			ss=null;
			if ( UDControlPoint.firstDevice.getProductInfo().isOpenDREnabled() ) {
				ss = "OpenADR";
			}
			// Null is added rather than skipped so that a disabled module still uses up its slot
			// number.
			al.add(ss);
			
			ss=null;
			if ( UDControlPoint.firstDevice.getProductInfo().isWeatherEnabled() ) {
				ss = "Climate";
			}
			al.add(ss);
			
			ss=null;
			if ( UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled() ) {
				ss = "Electricity";
			}
			al.add(ss);
			
			ss=null;
			if ( UDControlPoint.firstDevice.getProductInfo().isFlexYourPowerEnabled() ) {
				ss = "Flex Alert";
			}
			al.add(ss);
			
			ss=null;
			if ( UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled() ) {
				ss = "Utility - Meter";
			}
			al.add(ss);	
			
			ss=null;
			// Demand Response, Message and Price all test the same any-SEP flag, so they appear or
			// vanish together.
			if ( UDControlPoint.firstDevice.getProductInfo().isAnySEPDeviceEnabled() ) {
				ss = "Utility - Demand Response";
			}
			al.add(ss);
			
			ss=null;
			if ( UDControlPoint.firstDevice.getProductInfo().isAnySEPDeviceEnabled() ) {
				ss = "Utility - Message";
			}
			al.add(ss);
			
			ss=null;
			if ( UDControlPoint.firstDevice.getProductInfo().isAnySEPDeviceEnabled() ) {
				ss = "Utility - Price";
			}
			al.add(ss);
			
			// The counter rises for null slots too, so ids follow list position. For example, with
			// only the weather and any-SEP flags on, the keys are 2, 6, 7 and 8.
			int i=0;			
			for (String s : al ) {
				i++;
				if ( s!= null ) {
					// The entry id and the category id are both set to the slot position.
					UDModulesMapEntry me = new UDModulesMapEntry(s, i, i);
					map.put(i, me);
				}
			}			
			UPnPClientApplet.client.setModulesMap(map);
			return true;
	    }		
	}
	
	private void initComponents() {
		modulesTable = new JTable();
		modulesTable.setModel(new UDModulesTableModel());
	}
}
