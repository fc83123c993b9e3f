package com.telrenix.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole console: number and flag parsing with defaults, XML and URL
 * text encoding, decimal formatting of scaled integers, and small comparisons.
 */
public class UDUtil {

	private UDUtil() {
	}

	// ---- numbers ----

	/**
	 * Decimal text to Integer; null for null, empty or unparsable text. Surrounding blanks are
	 * ignored.
	 */
	public static Integer parseInteger(String s) {
		return parseInteger(10, s, null);
	}

	/**
	 * Decimal text to Integer, or dflt when the text is null, empty or not a number.
	 */
	public static Integer parseInteger(String s, Integer dflt) {
		return parseInteger(10, s, dflt);
	}

	public static Integer parseInteger(int radix, String s, Integer dflt) {
		if (s == null)
			return dflt;
		try {
			// Surrounding blanks are trimmed, and a leading + or - is accepted. A radix outside
			// 2..36 also gives dflt.
			return Integer.valueOf(s.trim(), radix);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static Long parseLong(String s, Long dflt) {
		if (s == null)
			return dflt;
		try {
			return Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/**
	 * Splits s at each sep and parses every part in the given radix; a part that is not a number
	 * gives dflt. Example: ("4.2.x", ".", 10, 0) gives {4, 2, 0}. Null text gives null.
	 */
	public static int[] getInts(String s, String sep, int radix, int dflt) {
		if (s == null)
			return null;
		// The separator is taken literally, not as a regular expression. Trailing empty parts are
		// dropped, so "1.2." gives {1, 2}, and "" gives {dflt}.
		String[] parts = s.trim().split(Pattern.quote(sep));
		int[] ret = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			ret[i] = parseInteger(radix, parts[i], dflt);
		return ret;
	}

	/**
	 * Decimal text to an integer scaled by 10^prec, or dflt when the text is not a number.
	 * Example: ("21.5", 2, null) gives 2150; digits beyond prec are rounded.
	 */
	public static Integer toPrecInt(String s, int prec, Integer dflt) {
		if (s == null)
			return dflt;
		try {
			// HALF_UP rounds halves away from zero: ("21.555", 2) gives 2156 and ("-0.005", 2)
			// gives -1. A result beyond int range gives dflt.
			return new BigDecimal(s.trim()).movePointRight(prec).setScale(0, RoundingMode.HALF_UP).intValueExact();
		} catch (NumberFormatException | ArithmeticException e) {
			return dflt;
		}
	}

	/**
	 * Rescales an integer held at precision fromPrec to precision toPrec. Example: (215, 1, 2)
	 * gives 2150 and (2155, 2, 1) gives 216.
	 */
	public static int toPrecInt(int value, int fromPrec, int toPrec) {
		// Example: (-2155, 2, 1) gives -216.
		return BigDecimal.valueOf(value, fromPrec).setScale(toPrec, RoundingMode.HALF_UP).unscaledValue().intValue();
	}

	/**
	 * An integer scaled by 10^prec as decimal text. Example: (1234, 2) gives "12.34", (-5, 2) gives
	 * "-0.05" and (7, 0) gives "7".
	 */
	public static String toDecimalString(int value, int prec) {
		// A zero or negative prec prints the value as it is.
		if (prec <= 0)
			return Integer.toString(value);
		return BigDecimal.valueOf(value, prec).toPlainString();
	}

	/**
	 * The shortest plain decimal text of a double, without exponent or trailing zeros. Example: 12.340
	 * gives "12.34" and 5.0 gives "5".
	 */
	public static String formatDouble(double d) {
		// BigDecimal cannot hold NaN or infinity, so these keep Double's text.
		if (Double.isNaN(d) || Double.isInfinite(d))
			return Double.toString(d);
		// valueOf goes through Double.toString, so 0.1 gives "0.1", not its exact binary
		// expansion.
		String s = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		return s.equals("-0") ? "0" : s;
	}

	// ---- flags ----

	public static boolean isTrue(String s) {
		if (s == null)
			return false;
		s = s.trim();
		// Accepts T, true, Y and yes in any case, and "1". Any other text, such as "2", is neither
		// true nor false.
		return s.equalsIgnoreCase("T") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y")
				|| s.equalsIgnoreCase("yes") || s.equals("1");
	}

	public static boolean isFalse(String s) {
		if (s == null)
			return false;
		s = s.trim();
		return s.equalsIgnoreCase("F") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("N")
				|| s.equalsIgnoreCase("no") || s.equals("0");
	}

	/**
	 * True or false for text isTrue or isFalse accept, dflt for anything else.
	 */
	public static Boolean parseTrueFalse(String s, boolean dflt) {
		if (isTrue(s))
			return Boolean.TRUE;
		if (isFalse(s))
			return Boolean.FALSE;
		return dflt;
	}

	// ---- comparisons ----

	public static boolean isEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/**
	 * Null-safe compareTo: null sorts before any value, two nulls are equal.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static int compare(Comparable a, Comparable b) {
		// Also covers two nulls and the same object.
		if (a == b)
			return 0;
		if (a == null)
			return -1;
		if (b == null)
			return 1;
		// Values of unlike types may throw ClassCastException.
		return a.compareTo(b);
	}

	// ---- text ----

	/**
	 * Escapes text for any place in an XML or HTML document: &amp; &lt; &gt; &quot; &apos;, and
	 * line breaks as &#x0A; / &#x0D; (display code turns the &#x0A; into line breaks). Null gives
	 * "".
	 */
	public static String toXmlText(String s) {
		return encode(s, true, true);
	}

	/**
	 * Escapes &amp; &lt; &gt; always. Attribute text (isAttribute) also gets its quotes escaped and
	 * keeps its line breaks; element text keeps its quotes and gets line breaks as &#x0A; / &#x0D;.
	 */
	public static String encodeXmlText(String s, boolean isAttribute) {
		return encode(s, isAttribute, !isAttribute);
	}

	private static String encode(String s, boolean quotes, boolean lineBreaks) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			// Both kinds of quote are escaped, so attribute text is escaped whichever quote
			// delimits it.
			case '"': sb.append(quotes ? "&quot;" : "\""); break;
			case '\'': sb.append(quotes ? "&apos;" : "'"); break;
			case '\n': sb.append(lineBreaks ? "&#x0A;" : "\n"); break;
			case '\r': sb.append(lineBreaks ? "&#x0D;" : "\r"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Undoes toXmlText: the five named entities and decimal or hex character references become
	 * their characters; an unknown entity is left as it is. Null gives "".
	 */
	public static String fromXmlText(String s) {
		if (s == null)
			return "";
		// Text with no '&' is returned as it is.
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// An '&' with no later ';' is copied as it is.
			int end = c == '&' ? s.indexOf(';', i) : -1;
			String rep = end > i ? decodeEntity(s.substring(i + 1, end)) : null;
			if (rep == null) {
				sb.append(c);
				i++;
			} else {
				sb.append(rep);
				// Decoding is a single pass, so "&amp;lt;" gives "&lt;", not "<". After an unknown
				// entity, scanning goes on from the next character.
				i = end + 1;
			}
		}
		return sb.toString();
	}

	private static String decodeEntity(String name) {
		switch (name) {
		case "amp": return "&";
		case "lt": return "<";
		case "gt": return ">";
		case "quot": return "\"";
		case "apos": return "'";
		}
		if (name.length() > 1 && name.charAt(0) == '#') {
			boolean hex = name.charAt(1) == 'x' || name.charAt(1) == 'X';
			// "#x41" and "#65" both give "A".
			Integer cp = parseInteger(hex ? 16 : 10, name.substring(hex ? 2 : 1), null);
			if (cp != null && cp >= 0 && Character.isValidCodePoint(cp))
				return new String(Character.toChars(cp));
		}
		return null;
	}

	/**
	 * Percent-encodes text for one part of a URL path or query, spaces as %20. Null gives "".
	 */
	public static String toUrlText(String s) {
		if (s == null)
			return "";
		// URLEncoder writes a space as '+' and a literal '+' as %2B. So the '+' signs left at this
		// point are all spaces.
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * Hex digit pairs to text (UTF-8); a zero byte ends the text. Text that is not hex gives "".
	 * Example: "48690000" gives "Hi".
	 */
	public static String convertHexToText(String hex) {
		if (hex == null)
			return "";
		hex = hex.trim();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An odd last digit is ignored, so "486" gives "H".
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			Integer b = parseInteger(16, hex.substring(i, i + 2), null);
			if (b == null || b < 0)
				return "";
			if (b == 0)
				break;
			out.write(b);
		}
		// Bytes that are not valid UTF-8 become replacement characters.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static boolean isAlphaNumeric(String s) {
		if (s == null || s.isEmpty())
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// ASCII letters and digits only; an accented letter fails.
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')))
				return false;
		}
		return true;
	}

	/**
	 * A node, group, folder or page name is sent to the device inside XML as it is, so it must
	 * hold a visible character and none of the markup characters &lt; &gt; &amp; or control characters.
	 */
	public static boolean validateNodeName(String name) {
		if (name == null || name.trim().isEmpty())
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// isISOControl also rejects tab and line breaks; quotes are allowed.
			if (c == '<' || c == '>' || c == '&' || Character.isISOControl(c))
				return false;
		}
		return true;
	}

	// ---- misc ----

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The flag is restored, so the caller can still see the interrupt; the sleep ends
			// early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Current time for log lines, e.g. "13:05:09.042".
	 */
	public static String getTimestamp() {
		// A new formatter for each call, since a SimpleDateFormat keeps state while it formats.
		// Local time zone.
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
	}

	/**
	 * The whole of a classpath resource as UTF-8 text, or null when it cannot be read. The path is
	 * taken from the classpath root, with or without a leading '/'.
	 */
	public static String loadResourceFileAsString(String path) {
		if (path == null)
			return null;
		// Class loader resource names have no leading '/'.
		if (path.startsWith("/"))
			path = path.substring(1);
		try (InputStream is = UDUtil.class.getClassLoader().getResourceAsStream(path)) {
			if (is == null)
				return null;
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
