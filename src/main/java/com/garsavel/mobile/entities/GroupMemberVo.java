/*
 * Record of one group a user can see, combining activity fields, group state, product display data
 * and its member list. Most values are strings, so numeric use needs parsing. IsGroupMaster and
 * UserIsJoinGroup are booleans that default to false, and RemainTime is an int that defaults to
 * zero.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberVo {
  public String ActivityId;
  public String LimitedHour;
  public String FightPrice;
  public String MaxJoinCount;
  public String StartTime;
  public String EndTime;
  public String Status;
  public String StatusText;
  public boolean IsGroupMaster;
  public String ActivityImage;

  public boolean UserIsJoinGroup;
  public String GroupId;
  public String GroupStatus;
  public String GroupStatusText;
  public String CreateTime;
  public String ReviewCount;
  public String ConsultationCount;
  /**
   * Created empty, as GroupMembers is below, so readers can iterate both lists without a null
   * check unless they are replaced.
   */
  public List<String> productPics=new ArrayList<>();
  public String SalePrice;
  public String ProductImage;
  public String ProductName;
  public int RemainTime;
  public String ProductId;



  public ArrayList<MemberListVo> GroupMembers=new ArrayList<>();
}
