package com.telrenix.device.model;

/**
 * The device type of a node, from <devtype><gen>basic.generic.specific</gen><mfg>mid.tid.pid</mfg>
 * <cat>node type</cat></devtype> and the node's subgroup.
 */
public class UDDeviceType
{
	public int basic;
	public int generic;
	public int specific;
	/** manufacturer, product type and product id */
	public int mid;
	public int tid;
	public int pid;
	public int sgid;
	public String isyNodeType;

	public UDDeviceType(int[] gen, int[] mfg, String cat, int subgroup)
	{
		// Parts missing from gen or mfg, or a null array, read as 0.
		basic = at(gen, 0);
		generic = at(gen, 1);
		specific = at(gen, 2);
		mid = at(mfg, 0);
		tid = at(mfg, 1);
		pid = at(mfg, 2);
		isyNodeType = cat;
		sgid = subgroup;
	}

	/**
	 * The manufacturer fields and sgid stay 0 and isyNodeType null.
	 */
	public UDDeviceType(int basic, int generic, int specific)
	{
		this.basic = basic;
		this.generic = generic;
		this.specific = specific;
	}

	private static int at(int[] a, int i)
	{
		return (a == null || a.length <= i) ? 0 : a[i];
	}

	/**
	 * The known models the drivers treat apart: 1, 2, 3 the three kinds of one maker's door locks,
	 * 4 and 5 two other makers' locks, 9 a multisensor; 0 for any other device.
	 */
	public int getIsyDeviceModel()
	{
		// The first match wins: the pid checks for 1 and 3 must come before the broader mid 59
		// rule for 2.
		if (mid == 59 && tid == 25419 && pid == 20548)
			return 1;
		if (mid == 59 && tid == 25419 && pid == 20556)
			return 3;
		if (mid == 59 && generic == 64)
			return 2;
		if (mid == 144 && generic == 64)
			return 4;
		if (mid == 297 || (mid == 265 && tid < 5))
			return 5;
		if (mid == 134 && ((tid == 2 && pid == 5) || (tid == 258 && pid == 74)))
			return 9;
		return 0;
	}
}
