/* Stand-in for the Baidu map SDK (com.baidu, not served): where a view sits on the map. */
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Values are only stored here, because this stub's MapView is a plain FrameLayout that does not
 * place views at the position or yOffset.
 */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode { mapMode, absoluteMode }

    public final ELayoutMode layoutMode;
    public final LatLng position;
    public final int yOffset;

    MapViewLayoutParams(Builder b) {
        super(b.width, b.height);
        layoutMode = b.layoutMode;
        position = b.position;
        yOffset = b.yOffset;
    }

    public static class Builder {
        ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        LatLng position;
        int yOffset, width = WRAP_CONTENT, height = WRAP_CONTENT;

        public Builder layoutMode(ELayoutMode v) { layoutMode = v; return this; }
        public Builder position(LatLng v) { position = v; return this; }
        public Builder yOffset(int v) { yOffset = v; return this; }
        public Builder width(int v) { width = v; return this; }
        public Builder height(int v) { height = v; return this; }
        public MapViewLayoutParams build() { return new MapViewLayoutParams(this); }
    }
}
