/*
 * Navigation entry with a name, a target link and a picture.
 */
package com.garsavel.mobile.entities;

public class NavigateVo {
	public String Name;
	public String Url;
	public String Picture;
}
