/*
 * Opens the three map screens with a Data extra holding a JSON command or a point, then checks
 * what they draw on the TencentMap: markers, the fence circle, the polyline, title texts and the
 * playback state. Expected positions are computed with EvilTransform, so the tests follow whatever
 * shift that class applies. BaseService.CIMEI picks the card the server answers for. The card
 * ending in 0002 has neither a position nor a track.
 */
package gxft.giscardservice12349;

import static org.junit.Assert.*;
import static gxft.giscardservice12349.StandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private BusinessServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        // The card whose last position and track the server returns; tests of the empty case
        // switch to another number.
        BaseService.CIMEI = "860000000000001";
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    /**
     * Builds an intent aimed at the screen's class, with the JSON in the Data extra, and runs the
     * activity through setup().
     */
    private static <T extends Activity> T open(Class<T> screen, String data) {
        Intent intent = new Intent().setClassName("gxft.giscardservice12349", screen.getName()).putExtra("Data", data);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void lastPositionShowsMarkerAndFenceAndRefreshes() throws Exception {
        ActivityController<ReMapShow> shown = Robolectric.buildActivity(ReMapShow.class,
                new Intent().putExtra("Data", "{\"command\":\"ShowLastMapData\"}")).setup();
        ReMapShow screen = shown.get();
        // Lets the screen's first posted work run before the test waits for the marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TencentMap map = ((MapView) screen.findViewById(R.id.mapview)).getMap();
        await(() -> map.markers.size() == 1);
        // The map centre is expected at the transformed coordinates of 39.9160, 116.4050, not at
        // the raw values.
        EvilTransform expected = new EvilTransform();
        expected.transform(39.9160, 116.4050);
        assertEquals(expected.mgLat, map.center.getLatitude(), 1e-9);
        assertEquals(expected.mgLon, map.center.getLongitude(), 1e-9);
        assertEquals("2026-12-16 08:02:00(网络定位)", map.markers.get(0).title);
        assertEquals(1, map.circles.size());
        // A single fence circle of radius 500 is drawn together with the marker.
        assertEquals(500.0, map.circles.get(0).radius, 0);

        // Five minutes of looper time trigger the refresh, and the sleep and idle let its answer
        // come back and be drawn. The counts staying at 1 show that the refresh replaces the
        // marker and circle instead of adding more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.markers.size());
        assertEquals(1, map.circles.size());

        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // A zero next-task time means nothing is left queued after destroy, so the refresh has
        // stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void noPositionSaysSoAndCloses() throws Exception {
        // With this card the screen toasts that there is no position and finishes itself.
        BaseService.CIMEI = "860000000000002";
        ReMapShow screen = open(ReMapShow.class, "{\"command\":\"ShowLastMapData\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(screen::isFinishing);
        assertEquals("没有位置数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sosAndNetworkEntryMarkers() {
        // The marker title and the screen title are built from typex and timex.
        OtherMapShow sos = open(OtherMapShow.class,
                "{\"lat\":\"39.916\",\"lon\":\"116.405\",\"timex\":\"2026-12-16 08:02:00\",\"typex\":\"SOS\"}");
        Marker marker = ((MapView) sos.findViewById(R.id.mapview)).getMap().markers.get(0);
        assertEquals("SOS时间：2026-12-16 08:02:00", marker.title);
        // The marker is not at the raw latitude, because the point is shifted before drawing.
        assertNotEquals(39.916, marker.getPosition().getLatitude(), 1e-6);
        assertEquals("紧急呼叫位置信息(2026-12-16 08:02:00)", ((TextView) sos.findViewById(R.id.arTitle)).getText().toString());

        OtherMapShow la = open(OtherMapShow.class,
                "{\"lat\":\"39.916\",\"lon\":\"116.405\",\"timex\":\"2026-09-01 08:00:00\",\"typex\":\"LADATA\"}");
        assertEquals("入网时间：2026-09-01 08:00:00", ((MapView) la.findViewById(R.id.mapview)).getMap().markers.get(0).title);
    }

    @Test
    public void trackPlaysBackPointByPointWithSpeedAndPause() throws Exception {
        TrackMapShow screen = open(TrackMapShow.class,
                "{\"command\":\"ShowTrackMapData\",\"STARTTIME\":\"08:00\",\"ENDTIME\":\"08:02\"}");
        TencentMap map = ((MapView) screen.findViewById(R.id.mapview)).getMap();
        TextView time = screen.findViewById(R.id.textView3);
        ProgressBar progress = screen.findViewById(R.id.progressBar);
        await(() -> map.polylines.size() == 1);
        ImageButton speed = screen.findViewById(R.id.speedbu);
        // Two presses on speedbu change the playback speed before the timing below is measured.
        speed.performClick();
        speed.performClick();

        // After 2000 ms the first point is drawn; 100 ms later the second point follows and
        // progress reaches 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("轨迹时间：08:00:00", time.getText().toString());
        assertEquals(1, map.polylines.get(0).points.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("轨迹时间：08:01:00", time.getText().toString());
        assertEquals(2, map.polylines.get(0).points.size());
        assertEquals(50, progress.getProgress());
        EvilTransform second = new EvilTransform();
        second.transform(39.9155, 116.4045);
        // The moving marker sits on the transformed second point.
        assertEquals(second.mgLat, map.markers.get(0).getPosition().getLatitude(), 1e-9);

        ImageButton play = screen.findViewById(R.id.playbu);
        // The first click pauses, so a second of looper time leaves the time text unchanged. The
        // second click resumes, and playback reaches its end message at progress 100.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("轨迹时间：08:01:00", time.getText().toString());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("回放结束", time.getText().toString());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void noTrackSaysSoAndCloses() throws Exception {
        // Without a track the screen toasts that there is none and finishes.
        BaseService.CIMEI = "860000000000002";
        TrackMapShow screen = open(TrackMapShow.class,
                "{\"command\":\"ShowTrackMapData\",\"STARTTIME\":\"08:00\",\"ENDTIME\":\"08:02\"}");
        await(screen::isFinishing);
        assertEquals("没有轨迹数据", ShadowToast.getTextOfLatestToast());
    }
}
