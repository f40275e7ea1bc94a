package com.garsavel.mobile.ui.activities.products;

import android.app.Activity;

/**
 * A product's details, opened with its id; its screen is not part of this code.
 */
public class ProductDetailActivity extends Activity {
	public static final String INTENT_PARAM_ID = "id";
}
