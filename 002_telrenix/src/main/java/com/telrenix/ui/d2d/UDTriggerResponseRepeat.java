/*
 * Holds a repeat setting, either an interval kept in offset or a count with an optional random
 * flag, and renders it as text or as a repeat element.
 */
package com.telrenix.ui.d2d;

class UDTriggerResponseRepeat
{
     boolean isEvery;
     UDTriggerTimeOffset offset = new UDTriggerTimeOffset();

     int numTimes;
     boolean isRandom;

    public UDTriggerResponseRepeat() {
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if(isEvery) {
            buffer.append("Repeat Every ");
            offset.formatTime(buffer);
        } else {
            // E.g. numTimes 3 with isRandom gives "Repeat 3 times (Random)" and
            // <repeat><for><times>3</times><random /></for></repeat>.
            String txt = "Repeat %d times";
            txt = txt.replace("%d", ""+numTimes);
            buffer.append(txt);
            if(isRandom) {
                buffer.append(" (Random)");
            }
        }
        return buffer.toString();
    }

    public StringBuffer appendXml(StringBuffer sb) {
        sb.append("<repeat>");
        // In interval mode the count and random flag are ignored.
        if(isEvery) {
            sb.append("<every>");
            offset.appendXml(sb);
            sb.append("</every>");
        } else {

            sb.append("<for>");
            sb.append("<times>");    sb.append(numTimes);    sb.append("</times>");
            if(isRandom) {
                sb.append("<random />");
            }
            sb.append("</for>");
        }

        sb.append("</repeat>");
        return sb;
    }

}
