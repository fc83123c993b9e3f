/*
 * Stores a trigger parameter that names a built-in system value by an integer id. It reads that id
 * from a sysval element's "id" attribute, writes the same element back, and shows a localized
 * label looked up from the id. The nested Processor builds an instance from XML and hands it back
 * only when parsing succeeds.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.resources.nls.UDDriversNLS;

import javax.swing.JComponent;

public class UDTriggerVarParamU7SystemValues extends UDTriggerVarProcessor.PType {

  int systemValueId;

  public UDTriggerVarParamU7SystemValues() {
  }

  public void setSystemValueId(int systemValueId) {
    this.systemValueId = systemValueId;
  }

  public int getSystemValueId() {
    return systemValueId;
  }

  public static class Processor extends UDTriggerVarProcessor.ProcessorType {
    @Override
    public String getId() {
      return "sysval";
    }

    @Override
    public UDTriggerVarProcessor.PType parseXml(XMLElement element) {
      UDTriggerVarProcessor.PType pt = new UDTriggerVarParamU7SystemValues();
      // Returns null rather than a half-filled object, so a caller can treat null as "this element
      // is not a valid system value".
      return pt.parseXml(element) ? pt : null;
    }
  };

  @Override
  public String getId() {
    return "sysval";
  }

  @Override
  public String getName() {
    return "System";
  }

  @Override
  public JComponent getLabel() {
    return null;
  }

  @Override
  public String toSourceString() {
    // The resource key is built from the id, so id 5 looks up "UD_SYSTEM_VAL_ID_5"; if no text
    // exists the result is "Unrecognized[5]".
    String text = UDDriversNLS.getStringNull("UD_SYSTEM_VAL_ID_" + systemValueId);
    return text != null ? "[" + text + "]" : "Unrecognized[" + systemValueId + "]";
  }

  @Override
  public StringBuffer appendXml(StringBuffer sb, boolean isAction) {
    sb.append("<sysval id=\"").append(systemValueId).append("\"");
    // isAction true closes the element at once, as in <sysval id="5" />, while false leaves the
    // start tag open for an enclosing writer to close.
    sb.append(isAction ? " />" : ">");
    return sb;
  }

  @Override
  public boolean parseXml(XMLElement element) {
    // The id is reset first, so any failed parse leaves it at 0 instead of a value from an earlier
    // parse.
    systemValueId = 0;

    if (!element.getTagName().equals("sysval"))
      return false;
    String idStr = element.getProperty("id");
    if (idStr == null)
      return false;
    Integer i = UDUtil.parseInteger(idStr, null);
    if (i == null)
      return false;
    systemValueId = i;
    return true;

  }

  @Override
  public boolean updateReferences(AbstractReferenceUpdater updater) {
    // Holds no references that an updater could change, so it always reports no change.
    return false;
  }

}
