/*
 * One account entry: a name, a numeric type, a boxed amount, a type label and a time string.
 */
package com.garsavel.mobile.entities;

public class ImprestVo {
	public String Name;
	public int Type;
	public Double Money;
	public String TypeName;
	public String HappendAt;
}
