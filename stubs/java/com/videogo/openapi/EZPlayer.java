// Stand-in for the Ezviz video SDK (a cloud video service and its cameras, not served): keeps its state.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//Plays when the SDK has an access token and a surface: message 102, else 103
public class EZPlayer {
    public static final int PLAY_SUCCESS = 102, PLAY_FAIL = 103;
    public final String deviceSerial;
    public final int cameraNo;
    public SurfaceHolder surfaceHolder;
    public Handler handler;
    public String verifyCode;
    public boolean playing, soundOn, talking, talkSending, released;
    public String recordFile;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayVerifyCode(String code) {
        verifyCode = code;
    }

    /**
     * Decides at once from the surface and token alone; the device serial, camera number and
     * verify code are ignored, where the SDK connects to the camera.
     */
    public boolean startRealPlay() {
        playing = surfaceHolder != null && !EZOpenSDK.getInstance().accessToken.isEmpty();
        if (handler != null) {
            handler.sendEmptyMessage(playing ? PLAY_SUCCESS : PLAY_FAIL);
        }
        return playing;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public boolean openSound() {
        soundOn = playing;
        return soundOn;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    /**
     * Gives a blank bitmap, not the current video frame.
     */
    public Bitmap capturePicture() {
        return playing ? Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888) : null;
    }

    public boolean startLocalRecordWithFile(String path) {
        if (!playing) {
            return false;
        }
        try {
            new FileOutputStream(new File(path)).close();
        } catch (IOException e) {
            return false;
        }
        recordFile = path;
        return true;
    }

    public void stopLocalRecord() {
        recordFile = null;
    }

    public boolean startVoiceTalk() {
        talking = playing;
        return talking;
    }

    public boolean stopVoiceTalk() {
        talking = false;
        talkSending = false;
        return true;
    }

    public void setVoiceTalkStatus(boolean sending) {
        talkSending = sending;
    }
}
