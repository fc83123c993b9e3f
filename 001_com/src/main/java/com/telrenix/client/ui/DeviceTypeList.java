/*
 * Provides a combo box of device type entries for choosing what kind of device is being handled;
 * each entry pairs a type and subtype character with a display label. The entry list is built once
 * into a static cache from DeviceTypes.deviceTypeIds, starting with an auto discover entry. It is
 * extended from InsteonA10ProductList when the first device reports A10 enabled. The select
 * methods pick the first model entry passing a category test, and the is methods apply those tests
 * to the current selection.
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

public class DeviceTypeList extends JComboBox 
{
private static final long serialVersionUID = -7044289525613305808L;

/**
 * Holds the type and subtype characters and a precomputed label; type (char) 0xff marks the auto
 * discover entry, for which getUDML returns null.
 */
public static class InsteonDeviceTypeInfo	implements DeviceTypeInfo {
		
		protected char type;
		protected char stype;
		protected String label;
		
		protected boolean isA10;
		
		public InsteonDeviceTypeInfo(char type, char stype) {
			this(type,stype,false);
		}
		
		/**
		 * The label is built once here as "[udml] description", with the description looked up by
		 * the two-character type/subtype string; the setters change the fields but do not rebuild
		 * it.
		 */
		public InsteonDeviceTypeInfo(char type, char stype, boolean isA10) {			

			this.type = type;
			this.stype = stype;
			this.isA10 = isA10;
			String udml = getUDML();
			
			StringBuffer l = new StringBuffer();
			if (udml != null) {
				l.append("["); 
				l.append(udml); 
				l.append("] "); 
				char[] pair = { type, stype };
				l.append(InsteonNLS.getDeviceDescription(new String(pair)));	 
			} else {				
				l.append("Auto Discover");
			}
			label = l.toString();			
		}	
		
		public char getType() {return type;}
		
		public void setType(char type) {this.type=type;}
		
		public char getSubType() {return stype;}
		
		public void setSubType(char stype) {this.stype = stype;}		
		
		public String getLabel() {return label;}
		
		public void setLabel(String label) {this.label = label;}
		
		/**
		 * @return the UDML of this type, or null for the auto discover entry
		 */
		public String getUDML() {
			if (type == (char) 0xff) {
				return null;
			}

			return DeviceTypes.getUDML(type, stype);
		}

		public String toString() {
			return label;
		}

		public boolean isRemoteLinc() {
			
			if((type==0)&& ((stype==5) || (stype==14))) {
				return true;
			}
			
			return false;
		}
				
		public boolean isRemoteLinc2() {return InsteonOps.isRemoteLinc2(type, stype);}
		
		public boolean isOpenCloseSensor() {return InsteonOps.isOpenCloseSensor(type, stype);}
		
		public boolean isLeakSensor() {return InsteonOps.isLeakSensor(type, stype);}
		
		public boolean isHiddenDoorSensor() {return InsteonOps.isHiddenDoorSensor(type, stype);}
		
		public boolean isConroLinc() {
			
			if((type==0)&& ((stype==0))) {
				return true;
			}
			
			return false;
		}
		
		public boolean isMotionSensorII() {
			
			if((type==0x10)&& ((stype==0x16) || (stype==0x18))) {
				return true;
			}
			
			return false;
			
		}
		
		public boolean isMotionSensor() {
			
			if((type==0x10)&& ((stype==0x1))) {
				return true;
			}
			
			return false;
			
		}
		
		public boolean isTriggerLincOnly() {
			
			if((type==0x10)&& ((stype==0x2))) {
				return true;
			}
			
			return false;
			
		}
		
		public boolean isTriggerLinc() {
			
			// Broader than isTriggerLincOnly: subtype 2 plus eight others under type 0x10, so
			// every entry isTriggerLincOnly accepts also passes here.
			if((type==0x10)&& ((stype==0x2) || (stype==9) || (stype==6) || (stype==7) || (stype==0x19) || (stype==8) || (stype==13) || (stype==14) || (stype==26) )) {
				return true;
			}
			
			return false;			
		}
		
		public boolean isBatteryPoweredDevice() {
			return InsteonOps.isBatteryPoweredDevice(type, stype);
		}
		
		public boolean isA10Device() {
			return isA10;
		}
		
	}
	
	/**
	 * Static cache shared by all instances; it is built on the first getDeviceTypeStrings call and
	 * not rebuilt, so a later change in the first device's A10 setting leaves it as it is.
	 */
	private static ArrayList<InsteonDeviceTypeInfo> deviceTypeStrings = null;
	
	/**
	 * Each row of deviceTypeIds holds a type in element 0 followed by its subtypes; only the first
	 * row whose type matches is used, adding one entry per subtype.
	 */
	private static void addSubCatStrings(char type) {
		int i;

		for (i = 0; i < DeviceTypes.deviceTypeIds.length; ++i) {			
			if (DeviceTypes.deviceTypeIds[i].length > 0 && DeviceTypes.deviceTypeIds[i][0] == type) {
				
				for (int j = 1; j < DeviceTypes.deviceTypeIds[i].length; ++j) {
										
					deviceTypeStrings.add(new InsteonDeviceTypeInfo(type, DeviceTypes.deviceTypeIds[i][j]));
					
				}
				
				return;
			}
		}
	}

	/**
	 * Order is the auto discover entry first, then table rows in table order, then the A10 product
	 * entries; rows of type 'q' are dropped when A10 is enabled. UDControlPoint.firstDevice must
	 * be set, since its product info is read here.
	 */
	private static ArrayList<InsteonDeviceTypeInfo> getDeviceTypeStrings() {
		int i;


		if (deviceTypeStrings == null) {
			deviceTypeStrings = new ArrayList<InsteonDeviceTypeInfo>();
			deviceTypeStrings.add(new InsteonDeviceTypeInfo((char) 0xff, (char) 0xff));
			boolean isInsteonA10Enabled = UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled();
			for (i = 0; i < DeviceTypes.deviceTypeIds.length; ++i) {
				if (DeviceTypes.deviceTypeIds[i].length == 0) {
					continue;
				}
				char deviceType = DeviceTypes.deviceTypeIds[i][0];
				if(isInsteonA10Enabled) {
					// these types come from the A10 product list instead
					if(deviceType=='q') {
						continue;
					}						
				} 
				addSubCatStrings(deviceType);

			}
			
			if(isInsteonA10Enabled) {
				InsteonA10ProductList.addDeviceTypeStrings(deviceTypeStrings);
			}
		} 

		return deviceTypeStrings;
	}
	
	
	/**
	 * Selects the first matching entry; if none matches, the current selection is left unchanged,
	 * as in the other select methods.
	 */
	public void selectRemoteLinc() {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if(info.isRemoteLinc()) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	/**
	 * Matches the subtype directly against pd under type 0, rather than using isRemoteLinc2.
	 */
	public void selectRemoteLinc2(char pd) {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if((info.type==0) && (info.stype==pd)) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	public void selectControLinc() {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if(info.isConroLinc()) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	public void selectMotionSensor() {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if(info.isMotionSensor()) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	public void selectMotionSensorII() {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if(info.isMotionSensorII()) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	/**
	 * Entries that pass isTriggerLincOnly are skipped, so an entry passing both tests is never
	 * chosen here.
	 */
	public void selectOpenCloseSensor() {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if(info.isTriggerLincOnly()) {
				 continue;
			 }
			 if(info.isOpenCloseSensor()) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	public void selectLeakSensor() {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if(info.isLeakSensor()) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	public void selectHiddenDoorSensor() {
		 for(int i=0;i<getModel().getSize();i++) {
			 InsteonDeviceTypeInfo info = (InsteonDeviceTypeInfo) getModel().getElementAt(i);
			 if(info.isHiddenDoorSensor()) {
				 setSelectedIndex(i);
				 return;
			 }
		 }
	}
	
	/**
	 * Unlike the other is methods, this one returns false for an empty selection; the others
	 * dereference the selected item directly.
	 */
	public boolean isBatteryPoweredDevice() {	
		InsteonDeviceTypeInfo deviceInfo = (InsteonDeviceTypeInfo) getSelectedItem();
		if(deviceInfo!=null && deviceInfo.isBatteryPoweredDevice()) {
			return true;
		}
		return false;
	}
	
	public boolean isRemoteLinc() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isRemoteLinc();
	}
	
	public boolean isRemoteLinc2() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isRemoteLinc2();
	}
	
	public boolean isLeakSensor() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isLeakSensor();
	}
	
	public boolean isOpenCloseSensor() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isOpenCloseSensor();
	}
	
	public boolean isHiddenDoorSensor() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isHiddenDoorSensor();
	}
	
	public boolean isMotionSensor() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isMotionSensor();
	}
	
	public boolean isMotionSensorII() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isMotionSensorII();
	}
	
	public boolean isTriggerLinc() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isTriggerLinc();
	}
	
	public boolean isA10Device() {	
		return ((InsteonDeviceTypeInfo) getSelectedItem()).isA10Device();
	}
	
	/**
	 * The cached list is copied into the model, so every instance starts with the same entries;
	 * the listener is added after the items, so it does not receive the initial selection.
	 */
	public DeviceTypeList(ItemListener l) {
		super(getDeviceTypeStrings().toArray());
		addItemListener(l);
	}	
}
