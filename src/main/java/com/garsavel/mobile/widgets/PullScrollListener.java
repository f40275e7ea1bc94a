/*
 * Callbacks a pulling scroll container reports: scroll position with its vertical offset, reaching
 * or leaving top and bottom, stopping, and refresh.
 */
package com.garsavel.mobile.widgets;

import android.view.ViewGroup;

/**
 * ListView下拉或上拉监听
 */
public interface PullScrollListener {
    public void onScroll(ViewGroup view, int firstVisibleItem,
                                   int visibleItemCount, int totalItemCount, int scrollY);

    public void onTop(int scrollY);


    public void onBottom(int scrollY);


    public void onStop(int scrollY);


    public void outTop(int scrollY);


    public void outBottom(int scrollY);


    public void onRefresh();
}
