/*
 * Shows a camera preview clipped to a circle and runs a face capture flow. takePicture checks the
 * ID number in BaseService.IdCard, autofocuses and takes a JPEG; pictureCallback rotates it and
 * requires a detected face, then Startvedio records an MP4 while the countdown Runnable swaps
 * status images every half second. At count zero the recording stops, and the face photo, the
 * video and, in RunMode 2, ID images and extra fields are Base64-encoded into a Hashtable handed
 * to OpenServlet together with CheckPic_callBack, which parses the JSON reply. State shared across
 * these steps includes camera, cameraID, Mainbitmap, recorder, Countx, isTaking and m_pDialog, and
 * SetContext and SetImageView must be called before any of it runs.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Region;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The open camera. It is null before surfaceCreated, after release or surfaceDestroyed, and
     * after a failed open.
     */
    private Camera camera;
    private SurfaceHolder holder;
    Context context;
    private Camera camera2;
    private AssetManager assetManager;
    /**
     * Status image whose background shows the idle picture (vpico0), the countdown pictures vpts9
     * to vpts1, and vpts0 once the upload starts; the callbacks use it without a null check, so
     * SetImageView must come first.
     */
    private ImageView focusView;
    /**
     * Spinner that is created when the countdown finishes and dismissed by CheckPic_callBack when
     * the reply arrives.
     */
    ProgressDialog m_pDialog;

    /**
     * Requested preview and picture size of 640x480; a device that rejects it keeps its own sizes,
     * because the setParameters failure is only logged.
     */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;
    private OnCameraStatusListener listener;
    /**
     * Index passed to Camera.open. It starts at 1 and is forced to 0 on a single-camera device,
     * and it also chooses the still rotation in getBitmap (-90 for 1, 90 otherwise) and the video
     * orientation hint in Startvedio (270 for 1, 90 otherwise).
     */
    private int cameraID = 1;

    /**
     * Selects which fields the countdown uploads and which reply branch CheckPic_callBack takes;
     * only 1 and 2 build a request.
     */
    public int RunMode = 1; //1 人脸验证，2 人脸采集

    /**
     * The constructor does not store its Context, so this is the only place context is set;
     * toasts, dialogs, asset loading and the casts to Activity all depend on it, so it must be set
     * before the surface is created.
     */
    public void SetContext(Context context) {
        this.context = context;
    }

    public void SetImageView(ImageView ImageViewx) {
        focusView = ImageViewx;
    }

    /**
     * Clips the whole view to a circle before drawing. Both centre coordinates use the width, so
     * for a 480-pixel-wide view the circle is centred at (240, 240) with radius 240 and covers y
     * from 0 to 480; anything lower is cut off.
     */
    @Override
    public void draw(Canvas canvas) {
        Log.e("onDraw", "draw: test");
        Path path = new Path();
        //设置圆心和半径
        path.addCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, Path.Direction.CCW);
        //将裁剪区域替换为该圆形
        canvas.clipPath(path, Region.Op.REPLACE);
        super.draw(canvas);
    }

    /**
     * Stops the preview and frees the camera, then clears the field so later null checks skip it;
     * it does nothing when no camera is open.
     */
    public void release() {
        if (null != camera) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Marks a capture attempt in progress. The shown code only ever clears it, on every path that
     * ends an attempt, whether it fails or succeeds.
     */
    public boolean isTaking = false;

    /**
     * Registers this view as its own holder callback, so the surface lifecycle opens, configures
     * and frees the camera. PUSH_BUFFERS is the surface type that older Android versions require
     * for a camera preview.
     */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Opens the camera and attaches it to the surface; parameters and the preview start later, in
     * surfaceChanged. On any failure the camera is released and a non-cancelable dialog appears
     * whose OK button finishes the hosting Activity, so context must be an Activity.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameracount = Camera.getNumberOfCameras();
            // A device with one camera has only index 0, so the default index 1 would fail to
            // open.
            if (cameracount == 1) {
                cameraID = 0;
            }
            camera = Camera.open(cameraID);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != camera) {
                camera.release();
                camera = null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("无法开启摄像头，请检查您手机的权限设置及硬件支持！");
            builder.setTitle("错误提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Activity activityf = (Activity) context;
                    activityf.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Switches between camera 0 and 1, reopens the camera and applies the same settings as
     * surfaceChanged before restarting the preview. For example, with cameraID at 1 it opens
     * camera 0, and on a one-camera device the toggle is undone and camera 0 is reopened. It
     * returns false only when opening or attaching throws, and in that case camera is left null.
     */
    public boolean CSetcameraID() {
        boolean result = true;
        if (cameraID == 1) cameraID = 0;
        else cameraID = 1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameracount = Camera.getNumberOfCameras();
        if (cameracount == 1) {
            cameraID = 0;
        }
        // The old camera is freed before the next open because Camera.open fails while a camera is
        // still held.
        if (null != camera) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        try {
            camera = Camera.open(cameraID);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != camera) {
                camera.release();
                camera = null;
            }
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        parameters.setPreviewSize(WIDTH, HEIGHT);
        parameters.setPictureSize(WIDTH, HEIGHT);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();//设备不支持该尺寸时沿用设备的尺寸
        }
        // Rotates the preview by 90 degrees so the landscape sensor image appears upright in
        // portrait.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        return result;

    }


    /**
     * Frees the camera when the surface goes away; release also ends a running preview.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != camera) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Runs after surfaceCreated and again on every size change. If the open failed, camera is null
     * and the resulting exception lands in the outer catch, so no preview starts.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(PixelFormat.JPEG);
            parameters.setPreviewSize(WIDTH, HEIGHT);
            parameters.setPictureSize(WIDTH, HEIGHT);

            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();//设备不支持该尺寸时沿用设备的尺寸
            }

            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the entered ID number with IDCardUtil before touching the camera. An invalid number
     * plays a prompt and resets the status; a valid one starts autofocus, and the picture is taken
     * only inside the focus callback.
     */
    public void takePicture() {
        String IDcardva = BaseService.IdCard;
        if (!IDCardUtil.isIDCard(IDcardva)) {
            Toast.makeText(context, "身份证输入错误，请您修改后重试" + BaseService.IdCard, Toast.LENGTH_SHORT).show();
            sayfun("e001.mp3");
            isTaking = false;
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
        } else {
            try {
                if (camera != null) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (listener != null) {
                                listener.onAutoFocus(success);
                            }
                            if (success) {
                                //聚焦成功，拍照
                                camera.takePicture(null, null, pictureCallback);
                                isrunf = 0;
                            } else {
                                if (isrunf > 20) {
                                    //这里为对焦失败 照样拍照
                                    camera.takePicture(null, null, pictureCallback);
                                    isrunf = 0;
                                } else {
                                    //对焦失败后
                                    Toast.makeText(context, "无法进行自动对焦，请重试，如您的硬件不支持自动对焦，请点击取像区域切换摄像头", Toast.LENGTH_SHORT).show();
                                    // Restarting the preview gives the user a live image for the
                                    // next attempt.
                                    camera.stopPreview();
                                    camera.startPreview();
                                    isTaking = false;
                                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                                }
                                isrunf++;
                            }
                        }
                    });
                }
            } catch (Exception e1) {
                // Any exception from the autofocus call is handled like a failed focus.
                Toast.makeText(context, "无法进行自动对焦，请重试，如您的硬件不支持自动对焦，请点击取像区域切换摄像头2", Toast.LENGTH_SHORT).show();
                camera.stopPreview();
                camera.startPreview();
                isTaking = false;
                focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
            }
        }
    }

    /**
     * Receives the JPEG bytes. It stops the preview, then either starts recording when checkpic
     * finds a face or restarts the preview and resets the status so the user can retry; null data
     * is ignored.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null) {
                camera.stopPreview();
                if (checkpic(data)) {
                    Startvedio();
                } else {
                    Toast.makeText(context, "未检测到人脸信息，请您重试一下!", Toast.LENGTH_SHORT).show();
                    camera.startPreview();
                    sayfun("e002.mp3");
                    isTaking = false;
                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                }
            }
        }
    };
    /**
     * Recorder that is live from Startvedio until the countdown finishes; isrecorder marks that it
     * is running and must be stopped.
     */
    private MediaRecorder recorder;
    /**
     * Countdown step. Startvedio sets it to 9, and each tick shows the matching vpts image.
     */
    private int Countx = 9;
    boolean isrecorder = false;
    private Handler timer = new Handler();
    /**
     * First runs 1000 ms after Startvedio and then every 500 ms while Countx is non-zero. Ticks 9
     * to 1 run at 1000 to 5000 ms, and the tick with Countx 0 at 5500 ms stops recording and
     * uploads without reposting, leaving Countx at -1.
     */
    private Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (Countx != 0) {
                switch (Countx) {
                    case 1:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts1));
                        break;
                    case 2:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts2));
                        break;
                    case 3:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts3));
                        break;
                    case 4:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts4));
                        break;
                    case 5:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts5));
                        break;
                    case 6:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts6));
                        break;
                    case 7:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts7));
                        break;
                    case 8:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts8));
                        break;
                    case 9:
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts9));
                        break;
                    default:
                        break;
                }

                timer.postDelayed(countdown, 500);
            } else {
                // The recorder must be stopped before myvideo.mp4 is read below, so that the file
                // is complete.
                if (isrecorder) {
                    if (null != recorder) {
                        recorder.stop();//停止刻录
                        recorder.release();
                        recorder = null;
                        isrecorder = false;
                    }
                }
                if (null != camera) camera.stopPreview();
                focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts0));
                //上传，验证
                sayfun("m003.mp3");
                try {
                    // Non-cancelable spinner that blocks the screen until CheckPic_callBack
                    // dismisses it.
                    m_pDialog = new ProgressDialog(context);
                    m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    m_pDialog.setMessage("系统处理中请稍后。。。");
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setCancelable(false);
                    m_pDialog.show();
                    if (RunMode == 1) {
                        //人脸验证
                        Hashtable<String, String> ptable1 = new Hashtable<String, String>();
                        ptable1.put("token", "TOKEN_PLACEHOLDER");
                        ByteArrayOutputStream baos1;
                        baos1 = new java.io.ByteArrayOutputStream();
                        // Mainbitmap is the rotated still that checkpic accepted, re-encoded as a
                        // JPEG at quality 90 before Base64 encoding.
                        Mainbitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos1);


                        baos1.flush();
                        baos1.close();
                        ptable1.put("IDCARD", BaseService.IdCard);
                        byte[] bitmapBytes = baos1.toByteArray();
                        String result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                        ptable1.put("FACEPIC", result);
                        //录像处理
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "//ZGisCardService12349";
                        File file3 = new File(filePath + "/myvideo.mp4");
                        // When no video file exists, the request is sent without FACEVIDEO.
                        if (file3.exists()) {
                            java.io.InputStream inputx = DBCL.Fu_Openfile(filePath + "/myvideo.mp4");
                            byte[] vidata = DBCL.FU_Stream2Byte(inputx);
                            inputx.close();
                            String result4 = Base64.encodeToString(vidata, Base64.DEFAULT);
                            ptable1.put("FACEVIDEO", result4);
                        }
                        // Both modes call the same service; the collection request is told apart
                        // by Command=RunInitVal.
                        String ServletName = "C_FaceVerifyService.aspx";
                        new OpenServlet(ServletName, ptable1, CheckPic_callBack);
                    } else if (RunMode == 2) {
                        //保存图片
                        Hashtable<String, String> ptablex = new Hashtable<String, String>();
                        ptablex.put("token", "TOKEN_PLACEHOLDER");
                        ptablex.put("Command", "RunInitVal");
                        ByteArrayOutputStream baosx = new java.io.ByteArrayOutputStream();
                        Mainbitmap.compress(Bitmap.CompressFormat.JPEG, 90, baosx);
                        baosx.flush();
                        baosx.close();
                        ptablex.put("IDCARD", BaseService.IdCard);
                        ptablex.put("fAUTOJOB", BaseService.fAUTOJOB);
                        Hashtable<String, String> ldata1 = BaseService.json2Hashtable(BaseService.OtherData1);
                        ptablex.put("GroupID", ldata1.get("GroupID"));
                        ptablex.put("sADDRESS", ldata1.get("sADDRESS"));
                        Hashtable<String, String> ldata2 = BaseService.json2Hashtable(BaseService.OtherData2);
                        ptablex.put("sADDRESSOLDSYS", ldata2.get("sADDRESSOLDSYS"));
                        ptablex.put("sADDRESSRE", ldata2.get("sADDRESSRE"));
                        Hashtable<String, String> ldata3 = BaseService.json2Hashtable(BaseService.OtherData3);
                        ptablex.put("sCONTACT", ldata3.get("sCONTACT"));
                        ptablex.put("sTEL", ldata3.get("sTEL"));



                        byte[] bitmapBytesx = baosx.toByteArray();
                        String resultx = Base64.encodeToString(bitmapBytesx, Base64.DEFAULT);
                        ptablex.put("FACEPIC", resultx);//保存头像
                        //录像处理
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "//ZGisCardService12349";
                        // Each stored ID image and the video are attached only if the file exists,
                        // read fully into bytes through the DBCL helpers and Base64-encoded.
                        File file1 = new File(filePath + "/ID1.jpg");
                        if (file1.exists()) {
                            java.io.InputStream inputx = DBCL.Fu_Openfile(filePath + "/ID1.jpg");
                            byte[] vidata = DBCL.FU_Stream2Byte(inputx);
                            inputx.close();
                            String result2 = Base64.encodeToString(vidata, Base64.DEFAULT);
                            ptablex.put("IDPIC", result2);//保存正面证件
                        }
                        File file2 = new File(filePath + "/ID2.jpg");
                        if (file2.exists()) {
                            java.io.InputStream inputx = DBCL.Fu_Openfile(filePath + "/ID2.jpg");
                            byte[] vidata = DBCL.FU_Stream2Byte(inputx);
                            inputx.close();
                            String result3 = Base64.encodeToString(vidata, Base64.DEFAULT);
                            ptablex.put("IDPIC2", result3);//保存反面证件
                        }
                        File file3 = new File(filePath + "/myvideo.mp4");
                        if (file3.exists()) {
                            java.io.InputStream inputx = DBCL.Fu_Openfile(filePath + "/myvideo.mp4");
                            byte[] vidata = DBCL.FU_Stream2Byte(inputx);
                            inputx.close();
                            String result4 = Base64.encodeToString(vidata, Base64.DEFAULT);
                            ptablex.put("FACEVIDEO", result4);//保存录制视频
                        }

                        String ServletName = "C_FaceVerifyService.aspx";
                        new OpenServlet(ServletName, ptablex, CheckPic_callBack);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after every tick, so a tick that sees 1 schedules the finishing tick, which
            // sees 0.
            Countx--;
        }
    };
    /**
     * Handles the service reply in msg.obj as JSON text, dismissing the spinner first. A missing
     * object turns into the text "null", which fails to parse and takes the JSONException path.
     */
    Handler CheckPic_callBack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_pDialog.dismiss();
            String ret = String.valueOf(msg.obj);
            // In collection mode a retmsg of "0" means the data was accepted: the ID number is
            // saved through BaseService.SaveIDcard and the OCR page, page3, page2 and this view's
            // Activity are all finished.
            if (RunMode == 2) {
                //保存信息后验证
                JSONTokener jsonParser = new JSONTokener(ret);
                JSONObject retdata;
                try {
                    retdata = (JSONObject) jsonParser.nextValue();
                    String retmsg = retdata.getString("retmsg");
                    if (retmsg.equals("0")) {
                        focusView.setVisibility(View.INVISIBLE);
                        sayfun("m008.mp3");
                        BaseService.SaveIDcard(BaseService.IdCard);
                        isTaking = false;
                        Toast.makeText(context, "您的验证请求已经提交，我们将会尽快处理。 谢谢您的使用", Toast.LENGTH_SHORT).show();
                        Activity activityfs1 = BaseService.Ocrpage;
                        if (activityfs1 != null) {
                            activityfs1.finish();
                            BaseService.Ocrpage = null;
                        }

                        Activity activityfs3 = BaseService.page3;
                        if (activityfs3 != null) {
                            activityfs3.finish();
                            BaseService.page3 = null;
                        }
                        // page2 is finished without a null check, so it must be set before a
                        // successful reply arrives.
                        Activity activityfs2 = BaseService.page2;
                        activityfs2.finish();
                        BaseService.page2 = null;
                        Activity activityf = (Activity) context;
                        activityf.finish();
                    } else {
                        // Any other retmsg restarts the preview and resets the status so the user
                        // can try again.
                        Toast.makeText(context, "信息采集错误，请检查网络连接。或联系客服人员！" + ret, Toast.LENGTH_SHORT).show();
                        if (null != camera) camera.startPreview();
                        isTaking = false;
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (null != camera) camera.startPreview();
                    isTaking = false;
                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                }
            } else {
                // In verification mode a retmsg of "0" means a comparison was made, and its
                // confidence is checked against the threshold in ParamValue.
                JSONTokener jsonParser = new JSONTokener(ret);
                JSONObject retdata;
                try {
                    retdata = (JSONObject) jsonParser.nextValue();
                    String retmsg = retdata.getString("retmsg");

                    if (retmsg.equals("0")) {
                        //比对相似度
                        String confidence = retdata.getString("confidence");
                        double conf = DBCL.Fu_CDouble(confidence);
                        String ParamValue = DBCL.Fu_All2String(retdata.getString("ParamValue"));
                        Toast.makeText(context, confidence, Toast.LENGTH_SHORT).show();
                        double threshold = DBCL.Fu_CDouble(ParamValue);
                        // A threshold of 0 falls back to 80. For example, with ParamValue 0, a
                        // confidence of 75.5 fails and 85 passes.
                        if (threshold == 0) threshold = 80;
                        if (conf < threshold) {//比对未通过
                            sayfun("e005.mp3");
                            //弹窗失败原因
                            String retTextMsg = DBCL.Fu_All2String(retdata.getString("retTextMsg"));
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("您与预留照片的信息不符，请您再试一次。" + retTextMsg);
                            builder.setTitle("温馨提示");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.create().show();
                            if (null != camera) camera.startPreview();
                            isTaking = false;
                            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                        } else {
                            //验证通过，关闭页面
                            focusView.setVisibility(View.INVISIBLE);
                            sayfun("m004.mp3");
                            BaseService.SaveIDcard(BaseService.IdCard);
                            isTaking = false;
                            Toast.makeText(context, "验证成功，谢谢您的使用", Toast.LENGTH_SHORT).show();
                            Activity activityfs3 = BaseService.page3;
                            if (activityfs3 != null) {
                                activityfs3.finish();
                                BaseService.page3 = null;
                            }
                            Activity activityfs2 = BaseService.page2;
                            activityfs2.finish();
                            BaseService.page2 = null;
                            Activity activityf = (Activity) context;
                            activityf.finish();
                        }
                    } else {
                        // Maps the service error code to a toast or dialog and sometimes a sound
                        // prompt; every code then falls through to the same preview restart and
                        // status reset.
                        String errcode = retdata.getString("errcode");
                        if (errcode.equals("E002")) {
                            Toast.makeText(context, "令牌不匹配,请升级新版本程序！", Toast.LENGTH_SHORT).show();
                        } else if (errcode.equals("E003")) {
                            Toast.makeText(context, "未找到您的信息，请检查您的身份证输入。", Toast.LENGTH_SHORT).show();
                            sayfun("e003.mp3");
                        } else if (errcode.equals("E008")) {
                            //已经验证完成
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("您本月已经完成验证，无须重复验证。");
                            builder.setTitle("温馨提示");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.create().show();
                            sayfun("e004.mp3");
                        } else if (errcode.equals("E004")) {
                            //弹窗失败原因
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("系统无法识别您的照片，请您重试一次");
                            builder.setTitle("温馨提示");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.create().show();
                        } else if (errcode.equals("E109")) {
                            //系统禁止用户
                            String retTextMsg = DBCL.Fu_All2String(retdata.getString("retTextMsg"));
                            // An empty server text is replaced with a default lock message.
                            if (retTextMsg.equals("")) {
                                retTextMsg = "您已被锁定，请联系您的社区服务人员进行解锁";
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(retTextMsg);
                            builder.setTitle("锁定提示");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.create().show();
                        } else if (errcode.equals("E999")) {
                            Toast.makeText(context, "其他错误，请联系客服人员", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "网络连接错误，请检查手机网络连接" + errcode + "", Toast.LENGTH_SHORT).show();
                        }
                        if (null != camera) camera.startPreview();
                        isTaking = false;
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "网络连接错误，请检查手机网络连接", Toast.LENGTH_SHORT).show();
                    if (null != camera) camera.startPreview();
                    isTaking = false;
                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                }
            }
        }
    };

    /**
     * Unlocking hands the camera over to MediaRecorder. The setters follow the recorder's required
     * order: sources first, then output format, then encoders and limits, then output file and
     * preview surface, then prepare and start.
     */
    public void Startvedio() {
        try {
            recorder = new MediaRecorder();// 创建mediarecorder对象
            camera.unlock();
            recorder.setCamera(camera);// 设置录制视频源为Camera(相机)
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT); // 声音
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 影像
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            // Stereo AAC at 128 kbit/s, with a 1048576-byte (1 MiB) file cap alongside the time
            // cap; the countdown stops recording after about 5.5 seconds.
            recorder.setAudioChannels(2);
            recorder.setMaxDuration(600000);      //设置最大录像时间为10分钟
            recorder.setMaxFileSize(1048576);
            recorder.setAudioEncodingBitRate(128000);
            // Matches the still rotation in getBitmap, so the stored video has the same
            // orientation as the uploaded photo.
            if (cameraID == 1) {
                recorder.setOrientationHint(270);
            } else {
                recorder.setOrientationHint(90);
            }

            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "//ZGisCardService12349";
            File saveFile = new File(filePath + "/myvideo.mp4");
            recorder.setOutputFile(saveFile.getAbsolutePath());
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();  // Recording is now started
            isrecorder = true;
            Countx = 9;
            //拍照完成后语音提示
            if (DBCL.Fu_LoadRnd(0, 100) > 50) {
                Toast.makeText(context, "开始检测，请对屏幕保持微笑", Toast.LENGTH_SHORT).show();
                sayfun("m001.mp3");
            } else {
                Toast.makeText(context, "开始检测，请对屏幕眨一下眼睛!", Toast.LENGTH_SHORT).show();
                sayfun("m002.mp3");
            }
            // Starts the countdown that will stop the recording and upload.
            timer.postDelayed(countdown, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "无法进行录制，请联系管理员" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            // Frees the recorder and locks the camera again so this class can keep using it, then
            // resets the status.
            recorder.release();
            recorder = null;
            if (null != camera) camera.lock();
            isTaking = false;
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
        }
    }

    private SoundPool mSoundPool;

    /**
     * Plays one prompt from the app assets. The previous SoundPool is released first, so a new
     * prompt cuts off the old one; a pool is built with SoundPool.Builder on Lollipop and later
     * and with the legacy constructor otherwise. Playback starts when loading completes, and a
     * missing asset only shows a toast.
     */
    public void sayfun(String s) {
        if (mSoundPool != null) mSoundPool.release();//上一段提示音的音池
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);

        try {
            // openFd throws for a missing asset, which takes the toast path below.
            AssetFileDescriptor fd = context.getAssets().openFd(s);
            mSoundPool.load(fd, 1);
            fd.close();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(1, 1, 1, 100, 0, 1);
                }
            });

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage() + " no found", Toast.LENGTH_SHORT).show();
        }
    }

    private MediaPlayer player = null;

    /**
     * Listener that lets the host react to camera events; onAutoFocus is called with each
     * autofocus result.
     */
    public interface OnCameraStatusListener {
        void onAutoFocus(boolean isSuccess);

        public void onCameraStopped(byte[] data);
    }

    /**
     * Optional; while it is null, no notifications are sent.
     */
    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Decodes and rotates the JPEG, then runs face detection. It returns true and stores the
     * bitmap in Mainbitmap, for the later upload, only when at least one face passes findFace; on
     * failure Mainbitmap keeps its previous value.
     */
    private boolean checkpic(byte[] data) {
        boolean result = false;
        Bitmap test = getBitmap(data);
        int ret = findFace(test);
        if (ret == 0) result = false;
        else {
            Mainbitmap = test;
            result = true;
        }
        return result;
    }

    /**
     * Decodes as RGB_565 because Android's FaceDetector accepts only that pixel format. The
     * quarter-turn rotation swaps the dimensions, so a 640x480 JPEG becomes a 480x640 portrait
     * bitmap.
     */
    private Bitmap getBitmap(byte[] data) {
        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        bitmapOption.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOption);

        int width = myBitmap.getWidth();
        int height = myBitmap.getHeight();
        Matrix matrix = new Matrix();
        if (cameraID == 1) {
            matrix.setRotate(-90);   // 旋转-90度
        } else {
            matrix.setRotate(90);   // 旋转90度
        }

        return Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, false);

    }

    /**
     * Looks for up to two faces but judges only the first: a confidence below 0.3 shows a toast
     * and returns 0, so checkpic rejects the photo. Otherwise it returns the number of faces
     * found.
     */
    private int findFace(Bitmap bitmap) {
        int maxFace = 2;
        FaceDetector mFaceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFace);

        FaceDetector.Face[] mFace = new FaceDetector.Face[maxFace];
        int faceCount = mFaceDetector.findFaces(bitmap, mFace);
        // 取第一张人脸并检查置信度
        if (faceCount > 0) {
            MainFace = mFace[0];
            if (MainFace.confidence() < 0.3) {
                Toast.makeText(context, "置信度不高", Toast.LENGTH_SHORT).show();
                faceCount = 0;
            } else {
                PointF pointF = new PointF();
                MainFace.getMidPoint(pointF);
                MainFace.eyesDistance();
            }
        }
        return faceCount;
    }

    /**
     * First face from the latest detection, and the accepted still that the countdown uploads.
     */
    private FaceDetector.Face MainFace = null;
    private Bitmap Mainbitmap = null;

    /**
     * Number of consecutive failed autofocus attempts, used by takePicture to decide when to
     * capture without focus.
     */
    int isrunf = 0;

}
