package com.garsavel.mobile.ui.activities.products;

import android.app.Activity;

/**
 * The search history; its screen is not part of this code.
 */
public class SearchHistoryActivity extends Activity {
}
