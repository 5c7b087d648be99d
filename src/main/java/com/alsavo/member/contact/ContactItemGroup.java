/*
 * A contact-list row for a group whose portrait is drawn with rounded corners. The type 3 header
 * entry shows a fixed my-group image; other entries load the group's avatar URL, with a default
 * group image set in the config. ContactItemBase.setData runs first and fills the shared fields.
 */
package com.alsavo.member.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.member.R;

public class ContactItemGroup extends ContactItemBase {

    @InjectByName
    private ImageView portrait;

    public ContactItemGroup(Context context) {
        super(context);
        mContext = context;
        holder = DDUIApplication.getView(context, R.layout.user_contact_item_group);
        Injection.init2(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // The two-argument form delegates with catalog and mode both false.
        setData(position, data, false, false);
    }

    @Override
    public void setData(int position, Object data, boolean showCatalog) {
        super.setData(position, data, showCatalog);
        // The corner radius is 8 dp converted to pixels.
        Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, DDScreenUtils.dpToPx(8.0f));

        // Type 3 is the header entry that parseContactList adds.
        if (contactBean.getDataType() == 3) {
            DDImageLoader.loadImage(mContext, R.drawable.dd_chat_my_group_2x, portrait, transform);
        } else {
            DDImageConfig config = new DDImageConfig(R.drawable.dd_chat_group_default_2x, R.drawable.dd_chat_group_default_2x);
            DDImageLoader.loadImage(mContext, contactBean.avatar, portrait, config, transform);
        }
    }
}
