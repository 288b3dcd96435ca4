/*
 * Registers the device with JPush under two tags, its device id and the given tag, and sets the
 * device id as its alias; both calls pass the value 1234.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;
import android.util.ArraySet;

import cn.jpush.android.api.JPushInterface;

public class PushTagsHelper {

    public static void registerPush(Context context, String tag){
        ArraySet<String> set = new ArraySet<>();
        set.add(CommonUtils.getDeviceId(context));
        set.add(tag);
        JPushInterface.setTags(context, 1234, set);
        JPushInterface.setAlias(context,1234, CommonUtils.getDeviceId(context));
    }
}
