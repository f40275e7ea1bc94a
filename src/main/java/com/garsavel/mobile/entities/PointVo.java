/*
 * Points record: a name, an integer point value, a remark and a time string.
 */
package com.garsavel.mobile.entities;

public class PointVo {
  public String Name;
  public int Point;
  public String Mark;
  public String HappendAt;
}
