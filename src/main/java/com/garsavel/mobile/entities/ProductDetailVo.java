/*
 * Product detail record holding prices as strings, the image list, the standards with their
 * values, and the SKU list. Two methods scan Standards for values flagged with an image. One of
 * them caches the count in SkuImageCount, and the other rebuilds the list of those values on each
 * call.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailVo {
	public String Id;
	public String Name;
	public String PromotionTitle;
	public String ActivityUrl;
	public String Price;
	public String MarketPrice;
	public String PromotionContent;
	public String PromotionType;
	public String ProductReduce;
	public boolean HasStore;
	public String GiftContent;
	public String Stock;
	public String CouponContent;
	public double MobileExclusive;
	public String Desc;
	public boolean IsFavorite = false;
	public boolean HasPromotion = false;
	public List<String> Images = new ArrayList<>();
	public List<ProductStandardVo> Standards = new ArrayList<>();
	public List<ProductSkuVo> SKUs = new ArrayList<ProductSkuVo>();
	public Double Freight;

	public String DefaultSKUId;
	public String ConsultationCount;
	public String ReviewCount;
	public String SaleCount;
	public boolean IsUnSale;
	public int FightGroupActivityId;

    public boolean IsSupportPodrequest;



	/**
	 * -1 means not yet counted; GetSkuImageCount replaces it on first use and then returns the
	 * stored value.
	 */
	public int SkuImageCount = -1;

	/**
	 * Counts values whose hasImage is true across all Standards: two standards with 3 and 2 such
	 * values give 5. Later edits to Standards go unseen unless SkuImageCount is set negative
	 * again, and a null hasImage throws on unboxing.
	 */
	public int GetSkuImageCount() {
		if (SkuImageCount < 0) {
			SkuImageCount = 0;
			for (int i = 0; i < Standards.size(); i++) {
				ProductStandardVo s = Standards.get(i);
				for (int j = 0; j < s.Values.size(); j++) {
					if (s.Values.get(j).hasImage) {
						SkuImageCount++;
					}
				}
			}
		}
		return SkuImageCount;
	}

	/**
	 * Rebuilds the selection on every call, so after Standards change its size can differ from the
	 * cached count.
	 */
	public List<ProductStandardValueVo> GetSkuImages() {
		List<ProductStandardValueVo> result = new ArrayList<>();
		for (int i = 0; i < Standards.size(); i++) {
			ProductStandardVo s = Standards.get(i);
			for (int j = 0; j < s.Values.size(); j++) {
				if (s.Values.get(j).hasImage) {
					result.add(s.Values.get(j));
				}
			}
		}
		return result;
	}
}
