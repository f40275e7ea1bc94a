/*
 * Bare record of an advertisement's picture, link and name, with no behaviour.
 */
package com.garsavel.mobile.entities;

public class AdVo {
	public String Picture;
	public String Url;
	public String Name;
}
