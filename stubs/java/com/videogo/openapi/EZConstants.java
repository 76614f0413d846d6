// Stand-in for the Ezviz video SDK (a cloud video service and its cameras, not served): keeps its state.
package com.videogo.openapi;

public class EZConstants {
    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }
}
