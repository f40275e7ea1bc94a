/*
 * Full SKU record for a group-buy product. Every field, including stock and prices, is a string,
 * so numeric use needs parsing.
 */
package com.garsavel.mobile.entities;

public class GroupSkuVo {
  public String SkuId;
  public String ProductId;
  public String SKU;
  public String Weight;
  public String Stock;
  public String WarningStock;
  public String SalePrice;
  public String CostPrice;
  public String MemberPrices;
  public String ImageUrl;
  public String ThumbnailUrl40;
  public String ThumbnailUrl410;
  public String FreezeStock;
  public String StoreStock;
  public String MaxStock;
}
