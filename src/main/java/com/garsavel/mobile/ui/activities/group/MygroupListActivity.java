package com.garsavel.mobile.ui.activities.group;

import android.app.Activity;

/**
 * The member's group buys; its screen is not part of this code.
 */
public class MygroupListActivity extends Activity {
}
