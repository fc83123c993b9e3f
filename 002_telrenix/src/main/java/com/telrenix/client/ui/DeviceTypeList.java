/*
 * Builds a combo box listing each device type and subtype pair from DeviceTypes.deviceTypeIds,
 * each wrapped in an InsteonDeviceTypeInfo whose label joins the UDML string with a localized
 * description. The list is built on first construction and cached in a static field, so later
 * combo boxes share the same item objects. The first entry is always the Auto Discover placeholder
 * with type and subtype 0xFF. Query methods cast the selected item and call its matching
 * predicate, while select methods scan the model and pick the first entry whose predicate holds.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.DeviceTypes;
import com.torriren.insteon.client.InsteonA10ProductList;
import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.device.model.DeviceTypeInfo;
import com.telrenix.upnp.UDControlPoint;

import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class DeviceTypeList extends JComboBox{
	private static final long serialVersionUID = -7044289525613305808L;
	
	/**
	 * Pairs a device type with a subtype and fixes the display label in the constructor; setType,
	 * setSubType and setLabel change fields only and do not rebuild the label.
	 */
	public static class InsteonDeviceTypeInfo implements DeviceTypeInfo
	{
		protected char type;
		protected char stype;
		protected String label;
		/**
		 * Set only through the three-argument constructor; the two-argument form passes false.
		 */
		protected boolean isA10;
		
		public InsteonDeviceTypeInfo(char type, char stype)
		{
			this (type, stype, false);
		}
		/**
		 * The label is built from the UDML and device description; a type of 0xFF means Auto Discover.
		 */
		public InsteonDeviceTypeInfo(char type, char stype, boolean isA10)
		{
			super();
			this.type = type;
			this.stype = stype;
			this.isA10 = isA10;
			
			// A null UDML, as getUDML gives for type 0xFF, selects the Auto Discover label;
			// otherwise the label reads "[udml] description".
			String udml = this.getUDML();
			StringBuffer label = new StringBuffer();
			if(udml != null) {
				label.append("[");
				label.append(udml);
				label.append("] ");
			
				// The description is looked up by a two-character string made of the type char
				// followed by the subtype char.
				char id[] = { type, stype};
				String dstr = InsteonNLS.getDeviceDescription(new String(id));
				label.append(dstr);
			}
			else
				label.append("Auto Discover");
			this.label = label.toString();
		}
		
		
		public char getType() {
			return type;
		}
		public void setType(char typeId) {
			this.type = typeId;
		}
		public char getSubType() {
			return stype;
		}
		public void setSubType(char modelId) {
			this.stype = modelId;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}		
		public String getUDML() {
			if(this.type ==0xFF)
				return null;
			return DeviceTypes.getUDML(type, stype);
		}
		
		public String toString()
		{
			return label;
		}
		/**
		 * Tested by exact values, type 0 and subtype 5, unlike isRemoteLinc2, which calls
		 * InsteonOps.
		 */
		public boolean isRemoteLinc()
		{
			
			if(type ==0 && stype==5)
				return true;
			return false;
		}

			
		public boolean isRemoteLinc2()
		{
			return InsteonOps.isRemoteLinc2(type, stype);
		}

		public boolean isOpenCloseSensor()
		{
			return InsteonOps.isOpenCloseSensor(type, stype);
		}

		public boolean isHiddenDoorSensor()
		{
			return InsteonOps.isHiddenDoorSensor(type, stype);
		}

		/**
		 * Matches type 0 with subtype 0 only.
		 */
		public boolean isConroLinc()
		{
			if(type ==0 && stype ==0)
				return true;
			return false;
		}
		
		public boolean isMotionSensor()
		{
			if(type ==0x10 && stype ==1)
				return true;
			return false;
		}
		
		/**
		 * Matches type 0x10 with subtype 2, 8 or 9; isMotionSensor wants 0x10 with subtype 1, so
		 * the two never hold for the same entry.
		 */
		public boolean isTriggerLinc()
		{
			if(type ==0x10 && (stype ==2 || stype==9 || stype==8))
				return true;
			return false;
		}
		public boolean isBatteryPoweredDevice()
		{
			return InsteonOps.isBatteryPoweredDevice(type, stype);
		}
		public boolean isA10Device()
		{
			return this.isA10;
		}
	}
	
	/**
	 * Filled once by getDeviceTypeStrings and never rebuilt, so the A10 setting read at that
	 * moment stays fixed for every later combo box.
	 */
	private static ArrayList<InsteonDeviceTypeInfo> deviceTypeStrings = null;
	/**
	 * Each row of deviceTypeIds holds the type char in column 0 and its subtypes after it; only
	 * the first row whose type equals t is expanded, one entry per subtype, so a type with no row
	 * adds nothing. deviceTypeStrings must already exist.
	 */
	private static void addSubCatStrings ( char t)
	{
		for ( int i =0 ; i < DeviceTypes.deviceTypeIds.length; i++){
			if (DeviceTypes.deviceTypeIds[i][0] == t) {
				for ( int j = 1 ; j < DeviceTypes.deviceTypeIds[i].length; j++) {
					deviceTypeStrings.add(new InsteonDeviceTypeInfo(t, DeviceTypes.deviceTypeIds[i][j]));
				}
				return;
			}
		}
	}
	private static ArrayList<InsteonDeviceTypeInfo> getDeviceTypeStrings ( )
	{
		if ( deviceTypeStrings == null) {
			deviceTypeStrings = new ArrayList<InsteonDeviceTypeInfo>();
			deviceTypeStrings.add(new InsteonDeviceTypeInfo((char)0xFF, (char)0xFF));
			
			// Reads product info from UDControlPoint.firstDevice, so that device has to be set
			// before the first combo box is built.
			boolean isA10 = UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled();
			for ( int i =0 ; i < DeviceTypes.deviceTypeIds.length; i++){
				char t = DeviceTypes.deviceTypeIds[i][0];
				// With A10 enabled, type 'q' rows are skipped and InsteonA10ProductList appends
				// its own entries after the standard ones.
				if(isA10 && t=='q')
					continue;

				addSubCatStrings(t);
			}
			if(isA10)
				InsteonA10ProductList.addDeviceTypeStrings(deviceTypeStrings);
		}
		return deviceTypeStrings;
	}
	
	public DeviceTypeList(ItemListener l)
	{
		// toArray copies the list into a new array for the model, but the InsteonDeviceTypeInfo
		// objects in it are shared with the cache.
		super( getDeviceTypeStrings().toArray());
		
		this.addItemListener ( l );
	}
	
	/**
	 * Returns false when nothing is selected instead of calling through.
	 */
	public boolean isBatteryPoweredDevice()
	{
		
		InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo)this.getSelectedItem();
		if(info == null)
			return false;
		return info.isBatteryPoweredDevice();
	}
	
	public boolean isRemoteLinc()
	{
		
		return ((InsteonDeviceTypeInfo)this.getSelectedItem()).isRemoteLinc();
	}
			
	public boolean isRemoteLinc2()
	{
		
		return ((InsteonDeviceTypeInfo)this.getSelectedItem()).isRemoteLinc2();
	}

	public boolean isAnyDoorSensor()
	{
		if(this.isHiddenDoorSensor() || this.isOpenCloseDoorSensor() )
			return true;
		return false;
	}

	public boolean isHiddenDoorSensor()
	{
		
		return ((InsteonDeviceTypeInfo)this.getSelectedItem()).isHiddenDoorSensor();
	}
	public boolean isOpenCloseDoorSensor()
	{
		
		return ((InsteonDeviceTypeInfo)this.getSelectedItem()).isOpenCloseSensor();
	}
	
	public boolean isMotionSensor()
	{
		
		return ((InsteonDeviceTypeInfo)this.getSelectedItem()).isMotionSensor();
	}
	
	public boolean isTriggerLinc()
	{
		
		return ((InsteonDeviceTypeInfo)this.getSelectedItem()).isTriggerLinc();
	}
	public boolean isA10Device()
	{
		
		return ((InsteonDeviceTypeInfo)this.getSelectedItem()).isA10Device();
	}

	/**
	 * Selects the first matching entry and leaves the selection as it was when none matches; a
	 * changed selection fires the item listener given to the constructor.
	 */
	public void selectRemoteLinc()
	{
		for ( int i =0 ; i < this.getModel().getSize(); i++) {
			if(((InsteonDeviceTypeInfo) this.getModel().getElementAt(i)).isRemoteLinc()) {
				this.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Compares type 0 and the given subtype directly instead of using a predicate; for example s
	 * equal to 5 selects the same entry as selectRemoteLinc.
	 */
	public void selectRemoteLinc2(char s)
	{
		for ( int i =0 ; i < this.getModel().getSize(); i++) {
			InsteonDeviceTypeInfo di = (InsteonDeviceTypeInfo) this.getModel().getElementAt(i);
			if(di.type ==0 && di.stype == s) {
				this.setSelectedIndex(i);
				return;
			}
		}
	}

	public void selectControLinc()
	{
		for ( int i =0 ; i < this.getModel().getSize(); i++) {
			if(((InsteonDeviceTypeInfo) this.getModel().getElementAt(i)).isConroLinc()) {
				this.setSelectedIndex(i);
				return;
			}
		}
	}
	
	public void selectMotionSensor()
	{
		for ( int i =0 ; i < this.getModel().getSize(); i++) {
			if(((InsteonDeviceTypeInfo) this.getModel().getElementAt(i)).isMotionSensor()) {
				this.setSelectedIndex(i);
				return;
			}
		}
	}
	
	public void selectOpenCloseSensor()
	{
		for ( int i =0 ; i < this.getModel().getSize(); i++) {
			if(((InsteonDeviceTypeInfo) this.getModel().getElementAt(i)).isOpenCloseSensor()) {
				this.setSelectedIndex(i);
				return;
			}
		}
	}
	public void selectHiddenDoorSensor()
	{
		for ( int i =0 ; i < this.getModel().getSize(); i++) {
			if(((InsteonDeviceTypeInfo) this.getModel().getElementAt(i)).isHiddenDoorSensor()) {
				this.setSelectedIndex(i);
				return;
			}
		}
	}
	
}
