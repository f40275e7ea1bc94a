/*
 * Home topic entry with id, name, link and picture, and no behaviour.
 */
package com.garsavel.mobile.entities;

public class HomeTopicVo {
	public String Id;
	public String Name;
	public String Url;
	public String Picture;
}
