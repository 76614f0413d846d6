/*
 * Plays back a recorded track on a Tencent map, advancing one minute of recorded time per timer
 * tick. onCreate turns the Data extra into request parameters, fixes the playback window from
 * STARTTIME and ENDTIME, and sends the request to a servlet. The reply arrives in
 * ShowTrackMapData_callBack, which stores the rows, places the markers, the area circle and an
 * empty dotted polyline, then starts tick. Each tick asks GetSamepoint for the row matching the
 * current playback time, extends the line, moves the main marker and advances startTime until it
 * reaches endTime. The play and speed buttons and the lifecycle methods start and stop tick
 * through the shared timer Handler, guarded by isPlay and isEnd.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;
import Artemis.VAS;

import android.app.ProgressDialog;
import android.app.Service;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TrackMapShow extends AppCompatActivity {
    MapView mapview = null;// 地图显示控件对象；
    /**
     * Moving marker for the playback position. It is created from the first row in the reply
     * handler and repositioned by each tick, which expects it to be non-null.
     */
    private Marker marker = null;
    TencentMap tencentMap = null;
    String Data = "";
    /**
     * Reply rows, which GetSamepoint scans in index order. Row 0 also supplies the start position
     * and the area circle.
     */
    JSONArray rows;
    ProgressDialog m_pDialog;
    /**
     * Position of the first row after the coordinate transform, used to center the map.
     */
    double LongitudeM = 0.00;
    double LatitudeM = 0.00;
    TextView TimeView;
    private Polyline line;
    /**
     * Style holder for the track line. tick also appends each point here, but the visible line is
     * updated from pathList.
     */
    private PolylineOptions lineOptions = new PolylineOptions();
    private List<LatLng> pathList;//路线集合

    /**
     * Current playback time. tick moves it forward one step per run, so the original start is not
     * kept.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Real delay in milliseconds between ticks. The speed button cycles it through 300, 200 and
     * 100, so a smaller value plays faster.
     */
    private int Steps = 300;
    private int minutes = 1;//  多少分钟更新一次
    /**
     * Span from the original start to the end, in milliseconds divided by 60 times minutes. tick
     * divides the remaining span by it to get progress.
     */
    float maxTimein = 0;//时间进度
    boolean isPlay = false;//是否播放
    boolean isEnd = false;//是否结束
    /**
     * Set once the area circle is drawn, so a later reply does not add a second circle.
     */
    boolean isloadarea=false;
    /**
     * Receives the servlet reply as msg.obj and expects an object with records and rows. A JSON
     * error or a records value of "0" shows a toast and closes the screen.
     */
    Handler ShowTrackMapData_callBack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before parsing, so it goes away on both the data path and the
            // finish() paths.
            m_pDialog.dismiss();
            String ret = String.valueOf(msg.obj);
            JSONTokener tokener = new JSONTokener(ret);
            try {
                JSONObject retdata = (JSONObject) tokener.nextValue();
                String retmsg = retdata.getString("records");
                if (!retmsg.equals("0")) {
                    rows = retdata.getJSONArray("rows");
                    JSONObject row = rows.getJSONObject(0);
                    LongitudeM = DBCL.Fu_CDouble(row
                            .getString("Re_Longitude"));
                    LatitudeM = DBCL.Fu_CDouble(row
                            .getString("Re_Latitude"));
                    // Stored coordinates are converted before display, and tick applies the same
                    // conversion per point. GetSamepoint itself returns the raw values.
                    EvilTransform evx = new EvilTransform();
                    evx.transform(LatitudeM, LongitudeM);
                    LatitudeM = evx.mgLat;
                    LongitudeM = evx.mgLon;
                    // The map is fetched only once and then reused by tick.
                    if(tencentMap==null)
                    {  tencentMap = mapview.getMap();}
                    tencentMap.setCenter(
                            new LatLng(LatitudeM, LongitudeM));
                    tencentMap.setZoom(16);
                    String Msg = "点位时间：" + row.getString("Log_Date");
                    // A repeated reply reuses the moving marker instead of adding a second one.
                    if (marker == null) {
                        marker = tencentMap
                                .addMarker(
                                        new MarkerOptions()
                                                .position(
                                                        new LatLng(
                                                                LatitudeM, LongitudeM))
                                                .title(Msg)
                                                .anchor(0.5f, 0.5f)
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.me))
                                                .draggable(false));
                    } else {
                        marker.setPosition(new LatLng(LatitudeM,
                                LongitudeM));
                        marker.setTitle(Msg);
                    }

                    // A second, fixed marker marks the starting point and stays there after the
                    // moving marker leaves it.
                    tencentMap
                            .addMarker(
                                    new MarkerOptions()
                                            .position(
                                                    new LatLng(LatitudeM,
                                                            LongitudeM))
                                            .title(Msg)
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.mark_location))
                                            .draggable(false));
                    // Clicking a marker shows its info window and hides the one shown before,
                    // which is tracked in lastShown.
                    tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker arg0) {
                            arg0.showInfoWindow();
                            if (lastShown != null) lastShown.hideInfoWindow();
                            lastShown = arg0;
                            return false;
                        }
                    });
                    if(!isloadarea)
                    {

                        // SLAT, SLON and NREG come from the first row. NREG is passed as the
                        // circle radius, and the center is used without the coordinate transform.
                        double  SLAT=DBCL.Fu_CDouble(row.getString("SLAT"));
                        double SLON=DBCL.Fu_CDouble(row.getString("SLON"));
                        double NREG=DBCL.Fu_CDouble(row.getString("NREG"));
                        LatLng latLng = new LatLng(
                                SLAT,
                                SLON);
                        tencentMap
                                .addCircle(new CircleOptions()
                                        .center(latLng)
                                        .radius(NREG)
                                        .fillColor(0x30000080)
                                        .strokeColor(
                                                Color.BLUE).strokeWidth(
                                                3));

                        isloadarea=true;
                    }

                    // Semi-transparent red: alpha 0x80 is about half opacity.
                    int color = Color.argb(0x80, 0xff, 0x00, 0x00);
                    lineOptions.color(color);
                    lineOptions.width(10);
                    lineOptions.setDottedLine(true);
                    // A fresh list for each reply. tick appends to it and pushes the whole list to
                    // the line with setPoints.
                    pathList = new ArrayList<LatLng>();//所有点集合
                    line = tencentMap.addPolyline(lineOptions);
                    // isPlay must be true here so that onResume and the play button treat playback
                    // as running. The first tick waits two seconds after the map is set up.
                    isPlay=true;
                    timer.postDelayed(tick, 2000);
                }
                else
                {
                    ShowToast("没有轨迹数据");
                    finish();
                }
            } catch (JSONException e) {
                ShowToast("没有轨迹数据");
                finish();
            }

        }
    };
    /**
     * Last marker whose info window was opened by a click, kept so the next click can hide it.
     */
    private Marker lastShown = null; //上一个显示信息窗的点

    //定时修改位置
    private Handler timer = new Handler();


    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // One minute per tick: 1 * 60 * 1000 = 60000 ms of recorded time.
            int interTimes = minutes * 60 * 1000;//每步前进的毫秒数
            // Remaining span, in the same unit as maxTimein, so the ratio is a plain fraction.
            // Example: for a one-hour window, maxTimein is 3600000 / 60 = 60000. After 15 ticks,
            // 45 minutes remain: 2700000 / 60 = 45000, which is 75 percent remaining, so progress
            // is 25.
            float reTimein = (endTime.getTime() - startTime.getTime()) / 60 / minutes;
            int percent = (int) (reTimein / maxTimein * 100);
            percent = 100 - percent;
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setProgress(percent);
            // The end check runs before any lookup. The tick that reaches endTime therefore only
            // shows the end text and is not rescheduled.
            if (startTime.getTime() >= endTime.getTime()) {

                isEnd = true;
                isPlay = false;
                TimeView.setText("回放结束");
                timer.removeCallbacks(tick);
            } else {
                VAS vax = new VAS();
                String view = vax.GetDateTimeString(startTime, "HH:mm:ss");
                TimeView.setText("轨迹时间：" + view);
                String Msg = "点位时间" + view;
                // The lookup uses startTime before it is advanced below, so the displayed time and
                // the point agree.
                LatLng pointx = GetSamepoint();


                long dsl = startTime.getTime();
                dsl += interTimes;
                startTime = new Date(dsl);
                if (pointx != null) {
                    EvilTransform el = new EvilTransform();
                    el.transform(DBCL.Fu_CDouble(pointx.getLatitude()), DBCL.Fu_CDouble(pointx.getLongitude()));
                    LatLng pointx1 = new LatLng(el.mgLat, el.mgLon);
                    lineOptions.add(pointx1);
                    pathList.add(pointx1);
                    line.setPoints(pathList);
                    // Each found point also gets its own fixed marker titled with its time.
                    // GetSamepoint can return the same row on several ticks, so points and markers
                    // may repeat at one place.
                    tencentMap
                            .addMarker(
                                    new MarkerOptions()
                                            .position(pointx1)
                                            .title(Msg)
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.mark_location))
                                            .draggable(true));
                    marker.setPosition(pointx1);
                    // Keeps the moving marker above the per-point marker added this tick.
                    marker.set2Top();
                    marker.setTitle(Msg);

                    // The marker's screen position is checked against a fixed 1000-pixel box. The
                    // map pans only when the marker falls outside it, so the view does not move on
                    // every tick.
                    Projection projection = mapview
                            .getProjection();
                    Point gpoForm = projection
                            .toScreenLocation(marker.getPosition());
                    if (gpoForm.y < 0 || gpoForm.x < 0
                            || gpoForm.y > 1000
                            || gpoForm.x > 1000) {
                        tencentMap.animateTo(pointx1);
                    }

                }
                // Reschedules with the current Steps, so a speed change takes effect on the next
                // tick.
                timer.postDelayed(this, Steps);
            }
        }
    };
    /**
     * Row index where GetSamepoint resumes scanning. It stays between 0 and the last row index.
     */
    private int nextIndex = 0;//集合序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_track_map_show);
        Bundle bb = this.getIntent().getExtras();
        if (bb != null && bb.getString("Data") != null) {
            Data = bb.getString("Data");
        }
        // The spinner cannot be cancelled and is dismissed only in the reply handler.
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage("位置信息加载中请稍等。。。");
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.show();
        // Must run before TimeView is written below, because initActionBar is where TimeView is
        // looked up.
        initActionBar();
        mapview = (MapView) findViewById(R.id.mapview);
        // MapView needs its lifecycle forwarded. The matching onResume, onPause, onStop and
        // onDestroy calls are further down.
        mapview.onCreate(savedInstanceState);
        Hashtable<String, String> ptable = BaseService
                .json2Hashtable(Data);
        // Adds BaseService.CIMEI to the request parameters under CDRIVERS.
        ptable.put("CDRIVERS", BaseService.CIMEI);
        String ServletName="C_BASE_TimeService.aspx";

        // Start and end (HH:mm, as the time dialog gives them) are parsed as time of day on one
        // fixed date, the same prefix the rows use, so they compare directly.
        startTime = DBCL.Fu_Obj2Date("2016/01/01 " + DBCL.Fu_All2String(ptable.get("STARTTIME")) + ":00");
        endTime = DBCL.Fu_Obj2Date("2016/01/01 " + DBCL.Fu_All2String(ptable.get("ENDTIME")) + ":00");
        // Full window, in the unit tick uses for its remaining span. It is fixed here and not
        // updated as startTime moves.
        maxTimein = (endTime.getTime() - startTime.getTime()) / 60 / minutes;
        TimeView.setText("轨迹时间："+DBCL.Fu_All2String(ptable.get("STARTTIME")));
        // The request result is delivered to ShowTrackMapData_callBack on the main thread.
        new OpenServlet(ServletName,
                ptable, ShowTrackMapData_callBack);
    }


    @JavascriptInterface
    public void ShowToast(String msg) {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Pattern: wait 1 ms, then vibrate 100 ms. Repeat index -1 plays it once.
        long[] pattern = {1, 100};
        vibrator.vibrate(pattern, -1);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scans rows from nextIndex for the current playback time. An exact match is returned. Otherwise
     * the first later row is returned, and nextIndex is set one before it so that row is checked again
     * next tick. Once every row is earlier, the last row is returned on every tick. The result is
     * untransformed; the caller converts it.
     */
    private LatLng GetSamepoint() {
        double lonx = 0.00;
        double latx = 0.00;
        // Fallback time, used if reading the first scanned row fails.
        Date newdate = DBCL.Fu_Obj2Date("2016/01/01");
        for (int i = nextIndex; i < rows.length(); i++) {
            try {
                JSONObject row = rows.getJSONObject(i);
                lonx = DBCL.Fu_CDouble(row
                        .getString("Re_Longitude"));
                latx = DBCL.Fu_CDouble(row
                        .getString("Re_Latitude"));
                newdate = DBCL.Fu_Obj2Date("2016/01/01 " + row
                        .getString("Re_Time"));
            }
            catch (JSONException e) {
            }
            // Example: rows at 08:00 and 08:03, playback at 08:01. Row 0 gives a negative
            // difference and is not the last row; row 1 gives a positive one, so nextIndex becomes
            // 0 and the 08:03 position is returned. At 08:03, row 1 matches exactly and nextIndex
            // becomes 1.
            long vlox = newdate.getTime() - startTime.getTime();
            if (vlox == 0) {
                nextIndex = i;
                return new LatLng(
                        DBCL.Fu_CDouble(latx),
                        DBCL.Fu_CDouble(lonx));
            } else if (vlox > 0) {
                nextIndex = i - 1;
                // Clamped so that a first row already later than the playback time does not leave
                // a negative start index.
                if (nextIndex == -1) nextIndex = 0;
                return new LatLng(
                        DBCL.Fu_CDouble(latx),
                        DBCL.Fu_CDouble(lonx));
            } else if (i == rows.length() - 1) {
                nextIndex = rows.length() - 1;
                return new LatLng(
                        DBCL.Fu_CDouble(latx),
                        DBCL.Fu_CDouble(lonx));
            }
        }
        // Reached only when rows is empty: nextIndex stays within the rows, and the last row
        // always returns.
        return null;
    }

    /**
     * Installs the custom toolbar, binds TimeView and wires the speed and play buttons.
     */
    public void initActionBar() {
        getSupportActionBar().setCustomView(LayoutInflater.from(this).inflate(R.layout.tracktoolbar, null));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View v = (View) findViewById(R.id.navBar);
        v.getBackground().setAlpha(200);
        TimeView=(TextView)findViewById(R.id.textView3);
        final ImageButton speedbu = (ImageButton) findViewById(R.id.speedbu);
        speedbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Steps value other than the three listed is left unchanged.
                if (Steps == 300) {
                    speedbu.setBackgroundDrawable(getResources().getDrawable(R.drawable.s2));
                    Steps = 200;
                } else if (Steps == 200) {
                    speedbu.setBackgroundDrawable(getResources().getDrawable(R.drawable.s3));
                    Steps = 100;
                } else if (Steps == 100) {
                    speedbu.setBackgroundDrawable(getResources().getDrawable(R.drawable.s1));
                    Steps = 300;
                }
            }
        });

        final ImageButton Playbu = (ImageButton) findViewById(R.id.playbu);
        Playbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once playback has ended, the button does nothing, because isEnd is never
                // cleared.
                if (!isEnd) {
                    if (isPlay) {
                        // Pausing only removes pending ticks. startTime and nextIndex keep their
                        // values, so play resumes where it stopped.
                        timer.removeCallbacks(tick);
                        Playbu.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
                        isPlay = false;
                    } else {
                        isPlay = true;
                        Playbu.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
                        timer.postDelayed(tick, Steps);
                    }

                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pending ticks are removed before finishing, so none runs against a closing
                // screen.
                timer.removeCallbacks(tick);
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        timer.removeCallbacks(tick);
        this.finish();
    }
    @Override
    protected void onDestroy() {
        mapview.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapview.onPause();
        // Ticks stop while paused. onResume posts one again only if playback was running and had
        // not ended.
        timer.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapview.onResume();
        if(!isEnd&&isPlay) {
            timer.postDelayed(tick, Steps);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapview.onStop();
        timer.removeCallbacks(tick);
        super.onStop();
    }
}
