/*
 * Builds intents for AppInfoRecvIntentService and starts it through OreoServiceUnlimited. The
 * registration, push-state and trigger calls each create an AliPushAppInfo with a trigger code.
 * All of them pass through startService(AliPushAppInfo, RegisterInfo), which adds the
 * ALIPUSH_APPID manifest meta-data value when present and sends the info under the UPDATE_APP_INFO
 * action. The showDefaultMsg and startService(NotifierInfo) path instead sends a NotifierInfo
 * under a separate debug action, and it does nothing unless LogUtil.DEBUG_ENABLE is set.
 */
package com.alipay.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.pushsdk.content.OreoServiceUnlimited;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.push.AppInfoRecvIntentService;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import java.lang.ref.WeakReference;

public final class ServiceManager {

    private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

    /**
     * Held weakly so this manager does not keep an Activity alive; it stays null when the manager
     * was built with a non-Activity context.
     */
    private WeakReference<Activity> mRefActivity;
    private Context mContext;

    public ServiceManager(Context context) {
        // Only the application context is used for intents, so a long-lived manager does not hold
        // the Activity strongly.
        mContext = context.getApplicationContext();
        if (context instanceof Activity) {
            mRefActivity = new WeakReference<Activity>((Activity) context);
        }
    }

    private String getAppId(Context context) {
        return PushUtil.getMetaData(context, "ALIPUSH_APPID");
    }

    public Activity getActivity() {
        WeakReference<Activity> refActivity = mRefActivity;
        if (refActivity != null) {
            // Returns null once the Activity has been garbage-collected.
            return refActivity.get();
        }
        return null;
    }

    public void registerApp(String appKey) {
        registerApp(appKey, null);
    }

    /**
     * Registers the app id from the manifest meta-data together with a logger class.
     *
     * @param loggerCls logger class name.
     */
    public void registerAppWithLogger(String loggerCls) {
        String appId = getAppId(mContext);
        // Without ALIPUSH_APPID meta-data nothing is sent, and the logger class is dropped
        // silently.
        if (appId == null || !(appId.length() > 0)) {
            return;
        }

        AliPushAppInfo appInfo = new AliPushAppInfo();
        appInfo.setAppId(appId);
        appInfo.setLoggerCls(loggerCls);
        // Trigger "0" is the same code that registerApp uses; setPushState uses "2".
        appInfo.setTrigger("0");
        LogUtil.d(LOGTAG, "registerAppWithLogger appId=" + appId);
        startService(appInfo);
    }

    /**
     * Set the state for push.
     *
     * @param state
     */
    public void setPushState(String state) {
        AliPushAppInfo appInfo = new AliPushAppInfo();
        appInfo.setState(state);
        appInfo.setTrigger("2");
        LogUtil.d(LOGTAG, "setPushState state=" + state);
        startService(appInfo);
    }

    public void showDefaultMsg() {
        // The current time in milliseconds is the message key, so repeated calls get different
        // keys unless they fall within the same millisecond.
        String msgKey = String.valueOf(System.currentTimeMillis());
        String msgData = "{\"content\":\"\u54c8\u55bd\",\"id\":\"-\",\"silent\":false,\"title\":\"\u4e00\u53ea\u8682\u8681\u53d1\u6765\u6d88\u606f\",\"url\":\"\"}";
        showDefaultMsg(msgKey, msgData);
    }

    public void startService(AliPushAppInfo appInfo) {
        startService(appInfo, null);
    }

    public void registerApp(String appKey, RegisterInfo registerInfo) {
        AliPushAppInfo appInfo = new AliPushAppInfo();
        appInfo.setAppkey(appKey);
        appInfo.setTrigger("0");
        startService(appInfo, registerInfo);
    }

    public void startService(AliPushAppInfo appInfo, RegisterInfo registerInfo) {
        try {
            String appId = getAppId(mContext);
            // An empty or missing meta-data value leaves whatever app id the caller already set.
            if (!TextUtils.isEmpty(appId)) {
                appInfo.setAppId(appId);
            }

            Intent intent = new Intent(mContext, AppInfoRecvIntentService.class);
            intent.setAction("com.mpaas.push.action.UPDATE_APP_INFO");
            Bundle bundle = new Bundle();
            bundle.putParcelable("appinfo_parcelable", appInfo);
            // Only registerApp(String, RegisterInfo) can supply one; every other path here passes
            // null.
            if (registerInfo != null) {
                bundle.putParcelable("register_info", registerInfo);
            }
            intent.putExtras(bundle);

            OreoServiceUnlimited.startService(mContext, intent);
        } catch (Exception e) {
            LogUtil.e("startService err:", e);
        }
    }

    public void showDefaultMsg(String msgKey, String msgData) {
        // startService(NotifierInfo) checks this flag as well; returning here also skips building
        // the NotifierInfo outside debug mode.
        if (!LogUtil.DEBUG_ENABLE) {
            LogUtil.e("showDefaultMsg method use on debug mode only");
            return;
        }

        NotifierInfo data = new NotifierInfo();
        data.setMsgKey(msgKey);
        data.setMsgData(msgData);
        startService(data);
    }

    public void startService(NotifierInfo data) {
        try {
            if (!LogUtil.DEBUG_ENABLE) {
                LogUtil.e("this method use on debug mode only");
                return;
            }
            Intent intent = new Intent(mContext, AppInfoRecvIntentService.class);
            intent.setAction("com.mpaas.alipay.debug");

            Bundle bundle = new Bundle();
            // The action string also serves as the bundle key for the NotifierInfo.
            bundle.putParcelable("com.mpaas.alipay.debug", data);
            intent.putExtras(bundle);

            OreoServiceUnlimited.startService(mContext, intent);
        } catch (Exception e) {
            LogUtil.e("startService err:", e);
        }
    }

    /**
     * Sends an AliPushAppInfo that carries only the trigger code, plus the manifest app id that
     * startService(AliPushAppInfo, RegisterInfo) adds.
     */
    public void startService(String trigger) {
        AliPushAppInfo appInfo = new AliPushAppInfo();
        appInfo.setTrigger(trigger);
        LogUtil.d(LOGTAG, "startService trigger=" + trigger);
        startService(appInfo);
    }

}
