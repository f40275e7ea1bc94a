/*
 * One SKU attribute and its selectable values, held in a list created empty up front.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;

public class GroupSkuItemVo {
	public String AttributeId;
	public String AttributeName;
	public ArrayList<GroupAttributeValueVo> attributeValue = new ArrayList<GroupAttributeValueVo>();

}
