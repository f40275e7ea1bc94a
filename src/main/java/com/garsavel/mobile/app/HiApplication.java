/*
 * Sets up app-wide services once per process in onCreate: stored settings, the app config, the
 * image loader and activity tracking. It also keeps a reference to the main screen, which goHome
 * uses either to switch tabs in place or to relaunch that screen.
 */
package com.garsavel.mobile.app;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.garsavel.mobile.entities.AppConfig;
import com.garsavel.mobile.ui.activities.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HiApplication extends Application {

	private AppConfig appConfig;
	/**
	 * Null until setMain is called, in which case goHome always relaunches.
	 */
	private MainActivity main;

	@Override
	public void onCreate() {
		super.onCreate();
		Preferences.init(this);
		appConfig = new AppConfig(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(ExitApplication.getInstance());
	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public MainActivity getMain() {
		return main;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}

	/**
	 * Brings the main screen forward on tab page; the web pages number 0-3, so a page past the
	 * last tab opens the last tab.
	 */
	public void goHome(int page) {
		// Clamps to the last tab. Page 3 gives 2 and page 1 stays 1, while negative pages pass
		// through unchanged.
		int tab = Math.min(page, 2);
		// A foreground main screen switches tabs directly, with no new intent.
		if (main != null && MainActivity.isForeground) {
			main.changeTabs(tab);
			return;
		}
		if (main != null) {
			// Hands the tab to the existing but hidden main screen before it is brought back.
			main.preChangeTabs(tab);
		}
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK is needed when starting from the Application context. CLEAR_TOP finishes
		// activities above an existing MainActivity so it comes to the top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * This device's Android id.
	 */
	public String getVID() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
