/*
 * Holds a registry of processor types that turn XML elements into typed trigger operands, plus the
 * operand classes themselves: a keyword, a number, and a variable reference. Register a processor
 * with add (or addVarType / addNumType) before calling parseXml, which looks the processor up by
 * id and returns null when none is registered. Each operand can write itself back as XML, render
 * itself as source text, and remap its references through an AbstractReferenceUpdater.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**ProcessorType
 * Processor == cruncher /munger /computer/handler
 */
public class UDTriggerVarProcessor {

	/**
	 * Keeps processors in registration order for getList, while pTypes gives lookup by id; adding
	 * a second processor with the same id replaces it in the map but leaves both in the list.
	 */
	ArrayList<ProcessorType> pTypeList = new ArrayList<ProcessorType>();
	Map<String, ProcessorType> pTypes = new TreeMap<String, ProcessorType>();
	

	public static abstract class ProcessorType {
		public abstract String getId();
		public abstract PType parseXml(XMLElement element);
	}
	
	public static abstract class PType {
		public abstract String getId();
		public abstract String getName();
		public abstract JComponent getLabel();
		/**
		 * Final so that Swing lists and combo boxes, which render items through toString, always
		 * show the display name.
		 */
		public final String toString() {
			return getName();
		}
		public abstract String toSourceString();
		/**
		 * When close is false, the element is left open so the caller can append children and the
		 * closing tag itself.
		 */
		public abstract StringBuffer appendXml(StringBuffer buf, boolean close);
		public abstract boolean parseXml(XMLElement element);
		public abstract boolean updateReferences(AbstractReferenceUpdater updater);
	}
	
	private static class ProcessorTypeVar extends ProcessorType {

		@Override
		public String getId() {
			return PTypeVar.sId;
		}

		@Override
		public PType parseXml(XMLElement element) {
			PType pType = new PTypeVar();
			// Returns null rather than a half-filled operand when the element fails to parse.
			return pType.parseXml(element) ? pType : null;
		}
		
	}

	private static class ProcessorTypeVal extends ProcessorType {

		@Override
		public String getId() {
			return PTypeVal.sId;
		}

		@Override
		public PType parseXml(XMLElement element) {
			PType pType = new PTypeVal();
			return pType.parseXml(element) ? pType : null;
		}
		
	}

	
	public static class PTypeKeyword extends PType {
		
		static final String sId = "keyword";
		String keyword;
		

		@Override
		public String getId() {
			return sId;
		}

		@Override
		public String getName() {
			return "Keyword";
		}
		
		@Override
		public JComponent getLabel() {
			return null;
		}
		
		@Override
		public String toSourceString() {
			return keyword;
		}
		
		@Override
		public StringBuffer appendXml(StringBuffer buf, boolean close) {
			buf.append("<keyword>");
			buf.append(keyword);
			if (close) buf.append("</keyword>");
			return buf;
		}

		@Override
		public boolean parseXml(XMLElement element) {
			keyword = element.getContents();
			return true;
		}

		@Override
		public boolean updateReferences(AbstractReferenceUpdater updater) {
			return false;
		}
		
	}

	
	
	public static class PTypeVal extends PType {
		
		static final String sId = "val";
		double dVal;
		

		@Override
		public String getId() {
			return sId;
		}

		@Override
		public String getName() {
			return "Number";
		}
		
		@Override
		public JComponent getLabel() {
			return null;
		}
		
		@Override
		public String toSourceString() {
			return UDUtil.formatDouble(dVal);
		}
		
		@Override
		public StringBuffer appendXml(StringBuffer buf, boolean close) {
			// Stores the number as a scaled integer plus a decimal count. For example, formatted
			// text "3.25" splits into "3" and "25", so prec is 2 and the digits "325" give <val
			// prec="2">325.
			int prec = 0;
			Integer iVal = 0;
			String sVal = UDUtil.formatDouble(dVal);
			String parts[] = sVal.split("\\.");
			/*
			 * If prec is non-zero, then the value is:
			 * <set value>/(10^prec)
			 */
			if(parts.length > 1) {
				prec = parts[1].length();
				iVal = UDUtil.parseInteger(parts[0] + parts[1], 0);
			} else {
				iVal = UDUtil.parseInteger(parts[0], 0);				
			}
			buf.append("<val prec=\"").append(prec).append("\">").append(iVal);
			if (close) buf.append("</val>");
			return buf;
		}

		@Override
		public boolean parseXml(XMLElement element) {
			// Reverses appendXml: contents of 325 with prec 2 become 325 / 10^2 = 3.25. With a
			// missing or non-positive prec, the integer is used as is.
			dVal = UDUtil.parseInteger(element.getContents(), 0);
			Integer prec = UDUtil.parseInteger(element.getProperty("prec", null), null);
			if (prec != null && prec > 0) {
				dVal = dVal / Math.pow(10, prec);
			}
			return !Double.isNaN(dVal);
		}

		@Override
		public boolean updateReferences(AbstractReferenceUpdater updater) {
			return false;
		}
		
	}
	
	
	public static class PTypeVar extends PType {
		static final String sId = "var";
		int varId;
		int varTypeId;
		
		
		@Override
		public String getId() {
			return sId;
		}

		@Override
		public String getName() {
			return "Variable";
		}
		
		@Override
		public JComponent getLabel() {
			return null;
		}

		@Override
		public String toSourceString() {
			// The source text is the qualified name looked up from the stored type and variable
			// ids, so it follows any renaming done through d2d.tvar.
			return d2d.tvar.getQualifiedVariableName(varTypeId, varId);
		}
		
		@Override
		public StringBuffer appendXml(StringBuffer buf, boolean close) {
			// The type attribute is written only when it is non-zero, which round-trips because
			// parseXml reads a missing type as 0.
			if (varTypeId == 0) {
				buf.append(String.format("<var id=\"%d\"", varId));
			} else {
				buf.append(String.format("<var id=\"%d\" type=\"%d\"", varId, varTypeId));				
			}
			// A closed variable is written as a self-closing element; otherwise the tag stays
			// open.
			buf.append(close ? " />" : ">");
			return buf;
		}

		@Override
		public boolean parseXml(XMLElement element) {
			varId = element.getProperty("id", 0);
			varTypeId = element.getProperty("type", 0);
			return true;
		}

		@Override
		public boolean updateReferences(AbstractReferenceUpdater updater) {
			boolean modified = false;
			UDTriggerVar.VarEntry match = d2d.tvar.getVarEntry(varTypeId, varId);
			Object newEntry = updater.getNewReference(match);
			// Compares identity, so ids change only when the updater hands back a different
			// VarEntry; any other result leaves this operand untouched and reports no change.
			if (newEntry != match && newEntry instanceof UDTriggerVar.VarEntry) {
				UDTriggerVar.VarEntry varEntry = (UDTriggerVar.VarEntry) newEntry;
				varId = varEntry.getVarId();
				varTypeId = varEntry.getVarTypeId();
				modified = true;
			}
			return modified;
		}
		
	}

	
	public ArrayList<ProcessorType> getList() {
		return pTypeList;
	}
	
	public void add(ProcessorType pType) {
		pTypeList.add(pType);
		pTypes.put(pType.getId(), pType);
	}
	
	public ProcessorType getProcessor(String id) {
		return pTypes.get(id);
	}

	public void addVarType() {
		add(new ProcessorTypeVar());
	}

	public void addNumType() {
		add(new ProcessorTypeVal());
	}
	
	public PType parseXml(String id, XMLElement element) {
		ProcessorType pType = pTypes.get(id);
		// An unknown id yields null rather than an exception.
		return (pType == null) ? null : pType.parseXml(element);
	}
}
