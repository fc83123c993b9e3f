/*
 * Checks that a portlet's and a dashboard's layout state are written as UDML and parsed back
 * equal, and that a portlet type matches its number. It also checks that the overview grid keeps
 * its selection, that the popup and the date-time picker behave as the dashboard needs, that text
 * keys resolve, that an unknown key comes back as itself, and that each chooseable icon has an
 * image. firstChild parses a fragment wrapped in a UIState element and returns the first child,
 * the element a state constructor reads.
 */
package com.telrenix.dashboard.ui;

import static com.telrenix.ui.Gui.button;
import static com.telrenix.ui.Gui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.datetime.DateTimePickerPopup;
import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.toedter.calendar.JDateChooser;

import java.awt.Rectangle;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The rules the dashboard's layout and dialogs rest on: a layout state reads back as written, a
 * portlet type is found by its number, and the text and images the windows load are there.
 */
public class DashboardRulesTest {

	private static XMLElement firstChild(String xml) {
		XMLElement e = new XMLElement();
		e.parseString(xml);
		return (XMLElement) e.getChildren().get(0);
	}

	@Test
	public void layoutStateReadsBackAsWritten() {
		PortletState p = new PortletState("4711");
		// The title holds & and angle brackets, so the round trip checks that they survive writing
		// and reading unchanged.
		p.setTitle("Lights & <Fans>");
		p.setIcon("on");
		p.setX(10);
		p.setY(20);
		p.setWidth(300);
		p.setHeight(200);
		p.setType(PortletTypes.PORTLET_TYPE_SCENES);
		p.setMode(PortletState.VIEW_MODE_ALWAYS);
		p.setIconified(true);
		p.setShowSettings(true);
		// The state's UDML is wrapped in UIState so that firstChild can return it as a parsed
		// element.
		PortletState r = new PortletState(firstChild("<UIState>" + p.toUDML() + "</UIState>"));
		assertTrue(r.equals(p));
		assertEquals("Lights & <Fans>", r.getTitle());
		assertEquals(new Rectangle(10, 20, 300, 200), r.getBounds());
		assertEquals(PortletTypes.PORTLET_TYPE_SCENES, r.getType());
		assertTrue(r.isIconified() && r.isShowSettings() && !r.isClosed());

		DashboardState d = new DashboardState();
		d.setScreenId(":0.0");
		d.setWidth(800);
		d.setHeight(600);
		DashboardState dr = new DashboardState(firstChild("<UIState>" + d.toUDML() + "</UIState>"));
		assertTrue(dr.equals(d));
		// Changing only x must break equality, so equals is expected to compare the position too.
		dr.setX(5);
		assertFalse(dr.equals(d));
	}

	@Test
	public void portletTypeIsFoundByItsNumber() {
		PortletType found = null;
		for (PortletType t : PortletTypes.getSupportedPortletTypes()) {
			// equals is called with an Integer, so a PortletType is expected to compare equal to
			// its type number.
			if (t.equals(Integer.valueOf(PortletTypes.PORTLET_TYPE_THERMOSTATS))) found = t;
		}
		assertEquals(PortletTypes.PORTLET_TYPE_THERMOSTATS, found.getType());
		assertEquals(DbNLS.getString("PORTLET_TYPE_THERMOSTATS_ONLY"), found.toString());
		assertFalse(found.equals(Integer.valueOf(PortletTypes.PORTLET_TYPE_SCENES)));
	}

	@Test
	public void gridKeepsTheSelectedRowWhenARowAboveIsRemoved() {
		OverviewGrid grid = new OverviewGrid(new OverviewGridModel(new String[][] {{"Name", "name"}}), null);
		for (int row = 0; row < 3; row++) grid.setValueAt("Node " + row, row, 0);
		grid.setRowSelectionInterval(2, 2);
		// Removing the row above the selected third row must leave the same node selected, now at
		// index 1.
		grid.removeRow(0);
		assertEquals(1, grid.getSelectedRow());
	}

	@Test
	public void popupWithHelpOnTheWindowTitleBarDropsItsTopButtons() {
		UDPopup popup = new UDPopup(null) {
			public String getHelpId() {
				return "HELP";
			}
		};
		// No assertion follows: the test expects only that removing the top buttons and then
		// disposing throws nothing.
		popup.removeDefaultTopButtons();
		popup.dispose();
	}

	@Test
	public void dateTimePickerTakesAChangeOfTheDateAlone() {
		DateTimePickerPopup picker = new DateTimePickerPopup(null, true);
		// Only the date is set, with no change of time; Save must still become enabled.
		find(picker.getContentPane(), JDateChooser.class, c -> true).setDate(new Date(0));
		assertTrue(button(picker.getContentPane(), DbNLS.getString("SAVE")).isEnabled());
		picker.dispose();
	}

	@Test
	public void textAndImagesOfTheWindowsAreThere() {
		assertEquals("Power Management", DbNLS.getString("POWER_MGMT"));
		// A key with no text is expected to come back as the key itself.
		assertEquals("NO_SUCH_KEY", DbNLS.getString("NO_SUCH_KEY"));
		for (JLabel icon : DbImages.getChooseableIcons()) {
			// The label's text is the assertion message, naming the icon whose image is missing.
			assertNotNull(icon.getText(), icon.getIcon());
		}
	}
}
