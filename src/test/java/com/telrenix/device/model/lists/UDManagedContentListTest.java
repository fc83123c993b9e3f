/*
 * Saves a notification content list whose names and values hold XML-special characters and a line
 * break, then reads it back and checks its entries, values, summary entries and listener calls.
 */
package com.telrenix.device.model.lists;

import static org.junit.Assert.*;

import com.telrenix.ui.sysconfig.SysTestDevice;

import java.util.ArrayList;

import org.junit.Test;

public class UDManagedContentListTest {

	@Test
	public void savedListReadsBackWithItsEntries() {
		// Built before the shared notificationContent list is used; the instance itself is not
		// kept.
		new SysTestDevice();
		final ArrayList<UDContentList> heard = new ArrayList<UDContentList>();
		UDManagedContentList m = UDManagedContentList.notificationContent;
		m.addManagedContentChangeListener(new IManagedContentListChangeListener() {
			public void onManagedContentChanged(UDContentList l) {
				heard.add(l);
			}
		});
		assertEquals(0, m.refreshFullContentList().size());

		UDContentList l = m.getNewEmptyContentList();
		// The name and values carry &, quotes, angle brackets and a newline, so the read-back
		// shows each survives the save unchanged.
		UDContentListEntry alarm = new UDContentListEntry(3, "Alarm & \"Siren\"");
		alarm.addValue(new UDContentListValue(UDContentListValue.Notification.SUBJECT, "Door <open>"));
		alarm.addValue(new UDContentListValue(UDContentListValue.Notification.BODY, "line 1\nline 2"));
		l.addEntry(alarm);
		l.addEntry(new UDContentListEntry(1, "Bell"));
		assertTrue(m.saveContentList(l));

		UDContentList back = m.refreshFullContentList();
		assertNotSame(l, back);
		assertEquals("NOTIFICATION", back.getType());
		// Sorted by id, Bell (1) comes before the alarm (3).
		assertEquals("Bell", back.getEntriesSortedById().get(0).getName());
		UDContentListEntry e = back.getEntry(3);
		assertEquals("Alarm & \"Siren\"", e.getName());
		assertEquals("Door <open>", e.getValue(UDContentListValue.Notification.SUBJECT).getValue());
		assertEquals("line 1\nline 2", e.getValue(UDContentListValue.Notification.BODY).getValue());
		assertTrue(m.getSummaryContentList().getEntry(3).isSummaryEntry());
		assertFalse(m.getContentListEntry(3).isSummaryEntry());
		// The listener has been called three times by the calls in this test.
		assertEquals(3, heard.size());
	}
}
