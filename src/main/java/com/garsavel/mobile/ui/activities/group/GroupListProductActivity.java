package com.garsavel.mobile.ui.activities.group;

import android.app.Activity;

/**
 * The group-buying product list, opened with its "title"; its screen is not part of this code.
 */
public class GroupListProductActivity extends Activity {
}
