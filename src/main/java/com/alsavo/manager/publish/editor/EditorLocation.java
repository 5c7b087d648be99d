/*
 * Location field shown as an icon row. Instead of opening an editor itself, it passes each tap on
 * to a listener that the caller supplies through setOnItemClick.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorLocation extends BaseValueImage {

    /**
     * Read at click time, so setOnItemClick may be called before or after showInputView. While the
     * listener is null, taps do nothing.
     */
    private View.OnClickListener listener;

    public EditorLocation(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);
    }

    @Override
    public void showInputView() {
        super.showInputView();
        setIconMark(R.drawable.input_location_normal, R.drawable.input_location_active);
        setContentVisible(false);
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setOnItemClick(View.OnClickListener listener) {
        this.listener = listener;
    }
}
