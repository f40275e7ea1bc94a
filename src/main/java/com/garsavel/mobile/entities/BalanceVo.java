/*
 * Serializable balance record that derives a spendable amount from two numeric strings.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;
import java.text.DecimalFormat;

public class BalanceVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String UID;
	public String Balance;
	public String RequestBalance;
	public boolean IsOpenBalance;

	/**
	 * Parses both strings as doubles and subtracts; Balance 100.5 minus RequestBalance 20 gives
	 * 80.5, which #.00 prints as 80.50, and 0.5 prints as .50. A null or non-numeric field throws.
	 */
	public String UsableBalance() {
		Double usableBalance = Double.parseDouble(Balance) - Double.parseDouble(RequestBalance);
		DecimalFormat fnum = new DecimalFormat("#.00");
		return fnum.format(usableBalance);
	}

}
