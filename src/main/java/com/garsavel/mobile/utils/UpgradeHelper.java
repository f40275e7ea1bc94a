/*
 * Asks the app server whether a newer app version exists and, if so, hands the details to
 * UpdateManager to show the update flow. checkUpgrade builds an appInit GET URL from the
 * configured server, the current version name, the application's vid and the screen size. The
 * HttpUtil callbacks then turn the reply into an AppInformationVo. Errors, timeouts and an
 * up-to-date result only produce toasts. The context must be an Activity whose Application is a
 * HiApplication, since both casts depend on it.
 */
package com.garsavel.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.HiApplication;
import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.app.UpdateManager;
import com.garsavel.mobile.data.DataParser;
import com.garsavel.mobile.entities.AppInformationVo;
import com.garsavel.mobile.exceptions.HiDataException;

public class UpgradeHelper {

    public static void checkUpgrade(final Context context) {
        HttpUtil httpUtil = new HttpUtil(context, new HttpUtil.HttpEventListener() {
            @Override
            public void OnTimeOut(int RequestCode) {
                Toast.makeText(context, context.getString(R.string.request_time_out), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnSuccess(int RequestCode, String content) {
                try {
                    AppInformationVo vo = DataParser.getAppInformation(content);
                    // The parsed result is stored before the null check, so the preference is
                    // updated even when no new version is reported.
                    Preferences.setUpdateParam(vo);
                    // A null result and existNew being false are both treated as already up to
                    // date.
                    if (vo == null || !vo.existNew) {
                        Toast.makeText(context, "已经是最新版本啦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UpdateManager manager = new UpdateManager((Activity) context);
                    manager.setOnUpdateResult(new UpdateManager.OnUpdateResult() {
                        @Override
                        public void onTeminate() {
                        }

                        @Override
                        public void onUpdateCancel() {
                        }

                        @Override
                        public void onLateUpdate() {
                        }

                        @Override
                        public void onNetworkError() {
                        }

                        @Override
                        public void onDownSuccess() {
                        }
                    });
                    manager.setApkUrl(vo.AppUrl);
                    manager.setTitleMsg(context.getString(R.string.dialog_content_update) + vo.Version);
                    manager.setUpdateMsg(vo.Description);
                    // A forcible version makes the update mandatory; any other version is offered
                    // as optional.
                    if (vo.Forcible) {
                        manager.setNeedFocusUpdate(true);
                    } else {
                        manager.setCanUpdate(true);
                    }
                    manager.checkUpdate();
                } catch (HiDataException e) {
                    Toast.makeText(context, e.Message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                Toast.makeText(context, ErrorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        HiApplication app = (HiApplication) ((Activity) context).getApplication();
        String domain = app.getAppConfig().RestfulServer;
        // The resolution is width and height joined by "-", for example 1080-1920, and the screen
        // size is read once for each value.
        String url = domain
                + "/AppShop/AppShopHandler.ashx?action=appInit&device=android&version="
                + AppUtils.GetVersionName(context) + "&vid=" +
                app.getVID() + "&isfirst=false&resolution=" +
                AppUtils.getScreenSize((Activity) context).x + "-" +
                AppUtils.getScreenSize((Activity) context).y;
        httpUtil.get(url, 100, -1);
    }
}
