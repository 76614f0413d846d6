// Stand-in for the Tencent raster map SDK (a renderer, not served): keeps what it is given.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private LatLng position;
    public String title;
    public final BitmapDescriptor icon;
    public boolean infoWindowShown;
    public boolean onTop;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set2Top() {
        onTop = true;
    }

    /**
     * Only sets a flag here and draws nothing, unlike the SDK, which shows the info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
