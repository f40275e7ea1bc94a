/*
 * Generic paged result; Data starts as an empty list, and both counts default to zero.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class ListResultVo<T> {
	public List<T> Data;
	public int CurrentCount;
	public int TotalCount;

	public ListResultVo() {
		Data = new ArrayList<T>();
	}
}
