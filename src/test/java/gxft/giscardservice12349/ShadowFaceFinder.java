/*
 * Stands in for FaceDetector under Robolectric, so what the code under test sees depends only on
 * the shared static count faces, not on the bitmap.
 */
package gxft.giscardservice12349;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** The device's face detector for the tests: reports one face when {@link #faces} is 1. */
@Implements(FaceDetector.class)
public class ShadowFaceFinder {
    /**
     * Static, so shared by every test: any value above 0 fills found[0].
     */
    static int faces = 1;
    @RealObject private FaceDetector detector;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
        if (faces > 0) {
            // Face is an inner class with a hidden constructor, so reflection builds it with
            // detector as its enclosing instance.
            found[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(FaceDetector.class, detector));
            ReflectionHelpers.setField(found[0], "mConfidence", 0.9f);
        }
        // Returns faces itself; only found[0] is ever filled.
        return faces;
    }
}
