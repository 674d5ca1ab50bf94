/*
 * Application subclass that starts the chat helper and the Baidu map SDK when the process starts,
 * and holds process-wide static state. Its get and set calls for user name and password, and
 * logout, go straight to the shared DemoHXSDKHelper. It also keeps a list of activities that
 * exit() finishes one by one.
 */
package com.belmemex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.utils.DemoHXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: KDApplication
 * @Description: 主入口
 */

public class KDApplication extends Application {
    public static Context applicationContext;
    private static KDApplication instance;

    /**
     * Default city held in a static field, open to other code to read and change.
     */
    public static String currentCity = "芜湖市";
    // login user name
    public final String PREF_USERNAME = "username";
    public static boolean isChatList = false;

    /**
     * 当前用户nickname
     */
    public static String currentUserNick = "";
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();


    @Override
    public void onCreate() {
        // The static context and instance are set before the SDK calls, so code run during their
        // start-up can already reach them.
        applicationContext = this;
        instance = this;
        hxSDKHelper.onInit(applicationContext);
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate();
    }

    public static KDApplication getInstance() {
        return instance;
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    public void logout(boolean isGCM, final EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM, emCallBack);
    }

    private List<Activity> activitys = new ArrayList<Activity>();

    /**
     * Filled lazily by getApplication; it is not the object Android creates and stores in
     * instance.
     */
    private static KDApplication application;

    public static KDApplication getApplication() {
        // The first call builds a new KDApplication with new; later calls return that same object.
        if (application == null)
            application = new KDApplication();
        return application;
    }

    private void init() {
        activitys = new ArrayList<Activity>();
    }

    /**
     * Activities are only added here; exit() finishes them but does not remove them from the list.
     */
    public void putActivity(Activity activity) {
        if (activitys != null)
            activitys.add(activity);
    }

    /**
     * Calls finish() on each registered activity in the order they were added.
     */
    public void exit() {
        if (activitys != null) {
            for (int i = 0; i < activitys.size(); i++) {
                activitys.get(i).finish();
            }
        }
    }

}
