/*
 * Group-buy list row, whose picture getters all derive links from ActivityImage.
 */
package com.garsavel.mobile.entities;

public class GroupProductList {
	public String ActivityId;
	public String ProductId;
	public String LimitedHour;
	public String FightPrice;
	public String MaxJoinCount;
	public String StartTime;
	public String EndTime;
	public String Status;
	public String StatusText;
	public String ActivityImage;
	public String SalePrice;
	public String MaxCount;
	public String ProductName;

	/**
	 * Small and big pictures both return ActivityImage unchanged.
	 */
	public String getSmallPicture() {
		return ActivityImage;
	}

	/**
	 * Replaces every thumbs180/180 with thumbs410/410, so a/thumbs180/180_x.jpg becomes
	 * a/thumbs410/410_x.jpg; without that segment the string comes back unchanged, and a null
	 * ActivityImage throws.
	 */
	public String getNormalPicture() {
		return ActivityImage.replace("thumbs180/180", "thumbs410/410");
	}

	public String getBigPicture() {
		return ActivityImage;
	}
}
