package com.garsavel.mobile.ui.activities.more;

import android.app.Activity;

/**
 * The lottery, opened with the member's "points"; its screen is not part of this code.
 */
public class LotteryActivity extends Activity {
}
