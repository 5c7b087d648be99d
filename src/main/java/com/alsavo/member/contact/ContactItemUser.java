/*
 * A contact-list row for a single user showing the name, a round avatar, an optional section
 * letter, an eachfans mark and, in selection mode, a checkbox. The four-argument setData stores
 * the bean and the mode, and the two click listeners read them. In selection mode both the row and
 * the box keep contactBean.isCheck equal to the box's state; outside it, a row tap opens
 * UserOtherInfo for that member.
 */
package com.alsavo.member.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.member.R;

public class ContactItemUser extends ContactItemBase {

    @InjectByName
    private ImageView portrait;
    @InjectByName
    private TextView eachfans;
    @InjectByName
    private TextView catalog;
    @InjectByName
    private CheckBox check;

    /**
     * Set on every bind; the listeners use it to decide between toggling the check and navigating.
     */
    private boolean isChoseMode = false;

    public ContactItemUser(Context context) {
        super(context);
        mContext = context;
        holder = DDUIApplication.getView(context, R.layout.user_contact_item_single);
        Injection.init2(this, holder);

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChoseMode) {
                    // 如果是选择模式，点击item时复选框状态与check状态同步
                    contactBean.isCheck = !check.isChecked();
                    check.setVisibility(View.VISIBLE);
                    check.setChecked(contactBean.isCheck);
                } else {
                    Intent intent = new Intent(mContext, UserOtherInfo.class);
                    intent.putExtra("memberId", contactBean.id);
                    mContext.startActivity(intent);
                }
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChoseMode) {
                    // 如果是选择模式,点击复选框时check状态与复选框状态同步
                    contactBean.isCheck = check.isChecked();
                    check.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        // The two-argument form binds with no catalog and selection mode off.
        setData(position, data, false, false);
    }

    /**
     * data must be a DDContactBean; showCatalog decides whether this row shows the section letter
     * set by sortData.
     */
    @Override
    public void setData(int position, Object data, boolean showCatalog, boolean mode) {
        contactBean = (DDContactBean) data;
        isChoseMode = mode;

        if (isChoseMode) {
            check.setVisibility(View.VISIBLE);
            // Restoring the box from the bean on every bind stops a recycled row from showing
            // another contact's check.
            check.setChecked(contactBean.isCheck);
        } else {
            check.setVisibility(View.GONE);
        }

        name.setText(contactBean.getShowName());
        DDImageLoader.loadImage(mContext, contactBean.avatar, portrait, new DDImageConfig(R.drawable.dd_chat_avatar_2x, R.drawable.dd_chat_avatar_2x), DDImageLoader.getCircleTransform(mContext));

        if (showCatalog) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(contactBean.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }

        // The eachfans mark shows only for user entries (type 1) with is_fans true, and every
        // other type hides it.
        if (contactBean.getDataType() == 1) {
            if (contactBean.is_fans)
                eachfans.setVisibility(View.VISIBLE);
            else
                eachfans.setVisibility(View.GONE);
        } else {
            eachfans.setVisibility(View.GONE);
        }
    }
}
