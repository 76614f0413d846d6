package gxft.giscardservice12349;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The device's camera for the tests: remembers the last camera opened and hands a real JPEG when a picture is taken. */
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
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(picture, camera);
    }
}
