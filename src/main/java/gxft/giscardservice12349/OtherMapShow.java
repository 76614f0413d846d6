/*
 * Shows one marked location on a map. The Data extra is a JSON string turned into a Hashtable. Its
 * lon and lat are converted with EvilTransform, and its timex and typex choose the marker title
 * and the header text. The marker is placed in onCreate, and a Runnable posted 100 ms later
 * centres and zooms the map. Lifecycle callbacks are forwarded to the MapView.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.Hashtable;

public class OtherMapShow extends AppCompatActivity {

    MapView mapview = null;
    private Marker marker = null;
    TencentMap tencentMap = null;

    /**
     * Raw JSON taken from the intent extras. It stays empty when there are no extras or no Data
     * key.
     */
    String Data;
    double LongitudeM;
    double LatitudeM;

    private Handler timer = new Handler();


    /**
     * Posted 100 ms after onCreate. It centres the map on the transformed coordinates at zoom
     * level 16.
     */
    private Runnable tick = new Runnable() {
        public void run() {

            tencentMap.setCenter(new LatLng(LatitudeM, LongitudeM));
            tencentMap.setZoom(16);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_map_show);

        Data="";
        LongitudeM=0;
        LatitudeM=0;

        Bundle bb = getIntent().getExtras();

        if (bb != null)
        {
            if (bb.getString("Data") != null)
            {
                Data=bb.getString("Data");
            }
        }

        initActionBar();

        mapview=(MapView) findViewById(R.id.mapview);
        // Forwards the saved state to the map view. Pause, resume, stop and destroy are forwarded
        // in the overrides below.
        mapview.onCreate(savedInstanceState);

        Hashtable<String,String> ptable=BaseService.json2Hashtable(Data);

        // lon and lat are read as strings and converted through DBCL before they are transformed.
        LongitudeM=DBCL.Fu_CDouble(DBCL.Fu_All2String(ptable.get("lon")));
        LatitudeM=DBCL.Fu_CDouble(DBCL.Fu_All2String(ptable.get("lat")));

        // transform takes latitude first and leaves its results in mgLat and mgLon, which replace
        // the values read from the JSON.
        EvilTransform evx = new EvilTransform();
        evx.transform(LatitudeM,LongitudeM);

        LatitudeM= evx.mgLat;
        LongitudeM= evx.mgLon;

        if(tencentMap==null) {
            tencentMap = mapview.getMap();
        }

        // The default title labels an SOS time. A typex of LADATA switches it to a network-join
        // time and leaves the header as it is. Any other type rewrites the arTitle text with the
        // emergency-call time.
        String Msg="SOS时间："+DBCL.Fu_All2String(ptable.get("timex"));

        if(DBCL.Fu_All2String(ptable.get("typex")).equals("LADATA"))
        {
            Msg="入网时间："+DBCL.Fu_All2String(ptable.get("timex"));
        }else
        {
            TextView dc= (TextView)findViewById(R.id.arTitle);
            if(dc!=null) {
                dc.setText("紧急呼叫位置信息(" + DBCL.Fu_All2String(ptable.get("timex")) + ")");
            }
        }

        // The null checks on tencentMap and marker mean at most one marker is added per activity
        // instance.
        if(marker==null) {
            // An anchor of 0.5, 0.5 centres the icon on the point, and the marker cannot be
            // dragged.
            marker = tencentMap.addMarker(new MarkerOptions().position(new LatLng(LatitudeM, LongitudeM)).title(Msg)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.me))
                    .draggable(false));
        }

        timer.postDelayed(tick, 100);

    }




    /**
     * Replaces the default title with the othermaptoolbar layout and shows the up arrow, which
     * onOptionsItemSelected handles.
     */
    public void initActionBar() {
        getSupportActionBar().setCustomView(
                LayoutInflater.from(this).inflate(R.layout.othermaptoolbar, null));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back finishes the activity, exactly as the up arrow does.
     */
    @Override public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onDestroy() {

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
