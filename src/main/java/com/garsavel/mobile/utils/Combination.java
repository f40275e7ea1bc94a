/*
 * Builds every non-empty combination of the input strings, each keeping input order and joined by
 * underscores, and does it all in the constructor. For example, {"a","b","c"} yields a, a_b,
 * a_b_c, a_c, b, b_c and c, which is 2^3−1 entries. A null or empty input leaves the list empty.
 */
package com.garsavel.mobile.utils;

import java.util.ArrayList;
import java.util.List;

public class Combination {

    private List<String> retList = new ArrayList<>();

    /**
     * 构造函数初始化
     */
    public Combination(String chs[]) {
        if (chs == null || chs.length == 0)
            return;
        String[] cha = new String[chs.length];
        getCombination(chs, 0, cha, 0);
    }

    public List<String> getList() {
        return retList;
    }

    /*
     * 获取组合的递归算法
     */
    private void getCombination(String chs[], int m, String cha[], int n) {
        for (int i = m; i < chs.length; i++)
            if (n < chs.length) {
                cha[n] = chs[i];
                addCombination(cha, n);
                getCombination(chs, i + 1, cha, n + 1);
            }
    }

    /**
     * 用下划线连接前 n+1 个元素，加入结果列表
     */
    private void addCombination(String cha[], int n) {
        String ret = "";
        for (int i = 0; i < n + 1; i++) {
            ret += "_";
            ret += cha[i];
        }
        if (ret.length() > 0)
            retList.add(ret.substring(1));
    }
}
