// Stand-in for the Tencent raster map SDK (a renderer, not served): keeps what it is given.
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    public List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }
}
