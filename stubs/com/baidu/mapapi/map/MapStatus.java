/* Stand-in for the Baidu map SDK (com.baidu, not served): the camera: target and zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) { this.target = target; this.zoom = zoom; }

    public static class Builder {
        private LatLng target;
        private float zoom = 12;

        public Builder target(LatLng v) { target = v; return this; }
        public Builder zoom(float v) { zoom = v; return this; }
        public MapStatus build() { return new MapStatus(target, zoom); }
    }
}
