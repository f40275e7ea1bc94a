package com.garsavel.mobile.ui.activities.products;

import android.app.Activity;

/**
 * The member's orders of a status; its screen is not part of this code.
 */
public class ProductOrdersActivity extends Activity {
	public static final String INTENT_PARAM_STATUS = "status";
}
