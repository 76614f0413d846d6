/*
 * Drives the identity-card, face and code-scanning screens under Robolectric, using the
 * ShadowJpegCamera and ShadowFaceFinder classes, whose picture and face count the setup fills in.
 * Setup registers two cameras, creates the storage folder the screens write into, puts the card
 * number in BaseService and opens the menu and form pages. collect() fills the form through its
 * JavaScript bridge, shoots both card sides and then the face, and waits until every screen has
 * closed. check() reopens the pages and starts the face screen from the menu. A test calls
 * collect() first whenever the server must already hold a face for the card.
 */
package gxft.giscardservice12349;

import static org.junit.Assert.*;
import static gxft.giscardservice12349.Screens.*;
import static gxft.giscardservice12349.StandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import stubserver.BusinessServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJpegCamera.class, ShadowFaceFinder.class})
public class FaceAndCodeScreensTest {
    // The card number used by collect(); tests that switch BaseService.IdCard to other numbers set
    // it back to this value before collecting.
    private static final String ID = "11010519491231002X";
    private BusinessServer server;
    private PAGE2 menu;
    private PAGE3 form;

    @Before
    public void startServerAndPages() throws Exception {
        server = StandIn.start();
        // The screens save ID1.jpg and ID2.jpg into this folder, so it has to exist before any
        // picture is taken.
        new File(Environment.getExternalStorageDirectory(), "ZGisCardService12349").mkdirs();
        // Registers camera ids 0 and 1 with facing equal to the id, which gives one back and one
        // front camera for whichever one a screen opens.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Every test starts with this picture and with one face; noFaceFoundAsksToTryAgain lowers
        // the count to 0.
        ShadowJpegCamera.picture = jpeg(Color.BLACK, Color.BLUE);
        ShadowFaceFinder.faces = 1;
        // BaseService fields are static, so the card number is reset here before every test. Tests
        // that change it therefore need not restore it.
        BaseService.IdCard = ID;
        openPages();
    }

    // Opens the menu and the form by their PageName extra. check() calls this again so it gets a
    // menu that is still running after collect() has finished the old pages.
    private void openPages() {
        menu = Robolectric.buildActivity(PAGE2.class, new Intent().putExtra("PageName", "IDCARDADDMenu")).setup().get();
        form = Robolectric.buildActivity(PAGE3.class, new Intent().putExtra("PageName", "IDCARDADD")).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    // Fills the top-left 32 by 24 quarter with the corner colour and the rest with the background.
    // A black and a white background with the same blue corner give the face check two different
    // photos.
    private static byte[] jpeg(int background, int corner) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                bitmap.setPixel(x, y, corner);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Takes the face picture and waits out the short video: the face screen then posts to the face service. */
    private static void shoot(CameraActivity screen) {
        screen.findViewById(R.id.focusView).performClick();
        // The click asks for autofocus, and reporting success through the callback is what lets
        // the screen take the picture.
        shadowOf(ShadowJpegCamera.last).invokeAutoFocusCallback(true, ShadowJpegCamera.last);
        // Moves the main looper clock on by 6000 ms, so the post that follows the short video runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
    }

    // Runs a whole collection: the three form steps through the bridge, both card sides on the OCR
    // screen, then the face. It returns only once the face screen and the three earlier pages are
    // all finishing.
    private CameraActivity collect() throws Exception {
        JSRunClass page = bridge(form, R.id.webViewXSub1);
        page.IDCARDADDS1("{\"GroupID\":\"G5\",\"sADDRESS\":\"花园路1号\"}");
        page.IDCARDADDS2("{\"sADDRESSOLDSYS\":\"老街2号\",\"sADDRESSRE\":\"新街3号\"}");
        page.IDCARDADDS3("{\"sCONTACT\":\"王五\",\"sTEL\":\"13700000000\"}");
        // started() checks that the form launched IDCARDOCR and builds that screen from the very
        // intent the form sent.
        IDCARDOCR ocr = started(form, IDCARDOCR.class);
        CameraPreviewID preview = ocr.findViewById(R.id.previewID1);
        // The surface callback is called by hand so that the preview opens its camera before
        // anything is shot.
        preview.surfaceCreated(preview.getHolder());
        // One focus-and-shoot round for each card side, which yields the two files checked below.
        for (int side = 0; side < 2; side++) {
            ocr.findViewById(R.id.focusView).performClick();
            shadowOf(ShadowJpegCamera.last).invokeAutoFocusCallback(true, ShadowJpegCamera.last);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "ZGisCardService12349");
        assertTrue(new File(folder, "ID1.jpg").exists() && new File(folder, "ID2.jpg").exists());
        // The visible imageView4 confirms that both sides were taken before Nextbu is pressed.
        assertEquals(View.VISIBLE, ocr.findViewById(R.id.imageView4).getVisibility());
        ocr.findViewById(R.id.Nextbu).performClick();
        CameraActivity face = started(ocr, CameraActivity.class);
        CameraPreview camera = face.findViewById(R.id.preview);
        camera.surfaceCreated(camera.getHolder());
        shoot(face);
        // The upload's answer arrives later, so the test waits for the face screen to finish
        // instead of checking at once.
        await(face::isFinishing);
        // Finishing the collection also closes the OCR screen, the form and the menu.
        assertTrue(ocr.isFinishing() && form.isFinishing() && menu.isFinishing());
        return face;
    }

    // Starts the face screen through the menu's OpenCheckWindws bridge call on fresh pages, and
    // creates its surface so shoot() can be used right away.
    private CameraActivity check() {
        openPages();
        bridge(menu, R.id.webViewXSub1).OpenCheckWindws();
        CameraActivity face = started(menu, CameraActivity.class);
        CameraPreview preview = face.findViewById(R.id.preview);
        preview.surfaceCreated(preview.getHolder());
        return face;
    }

    @Test
    public void collectedFacePassesTheCheckOncePerMonth() throws Exception {
        collect();
        assertEquals("您的验证请求已经提交，我们将会尽快处理。 谢谢您的使用", ShadowToast.getTextOfLatestToast());
        // LoadIDcard reads back the number that was used for the collection.
        assertEquals(ID, BaseService.LoadIDcard());
        assertEquals("花园路1号", server.person(ID).get("sADDRESS"));

        CameraActivity face = check();
        shoot(face);
        await(face::isFinishing);
        assertEquals("验证成功，谢谢您的使用", ShadowToast.getTextOfLatestToast());

        face = check();
        shoot(face);
        // The refusal on the second check comes as a dialog, read with message(), not as a toast,
        // and the face screen stays open.
        await(() -> "您本月已经完成验证，无须重复验证。".equals(message()));
        assertFalse(face.isFinishing());
    }

    @Test
    public void checkRefusesWrongIdCardsAndOtherFaces() throws Exception {
        BaseService.IdCard = "110105194912310021";
        CameraActivity face = check();
        // Only a click and no autofocus callback: the wrong check character is caught before the
        // camera is used.
        face.findViewById(R.id.focusView).performClick();
        assertEquals("身份证输入错误，请您修改后重试110105194912310021", ShadowToast.getTextOfLatestToast());

        BaseService.IdCard = "440304199006150021";
        // The same face screen is reused. The number in BaseService.IdCard when the shot is taken
        // decides which person is checked: first an unknown one, then a locked one.
        shoot(face);
        await(() -> "未找到您的信息，请检查您的身份证输入。".equals(ShadowToast.getTextOfLatestToast()));

        BaseService.IdCard = "110105198001010016";
        shoot(face);
        await(() -> "您已被锁定，请联系您的社区服务人员进行解锁".equals(message()));

        BaseService.IdCard = ID;
        // Collection needs pages of its own, since the pages check() opened are still running.
        openPages();
        collect();
        // The held photo is another person's.
        server.person(ID).put("FACEPIC", java.util.Base64.getEncoder().encodeToString(jpeg(Color.WHITE, Color.BLUE)));
        face = check();
        shoot(face);
        // startsWith is used because the mismatch text goes on past this prefix.
        await(() -> message().startsWith("您与预留照片的信息不符"));
        assertFalse(face.isFinishing());
    }

    @Test
    public void failedCollectionSaysSoAndLetsTheUserTryAgain() throws Exception {
        // Opens the face screen directly with the Mode extra "2" instead of going through the
        // menu; stopping the server makes its upload fail.
        CameraActivity face = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("Mode", "2")).setup().get();
        CameraPreview preview = face.findViewById(R.id.preview);
        preview.surfaceCreated(preview.getHolder());
        server.stop();
        shoot(face);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("信息采集错误，请检查网络连接。或联系客服人员！"));
        assertFalse(face.isFinishing());
        face.findViewById(R.id.focusView).performClick();
        // A new autofocus request shows the screen has been reset for another attempt after the
        // failure.
        assertTrue(shadowOf(ShadowJpegCamera.last).hasRequestedAutoFocus());
    }

    @Test
    public void leavingDuringTheVideoStillAnswersAndComingBackLetsTheUserTryAgain() throws Exception {
        BaseService.IdCard = "440304199006150021";
        CameraActivity face = check();
        CameraPreview preview = face.findViewById(R.id.preview);
        face.findViewById(R.id.focusView).performClick();
        shadowOf(ShadowJpegCamera.last).invokeAutoFocusCallback(true, ShadowJpegCamera.last);
        // Destroying the surface between the shot and the 6000 ms wait models the user leaving
        // during the video. The answer still arrives as a toast afterwards.
        preview.surfaceDestroyed(preview.getHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        await(() -> "未找到您的信息，请检查您的身份证输入。".equals(ShadowToast.getTextOfLatestToast()));
        // Recreating the surface has to let a new shot start, checked by the autofocus request
        // below.
        preview.surfaceCreated(preview.getHolder());
        face.findViewById(R.id.focusView).performClick();
        assertTrue(shadowOf(ShadowJpegCamera.last).hasRequestedAutoFocus());
    }

    @Test
    public void idCardPreviewStartsAndAnUnsavedPhotoIsTakenAgain() throws Exception {
        IDCARDOCR ocr = Robolectric.buildActivity(IDCARDOCR.class).setup().get();
        CameraPreviewID preview = ocr.findViewById(R.id.previewID1);
        preview.surfaceCreated(preview.getHolder());
        // Giving the surface a 720 by 1280 size must start the camera preview.
        preview.surfaceChanged(preview.getHolder(), 0, 720, 1280);
        assertTrue(shadowOf(ShadowJpegCamera.last).isPreviewing());

        File folder = new File(Environment.getExternalStorageDirectory(), "ZGisCardService12349");
        // delete() removes a folder only when it is empty, so its files are removed first.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        // A plain file with the folder's name means the ID picture cannot be written, and the
        // screen is expected to ask for a retry.
        assertTrue(folder.delete() && folder.createNewFile());
        try {
            ocr.findViewById(R.id.focusView).performClick();
            shadowOf(ShadowJpegCamera.last).invokeAutoFocusCallback(true, ShadowJpegCamera.last);
            assertEquals("请您重试一下!", ShadowToast.getTextOfLatestToast());
        } finally {
            folder.delete();
            folder.mkdirs();
        }
    }

    @Test
    public void noFaceFoundAsksToTryAgain() {
        // With no face found, the screen answers at once with a retry toast.
        ShadowFaceFinder.faces = 0;
        CameraActivity face = check();
        face.findViewById(R.id.focusView).performClick();
        shadowOf(ShadowJpegCamera.last).invokeAutoFocusCallback(true, ShadowJpegCamera.last);
        assertEquals("未检测到人脸信息，请您重试一下!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodeGoesIntoTheCallingField() throws Exception {
        // onCodeSc with the field id sTEL opens the scanner for that field of the form page.
        bridge(form, R.id.webViewXSub1).onCodeSc("sTEL");
        BarCodes scanner = started(form, BarCodes.class);
        Camera.Size size = ShadowJpegCamera.last.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("13700000000", BarcodeFormat.QR_CODE, size.width, size.height);
        // The preview frame is NV21 (Android's default preview format): width*height luminance
        // bytes, then half as many chroma bytes, so 3/2 bytes per pixel; a 640 by 480 preview
        // needs 460800 bytes. Only the luminance plane is filled, 0 for set QR modules and 255
        // elsewhere.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(ShadowJpegCamera.last).invokePreviewCallback(frame);
        // Decoding one frame closes the scanner and writes the number into the sTEL input through
        // a javascript: URL.
        assertTrue(scanner.isFinishing());
        assertEquals("javascript:document.getElementById(\"sTEL\").value=\"13700000000\";",
                web(form, R.id.webViewXSub1).getLastLoadedUrl());
    }
}
