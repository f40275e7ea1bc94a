/*
 * A user's group list: the total as a string and the details in a list created eagerly.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;

public class MyGroupListVo {
	public String RecordTotal;

	public ArrayList<MyGroupDetailVo> detailList = new ArrayList<>();
}
