/*
 * Holds one X10 trigger address: a house index, a 1-based unit code, a 1-based command code and an
 * optional operator entry. It can be filled from a UDX10Message panel's current selections. Code
 * 17 serves as a "none" or wildcard value: matchesAddress lets this object's command 17 match any
 * command, copyAddress keeps the current command when the source has 17, and appendXml leaves out
 * a unit or command element holding 17.
 */
package com.telrenix.ui.d2d;

class UDTriggerX10 {
	final int MIN_CODE=1;
	final int MAX_CODE=17;
	final int NULL_CODE=17;
	
	int houseCode;
	int unitCode;
	int cmdCode;
	NCAEntry op;
	
	public UDTriggerX10()
	{
		this.houseCode = 0;
		this.unitCode = MIN_CODE;
		this.cmdCode = MIN_CODE;
		this.op = null;
	}
	
	public UDTriggerX10(int houseCode, int unitCode, int cmdCode)
	{
		this.houseCode = houseCode;
		this.unitCode = unitCode;
		this.cmdCode = cmdCode;
		this.op = null;
	}
	
	public UDTriggerX10(UDX10Message m)
	{
		this.houseCode = m.getHouseCode() ;
		this.unitCode = m.getUnitCode();
		this.cmdCode = m.getCmdCode();
		this.op = m.getOp();
	}
	
	public void copyAddress( UDTriggerX10 x)
	{
		this.houseCode = x.houseCode;
		this.unitCode = x.unitCode;
		if (x.cmdCode != NULL_CODE) {
			this.cmdCode = x.cmdCode;
		}
	}
	
	public boolean matchesAddress(UDTriggerX10 x)
	{
		// The wildcard is one-sided because only this object's cmdCode is tested, so
		// a.matchesAddress(b) can be true while b.matchesAddress(a) is false; house and unit must
		// be equal in every case.
		if (houseCode == x.houseCode &&
				unitCode == x.unitCode &&
				(cmdCode == NULL_CODE ||
				 cmdCode == x.cmdCode))
		{
			return true;
		}

		return false;
	}
	
	public boolean updateReference(AbstractReferenceUpdater U)
	{
		Object o = U.getNewReference(this);
		// If the updater hands back this same object or a non-X10 object, nothing is copied and
		// false is returned; op is not carried over even when the address is.
		if (o != this && o instanceof UDTriggerX10) 
		{
			copyAddress((UDTriggerX10)o);
			return true;
		}
		return false;
	}
	
	public void setHouseCode(String houSe)
	{
		houseCode = UDX10Message.fromHouseCodeName(houSe);
	}
	public void setUnitCode(int unit)
	{
		// The accepted range 1..17 includes 17, the none code; any other value, such as 0 or 18,
		// falls back to 1.
		if (unit < MIN_CODE || unit > MAX_CODE) unit = MIN_CODE;
		unitCode = unit;
	}
	public void setCmdCode(int cmd)
	{
		if (cmd < MIN_CODE || cmd > MAX_CODE) cmd = MIN_CODE;
		cmdCode = cmd;
	}
	
	public void setOp(NCAEntry op)
	{
		this.op = op;
	}
	
	@Override public String toString()
	{
		return UDX10Message.toString(houseCode, unitCode, cmdCode);
	}
	
	public StringBuffer appendXml(StringBuffer b)
	{
		b.append("<x10>");
		b.append("<hc>").append(UDX10Message.toHouseCodeName(houseCode)).append("</hc>");
		if (unitCode != NULL_CODE) b.append("<uc>").append(unitCode).append("</uc>"); 
		if (cmdCode != NULL_CODE) b.append("<cc>").append(cmdCode).append("</cc>");
		if (op != null) b.append("<op>").append(op.getCmd()).append("</op>");
		b.append("</x10>");
		
		return b;
	}
}
