/*
 * Shows a live camera stream for the device serial passed in the "Data" extra, and lets the user
 * take a snapshot, record to a local file, talk to the device and toggle fullscreen. onCreate
 * parses the extra, starts a background thread that reads the device's talkback capability into
 * workstat, and sends a GetCameraInfo request whose reply handler builds the EZPlayer on the
 * activity's surface and starts playback. Player status messages then reach handleMessage through
 * mHandler, which reveals the toolbar buttons once playback succeeds. The back paths and lifecycle
 * methods use the shared flags istalking, issavevo, isfull and workstat to decide which of talk,
 * recording and playback to stop.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements SurfaceHolder.Callback so the surface's lifetime can be passed on to the player, and
 * Handler.Callback so the player's status messages land in handleMessage on the main thread.
 */
public class VDRView extends AppCompatActivity
        implements SurfaceHolder.Callback, Handler.Callback {

    /**
     * 直播数据
     */

    String Data = "";
    /**
     * The activity itself, kept so the inner listeners can build dialogs and send media-scan
     * broadcasts.
     */
    Context me;

    /**
     * 直播播放器
     */
    private EZPlayer mEZPlayer = null;

    /**
     * 播放视图
     */
    private SurfaceView mRealPlaySv = null;

    /**
     * 播放视图控制句柄
     */
    private SurfaceHolder mRealPlaySh = null;
    /**
     * Bound to this activity as its Handler.Callback; created in initActionBar and given to the
     * player so messages 102 and 103 arrive in handleMessage.
     */
    private Handler mHandler = null;

    /**
     * 话机摄像头信息结构
     */
    String CRID="";
    String PASSWORD="";
    /**
     * Passed to createPlayer together with CRID; onCreate always overwrites the default with the
     * "DepType" value from the extras.
     */
    int DepType=1;
    /**
     * Path of the recording in progress; set when recording starts and read again when it stops so
     * that exact file can be media-scanned.
     */
    String StrFilename="";

    /**
     * Talkback mode: 0 means none, 1 full duplex, 3 half duplex. It is volatile because the lookup
     * thread writes it and the UI thread reads it. It stays 0 if the lookup throws or has not
     * finished when playback succeeds, and in that case the talk button is not shown.
     */
    volatile int workstat=0;
    /**
     * Used by the fullscreen toggle to read the display height.
     */
    WindowManager wm;
    /**
     * 0 means the normal portrait layout; 1 means landscape fullscreen with the action bar hidden.
     */
    int isfull=0;

    //json 信息接收回调
    Handler getCameraInfo_callBack= new Handler() {
        // Runs on the main thread with the reply text in msg.obj, expected to look like
        // {"result":{"code":..,"data":[..],"msg":..}}. A "200" code builds and starts the player;
        // any other code shows result.msg in red; any JSON error shows a generic red message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;//画面已关闭，不再建立播放器
            }
            //获得服务器返回信息
            String ret = String.valueOf(msg.obj);
            // nextValue returns whatever JSON value comes first; the cast assumes that value is an
            // object.
            JSONTokener jsonParser = new JSONTokener(ret);
            try {
                JSONObject answer = (JSONObject) jsonParser.nextValue();

                // A missing "result" or "code" throws JSONException and ends in the generic error
                // message below.
                JSONObject result =answer.getJSONObject("result");
                String retcode =result.getString("code");
                // The code is compared as a string, so a reply carrying "200" as either a JSON
                // number or a string passes.
                if(retcode.equals("200")) {
                    JSONArray cameras = result.getJSONArray("data");
                    // Only the first camera entry is read; an empty data array throws
                    // JSONException and shows the generic message.
                    JSONObject camera =cameras.getJSONObject(0);
                    // Only the exact value "1" causes PASSWORD to be set as the verify code.
                    String isEncrypt =camera.getString("isEncrypt");
                    //利用接口初始化播放器
                    mEZPlayer = EzvizAPI.getInstance().createPlayer(CRID, DepType);
                    mEZPlayer.setSurfaceHold(mRealPlaySh);
                    mEZPlayer.setHandler(mHandler);
                    if(isEncrypt.equals("1"))
                    {
                        mEZPlayer.setPlayVerifyCode(PASSWORD);
                    }
                    // Playback starts asynchronously; the outcome comes back later as message 102
                    // or 103 in handleMessage.
                    mEZPlayer.startRealPlay();
                    mEZPlayer.openSound();
                }
                else
                {
                    // A code other than "200" shows the server's own msg text in red in textView4.
                    String message =result.getString("msg");
                    TextView ss=findViewById(R.id.textView4);
                    ss.setVisibility(View.VISIBLE);
                    ss.setTextColor(Color.rgb(255,0,0));
                    ss.setText(message);
                }
            } catch (JSONException e)
            {
                // Reached on any JSON parsing or missing-key error in the reply.
                String message ="其它网络错误，请关闭";
                TextView ss=findViewById(R.id.textView4);
                ss.setVisibility(View.VISIBLE);
                ss.setTextColor(Color.rgb(255,0,0));
                ss.setText(message);
            }
        }
    };

    private android.os.Handler timer = new android.os.Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * actity生命周期控制
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdrview);
        me=this;
        //检索参数
        Bundle bb=getIntent().getExtras();
        // With no extras, or no "Data" key, Data stays "" and is parsed as such.
        if(bb!=null)
        {
            if(bb.getString("Data")!=null)
            {
                Data=bb.getString("Data");
            }
        }
        // The keys read are "CRID", "passaword" and "DepType", spelled exactly as the sender uses
        // them.
        Hashtable<String,String> ptable=BaseService.json2Hashtable(Data);
        CRID =DBCL.Fu_All2String(ptable.get("CRID"));
        PASSWORD =DBCL.Fu_All2String(ptable.get("passaword"));
        // If the converted DepType text is not a decimal integer, parseInt throws
        // NumberFormatException and onCreate fails.
        DepType=Integer.parseInt(DBCL.Fu_All2String(ptable.get("DepType")));
        // getDeviceInfo is a network call, so it runs off the main thread. Its talkback capability
        // maps none to 0, half duplex to 3 and full duplex to 1; a BaseException leaves workstat
        // at 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EZDeviceInfo elinfo=null;
                try
                {
                    elinfo =EZOpenSDK.getInstance().getDeviceInfo(CRID);
                    if(elinfo.isSupportTalk()==EZConstants.EZTalkbackCapability.EZTalkbackNoSupport)
                    {
                        workstat=0;
                    }else if(elinfo.isSupportTalk()== EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex)
                    {
                        workstat=3;
                    }else if(elinfo.isSupportTalk()== EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex)
                    {
                        workstat=1;
                    }
                } catch (BaseException e)
                {

                }
            }
        }).start();
        // Kept for the fullscreen height lookups in the click listener and in onBackPressed.
        wm = this.getWindowManager();
        // Called before the request is sent so that mHandler and mRealPlaySh already exist when
        // the reply handler uses them.
        initActionBar();

        //创建数据

        Hashtable<String, String> ptable2 = new Hashtable<String, String>();
        ptable2.put("command","GetCameraInfo");
        ptable2.put("deviceSerial",CRID);

        //打开SERVEE
        String ServletName="C_BASE_TimeService.aspx";
        // The request is handed getCameraInfo_callBack, whose handleMessage parses the reply text
        // carried in msg.obj.
        new OpenServlet(ServletName,ptable2,getCameraInfo_callBack);

    }

    /**
     * Toolbar上的功能实现
     */
    public void initActionBar() {
        // Created here rather than in a field initializer, next to the surface setup it works
        // with.
        mHandler = new Handler(this);
        // Keeps the screen on while this window is visible, so a long stream does not dim or lock.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //启用actionBar app icon 显示返回按钮
        getSupportActionBar().setCustomView(LayoutInflater.from(this).inflate(R.layout.toolbar, null));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageButton buttonPicSave=(ImageButton)findViewById(R.id.buttonPicSave);
        // Every button starts invisible, and handleMessage shows them on message 102, so none can
        // act on a player that is not yet playing.
        buttonPicSave.setVisibility(View.INVISIBLE);
        buttonPicSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot: capturePicture may return null, and then nothing happens. The file is
                // named PIC plus a 17-digit yyyyMMddHHmmssSSS timestamp with .jpg, inside
                // ZGisCardService on external storage.
                if(mEZPlayer!=null)
                {
                    Bitmap bmp=mEZPlayer.capturePicture();
                    FileOutputStream fos = null;
                    String pathx="";
                    String Filename="";
                    if (bmp!=null)
                    {
                        try {
                            pathx = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZGisCardService";
                            SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                            String  time=mFormat.format(System.currentTimeMillis());
                            Filename=pathx+"/PIC"+time+".jpg";
                            fos = new FileOutputStream(Filename);
                            // Saved as JPEG at quality 100. The bitmap is recycled right after, so
                            // it cannot be used again.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            bmp.recycle();
                        }
                        catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        finally {
                            // The success dialog and the media scan run only if the stream was
                            // opened; a FileNotFoundException, for example when the folder does
                            // not exist, leaves fos null and nothing is shown.
                            if (fos != null) {
                                try {
                                    fos.close();
                                    ShowToast("图片保存成功 保存路径"+pathx);
                                    // The media-scan broadcast makes the new file show up in
                                    // gallery apps without waiting for a full rescan.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    File f = new File(Filename);
                                    Uri uri = Uri.fromFile(f);
                                    intent.setData(uri);
                                    me.sendBroadcast(intent);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

        ImageButton buttonVOSave=(ImageButton)findViewById(R.id.buttonVOSave);
        buttonVOSave.setVisibility(View.INVISIBLE);
        buttonVOSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle driven by issavevo: 1 stops the current recording and media-scans
                // StrFilename; 0 starts a new one.
                if(issavevo==1)
                {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                    mEZPlayer.stopLocalRecord();
                    TextView dx = (TextView) findViewById(R.id.arTitle);
                    if (dx!=null)
                    {
                        dx.setText("视频播放");
                        ShowToast("视频录制成功");

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                        File f = new File(StrFilename);
                        Uri uri = Uri.fromFile(f);
                        intent.setData(uri);
                        me.sendBroadcast(intent);
                    }
                    issavevo=0;
                }
                else
                {
                    // The new file is MOV plus the same 17-digit timestamp with .mp4. The state
                    // and icon flip only when startLocalRecordWithFile returns true.
                    String pathx = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZGisCardService";
                    SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    String  time=mFormat.format(System.currentTimeMillis());
                    StrFilename=pathx+"/MOV"+time+".mp4";
                    if(mEZPlayer.startLocalRecordWithFile(StrFilename)) {
                        TextView dx = (TextView) findViewById(R.id.arTitle);
                        if (dx!=null)
                        {
                            dx.setText("视频录制中....");
                        }
                        issavevo = 1;
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.vipco1));
                    }
                    else
                    {
                        ShowToast("无法开启视频录制");
                    }
                }
            }
        });

        ImageButton buttonTALK=(ImageButton)findViewById(R.id.buttonTALK);
        buttonTALK.setVisibility(View.INVISIBLE);
        buttonTALK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果自动开关状态，按钮无效
                if (workstat!=3)
                {
                    if (istalking == 1) {
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.talkx0));
                        if (workstat==3)
                        {
                            mEZPlayer.setVoiceTalkStatus(false);
                        }
                        // Ending a session reopens the speaker that was closed when the session
                        // started.
                        mEZPlayer.stopVoiceTalk();
                        mEZPlayer.openSound();
                        TextView dx = (TextView) findViewById(R.id.arTitle);
                        if (dx != null) {
                            dx.setText("视频播放");
                        }
                        istalking = 0;
                    } else {
                        // The speaker is closed before the talk session starts; if startVoiceTalk
                        // fails, istalking stays 0 and the icon is not changed.
                        mEZPlayer.closeSound();
                        if (mEZPlayer.startVoiceTalk()) {
                            TextView dx = (TextView) findViewById(R.id.arTitle);
                            if (dx != null) {
                                dx.setText("语音对讲中....");
                            }
                            istalking = 1;
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.talkx1));
                        } else {
                            ShowToast("无法开启语音对讲");
                        }
                    }
                }
            }
        });
        ImageButton buttonbig=(ImageButton)findViewById(R.id.buttonbig);
        buttonbig.setVisibility(View.INVISIBLE);
        buttonbig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering fullscreen switches to landscape, hides the action bar, sets
                // FLAG_FULLSCREEN and stretches the surface to the display height read at click
                // time.
                if(isfull==0)
                {
                    VDRView.this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    VDRView.this.getSupportActionBar().hide();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ViewGroup.LayoutParams lp = mRealPlaySv.getLayoutParams();
                    final int height2 = wm.getDefaultDisplay().getHeight();
                    lp.height = height2;
                    mRealPlaySv.setLayoutParams(lp);
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.sico));
                    isfull=1;
                }
                else
                {
                    // Leaving fullscreen restores portrait, clears the fullscreen flags, shows the
                    // action bar and sets the surface back to 300dp converted to pixels.
                    VDRView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    VDRView.this.getSupportActionBar().show();
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bico));
                    ViewGroup.LayoutParams lp = mRealPlaySv.getLayoutParams();
                    final int height2 = wm.getDefaultDisplay().getHeight();
                    lp.height = BaseService.dip2px(me,300);
                    mRealPlaySv.setLayoutParams(lp);
                    isfull=0;
                }
            }
        });
        // If the title view is missing, the phone vibrates (pattern {1,100}: wait 1 ms, then buzz
        // 100 ms; repeat -1 means play once) and a short toast is shown.
        TextView dc = (TextView) findViewById(R.id.arTitle);
        if (dc != null)
        {
            dc.setText("视频播放");
        }
        else
        {
            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {1, 100};
            vibrator.vibrate(pattern, -1);
            Toast.makeText(this,"无法设置标题",Toast.LENGTH_SHORT).show();
        }
        // The holder is captured here for the reply handler. Registering this activity means
        // surfaceCreated and surfaceDestroyed keep mRealPlaySh current.
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);
    }

    /**
     * 播放器消息回调
     *
     * @param msg
     * @return
     */
    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message msg) {
        // Only 103 (play failed) and 102 (play succeeded) are acted on; any other what value falls
        // through and is still reported as handled.
        TextView ss=findViewById(R.id.textView4);
        switch (msg.what)
        {
            case 103: //播放失败
                ss.setVisibility(View.VISIBLE);
                ss.setTextColor(Color.rgb(255,0,0));
                ss.setText("无法播放该视频。设备不在线");
                break;
            case 102: //播放成功
                ss.setVisibility(View.INVISIBLE);
                // A failure to open the sound is reported with a toast, and playback continues.
                if (!mEZPlayer.openSound())
                {
                    Toast.makeText(this, "无法开启声音", Toast.LENGTH_SHORT).show();
                }
                ImageButton buttonPicSave=(ImageButton)findViewById(R.id.buttonPicSave);
                buttonPicSave.setVisibility(View.VISIBLE);
                ImageButton buttonVOSave=(ImageButton)findViewById(R.id.buttonVOSave);
                buttonVOSave.setVisibility(View.VISIBLE);
                ImageButton buttonbig=(ImageButton)findViewById(R.id.buttonbig);
                buttonbig.setVisibility(View.VISIBLE);
                // The talk button appears only for full duplex (1) or half duplex (3), judged by
                // workstat at the moment playback succeeds.
                if(workstat==3||workstat==1)
                {
                    ImageButton buttonTALK=(ImageButton)findViewById(R.id.buttonTALK);
                    buttonTALK.setVisibility(View.VISIBLE);
                }
                // Half duplex: the talk session opens as soon as playback starts and the speaker
                // is closed. The button then works as push to talk: startSending on press, stopSending
                // on release. onTouch returns false, so the click listener still gets the touch.
                if (workstat==3)
                {
                    mEZPlayer.closeSound();
                    if (mEZPlayer.startVoiceTalk()) {
                        ImageButton buttonTALK = (ImageButton) findViewById(R.id.buttonTALK);
                        istalking = 1;
                        buttonTALK.setBackgroundDrawable(getResources().getDrawable(R.drawable.talkx2));
                        buttonTALK.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        startSending();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        stopSending();
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                    }
                }
                break;
        }
        // Returning true tells the Handler this message needs no further dispatch.
        return true;
    }
    /**
     * 返回功能实现
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow tears the player down in a fixed order: close sound, end talk and
        // recording if active, stop playback, detach the surface and handler, release the player
        // and drop the reference. Then the activity finishes.
        switch (item.getItemId()) {
            case android.R.id.home: //返回
                if (mEZPlayer != null) {
                    mEZPlayer.closeSound();
                    if(istalking==1)
                    {
                        mEZPlayer.stopVoiceTalk();
                    }
                    if(issavevo==1)
                    {
                        mEZPlayer.stopLocalRecord();
                    }
                    mEZPlayer.stopRealPlay();
                    mEZPlayer.setSurfaceHold(null);
                    mEZPlayer.setHandler(null);
                    EZOpenSDK.getInstance().releasePlayer(mEZPlayer);
                    mEZPlayer = null;
                }
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // In fullscreen, back only returns to the portrait layout, the same steps as the
        // fullscreen button's exit branch. Otherwise it tears the player down like the home arrow,
        // also turning sending off in half duplex, and finishes.
        if (isfull==1)
        {
            //全屏状态
            VDRView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            VDRView.this.getSupportActionBar().show();
            ImageButton buttonbig=(ImageButton)findViewById(R.id.buttonbig);
            buttonbig.setBackgroundDrawable(getResources().getDrawable(R.drawable.bico));
            ViewGroup.LayoutParams lp = mRealPlaySv.getLayoutParams();
            final int height2 = wm.getDefaultDisplay().getHeight();
            lp.height = BaseService.dip2px(me,300);
            mRealPlaySv.setLayoutParams(lp);
            isfull=0;
        }
        else
        {
            if (mEZPlayer != null) {
                mEZPlayer.closeSound();
                if(istalking==1)
                {
                    mEZPlayer.stopVoiceTalk();
                    if (workstat==3)
                    {
                        mEZPlayer.setVoiceTalkStatus(false);
                    }
                }
                if(issavevo==1)
                {
                    mEZPlayer.stopLocalRecord();
                }
                mEZPlayer.stopRealPlay();
                mEZPlayer.setSurfaceHold(null);
                mEZPlayer.setHandler(null);
                EZOpenSDK.getInstance().releasePlayer(mEZPlayer);
                mEZPlayer = null;
            }
            finish();
        }
    }

    /**
     * surface Holder实现
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * surfaceHold创建回调事件
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can appear before or after the player exists; storing the holder covers a
        // player that is created later.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is detached from the player and cleared, so a player created later is not
        // given a destroyed surface.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }


    /**
     * 页面显示提示对话框
     *
     * @param msg
     */
    public void ShowToast(String msg) {
        // Shows the message in a modal, non-cancelable alert with an empty title; its only button
        // closes it and does nothing more.
        AlertDialog.Builder builder = new AlertDialog.Builder(me);
        builder.setMessage(msg);
        builder.setTitle("");
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onPause() {
        // In half duplex the talk session is kept and only sending is turned off, while full
        // duplex ends the session. An active recording is stopped, its icon reset and its file
        // scanned. Playback stops, but the player is kept so onResume can restart it.
        if (mEZPlayer != null) {
            if(istalking==1)
            {
                if (workstat==3)
                {
                    mEZPlayer.setVoiceTalkStatus(false);
                    TextView dx = (TextView) findViewById(R.id.arTitle);
                    dx.setText("视频设备展示");
                }
                else
                {
                    mEZPlayer.stopVoiceTalk();
                    istalking=0;
                }
            }
            if(issavevo==1)
            {
                mEZPlayer.stopLocalRecord();
                issavevo=0;
                findViewById(R.id.buttonVOSave).setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                me.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(StrFilename))));
            }
            mEZPlayer.stopRealPlay();

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mEZPlayer != null) {
            // Restarts playback on the kept player. When called right after onCreate, mEZPlayer is
            // still null and this block is skipped.
            mEZPlayer.startRealPlay();
            TextView dx = (TextView) findViewById(R.id.arTitle);
            // Outside half duplex, sending is switched off on resume; in half duplex it stays off
            // until the next press of the talk button.
            if (workstat!=3)
            {
                mEZPlayer.setVoiceTalkStatus(false);
            }
            dx.setText("视频设备展示");
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Mirrors onPause, except that an active recording is stopped here without resetting the
        // icon or scanning the file.
        if (mEZPlayer != null) {
            if(istalking==1)
            {
                if (workstat==3)
                {
                    mEZPlayer.setVoiceTalkStatus(false);
                    TextView dx = (TextView) findViewById(R.id.arTitle);
                    dx.setText("视频设备展示");
                }
                else
                {
                    mEZPlayer.stopVoiceTalk();
                    istalking=0;
                }
            }
            if(issavevo==1)
            {
                mEZPlayer.stopLocalRecord();
                issavevo=0;
            }
            mEZPlayer.stopRealPlay();
        }
        super.onStop();
    }

    /**
     * 社会回话，因为用户需要按住功能按钮，所以做该操作
     */
    private int istalking=0;
    /**
     * 1 while a local recording is running, 0 otherwise; read by the record button and by every
     * teardown path.
     */
    private int issavevo=0;
    /**
     * Push-to-talk press: acts only in half duplex once the talk session is open (istalking 1). It
     * mutes the speaker, turns sending on and shows the pressed icon.
     */
    private void startSending()
    {
         if (workstat==3)
         {
             if(istalking==1)
             {
                 mEZPlayer.closeSound();
                 TextView dx = (TextView) findViewById(R.id.arTitle);
                 mEZPlayer.setVoiceTalkStatus(true);
                 dx.setText("语音发出状态，松开恢复");
                 ImageButton buttonTALK=(ImageButton)findViewById(R.id.buttonTALK);
                 buttonTALK.setBackgroundDrawable(getResources().getDrawable(R.drawable.talkx1));
             }
         }
    }

    /**
     * Push-to-talk release: turns sending off and restores the idle half-duplex icon, while the
     * talk session itself stays open.
     */
    private void stopSending()
    {
        if (workstat==3)
        {
            if(istalking==1)
            {
                TextView dx = (TextView) findViewById(R.id.arTitle);
                mEZPlayer.setVoiceTalkStatus(false);
                dx.setText("视频设备展示");
                ImageButton buttonTALK=(ImageButton)findViewById(R.id.buttonTALK);
                buttonTALK.setBackgroundDrawable(getResources().getDrawable(R.drawable.talkx2));
            }
        }
    }
}
