package com.alsavo.app.ebusiness.callback;

import java.util.List;

/**
 * Gets the values of the buyer message form (one a field), or why they could not be had.
 */
public interface DDMessageListener {
    void onResultValues(List<String> values);

    void onError(String error);
}
