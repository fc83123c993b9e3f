/*
 * Holds one condition on a node (control name, value and operator) together with the command form
 * derived from it, which callers refine through the setters and read back through the getters. The
 * constructor seeds the command name and value from its inputs. It also translates the operator
 * through the shared table, so getOp returns the mapped keyword, or the original operator when the
 * table has no entry for it.
 */
package com.telrenix.ui.driver;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;

import java.util.Map;
import java.util.TreeMap;

public abstract class UDImpliedType {

	UDNode un;
	String dcName;
	String val;
	String op;
	boolean error;
	String cmdName;
	String uomPrec;
	String newValue;
	String newOp;
	
	/**
	 * Keys for the relational operators are XML-escaped forms, so only "&lt;" style input maps to
	 * LT/LE/GT/GE; a raw "<" is not found.
	 */
	static Map<String, String> opMap = new TreeMap<String, String>();
	
	static
	{
		opMap.put("=", "IS");
		opMap.put("!=", "ISNOT");
		opMap.put("&lt;=", "LE");
		opMap.put("&lt;", "LT");
		opMap.put("&gt;=", "GE");
		opMap.put("&gt;", "GT");
	}
	
	protected boolean eq(String a, String b)
	{
		return UDUtil.isEqual(a, b);
	}
	
	protected boolean isDC(String s)
	{
		return UDUtil.isEqual(dcName, s);		
	}

	public UDImpliedType (UDNode un, String dc, String val, String op)
	{
			this.un = un;
			this.dcName = dc;
			this.val = val;
			this.error = false;
			this.op = op;
			// The null check is needed because a TreeMap throws on a null key. For example,
			// "&gt;=" becomes "GE", an operator missing from the table is kept as given, and a
			// null operator stays null.
			String nOp = op!=null?opMap.get(op):null;

			this.newOp =  nOp != null ? nOp:op;
			
			this.cmdName = dcName;
			this.uomPrec = "";
			this.newValue = val;
			
			// The condition is flagged as an error only when the node or the control name is null;
			// setError can change the flag later.
			this.error = (un == null || dcName == null) ;
	}
	
	public boolean hasUomPrec()
	{
		if ((uomPrec!=null)&&(uomPrec.length()>0))
		{
			return true;	
		}
		else return false;
	}
	
	public void setCmdName(String cmdName)
	{
		this.cmdName = cmdName;
	}
	
	public void setUomPrec(String uomPrec)
	{
		this.uomPrec = uomPrec;
	}
	
	public void setNewValue(String s)
	{
		this.newValue = s;
	}
	
	public void setError(boolean error)
	{
		this.error = error;
	}
	
	public boolean isError()
	{
		return this.error;
	}
	
	public String getCmdId()
	{
		return this.cmdName;
	}
	
	public String getUomPrec()
	{
		return this.uomPrec;
	}
	
	public String getValue()
	{
		return this.newValue;
	}
	
	public String getOp()
	{
		return this.newOp;
	}
}
