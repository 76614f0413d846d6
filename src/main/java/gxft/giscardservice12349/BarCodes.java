/*
 * Opens the back camera while the activity is visible, shows its preview on a full-screen
 * SurfaceView and tries to decode each preview frame with ZXing. onResume opens the camera before
 * surfaceCreated attaches the preview. The first decoded text is set as the value of the element
 * whose id is BaseService.TextId in BaseService.webViewSub; the camera is then released and the
 * activity finishes. Any failure to open or start the camera also finishes the activity.
 */
package gxft.giscardservice12349;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;

//扫描条码/二维码，把结果写入调用页面中编号为 BaseService.TextId 的栏位
public class BarCodes extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView view = new SurfaceView(this);
        setContentView(view);
        view.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        release();
        super.onPause();
    }

    private void release() {
        if (camera != null) {
            // Removing the callback first stops frames from reaching onPreviewFrame on a camera
            // that is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Uses the whole frame; the first width*height bytes of the default preview format are the
        // luminance plane, which is all this source reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // JSONObject.quote escapes both strings, so quotes or backslashes in the id or the
            // decoded text stay inside JavaScript string literals.
            BaseService.webViewSub.loadUrl("javascript:document.getElementById(" + JSONObject.quote(BaseService.TextId)
                    + ").value=" + JSONObject.quote(text) + ";");
            release();
            finish();
        } catch (ReaderException e) {
            //本帧没有条码，等待下一帧
        } finally {
            // Clears the reader's state from this frame before the next one, whether or not a code
            // was found.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
