/*
 * Favourite-product record; IsSelected starts false, and the boxed prices are null until set.
 */
package com.garsavel.mobile.entities;

public class FavoriteVo {
  public String FavoriteId;
  public String ProductId;
  public String ProductName;
  public String ProductImage;
  public Double MarketPrice;
  public Double RankPrice;
  public Boolean IsSelected=false;
}
