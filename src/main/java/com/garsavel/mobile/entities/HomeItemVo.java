/*
 * Home-page section holding a name, a category id and a product list that the constructor creates
 * empty.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class HomeItemVo {
	public String Name;
	public String Cid;
	public List<ProductVo> Products;

	public HomeItemVo() {
		Products = new ArrayList<ProductVo>();

	}
}
