/*
 * Member extras held in public fields, mostly strings; UsableBalance derives the spendable amount
 * from two of them.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 会员扩展信息
 */
@SuppressWarnings("serial")
public class UserInfoExtraVo implements Serializable {
	public String Balance;
	public String RequestBalance;// 提现金额
	public boolean EnableAppShake;// 摇一摇开启状态
	public String Points;// 用户积分
	public String GradeName;// 会员等级名称
	public String GradeId;// 会员等级id
	public boolean IsOpenBalance;// 是否开通预付款
	public String couponsCount;
	public String RealName;
	public String Cellphone;
	public String Email;
	public String picture;
	public boolean EmailVerification; // 邮箱是否验证
	public boolean CellPhoneVerification; // 手机是否验证
	public String UID;
	public Boolean IsActive;
	private static final long serialVersionUID = 1L;
	public int ReferralStatus;
	public int FightGroupActiveNumber; // 拼团订单数
	/**
	 * 获取可用余额
	 */
	public String UsableBalance() {
		// Both fields must hold numeric text: null throws NullPointerException and non-numeric
		// text throws NumberFormatException. Example: Balance "100.5" minus RequestBalance "20" is
		// 80.5, formatted as "80.50"; a result of 0.5 gives ".50" because "#.00" requires no
		// integer digit.
		Double ret = Double.parseDouble(Balance) - Double.parseDouble(RequestBalance);
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(ret);
	}

	public String WaitPayCount;//待付款
	public String WaitFinishCount;//待收货
}
