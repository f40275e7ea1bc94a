/*
 * Group-buy activity details kept as strings, with nested product info and a list of open groups
 * attached.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;

public class GroupDetailVo {
	public String LimitedHour;
	public String FightPrice;
	public String MaxJoinCount;
	public String ProductId;
	public String ProductName;
	public String StartTime;
	public String EndTime;
	public String Status;
	public String StatusText;
	public String GroupCounts;
	public String ActivityId;
	public String ActivityImage;
	public String SalePrice;
	public String MaxCount;
	public String RemainTime;

	/**
	 * Both nested members are created eagerly, so they are non-null unless a caller replaces them
	 * with null.
	 */
	public GroupProductInfoVo productInfo = new GroupProductInfoVo();
	public ArrayList<GroupItemVo> groupItems = new ArrayList<>();
}
