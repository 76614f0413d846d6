// Stand-in for the Tencent raster map SDK (a renderer, not served): keeps what it is given.
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public final List<LatLng> points = new ArrayList<LatLng>();
    public int color;
    public float width;
    public boolean dotted;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public void setDottedLine(boolean dotted) {
        this.dotted = dotted;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
