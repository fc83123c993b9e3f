/*
 * Formats prices, average cost, power and energy readings as display strings. Money is prefixed
 * with the localized currency symbol from getCurrency, and each quantity gets a unit that
 * getPowerUOM picks from a device unit string.
 */
package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.elec.EMeterFormat;

import java.util.StringTokenizer;

public class ElectricityUtil {
	public static String getFormattedPrice(double d) {
		return String.format("%s %4.6f", getCurrency(), d);
	}

	/**
	 * Divides the integer rate by needDiv before printing. For example, rate 1250 with needDiv
	 * 10000 prints 0.125000 per energy unit.
	 */
	public static String getFormattedPrice(String uom, int rate, double needDiv) {
		return String.format(
				"%s %4.6f / %s",
				getCurrency(),
				(((double) rate) / needDiv),
				(getPowerUOM(uom, true)));
	}

	public static String getFormattedPrice(String uom, double rate, double needDiv) {
		return String.format(
				"%s %4.6f / %s",
				getCurrency(),
				(rate / needDiv),
				(getPowerUOM(uom, true)));
	}

	public static String getAverageCost(double totalCost, double totalPower) {
		return String.format(
				"%s %4.3f / %s",
				getCurrency(),
				(totalCost / totalPower),
				DbNLS.getString("ELECT_HOUR"));
	}

	public static String getFormattedPower(float power, String uom,
			boolean isEnergy) {
		return String.format("%6.3f %s", power, getPowerUOM(uom, isEnergy));
	}

	public static String getUsageText(EMeterFormat meterState, boolean isEnergy, double energy) {
		// When the meter gives digit counts, the format pattern is built from them: demDtoL 8 and
		// demDtoR 2 give %8.2f, and demDtoL 0 with demDtoR 3 gives %.3f.
		if (meterState != null && (meterState.demDtoL!= 0 || meterState.demDtoR!= 0)) {
			String fmt = "%" + (meterState.demDtoL != 0 ? String.format("%d", meterState.demDtoL) : "")
					+ String.format(".%df", meterState.demDtoR);
			return String.format(fmt + " %s", energy,
						getPowerUOM(meterState == null ? null : meterState.uom,
								isEnergy));
		}
		return String.format("%6.3f %s", energy, getPowerUOM(meterState == null
				? null
				: meterState.uom, isEnergy));
	}

	public static String getPowerUOM(String udUOM, boolean isEnergy) {
		String u1, u2;
		if (udUOM == null) {
			return isEnergy ? "kWh" : "kW";
		}

		// Splits a unit such as kW-kWh on the dash, so energy takes the second part and power the
		// first. With no second part, energy gets the first part plus /h. For MJ the roles swap,
		// so MJ-MJ/h yields MJ for energy. A null unit gives kWh or kW.
		StringTokenizer st = new StringTokenizer(udUOM, "-");
		u1 = st.nextToken();
		if (u1 == null) {
			u1 = "kW";
		}

		if (st.hasMoreTokens()) {
			u2 = st.nextToken();
		} else {
			u2 = null;
		}

		if (u2 == null) {
			u2 = u1 + "/h";
		}

		if (u1.equals("MJ")) {
			return isEnergy ? u1 : u2;
		} else {
			return isEnergy ? u2 : u1;
		}
	}

	public static String getCurrency() {
		return DbNLS.getString("DEFAULT_CURRENCY_SYMBOL");
	}
}
