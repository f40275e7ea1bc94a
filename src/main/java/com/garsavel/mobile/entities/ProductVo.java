/*
 * Product summary whose three picture getters all derive links from the single Picture field.
 */
package com.garsavel.mobile.entities;

public class ProductVo {
	public String Id;
	public String Name;
	public String Picture;
	public String Url;
	public String Price;
  public String Desc;
  public String SaleCount;

	public String getSmallPicture() {
		return Picture;
	}

	/**
	 * Replaces thumbs180/180 with thumbs410/410; small and big return Picture unchanged, and a
	 * null Picture throws here.
	 */
	public String getNormalPicture() {
		return Picture.replace("thumbs180/180", "thumbs410/410");
	}

	public String getBigPicture() {
		return Picture;
	}
}
