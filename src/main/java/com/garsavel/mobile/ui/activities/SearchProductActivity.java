package com.garsavel.mobile.ui.activities;

import android.app.Activity;

/**
 * Product search, opened with the category id in "search_category"; its screen is not part of this code.
 */
public class SearchProductActivity extends Activity {
}
