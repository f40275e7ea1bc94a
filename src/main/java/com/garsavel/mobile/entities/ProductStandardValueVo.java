/*
 * One value of a product standard; hasStock and hasImage are boxed and may be null.
 */
package com.garsavel.mobile.entities;

/**
 * 商品规格值
 */
public class ProductStandardValueVo {
    public String Id;
    public String Name;
    public String ImageUrl;
    public Boolean hasStock;
    public Boolean hasImage;
    public int Index;
}
