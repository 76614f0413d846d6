package gxft.giscardservice12349;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera for the tests: remembers the last camera opened and hands a real JPEG when a picture is taken.
 * Like a device, it refuses a preview size it does not offer and any use after release.
 */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    static Camera last;
    static byte[] picture;
    @RealObject private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        last = ShadowCamera.open(cameraId);
        return last;
    }

    @Implementation
    protected static Camera open() {
        last = ShadowCamera.open();
        return last;
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        if (!parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize())) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void startPreview() {
        inUse();
        super.startPreview();
    }

    @Implementation
    @Override
    protected void stopPreview() {
        inUse();
        super.stopPreview();
    }

    private void inUse() {
        if (isReleased()) {
            throw new RuntimeException("Method called after release()");
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(picture, camera);
    }
}
