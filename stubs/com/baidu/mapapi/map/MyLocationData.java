/* Stand-in for the Baidu map SDK (com.baidu, not served): the shown own position. */
package com.baidu.mapapi.map;

public class MyLocationData {
    public final float accuracy, direction;
    public final double latitude, longitude;

    MyLocationData(Builder b) { accuracy = b.accuracy; direction = b.direction; latitude = b.latitude; longitude = b.longitude; }

    public static class Builder {
        float accuracy, direction;
        double latitude, longitude;

        public Builder accuracy(float v) { accuracy = v; return this; }
        public Builder direction(float v) { direction = v; return this; }
        public Builder latitude(double v) { latitude = v; return this; }
        public Builder longitude(double v) { longitude = v; return this; }
        public MyLocationData build() { return new MyLocationData(this); }
    }
}
