/*
 * Video list item: lays a play icon over the index picture and, on tap, plays the item's video
 * through a player class looked up by name with DDReflect, or shows a toast when there is no video
 * address. The constructor adds the icon once. setData and handlerUpdateData re-register the click
 * listener after the base refresh, and onDestroy asks the player to release all videos.
 */
package com.alsavo.listui.templets;

import android.app.Activity;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.R;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.listui.style.DDStyleConfigListUI14;
import com.alsavo.view.DDViewGroup;

@SuppressWarnings("deprecation")
public class ListUiItem14 extends DDBaseItemView {
 /**
  * Typed copy of the config, needed here to read videoPlayIcon.
  */
 private DDStyleConfigListUI14 mStyle;


 public ListUiItem14(DDViewContext context, DDViewGroup viewParent, DDStyleConfigListUI14 viewConfig) {
  super(context, viewParent, viewConfig);
  // Must be assigned before addPlayImage, which reads it; the base constructor runs while it is
  // still null.
  mStyle = viewConfig;
  addPlayImage();
 }

 @Override
 public void setData(int position, Object item) {
  super.setData(position, item);
  setVideoSource();
 }

 @Override
 public void handlerUpdateData() {
  super.handlerUpdateData();
  setVideoSource();
 }

 private void addPlayImage() {
  ImageView img = new ImageView(mContext);
  // A 60dp square icon centered in the picture area.
  PercentFrameLayout.LayoutParams params = new PercentFrameLayout.LayoutParams(DDScreenUtils.dpToPx(60), DDScreenUtils.dpToPx(60));
  params.gravity = Gravity.CENTER;
  // Uses the style's icon URL when it is non-empty; otherwise it uses the bundled selector
  // drawable.
  if (mStyle.videoPlayIcon != null && !TextUtils.isEmpty(mStyle.videoPlayIcon.imageUrl)) {
   DDImageLoader.loadImage(mContext, mStyle.videoPlayIcon.imageUrl, img);
  } else {
   img.setImageResource(R.drawable.dd_click_play_selector);
  }
  indexpic_layout.addView(img, params);
 }

 protected void setVideoSource() {
  // Each call replaces the previous listener; itemModel is read when the tap happens, not when the
  // listener is set.
  indexpic_layout.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    // A video is playable if either the origin URL or the M3U8 value is present.
    if (!isVideoUrlNull(itemModel.getOriginVideoUrl(), itemModel.getM3U8())) {
     try {
      // Each step fetches the player instance for the activity. The order matters: the player
      // fills indexpic_layout before play, title and content id are set. Any failure, including
      // mContext not being an Activity, is swallowed and skips the remaining steps.
      DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("fillPlayer", indexpic_layout);
      DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("play", itemModel.getOriginVideoUrl(),
        itemModel.getM3U8());
      DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("setTitle", itemModel.getTitle());
      DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("setCurrent_content_id", itemModel.getDDContentBean().id);
     } catch (Exception e) {
     }
    } else {
     DDToast.showToast(mContext, R.string.alsavo_string_685);
    }
   }
  });

 }

 /**
  * Returns true only when both values are empty or the literal "null". For example, ("", "x")
  * gives false, so the video plays.
  */
 private boolean isVideoUrlNull(String videoUrl, String videoIdentification) {
  if (TextUtils.isEmpty(videoUrl) || "null".equals(videoUrl)) {
   if (TextUtils.isEmpty(videoIdentification) || "null".equals(videoIdentification)) {
    return true;
   }
  }
  return false;
 }

 @Override
 protected int[] addLayoutsArray() {
  // Three layout variants for this item.
  return new int[] { R.layout.new_item_2_1, R.layout.new_item_2_2, R.layout.new_item_2_3 };
 }

 @Override
 public void onDestroy() {
  super.onDestroy();
  DDLog.d("DDBaseItemViewEvent", "ListUI14 onDestory()");
  try {
   // Stops and releases player videos when the item is destroyed; errors are ignored.
   DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance",(Activity) mContext).call("releaseAllVideos");
  } catch (Exception e) {
  }
 }
}
