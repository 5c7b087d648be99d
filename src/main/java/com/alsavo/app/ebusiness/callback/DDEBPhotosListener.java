package com.alsavo.app.ebusiness.callback;

/**
 * Gets the path of the photo taken or chosen in DDPhotosActivity.
 */
public interface DDEBPhotosListener {
    void onResult(String path);
}
