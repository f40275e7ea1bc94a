/*
 * Lottery record with a numeric type and string integral, times and content.
 */
package com.garsavel.mobile.entities;

public class LotteryVo {
	public String Name;
	public int Type;
	public String Integral;
	public String Times;
	public String Content;
}
