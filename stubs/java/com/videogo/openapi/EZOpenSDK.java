// Stand-in for the Ezviz video SDK (a cloud video service and its cameras, not served): keeps its state.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDK {
    private static final EZOpenSDK instance = new EZOpenSDK();
    public static boolean p2p;
    public static String appKey = "";
    public String accessToken = "";
    public boolean loginPageOpened;
    /** Talk capability the stand-in's cameras report. */
    public EZConstants.EZTalkbackCapability talkCapability = EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex;

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public static boolean initLib(Application application, String key, String unused) {
        appKey = key;
        return key != null && !key.isEmpty();
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void openLoginPage() {
        loginPageOpened = true;
    }

    /**
     * Answers from local state with no network request, where the SDK asks the cloud service about
     * the device; the serial is ignored here.
     */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        if (accessToken.isEmpty()) {
            throw new BaseException("no access token");
        }
        return new EZDeviceInfo(talkCapability);
    }

    public void releasePlayer(EZPlayer player) {
        player.released = true;
    }
}
