package com.alsavo.map.utils;

/**
 * Converts Baidu (BD-09) coordinates to the Mars coordinates (GCJ-02) that the Gaode and Tencent maps use.
 */
class CoodinateCovertor {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** @return {latitude, longitude} in GCJ-02 */
    static double[] bd09_To_Gcj02(double lng, double lat) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
