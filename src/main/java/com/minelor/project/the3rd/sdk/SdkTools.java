package com.minelor.project.the3rd.sdk;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.minelor.engine.GameActivity;
import com.minelor.project.the3rd.sdk.sdk.SdkFactory;

public class SdkTools {

    private static final String[] list = new String[]{
            "use_bugly",
    };

    public static String getUsedSdk() {
        return TextUtils.join("\u0001", list);
    }


    public static String getChannel() {
        String channel = "";
        try {
            ActivityInfo activityInfo = GameActivity.gameActivity.getPackageManager().getActivityInfo(
                    GameActivity.gameActivity.getComponentName(), PackageManager.GET_META_DATA);
            channel = String.format("%06d", activityInfo.metaData.getInt("channel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static String getLoginSDKName() {
        if (SdkFactory.getCurrentSdk() != null) {
            return SdkFactory.getCurrentSdk().getLoginSDKName();
        }
        return "NONE";
    }



}
