/*
 * One attribute value option with an image link and a boxed stock flag that may be null.
 */
package com.garsavel.mobile.entities;

public class GroupAttributeValueVo {
  public String ValueId;
  public String Value;
  public String UseAttributeImage;
  public String ImageUrl;
  public Boolean hasStock;
}
