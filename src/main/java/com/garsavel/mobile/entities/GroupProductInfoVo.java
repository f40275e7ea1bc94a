/*
 * Product data for a group-buy activity, holding string prices and stock plus its SKU attributes,
 * SKU rows and default SKU.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class GroupProductInfoVo {
	public String ProductId;
	public String ReviewCount;
	public String ConsultationCount;
	/**
	 * Single string kept separately from the productpics list below; nothing in this class derives
	 * one from the other.
	 */
	public String ProductImages;
	public List<String> productpics = new ArrayList<String>();
	public String ActivityStock;
	public String SalePrice;
	public String CostPrice;
	public String Stock;
	public String DefaultImage;
  public String PromotionInfo;
  public boolean IsSupportTakeOnStore;
  public boolean IsSupportPodrequest;

	/**
	 * The SKU lists and defaultSku are all created eagerly, so they start non-null and the lists
	 * start empty.
	 */
	public ArrayList<GroupSkuItemVo> skuItems = new ArrayList<>();
	public ArrayList<GroupSkus> skus = new ArrayList<>();
	public GroupSkuVo defaultSku = new GroupSkuVo();

}
