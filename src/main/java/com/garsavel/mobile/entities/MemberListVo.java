/*
 * One group member's avatar, nickname, join time and user id.
 */
package com.garsavel.mobile.entities;

public class MemberListVo {
  public String HeadImage;
  public String NickName;
  public String JoinTime;
  public String UserId;
}
