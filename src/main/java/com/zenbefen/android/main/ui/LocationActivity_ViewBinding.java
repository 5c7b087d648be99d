/*
 * Assigns the activity's three view fields from the layout by id and clears them again on unbind.
 * findRequiredViewAsType fails when a view is missing or of the wrong type, naming the field in
 * its message.
 */
package com.zenbefen.android.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.alsavo.app.R;

public class LocationActivity_ViewBinding<T extends LocationActivity> implements Unbinder {
	protected T target;

	@UiThread
	public LocationActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.mapView = Utils.findRequiredViewAsType(source, R.id.location_map, "field 'mapView'", MapView.class);
		target.locAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'locAddress'", EditText.class);
		target.locLatLong = Utils.findRequiredViewAsType(source, R.id.location_latlong, "field 'locLatLong'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mapView = null;
		target.locAddress = null;
		target.locLatLong = null;

		this.target = null;
	}
}
