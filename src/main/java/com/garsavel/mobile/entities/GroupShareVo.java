/*
 * Share payload: id, name, image, description and the link to share.
 */
package com.garsavel.mobile.entities;

public class GroupShareVo {
	public String Id;
	public String Name;
	public String Image;
	public String Desc;
	public String ShareUrl;
}
