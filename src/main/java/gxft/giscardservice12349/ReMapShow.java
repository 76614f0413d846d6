/*
 * Shows a tracked device's latest position on a map view and refreshes it by polling a server
 * every five minutes. onCreate reads the Data extra, shows a blocking progress dialog and starts
 * the tick runnable after 100 ms. Each tick turns Data into request fields, adds BaseService.CIMEI
 * and posts them to C_BASE_TimeService.aspx. ShowLastMapData_callBack then moves the marker and
 * centres the map on the reply. The MapView must receive each lifecycle call, and every exit path
 * removes tick from the handler so polling stops with the activity.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReMapShow extends AppCompatActivity {

    MapView mapview = null;
    private Marker marker = null;
    TencentMap tencentMap = null;
    /**
     * JSON text from the intent's Data extra; stays empty when the extra is absent.
     */
    String Data = "";
    double LongitudeM = 0;
    double LatitudeM = 0;
    /**
     * Guards the area circle so it is added on the first successful reply only.
     */
    boolean isloadarea = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_map_show);
        Bundle bb = this.getIntent().getExtras();
        if (bb != null) {
            if (bb.getString("Data") != null) {
                Data = bb.getString("Data");
            }
        }
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage("位置信息加载中请稍等。。。");
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.show();
        initActionBar();
        mapview = (MapView) findViewById(R.id.mapview);
        // The map view needs the saved state here and each later lifecycle call forwarded to it.
        mapview.onCreate(savedInstanceState);
        timer.postDelayed(tick, 100);
    }
    @JavascriptInterface
    public void ShowToast(String msg) {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 1 ms and then vibrates for 100 ms; -1 means it does not repeat.
        long[] pattern = { 1, 100 };
        vibrator.vibrate(pattern, -1);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    public void initActionBar() {
        View mView;
        mView = LayoutInflater.from(this).inflate(R.layout.remaptoolbar, null);
        getSupportActionBar().setCustomView(mView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Stops polling before finishing, so no further tick runs after the user leaves.
                timer.removeCallbacks(tick);
                finish();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public void onBackPressed() {
        timer.removeCallbacks(tick);
        finish();
    }

    private Handler timer = new Handler();
    private Runnable tick = new Runnable() {
        public void run() {
            // Reschedules itself first, 60 * 5000 ms = 300000 ms or five minutes, so polling
            // continues whatever the request does.
            timer.postDelayed(this, 60 * 5000);
            // Data is converted on every tick, then CDRIVERS is set to BaseService.CIMEI.
            Hashtable<String, String> ptable = BaseService.json2Hashtable(Data);
            ptable.put("CDRIVERS",BaseService.CIMEI);
            String ServletName="C_BASE_TimeService.aspx";
            new OpenServlet(ServletName, ptable, ShowLastMapData_callBack);

        }
    };
    ProgressDialog m_pDialog;
    Handler ShowLastMapData_callBack = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing on every reply is what ends the initial loading dialog; later polls call
            // it again on the same dialog.
            m_pDialog.dismiss();
            String ret = String.valueOf(msg.obj);
            JSONTokener jsonParser = new JSONTokener(ret);
            try {
                JSONObject retdata = (JSONObject) jsonParser.nextValue();
                String retmsg = retdata.getString("records");
                // Only a records value of "1" is drawn, from the first row; any other value, or
                // any JSON error, shows a toast, stops polling and closes the screen.
                if (retmsg.equals("1")) {
                    JSONArray Data = retdata.getJSONArray("rows");
                    JSONObject row = Data.getJSONObject(0);
                    LongitudeM = DBCL.Fu_CDouble(row.getString("Re_Longitude"));
                    LatitudeM = DBCL.Fu_CDouble(row.getString("Re_Latitude"));
                    EvilTransform evx=new EvilTransform();
                    // The parsed coordinates go through EvilTransform, and its mgLat and mgLon
                    // replace them before they reach the map.
                    evx.transform(LatitudeM,LongitudeM);
                    LatitudeM=evx.mgLat;
                    LongitudeM=evx.mgLon;
                    // The map object is fetched from the view on the first reply and reused after
                    // that.
                    if ( tencentMap == null ) {
                        tencentMap = mapview.getMap();
                    }
                    LatLng center = new LatLng(LatitudeM,LongitudeM);
                    // The map is recentred at zoom 16 on every poll, so any pan or zoom by the
                    // user is reset every five minutes.
                    tencentMap.setCenter(center);
                    tencentMap.setZoom(16);
                    String ViewType = row.getString("Re_ReceParam4");
                    // Re_ReceParam4 "LBS" is labelled as network location; any other value,
                    // including empty, is labelled as GPS.
                    if ( ViewType.equals("LBS")) {
                        ViewType="网络定位";
                    } else {
                        ViewType="GPS定位";
                    }

                    String Msg=row.getString("Log_Date")+"("+ViewType+")";

                    // A single marker is created on the first reply, then moved and retitled on
                    // later replies.
                    if ( marker == null) {
                        marker = tencentMap.addMarker(
                                new MarkerOptions()
                                        .position(new LatLng(LatitudeM, LongitudeM))
                                        .title(Msg)
                                        .anchor(0.5f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.me))
                                        .draggable(false));
                    } else {
                        marker.setPosition(new LatLng(LatitudeM, LongitudeM));
                        marker.setTitle(Msg);
                    }
                    if ( isloadarea == false) {
                        double SLAT = DBCL.Fu_CDouble(row.getString("SLAT"));
                        double SLON = DBCL.Fu_CDouble(row.getString("SLON"));
                        double NREG = DBCL.Fu_CDouble(row.getString("NREG"));
                        // The circle is centred on SLAT and SLON as received, with radius NREG, a
                        // translucent fill (alpha 0x30) and a width-3 blue outline.
                        LatLng latLng = new LatLng(SLAT, SLON);
                        tencentMap.addCircle(new CircleOptions()
                                .center(latLng)
                                .radius(NREG).fillColor(0x30000080)
                                .strokeColor(Color.BLUE).strokeWidth(3));
                        isloadarea =true;
                    }
                } else {
                    ShowToast("没有位置数据");
                    timer.removeCallbacks(tick);
                    finish();
                }
            } catch (JSONException e) {
                ShowToast("没有位置数据");
                timer.removeCallbacks(tick);
                finish();
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Removing tick first keeps a pending poll from running against a destroyed map view.
        timer.removeCallbacks(tick);
        mapview.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapview.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mapview.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapview.onStop();
        super.onStop();
    }

}
