/*
 * SKU row for a group-buy activity, pairing normal stock and price with the activity's stock,
 * price and bought count.
 */
package com.garsavel.mobile.entities;

public class GroupSkus {
  public String SkuId;
  public String Stock;
  public String ActivityStock;
  public String SKU;
  public String Weight;
  public String WarningStock;
  public String ImageUrl;
  public String SalePrice;
  public String ActivityPrice;
  public String BoughtCount;
}
