/*
 * Holds shared operator and value-suffix entries, each created through NCAEntry.create, which also
 * registers it in NCAEntry's lookup map under its command, value and category. Each top-level
 * entry has only a display name and a command, so its value and category stay null. The three
 * arrays group these entries into status comparisons, true/false tests and arithmetic assignments
 * for building choice lists. ValueVar adds entries whose names start with an HTML placeholder and
 * whose values carry a unit pattern. Registration happens as a side effect of class
 * initialization, so an entry can be found by key only after the class that declares it has been
 * loaded.
 */
package com.telrenix.ui.d2d;

public class NCA {

	public static final NCAEntry assignEq = NCAEntry.create(" =", "EQ");
	public static final NCAEntry addEq = NCAEntry.create("+=", "ADD=");
	public static final NCAEntry subtractEq = NCAEntry.create("-=", "SUB=");
	public static final NCAEntry multiplyEq = NCAEntry.create("*=", "MUL=");
	public static final NCAEntry divideEq = NCAEntry.create("/=", "DIV=");
	public static final NCAEntry remainderEq = NCAEntry.create("%=", "REM=");
	
	public static final NCAEntry andEq = NCAEntry.create("&=", "AND=");
	public static final NCAEntry orEq = NCAEntry.create("|=", "OR=");
	public static final NCAEntry xorEq = NCAEntry.create("^=", "XOR=");

	public static final NCAEntry is = NCAEntry.create("is", "IS");
	public static final NCAEntry isNot = NCAEntry.create("is not", "ISNOT");
	public static final NCAEntry LT = NCAEntry.create("<", "LT");
	public static final NCAEntry GT = NCAEntry.create(">", "GT");
	public static final NCAEntry LE = NCAEntry.create("<=", "LE");
	public static final NCAEntry GE = NCAEntry.create(">=", "GE");

	
	public static final NCAEntry initTo = NCAEntry.create("Init To", "INIT");
	public static final NCAEntry randomEq = NCAEntry.create("= Random", "RDM=");

	
	/**
	 * These arrays hold references to the same registered instances, so renaming an entry through
	 * a later create call with the same key also changes what these arrays show.
	 */
	public static final NCAEntry [] stdStatusOps = {is, isNot, LT, GT, LE, GE};
	public static final NCAEntry [] stdTrueFalseOps = {is, isNot};
	public static final NCAEntry [] stdArithmeticOps =
	{
		assignEq, addEq, subtractEq, multiplyEq, divideEq, remainderEq, andEq, orEq, xorEq
	};
	

	/**
	 * A nested class is initialized separately from NCA, so these entries enter the lookup map
	 * only when ValueVar is first touched, not when NCA loads.
	 */
	public static class ValueVar {
		/**
		 * The HTML prefix makes a Swing label render a bold italic red " x " before the unit text.
		 */
		public final static String str = 
			"<html><i><b><font color=\"RED\"> x </font></b></i>";
		/**
		 * This entry's key is "CLISPH:${:%}:null", distinct from degreeCLISPH's
		 * "CLISPH:${:deg}:null", so both can coexist in the map.
		 */
		public final static NCAEntry percentST 
			= NCAEntry.create(str+"%", "CLISPH", "${:%}");
		public final static NCAEntry percentDON 
			= NCAEntry.create(str+"%", "DON", "${:%}");
		public final static NCAEntry percentCLIHUM 
			= NCAEntry.create(str+" % (Humidity)", "CLIHUM", "${:%}");
		public final static NCAEntry degreeST 
			= NCAEntry.create(str+"\u00B0 (Temperature)", "ST", "${:deg}");

		public final static NCAEntry degreeCLISPH 
			= NCAEntry.create(str+"\u00B0 (Heat Setpoint)", "CLISPH", "${:deg}");
		public final static NCAEntry degreeCLISPC 
			= NCAEntry.create(str+"\u00B0 (Cool Setpoint)", "CLISPC", "${:deg}");
	}
}
