/*
 * A member of a user's group; IsMaster is a string, not a boolean.
 */
package com.garsavel.mobile.entities;

public class MyGroupMemberListVo {
	public String HeadImage;
	public String IsMaster;
	public String NickName;
	public String UserId;
}
