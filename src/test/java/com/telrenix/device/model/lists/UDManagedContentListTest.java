package com.telrenix.device.model.lists;

import static org.junit.Assert.*;

import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDDeviceStateListener;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UDManagedContentListTest {

	@Test
	public void savedListReadsBackWithItsEntries() {
		final Map<String, String> files = new HashMap<String, String>();
		UDControlPoint.firstDevice = new UDProxyDevice((UDDeviceStateListener) null) {
			@Override
			public String getContentList(String location, String type, boolean create) {
				String f = files.get(location + "/" + type + "LIST.CFG");
				return f == null && create ? "" : f;
			}

			@Override
			public boolean saveSystemConfigurationFile(String filename, String data, char flag) {
				files.put(filename, data);
				return true;
			}
		};
		final ArrayList<UDContentList> heard = new ArrayList<UDContentList>();
		UDManagedContentList m = UDManagedContentList.notificationContent;
		m.addManagedContentChangeListener(new IManagedContentListChangeListener() {
			public void onManagedContentChanged(UDContentList l) {
				heard.add(l);
			}
		});
		assertEquals(0, m.refreshFullContentList().size());

		UDContentList l = m.getNewEmptyContentList();
		UDContentListEntry alarm = new UDContentListEntry(3, "Alarm & \"Siren\"");
		alarm.addValue(new UDContentListValue(UDContentListValue.Notification.SUBJECT, "Door <open>"));
		alarm.addValue(new UDContentListValue(UDContentListValue.Notification.BODY, "line 1\nline 2"));
		l.addEntry(alarm);
		l.addEntry(new UDContentListEntry(1, "Bell"));
		assertTrue(m.saveContentList(l));

		UDContentList back = m.refreshFullContentList();
		assertNotSame(l, back);
		assertEquals("NOTIFICATION", back.getType());
		assertEquals("Bell", back.getEntriesSortedById().get(0).getName());
		UDContentListEntry e = back.getEntry(3);
		assertEquals("Alarm & \"Siren\"", e.getName());
		assertEquals("Door <open>", e.getValue(UDContentListValue.Notification.SUBJECT).getValue());
		assertEquals("line 1\nline 2", e.getValue(UDContentListValue.Notification.BODY).getValue());
		assertTrue(m.getSummaryContentList().getEntry(3).isSummaryEntry());
		assertFalse(m.getContentListEntry(3).isSummaryEntry());
		assertEquals(3, heard.size());
	}
}
