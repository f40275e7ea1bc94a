/*
 * Cart line record combining product and SKU ids, price strings, quantities and stock flags.
 */
package com.garsavel.mobile.entities;

public class CertVo {
	public String ProductId;
	public String SkuId;
	public String Name;
	public String Price;
	public String SkuContent;
	public String Point;
	public String Total;
	public String SubPointTotal;
	public String Image;
	public int Type;
	public int Quantity;
	/**
	 * Starts true, so a newly created line counts as selected until something clears it.
	 */
	public boolean Selected = true;
	public boolean IsValid;
	public boolean HasStore;
	public boolean HasEnoughStock;
	public int Stock;
	public boolean IsMobileExclusive;
}
