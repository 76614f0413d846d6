// Stand-in for the Tencent raster map SDK (a renderer, not served): keeps what it is given.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;

//Web Mercator pixel position of a point relative to the map's centre and size
public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    public Point toScreenLocation(LatLng point) {
        TencentMap map = view.getMap();
        double scale = 256 * Math.pow(2, map.zoom);
        return new Point((int) ((x(point) - x(map.center)) * scale) + view.getWidth() / 2,
                (int) ((y(point) - y(map.center)) * scale) + view.getHeight() / 2);
    }

    private static double x(LatLng p) {
        return (p.getLongitude() + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.getLatitude()));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
