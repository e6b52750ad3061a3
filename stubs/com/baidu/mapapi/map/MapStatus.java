// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a snapshot of the map camera. Written from this app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    /** The center of the map. */
    public final LatLng target;
    /** The zoom level (3 to 21). */
    public final float zoom;
    /** The visible area, worked out from the center, the zoom and the view size. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    @Override
    public String toString() {
        return "MapStatus [target=" + target + ", zoom=" + zoom + ", bound=" + bound + "]";
    }
}
