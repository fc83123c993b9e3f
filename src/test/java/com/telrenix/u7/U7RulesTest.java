package com.telrenix.u7;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Node definitions whose editors are not in their profile: a generated editor id stands for the
 * range of its unit (at its precision); an id that names no unit stays unknown.
 */
public class U7RulesTest {

	@Test
	public void generatedEditorIdsGiveTheUnitsRange() {
		U7Global.createGlobalInstance();
		U7 u7 = U7.createFromProfile("", "T", "12", 1, true);
		// Neither editor is defined in the document; both come from their ids alone.
		assertTrue(u7.nodeDefs.addNodeDefs("<nodeDefs><nodeDef id=\"Meter\" nls=\"MTR\"><sts><st id=\"ST\" editor=\"_73_2\" />"
				+ "</sts><cmds><sends /><accepts><cmd id=\"SET\"><p id=\"\" editor=\"ZW_51\" /></cmd></accepts></cmds></nodeDef></nodeDefs>"));
		U7NodeDef def = u7.nodeDefs.get("Meter");

		// Id "_73_2" gives the range of unit 73 at precision 2.
		U7Range watts = def.getEditor("_73_2").getRangeByUom("73");
		assertEquals(2, watts.prec);
		assertEquals(1, watts.step);
		assertTrue(watts.min < 0 && watts.max > 2000000);
		// a unit whose values are a list (51: 0-255) gets the list
		assertNotNull(def.getEditor("ZW_51").getRangeByUom("51").subset);

		// An id that names no unit, or has a precision that is not a number, gives no editor.
		assertNull(def.getEditor("_999"));
		assertNull(def.getEditor("_51_x"));
		U7 plain = U7.createFromProfile("", "T", "12", 2, false);
		// This profile is made with its last argument false, so "_73" stays unknown here.
		assertNull("ids are converted only for profiles that ask for it",
				new U7NodeDef(plain, xmlOf("<nodeDef id=\"X\"><sts /></nodeDef>")).getEditor("_73"));
	}

	static com.nanoxml.XMLElement xmlOf(String s) {
		com.nanoxml.XMLElement e = new com.nanoxml.XMLElement();
		e.parseString(s);
		return e;
	}
}
