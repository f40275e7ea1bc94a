/*
 * One order row joining order status, one product line, amounts and boolean action flags.
 */
package com.garsavel.mobile.entities;

public class OrderVo {
	public String OrderId;
	public String StatusText;
	/**
	 * Integer and Double fields in this class stay null until set, so unboxing one that was never
	 * assigned throws.
	 */
	public Integer Status;
	public String ProductId;
	public String ProductName;
	public Integer Quantity;
	public String ProductImage;
	public String ProductSkuText;
	public Double ProductPrice;
	/**
	 * Both start false and are set independently of the order fields.
	 */
	public boolean HasHeader = false;
	public boolean HasFooter = false;

	public Double Amount;
	public Integer ProductAmount;
	public String productStatueText;
	public boolean IsShowCreview;
	public boolean CanFinishOrder;
	public boolean CanPreviewOrder;
	public boolean CanRefundOrder;
	public boolean CanReturnOrder;
	public boolean CanCloseOrder;
  public boolean CanShowLogistics;
  public boolean CanShowOrderTakeCode;
}
