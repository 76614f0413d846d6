// Stand-in for the Tencent raster map SDK (a renderer, not served): keeps what it is given.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
