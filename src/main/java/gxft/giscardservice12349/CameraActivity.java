/*
 * Hosts a CameraPreview with a focus image and passes the intent's Mode to it as RunMode. The
 * preview's isTaking flag blocks taps and Back while a picture is being taken.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

//人脸画面：Mode 1 人脸验证，Mode 2 人脸采集
public class CameraActivity extends AppCompatActivity {
    private CameraPreview mCameraPreview;
    private ImageView focusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mCameraPreview = (CameraPreview) findViewById(R.id.preview);
        focusView = (ImageView) findViewById(R.id.focusView);
        mCameraPreview.SetContext(this);
        mCameraPreview.SetImageView(focusView);
        mCameraPreview.RunMode = (int) DBCL.Fu_Cint(getIntent().getStringExtra("Mode"));
        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCameraPreview.isTaking) {
                    // Swaps the focus image first, then sets isTaking before takePicture so that a
                    // second tap is ignored.
                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpts));
                    mCameraPreview.isTaking = true;
                    mCameraPreview.takePicture();
                }
            }
        });
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCameraPreview.isTaking) {
                    // Tapping the preview calls CSetcameraID only when no picture is in progress.
                    mCameraPreview.CSetcameraID();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!mCameraPreview.isTaking) {
            // Releases the preview's camera before finishing; while isTaking is set, Back does
            // nothing.
            mCameraPreview.release();
            finish();
        }
    }
}
