/*
 * Builds a popup menu with one item per TABS entry, each id being its index. It sends the chosen
 * index to HiApplication.goHome, which switches or relaunches the main screen on that tab.
 */
package com.garsavel.mobile.ui.comm;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.garsavel.mobile.R;

/**
 * A screen whose more button opens a menu of the three main tabs.
 */
public abstract class BaseActivityWithMenu extends BaseActivity {

	private static final int[] TABS = { R.string.tab_home, R.string.tab_category, R.string.tab_member };

	protected void showMenu(View anchor) {
		PopupMenu menu = new PopupMenu(this, anchor);
		for (int i = 0; i < TABS.length; i++) {
			// Id and order both equal i, so tab_member gives id 2 and TABS order must follow the
			// main screen's tab order.
			menu.getMenu().add(0, i, i, TABS[i]);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				app.goHome(item.getItemId());
				return true;
			}
		});
		menu.show();
	}
}
