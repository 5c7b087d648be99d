/*
 * A row holder for a member list. It uses the preview_item_member layout, and for each bound
 * MemberItemBean it shows the username, loads the avatar from the bean's image URL and sets the
 * check box from the bean's check flag.
 */
package com.alsavo.manager.preview.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.widget.v3.DDImageView;

public class MemberItemHolder extends BaseViewHolder {
    private Context context;
    private TextView optionTitle;
    private CheckBox optionCheck;
    private DDImageView optionImg;

    public MemberItemHolder(Context context){
        super(context);
        this.context = context;
        holder = DDApplication.getView(context, R.layout.preview_item_member);
        optionTitle = (TextView) holder.findViewById(R.id.option_title);
        optionCheck = (CheckBox) holder.findViewById(R.id.option_check);
        optionImg = (DDImageView) holder.findViewById(R.id.option_iv);
        // Shape and radius are set once here, since they are the same for every bound row.
        optionImg.setShapeMode(1);
        optionImg.setRadius(20);  
    }

    @Override
    public void setData(int position, Object data) {
        // A null item returns early and leaves the previous content in the views.
        if(null == data) return;
        MemberItemBean bean = (MemberItemBean) data;
        optionTitle.setText(bean.getUsername());
        DDImageConfig config = new DDImageConfig(R.drawable.member_head, R.drawable.member_head);
        DDImageLoader.loadImage(context, bean.getImgUrl(), optionImg, config);
        // The check box only shows the bean's flag; this holder sets no change listener on it.
        optionCheck.setChecked(bean.isCheck());
    }
}
