/*
 * A product standard whose constructor creates its values list empty, so the list is non-null
 * unless replaced.
 */
package com.garsavel.mobile.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格
 */
public class ProductStandardVo {
    public String Id; // 规格Id
    public String Name; // 规格名称

    public List<ProductStandardValueVo> Values;

    public ProductStandardVo() {
        Values = new ArrayList<ProductStandardValueVo>();
    }
}
