package com.alsavo.app.ebusiness.callback;

import com.alsavo.app.ebusiness.ui.viewholder.verify.DDVerifyViewHolder;

/**
 * A form part has its value ready (e.g. an image uploaded), or could not get it.
 */
public interface DDVerifyVHValuePrepareListener {
    void onPrepared(DDVerifyViewHolder verifyViewHolder);

    void onPrepareFail(String message);
}
