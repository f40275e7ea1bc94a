/*
 * Details of one group the user belongs to, with order, activity and product fields stored as
 * strings. RemainTime is the only numeric field. The member list starts empty.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;

public class MyGroupDetailVo {
	public String OrderId;
	public String LimitedHour;
	public String FightPrice;
	public String StartTime;
	public String EndTime;
	public String Status;
	public String StatusText;
	public String GroupStatusText;
	/**
	 * A string here, unlike the boolean field of the same name in GroupMemberVo.
	 */
	public String IsGroupMaster;
	public String GroupId;
	public String ActivityId;
	public String MaxJoinCount;
	public String CreateTime;
	public String GroupStatus;
	public String ProductImage;
	public String ProductName;
	public String SalePrice;
	public String ProductId;
	public String ActivityImage;
	public int RemainTime;
	/**
	 * Created empty, so it is non-null unless replaced.
	 */
	public ArrayList<MyGroupMemberListVo> members=new ArrayList<>();
}
