/*
 * Member record that ActiveActivity reads from Preferences. It shows Cellphone, realName and
 * ComapnyName, null-checks the last two, and sets IsActive to true after a successful password
 * change.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;

/**
 * 返回的用户信息
 */
@SuppressWarnings("serial")
public class UserInfoVo implements Serializable {
	public String UID;
	public String SessionToken;
	public String GradeId;// 用户等级
	public String Cellphone;
	public String Email;
	public Boolean IsActive;
	public Boolean IsSetTradePassWord;
	public String ComapnyName;
	public String realName;
	private static final long serialVersionUID = 1L;

}
