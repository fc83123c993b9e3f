/*
 * Describes a schedule condition as either one time or a start time with an end. The end is given
 * either as an end date (to) or as a duration (toOffset). It renders as XML or as HTML text, and
 * the days of week are left out when all days are set. The HTML form starts with the conjunction
 * only when showConjunction is set.
 */
package com.telrenix.ui.d2d;

class UDTriggerSchedule extends UDTriggerEntry {
	
	UDTriggerDate from = new UDTriggerDate();
	UDTriggerDate to   = new UDTriggerDate(true);
	UDTriggerTimeOffset toOffset = new UDTriggerTimeOffset();;
	
	UDTriggerDaysOfWeek dow = new UDTriggerDaysOfWeek();
	
	boolean isStartStop;
	
	boolean isStopAt; // to or for, only valid for startStop

	String conjunction;
	
	final static int IX_SCHED_AT = 0;
	final static int IX_SCHED_FROM = 1;
	
	final static int IX_SCHED_TO  = 0;
	final static int IX_SCHED_FOR = 1;
	
	@Override
	public boolean updateReference(AbstractReferenceUpdater fixer) {
		// Both dates are updated before the results are combined, so a change in from still lets
		// to be updated.
		boolean from1 = from.updateReference(fixer),
		to1   = to.updateReference(fixer);
		
		if (from1||to1) {
			return true;
		}
		return false;
	}

	@Override
	public StringBuffer appendXml(StringBuffer xml)
	{
		xml.append(toXmlConjunctionTag(conjunction));
		
		xml.append("<schedule>");

		// Leaving out the days element means the schedule applies on every day.
		if (!dow.isAll) {
			dow.appendXml(xml);
		}

		if (isStartStop) {
			xml.append("<from>");
			from.appendXml(xml);
			xml.append("</from>");
			if (isStopAt) {
				xml.append("<to>");
				to.appendXml(xml);
				xml.append("</to>");
			} else {
				xml.append("<for>");
				toOffset.appendXml(xml);
				xml.append("</for>");
			}
		} else {
			xml.append("<at>");
			from.appendXml(xml);
			xml.append("</at>");
		}
		xml.append("</schedule>");
		return xml;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("<html>").append("<body>");
		
		appendPrefix(sb, showConjunction?conjunction:"");
		
		if (!dow.isAll) {
			sb.append(" ").append("\"@Font\"").append("On");
			sb.append(dow.toString());
			sb.append("</font>");
			sb.append("<br>");
			appendPrefix(sb,"");
		}
		
		sb.append(" ").append("\"@Font\"");
		if (isStartStop) {
			int padding = 7;
			appendPadded(sb, padding,"From");
			sb.append(from.toString());
			sb.append("</font><br>");
			
			appendPrefix(sb,"");
			sb.append(" ").append("\"@Font\"");
			if (isStopAt) {
				appendPadded(sb, padding,"To");
				sb.append(to.toString());
				
			} else {
				appendPadded(sb, padding+1,"For");
				toOffset.formatTime(sb);
				
			}
			sb.append("</font>");

		} else {
			int padding = 7;
			appendPadded(sb, padding,"Time is");
			sb.append(from.toString());
			sb.append("</font>");
		}
		sb.append("</body>").append("</html>");
		
		String s = sb.toString();
		// Spaces become &nbsp; so that the padded labels keep their width, since HTML would
		// otherwise collapse runs of spaces.
		s = s.replace(" ", "&nbsp;");
		return s;
	}
}
