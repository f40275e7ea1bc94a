/*
 * Coupon record with a numeric price and order-use limit beside its text fields.
 */
package com.garsavel.mobile.entities;

public class CouponVo {
	public int Id;
	public String Time;
	public double Price;
	public String Condition;
	public double OrderUseLimit;
}
