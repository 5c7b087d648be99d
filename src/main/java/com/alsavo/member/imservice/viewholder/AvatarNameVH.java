/*
 * Caches the avatar and name views of one row, looked up once when the holder is built so binding
 * code can set them without searching the row again.
 */
package com.alsavo.member.imservice.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.member.R;

/**
 * Row of an avatar and a name (R.layout.item_avatar_name).
 */
public class AvatarNameVH extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView name;

    public AvatarNameVH(View itemView) {
        super(itemView);
        // If the row's layout has no view with this id, the field stays null.
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.name);
    }
}
