package com.garsavel.mobile.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptions {

    /**
     * Shows loadingRes while a list picture loads and failRes when it is empty or fails.
     */
    public static DisplayImageOptions getListOptions(int loadingRes, int failRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(failRes)
                .showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).build();
    }
}
