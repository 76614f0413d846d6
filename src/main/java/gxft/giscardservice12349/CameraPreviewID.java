/*
 * Shows a camera preview and captures the two sides of an ID card, front first and then back,
 * playing an audio prompt from the app assets at each stage. The host activity hands over its
 * Context and widgets through the setters, calls takePicture on each tap, and reads the public
 * isTaking flag. A capture autofocuses, then takes a photo. The photo is decoded, saved to
 * external storage as ID1.jpg or ID2.jpg according to stepx, and then either advances to the back
 * side or hides the capture UI and shows both saved photos with the next button. isTaking is set
 * by the host and cleared by the success, retry and focus-failure paths.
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
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraPreviewID extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static, so every instance shares these sizes. surfaceCreated lowers them to 640x480 for two
     * listed device models, and the change persists for later instances in the same process. They
     * are used for both the preview size and the picture size.
     */
    public static int WIDTH=1280;
    public static int HEIGHT=720;
    private SurfaceHolder holder;
    private Camera camera;
    private OnCameraStatusListener listener;
    private ImageView focusView;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private TextView textView1;
    private ImageButton Nextbu;
    /**
     * 0 or 1, toggled by CSetcameraID and passed to Camera.open.
     */
    private int cameraID = 0;
    public boolean isTaking=false;
    private AssetManager assetManager;
    ProgressDialog m_pDialog;
    Context me;
    private FaceDetector.Face MainFace=null;
    private Bitmap Mainbitmap=null;
    /**
     * Capture step: 1 while shooting the front, 2 after it succeeds. getBitmap runs before the
     * increment, so the first photo is written as ID1.jpg and the second as ID2.jpg.
     */
    private int stepx=1;
    private Camera camera2;
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, final Camera camera) {
            if (data != null) {
                camera.stopPreview();
                // checkpic decodes and saves the JPEG. A false result keeps stepx unchanged, so
                // the same side is shot again.
                if(checkpic(data)) {
                    // After the front side: advance to step 2, restart the preview, reset the
                    // focus frame, and switch the guide image and text to the back side.
                    if (stepx == 1) {
                        sayfun("m006.mp3");
                        stepx = stepx + 1;
                        android.widget.Toast.makeText(me, "请您拍摄身份证背面!", android.widget.Toast.LENGTH_SHORT).show();
                        camera.startPreview();
                        isTaking = false;
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                        textView1.setText("将身份证【国徽面】置于此区域，对齐扫描框边缘，并按下拍摄按钮");
                        imageView5.setVisibility(View.GONE);
                        imageView6.setVisibility(View.VISIBLE);
                    } else {
                        sayfun("m007.mp3");
                        imageView3.setVisibility(View.VISIBLE);
                        imageView4.setVisibility(View.VISIBLE);
                        Nextbu.setVisibility(View.VISIBLE);
                        focusView.setVisibility(View.GONE);
                        mex.setVisibility(View.GONE);
                        textView1.setVisibility(View.GONE);
                        imageView5.setVisibility(View.GONE);
                        imageView6.setVisibility(View.GONE);
                        // Same directory that getBitmap writes to, so ID1.jpg and ID2.jpg are the
                        // photos just saved.
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "//ZGisCardService12349";
                        File file = new File(filePath+ "/ID1.jpg");
                        // A missing file leaves that image view unchanged.
                        if (file.exists()) {
                            Bitmap bit= BitmapFactory.decodeFile(filePath+ "/ID1.jpg");
                            imageView3.setImageBitmap(bit);
                        }
                        file = new File(filePath+ "/ID2.jpg");
                        if (file.exists()) {
                            Bitmap bit= BitmapFactory.decodeFile(filePath+ "/ID2.jpg");
                            imageView4.setImageBitmap(bit);
                        }
                        isTaking = false;
                    }
                }else{
                    android.widget.Toast.makeText(me, "请您重试一下!", android.widget.Toast.LENGTH_SHORT).show();
                    camera.startPreview();
                    isTaking = false;
                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                }
            }
        }
    };
    private MediaPlayer player=null;
    /**
     * Self reference so the anonymous picture callback can hide this view.
     */
    private CameraPreviewID mex;
    /**
     * Built from a layout and registered for its own surface callbacks. Push buffers is the
     * surface type older Android versions need for camera preview.
     */
    public CameraPreviewID(Context context,AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mex=this;
    }
    //保存这个Context
    public void SetContext(Context exme){
        me=exme;
    }
    /**
     * The capture callbacks use this and the widgets from the setters below without null checks,
     * so all of them must be set before the first capture.
     */
    public void SetImageView(ImageView ImageViewx){
        focusView=ImageViewx;
    }

    public void SetImageView3(ImageView ImageViewx){
        imageView3=ImageViewx;
    }
    public void SetImageView4(ImageView ImageViewx){
        imageView4=ImageViewx;
    }
    public void SetNextButton(ImageButton button){
        Nextbu=button;
    }
    public void SetTextView(TextView textView){
        textView1=textView;
    }
    public void SetImageView5(ImageView ImageViewx){
        imageView5=ImageViewx;
    }
    public void SetImageView6(ImageView ImageViewx){
        imageView6=ImageViewx;
    }
    //结束了，那就要释放掉这个对象了
    public void release(){
        if (camera!=null) {
            try {
                camera.stopPreview();
                camera.release();
                camera=null;
            }catch (Exception ex){

            }
        }
    }
    /**
     * Logs each draw pass at error level, then draws normally.
     */
    public void draw(Canvas canvas) {
        android.util.Log.e("onDraw","draw: test");
        super.draw(canvas);
    }
    //播放声音的一个函数
    private SoundPool mSoundPool;
    /**
     * Each prompt gets a fresh SoundPool, and the previous pool is released first. On API 21 and
     * later the pool is built with music-stream attributes; on older versions the legacy
     * constructor is used with the system stream. The asset is loaded, and the load-complete
     * listener plays sample id 1, which is the id the first load into a new pool receives.
     */
    public void sayfun(String filename){
        if (mSoundPool!=null) mSoundPool.release();//上一段提示音的音池
        if (Build.VERSION.SDK_INT>=21){
            SoundPool.Builder builder=new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder=new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool=builder.build();
        }else {
            mSoundPool=new SoundPool(1, AudioManager.STREAM_SYSTEM,5);
        }
        try {
            AssetFileDescriptor fd=me.getAssets().openFd(filename);
            mSoundPool.load(fd, 1);
            fd.close();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(1, 1, 1, 100, 0, 1);
                }
            });
        }catch (Exception e){
            android.widget.Toast.makeText(me,e.getMessage()+" no found", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The saved bitmap is kept in Mainbitmap. The result is true only when getBitmap returned a
     * bitmap.
     */
    private boolean checkpic(byte[] data) {
        Bitmap test=getBitmap(data);
        Mainbitmap=test;
        return test!=null;
    }
    //创建的时候。
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(cameraID);
            String model=Build.MODEL;
            if (model.indexOf("HUAWEI MT7") != -1) {
                WIDTH=640;
                HEIGHT=480;
            }
            if (model.indexOf("G35081") != -1) {
                WIDTH=640;
                HEIGHT=480;
            }
            camera.setPreviewDisplay(holder);
            sayfun("m005.mp3");
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(me);
            builder.setMessage("无法开启摄像头，请检查您手机的权限设置及硬件支持！");
            builder.setTitle("错误提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Activity activityf = (Activity) me;
                    activityf.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    //切换前后摄像头
    public boolean CSetcameraID(){
        boolean isCan=true;
        if (cameraID==1){
            cameraID=0;
        }else {
            cameraID=1;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        try {
            camera = Camera.open(cameraID);
            camera.setPreviewDisplay(holder);//设置显示
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return false;
        }
        //设置摄像头的参数，显示的分辨率
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setPreviewSize(WIDTH,HEIGHT);
        parameters.setPictureSize(WIDTH,HEIGHT);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();//设备不支持该尺寸时沿用设备的尺寸
        }
        //设置照相机显示方向，旋转180度
        camera.setDisplayOrientation(180);
        //重新启动摄像头
        camera.startPreview();
        return isCan;
    }
    /**
     * Frees the camera when the surface goes away, so a new surface reopens it in surfaceCreated.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera!=null)camera.release();
        camera=null;
    }

    /**
     * The framework calls this after surfaceCreated and after each size change. It applies WIDTH x
     * HEIGHT, a 90 degree orientation and starts the preview. If surfaceCreated failed, camera is
     * null, and the resulting exception is caught and printed here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setPreviewSize(WIDTH,HEIGHT);
            parameters.setPictureSize(WIDTH,HEIGHT);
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
     * The photo is taken only after a successful autofocus, and the listener, if set, gets the
     * focus result. On a failed focus the preview is restarted, isTaking is cleared and the focus
     * frame is reset, so the user can tap again.
     */
    public void takePicture() {
        try{
            if (camera != null){
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if(listener != null) {
                            listener.onAutoFocus(success);
                        }
                        if (success) {
                            camera.takePicture(null, null, pictureCallback);
                        }else{
                            android.widget.Toast.makeText(me, "无法自动对焦，请您重试一下!", android.widget.Toast.LENGTH_SHORT).show();
                            camera.stopPreview();
                            camera.startPreview();
                            isTaking = false;
                            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
                        }
                    }
                });
            }
        }catch (Exception e){
            android.widget.Toast.makeText(me, "无法自动对焦，请您重试一下!", android.widget.Toast.LENGTH_SHORT).show();
            camera.stopPreview();
            camera.startPreview();
            isTaking = false;
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpico0));
        }
    }
    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        this.listener = listener;
    }
    /**
     * onAutoFocus receives the autofocus result from takePicture.
     */
    public interface OnCameraStatusListener{
        void onAutoFocus(boolean success);
        void onCameraStopped(byte[] data);
    }
    /**
     * Decodes the JPEG as RGB_565, copies it through an identity matrix, and writes it at JPEG
     * quality 75 as "ID" plus stepx converted by DBCL.Fu_All2String plus ".jpg". For example,
     * stepx 1 gives ID1.jpg. If the directory is missing, FileOutputStream throws an IOException
     * and null is returned.
     */
    private Bitmap getBitmap(byte[] data) {
        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        bitmapOption.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOption);
        int wid = myBitmap.getWidth();
        int hei = myBitmap.getHeight();
        Matrix matrix = new Matrix();
        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, wid, hei, matrix, false);
        OutputStream fout = null;
        String filePath =Environment.getExternalStorageDirectory().getAbsolutePath() + "//ZGisCardService12349";
        File imageFile = new File(filePath,"ID"+ DBCL.Fu_All2String(stepx) + ".jpg");
        try {
            fout = new FileOutputStream(imageFile);
            myBitmap.compress(Bitmap.CompressFormat.JPEG,75,fout);
        } catch (IOException e) {
            e.printStackTrace();
            return null;//没有存下照片
        } finally {
            try {
                if (fout != null){
                    fout.close();
                }
            } catch (Throwable e) {
            }
        }
        return myBitmap;
    }
    /**
     * Finds up to two faces and returns how many were found. A first face with confidence below
     * 0.30 makes the result 0 and shows a toast. FaceDetector works on RGB_565 bitmaps, which is
     * the format getBitmap decodes to.
     */
    private int findFace(Bitmap bitmap){
        int MAX_FACE = 2;
        FaceDetector mFaceDetector = new FaceDetector(bitmap.getWidth(),bitmap.getHeight(), MAX_FACE);
        FaceDetector.Face mFace[] = new FaceDetector.Face[MAX_FACE];
        int numberOfFace = mFaceDetector.findFaces(bitmap, mFace);
        if (numberOfFace>0) {
            MainFace=mFace[0]; //主人脸
            if (MainFace.confidence()<0.30f){
                android.widget.Toast.makeText(me, "置信度不高", android.widget.Toast.LENGTH_SHORT).show();
                numberOfFace=0;
            }else {
                android.graphics.PointF myMidPoint = new android.graphics.PointF();
                MainFace.getMidPoint(myMidPoint); //两只眼睛中间的坐标
            }
        }
        return numberOfFace;
    }
}
