/*
 * Holds one notification action: a target that is either a rule id string or a resolved NetRule,
 * plus an optional content id. It renders the action as text or as a notify element. getEntry
 * swaps an id string for the matching rule on demand, so later calls see the rule.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.net.NetRule;

class UDTriggerResponseNotify {

     Object obj; // NetRule or String(for Id)
     Integer contentId; // The content ID, if specified. Null if not specified.

     Object getEntry () {
          // An id string is looked up in the notification rules map and obj is replaced by the
          // rule when found; other objects, or an id when no rules map exists, are returned
          // unchanged.
          if (obj == null || !(obj instanceof String && d2d.td.getNotificationRules() != null)) {
               return obj;
          }
          Object v = d2d.td.getNotificationRules().get(obj);
          if (v != null) {
               obj = v;
          }
          return obj;
     }

     UDContentListEntry getContent () {
          return contentId instanceof Integer?d2d.td.getNotifyContentListEntry((Integer) contentId):null;
     }

     void setContentId (Object value) {
          if (value instanceof String) {
               int ivalue = UDUtil.parseInteger((String) value, -1);
               // Unparseable or negative text gives null, e.g. "12" becomes 12 and "abc" becomes
               // null.
               contentId = ivalue >= 0?ivalue:null;
          } else if (value instanceof UDContentListEntry) {
               contentId = ((UDContentListEntry) value).getId();
          } else {
               contentId = null;
          }
     }

     @Override
     public String toString () {
          Object entry = getEntry();
          UDContentListEntry sel = getContent();
          // The id "0" means every recipient, in both text and XML.
          if (obj instanceof String && ((String) obj).equals("0")) {
               return "Send Notification to All";
          }
          String sname = entry instanceof NetRule?((NetRule) entry).getName():(String) obj;
          StringBuffer buffer = new StringBuffer();
          buffer.append("Send Notification to ").append("'").append(sname).append("'");
          if (sel != null) {
               buffer.append(" content ").append("'").append(UDUtil.toXmlText(sel.getName())).append("'");
          } else if (this.contentId != null) {
               buffer.append(" content ").append("[Entry ").append(this.contentId).append("]");
          }
          return buffer.toString();
     }

     public StringBuffer appendXml (StringBuffer sb) {
          Object entry = getEntry();
          getContent();
          String sid;
          if (obj instanceof String && ((String) obj).equals("0")) {
               sid = "0";
          } else {
               sid = (entry instanceof NetRule?((NetRule) entry).getId():(String) obj);
          }

          // E.g. rule id 5 with content 3 gives <notify content="3">5</notify>.
          if (contentId == null) {
               sb.append("<notify>");
          } else {
               sb.append("<notify content=\"").append(contentId).append("\">");
          }
          sb.append(sid).append("</notify>");
          return sb;
     }
}
