/*
 * One product SKU with an id, string prices and an integer stock.
 */
package com.garsavel.mobile.entities;

/**
 * 商品规格
 */
public class ProductSkuVo {
    public String Id;
    public String SalePrice;
    public String CostPrice;
    public int Stock;
}
