/*
 * The caller fills the fields through setters, then calls checkUpdate, which shows a dialog only
 * when the update is forced or allowed. The update button starts download, which streams the APK
 * into the cache directory on a background thread and posts progress and the outcome to the main
 * thread. On success it reports onDownSuccess and then calls install, which hands a FileProvider
 * URI to the package installer. onUpdateResult must be set before any button is pressed, since
 * every listener calls it.
 */
package com.garsavel.mobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.garsavel.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a new version: a forced update can only be taken (declining ends the app), an optional
 * one can be put off. Taking it downloads the APK with a progress dialog and asks the installer
 * to open it. Each outcome reaches OnUpdateResult.
 */
public class UpdateManager {

	public interface OnUpdateResult {
		void onTeminate();

		void onUpdateCancel();

		void onLateUpdate();

		void onNetworkError();

		void onDownSuccess();
	}

	public static final String APK_NAME = "update.apk";
	private final Activity activity;
	/**
	 * Bound to the main looper, so dialog updates posted from the download thread run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnUpdateResult onUpdateResult;
	private String apkUrl;
	private String titleMsg;
	private String updateMsg;
	private boolean needFocusUpdate;
	private boolean canUpdate;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	public void setOnUpdateResult(OnUpdateResult onUpdateResult) {
		this.onUpdateResult = onUpdateResult;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setTitleMsg(String titleMsg) {
		this.titleMsg = titleMsg;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public void setNeedFocusUpdate(boolean needFocusUpdate) {
		this.needFocusUpdate = needFocusUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public void checkUpdate() {
		// With neither flag set, no dialog is shown and no callback fires.
		if (!needFocusUpdate && !canUpdate) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titleMsg).setMessage(updateMsg)
				.setPositiveButton(R.string.button_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				});
		if (needFocusUpdate) {
			// Not cancelable, so back and outside taps can't dismiss it and only the two buttons
			// close it.
			builder.setCancelable(false).setNegativeButton(R.string.button_exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reported before exit, because exit kills the process.
					onUpdateResult.onTeminate();
					ExitApplication.getInstance().exit();
				}
			});
		} else {
			builder.setNegativeButton(R.string.button_update_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onUpdateResult.onLateUpdate();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onUpdateResult.onUpdateCancel();
				}
			});
		}
		builder.show();
	}

	private void download() {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.update_downloading);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// A fixed name in the cache directory, so each download overwrites the previous file.
		final File apk = new File(activity.getCacheDir(), APK_NAME);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// -1 when the server sends no length, which keeps progress at 0 below.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int n;
					int total = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						total += n;
						// For example, 4096 of 8192 bytes gives 50, measured against the dialog's
						// default maximum of 100.
						final int progress = length > 0 ? total * 100 / length : 0;
						// One post per buffer read, so the UI thread gets a progress update for
						// each chunk.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							onUpdateResult.onDownSuccess();
							install(apk);
						}
					});
				} catch (IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(activity, R.string.update_network_error, Toast.LENGTH_SHORT).show();
							onUpdateResult.onNetworkError();
						}
					});
				}
			}
		}).start();
	}

	private void install(File apk) {
		// The authority is the package name plus ".update". FileProvider throws
		// IllegalArgumentException if no provider with that authority covers the file.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".update", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
