package gxft.giscardservice12349;

import static org.junit.Assert.*;
import static gxft.giscardservice12349.Screens.*;
import static gxft.giscardservice12349.StandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAndPushTest {
    private BusinessServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        // Snapshots and recordings are written here, and the first test counts files in it; mkdirs
        // returning false when the folder exists is ignored.
        new File(Environment.getExternalStorageDirectory(), "ZGisCardService").mkdirs();
        EZOpenSDK.getInstance().setAccessToken("at.signed-in");
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }


    /**
     * Only CRID varies: C00000001 gets a playing camera, C99999999 gets the server's "device not
     * found" message.
     */
    private static VDRView open(String crid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VDRView.class)
                .putExtra("Data", "{\"CRID\":\"" + crid + "\",\"passaword\":\"ABCDEF\",\"DepType\":\"1\"}");
        return Robolectric.buildActivity(VDRView.class, intent).setup().get();
    }

    private static String title(VDRView screen) {
        return ((TextView) screen.findViewById(R.id.arTitle)).getText().toString();
    }

    @Test
    public void cameraPlaysWithSnapshotRecordTalkAndFullScreen() throws Exception {
        VDRView screen = open("C00000001");
        View snapshot = screen.findViewById(R.id.buttonPicSave);
        // The snapshot button turns visible only once the server's answer is handled; await polls
        // up to 100 times at 100 ms, about 10 seconds.
        await(() -> snapshot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonTALK).getVisibility());

        snapshot.performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "ZGisCardService");
        // Exactly one PIC*.jpg must exist after a single snapshot, so a leftover file from another
        // run would fail here.
        assertEquals(1, folder.list((d, n) -> n.startsWith("PIC") && n.endsWith(".jpg")).length);
        assertTrue(message().startsWith("图片保存成功"));

        // The first click starts recording, changing the title and creating a MOV file at once;
        // the second click stops it.
        screen.findViewById(R.id.buttonVOSave).performClick();
        assertEquals("视频录制中....", title(screen));
        assertEquals(1, folder.list((d, n) -> n.startsWith("MOV")).length);
        screen.findViewById(R.id.buttonVOSave).performClick();
        assertEquals("视频录制成功", message());

        // Talk is a toggle too: the second click restores the plain playback title.
        screen.findViewById(R.id.buttonTALK).performClick();
        assertEquals("语音对讲中....", title(screen));
        screen.findViewById(R.id.buttonTALK).performClick();
        assertEquals("视频播放", title(screen));

        // Full screen turns landscape and hides the action bar; the first back press only leaves
        // full screen, and the second finishes the activity.
        screen.findViewById(R.id.buttonbig).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertFalse(screen.getSupportActionBar().isShowing());
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closedBeforeTheCameraAnswerPlaysNothing() throws Exception {
        VDRView screen = open("C00000001");
        // Closing before the answer arrives; the 2-second sleep lets the server reply, and idle
        // runs its handling, which must leave the snapshot button invisible.
        screen.onBackPressed();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.buttonPicSave).getVisibility());
    }

    @Test
    public void unknownCameraShowsServerMessage() throws Exception {
        VDRView screen = open("C99999999");
        TextView message = screen.findViewById(R.id.textView4);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("设备不存在", message.getText().toString());
    }

    @Test
    public void pushMessageNotifiesAndClientIdIsSentAtSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Action 10001 with a UTF-8 JSON payload imitates a message from the push SDK.
        Intent push = new Intent(PushManager.ACTION).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", "{\"Type\":\"M1\",\"Description\":\"小明按下了紧急呼叫\"}".getBytes("UTF-8"));
        // ISMESSAGE is static, so it is reset before each broadcast; type M1 sets it to "2" and
        // posts one notification.
        BaseService.ISMESSAGE = "0";
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", BaseService.ISMESSAGE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        BaseService.ISMESSAGE = "0";
        // putExtra replaces the payload in the same intent; type M2 leaves ISMESSAGE at "0".
        app.sendBroadcast(push.putExtra("payload", "{\"Type\":\"M2\"}".getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", BaseService.ISMESSAGE);
        assertEquals("t1/m1/90001", PushManager.getInstance().lastFeedback);

        // initialize broadcasts action 10002 with the client id, which the receiver stores in
        // SendCid once the looper runs.
        PushManager.getInstance().initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushManager.getInstance().clientId, BaseService.SendCid);
        MianH5 main = Robolectric.buildActivity(MianH5.class).setup().get();
        JSRunClass bridge = bridge(main, R.id.webViewX);
        // The sign-in goes to the server through the bridge; await passes once the server's record
        // for 13800000001 holds SendCid as its CID.
        bridge.UILogin("{\"command\":\"CheckPasswordService\",\"CUSERTEL\":\"13800000001\",\"SPASSWORD\":\"123456\",\"SaveMode\":\"0\"}");
        await(() -> BaseService.SendCid.equals(server.user("13800000001").get("CID")));
    }
}
