/*
 * Activity that hosts the ID card capture view. It wires its widgets into the view, starts a
 * capture when the focus frame is tapped, and opens CameraActivity in mode "2" once both photos
 * are shown. While it exists it registers itself as BaseService.Ocrpage. The view's isTaking flag
 * blocks taps, the next button, back and home while a capture is in flight.
 */
package gxft.giscardservice12349;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class IDCARDOCR extends AppCompatActivity {

    private CameraPreviewID mCameraPreview1;
    Context me;
    private ImageView focusView;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private TextView textView1;
    private ImageButton Nextbu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcardocr);
        me=this;
        // Cleared in onDestroy only if no other page has replaced it.
        BaseService.Ocrpage=this;
        // All setters run here in onCreate, which comes before the view's surface is created and
        // before any capture.
        mCameraPreview1 = (CameraPreviewID) findViewById(R.id.previewID1);
        mCameraPreview1.SetContext(me);
        focusView = (ImageView) findViewById(R.id.focusView);
        mCameraPreview1.SetImageView(focusView);
        // isTaking is set before takePicture, so further taps are ignored until a capture path
        // clears it. The busy drawable is swapped back to the idle one on those paths.
        focusView.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!mCameraPreview1.isTaking){
                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts));
                    mCameraPreview1.isTaking=true;
                    mCameraPreview1.takePicture();

                }
            }
        });
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        Nextbu = (ImageButton) findViewById(R.id.Nextbu);

        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        mCameraPreview1.SetImageView3(imageView3);
        mCameraPreview1.SetImageView4(imageView4);
        mCameraPreview1.SetNextButton(Nextbu);

        mCameraPreview1.SetImageView5(imageView5);
        mCameraPreview1.SetImageView6(imageView6);

        // Start state: results and the next button are hidden, and only the front-side guide image
        // is visible.
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        Nextbu.setVisibility(View.GONE);
        imageView6.setVisibility(View.GONE);
        textView1 = (TextView) findViewById(R.id.textView6);
        mCameraPreview1.SetTextView(textView1);
        initActionBar();
        // Frees this camera before CameraActivity starts so that screen can open it. This activity
        // is not finished here.
        Nextbu.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!mCameraPreview1.isTaking) {
                    mCameraPreview1.release();
                    Activity activityf = (Activity) me;
                    Intent intent = new Intent();
                    intent.setClass(activityf, CameraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle cc = new Bundle();
                    cc.putString("Mode", "2");
                    intent.putExtras(cc);
                    activityf.startActivity(intent);
                }
            }
        });
    }
    /**
     * Home is ignored while a capture is in flight but is still reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!mCameraPreview1.isTaking) {
                    mCameraPreview1.release();
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back does nothing while isTaking is true. Otherwise it frees the camera and closes the page.
     */
    @Override
    public void onBackPressed() {
        if (!mCameraPreview1.isTaking) {
            mCameraPreview1.release();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // The check keeps a newer page's registration from being wiped.
        if (BaseService.Ocrpage == this) BaseService.Ocrpage = null;
        super.onDestroy();
    }
    /**
     * Keeps the screen on and puts a custom toolbar with a home-up arrow. If the toolbar has no
     * title view, the phone vibrates and shows a toast.
     */
    public void initActionBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setCustomView(LayoutInflater.from(this).inflate(R.layout.toolbar, null));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView dc = (TextView) findViewById(R.id.arTitle);
        if (dc != null) {
            dc.setText("信息采集（4／5） 身份证");
        } else {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Wait 1 ms, then vibrate for 100 ms. The -1 means no repeat.
            long[] pattern = {1, 100};
            vibrator.vibrate(pattern, -1);
            android.widget.Toast.makeText(this, "无法设置标题", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
