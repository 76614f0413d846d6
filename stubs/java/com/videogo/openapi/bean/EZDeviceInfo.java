// Stand-in for the Ezviz video SDK (a cloud video service and its cameras, not served): keeps its state.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZDeviceInfo {
    private final EZConstants.EZTalkbackCapability talk;

    public EZDeviceInfo(EZConstants.EZTalkbackCapability talk) {
        this.talk = talk;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return talk;
    }
}
