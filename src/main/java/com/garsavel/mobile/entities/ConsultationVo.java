/*
 * Record of one product question and its answer, with product id, link and name.
 */
package com.garsavel.mobile.entities;

public class ConsultationVo {
  public String ProductId;
  public String Url;
  public String Name;
  public String Question;
  public String Answer;
}
