package com.alsavo.app.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alsavo.app.comment.R;
import com.alsavo.app.comment.bean.DDCommentUpLoadImageBean;
import com.alsavo.base.image.DDImageLoader;

import java.util.LinkedList;

/**
 * The picture grid of the comment screens. The list is the screen's own (changes show in both);
 * its last entry is the "add" placeholder, which shows its bitmap and has no delete button.
 * Deleting a picture lowers the selected count that the screen reads before opening the picker.
 */
public class DDCommentUpLoadImgAdapter extends BaseAdapter {

    private final Context context;
    private final LinkedList<DDCommentUpLoadImageBean> imgs;
    private int selectPicCount;

    public DDCommentUpLoadImgAdapter(Context context, LinkedList<DDCommentUpLoadImageBean> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public void setSelectPicCount(int selectPicCount) {
        this.selectPicCount = selectPicCount;
    }

    public int getSelectPicCount() {
        return selectPicCount;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dd_comment_upload_img_small_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_upload_image);
        View delete = convertView.findViewById(R.id.iv_delete);
        DDCommentUpLoadImageBean bean = imgs.get(position);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bean.getUploadImage() != null) {
            DDImageLoader.loadFile(context, "", image, bean.getUploadImage());
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgs.remove(position);
                    selectPicCount--;
                    notifyDataSetChanged();
                }
            });
        } else {
            image.setImageBitmap(bean.getBitmap());
            delete.setVisibility(View.GONE);
        }
        return convertView;
    }
}
