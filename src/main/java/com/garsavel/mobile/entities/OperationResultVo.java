/*
 * Outcome of a server action; Success is a boxed Boolean and stays null until set.
 */
package com.garsavel.mobile.entities;

public class OperationResultVo {
  public Boolean Success;
  public String Message;
}
