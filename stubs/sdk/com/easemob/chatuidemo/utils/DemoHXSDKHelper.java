// Stand-in for the Easemob demo helper (chatuidemo): the app's helper; making one makes it HXSDKHelper.getInstance().
package com.easemob.chatuidemo.utils;

import com.easemob.applib.controller.HXSDKHelper;

public class DemoHXSDKHelper extends HXSDKHelper {
}
