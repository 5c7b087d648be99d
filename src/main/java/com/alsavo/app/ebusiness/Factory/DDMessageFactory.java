/*
 * Builds the view holder for a message bean by matching its type string, and initialises the
 * holder before returning it. Text messages are split further by isMultiple() into a multi-line or
 * a single-line holder. A type with no matching case gets no holder.
 */
package com.alsavo.app.ebusiness.Factory;

import android.content.Context;

import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageDateViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageEmailViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageIdCardViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageImageViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageMultiTextViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageNumberViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageTextViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageTimeViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageViewHolder;
import com.alsavo.commons.v2.bean.DDMessageBean;

public class DDMessageFactory {

    public static DDMessageViewHolder createMessageViewHolder(Context context, DDMessageBean messageBean) {
        DDMessageViewHolder messageViewHolder = null;
        // A string switch compares with equals, so a null type throws NullPointerException before
        // any case is tried. A type outside these seven cases leaves messageViewHolder null.
        switch (messageBean.type) {
            case "date":
                messageViewHolder = new DDMessageDateViewHolder(context, messageBean);
                break;
            case "email":
                messageViewHolder = new DDMessageEmailViewHolder(context, messageBean);
                break;
            case "id_no":
                messageViewHolder = new DDMessageIdCardViewHolder(context, messageBean);
                break;
            case "image":
                messageViewHolder = new DDMessageImageViewHolder(context, messageBean);
                break;
            case "tel":
                messageViewHolder = new DDMessageNumberViewHolder(context, messageBean);
                break;
            case "text":
                // For example, a text bean whose isMultiple() returns true gets
                // DDMessageMultiTextViewHolder, and one returning false gets
                // DDMessageTextViewHolder.
                if (messageBean != null && messageBean.isMultiple()) {
                    messageViewHolder = new DDMessageMultiTextViewHolder(context, messageBean);
                } else {
                    messageViewHolder = new DDMessageTextViewHolder(context, messageBean);
                }
                break;
            case "time":
                messageViewHolder = new DDMessageTimeViewHolder(context, messageBean);
                break;
        }

        // init() runs only on a holder that was actually built. Callers therefore receive either
        // an initialised holder or null for an unmatched type, and must check for null.
        if (messageViewHolder != null) {
            messageViewHolder.init();
        }
        return messageViewHolder;
    }
}
