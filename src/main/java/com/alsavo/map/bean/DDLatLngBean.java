/*
 * Stores a coordinate in degrees and in millionths of a degree; NaN or infinite input sets all
 * four fields to 0.0.
 */
package com.alsavo.map.bean;

public class DDLatLngBean extends DDBaseMapBean {

	/** 纬度 */
	public double latitude = 0.0;
	public double latitudeE6 = 0.0;
	/** 经度 */
	public double longitude = 0.0;
	public double longitudeE6 = 0.0;

	public DDLatLngBean(double latitude, double longitude) {
		if (Double.isNaN(latitude) || Double.isNaN(longitude) || Double.isInfinite(latitude) || Double.isInfinite(longitude)) {
			this.latitude = 0.0;
			this.latitudeE6 = 0.0;
			this.longitude = 0.0;
			this.longitudeE6 = 0.0;
		} else {
			this.latitudeE6 = latitude * 1e6;
			this.longitudeE6 = longitude * 1e6;
			// Degrees are read back from the scaled value and may differ from the input by
			// rounding.
			this.latitude = this.latitudeE6 / 1e6;
			this.longitude = this.longitudeE6 / 1e6;
		}
	}
}
