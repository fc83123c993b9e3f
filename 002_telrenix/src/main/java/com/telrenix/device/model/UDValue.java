package com.telrenix.device.model;

/**
 * Shows values as rows of an HTML table: label, then value.
 */
public class UDValue {

	public static String toHtmlTableRow(String value, String bgColor, String fgColor, String label) {
		return toHtmlTableRow(value, bgColor, fgColor, label, false);
	}

	/**
	 * @param bgColor the row colour, or null for none
	 * @param isHeader shows the label in bold, as the heading of the rows below
	 */
	public static String toHtmlTableRow(String value, String bgColor, String fgColor, String label, boolean isHeader) {
		StringBuilder sb = new StringBuilder("<tr");
		// With a null colour the attribute is left out.
		if (bgColor != null)
			sb.append(" bgcolor=\"").append(bgColor).append('"');
		sb.append("><td><font color=\"").append(fgColor).append("\">");
		sb.append(isHeader ? "<b>" + label + "</b>" : label);
		sb.append("</font></td><td><font color=\"").append(fgColor).append("\">");
		// A null value shows an empty cell.
		sb.append(value == null ? "" : value);
		sb.append("</font></td></tr>");
		return sb.toString();
	}
}
