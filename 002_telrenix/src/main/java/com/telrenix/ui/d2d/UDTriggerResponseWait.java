/*
 * Holds the wait step of a trigger response and renders it as display text or as XML. When
 * waitUntilFalse is set, the offset and the random flag are ignored in both outputs.
 */
package com.telrenix.ui.d2d;

class UDTriggerResponseWait {
	boolean isRandom = false;
	boolean waitUntilFalse = false;
	UDTriggerTimeOffset offset;
	public UDTriggerResponseWait() {
		offset = new UDTriggerTimeOffset();
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		if (waitUntilFalse) {
			sb.append("Wait until 'If' is no longer true");
		} else {
			sb.append("Wait ");
			offset.formatTime(sb);

			if (isRandom) {
				sb.append(" (Random)");
			}
		}

		return sb.toString();
	}

	public StringBuffer appendXml(StringBuffer xml)
	{
		if (waitUntilFalse) {
			xml.append("<until><false /></until>");
		} else {
			xml.append("<wait>");
			offset.appendXml(xml);
			if (isRandom) {
				xml.append("<random />");
			}
			xml.append("</wait>");
		}
		return xml;
	}
}
