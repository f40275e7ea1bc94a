/*
 * Converts dp to whole pixels: 10 dp at density 1.5 gives 15.
 */
package com.garsavel.mobile.utils;

import android.content.Context;

public class ViewUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
