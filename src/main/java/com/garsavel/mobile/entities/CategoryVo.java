/*
 * Category record; subCategories is held as a plain string, not as a list.
 */
package com.garsavel.mobile.entities;

public class CategoryVo {
	public String Cid;
	public String Name;
	public String Picture;
	public String Desc;
	public boolean HasChildren;
	public String subCategories;
}
