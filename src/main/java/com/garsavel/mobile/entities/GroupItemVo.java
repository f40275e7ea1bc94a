/*
 * One group-buy group's times, status, starter's display fields and join counts; only RemainTime
 * is numeric, and every other field is a string.
 */
package com.garsavel.mobile.entities;

public class GroupItemVo {
	public String EndTime;
	public String CreateTime;
	public String Status;
	public String StatusText;
	public String FightGroupId;
	public String HeadImage;
	public String NeedJoinNumber;
	public String JoinNumber;
	public String NickName;
	public int RemainTime;
	public String StartTime;

}
