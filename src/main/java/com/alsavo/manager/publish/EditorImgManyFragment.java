/*
 * Edits a publish field that holds several images, shown as a three-column grid of file paths
 * followed by a "type_add" cell that opens PicPickerActivity. Picked paths come back through
 * onActivityResult and are inserted before that cell, and tapping an image cell removes it. On
 * submit, only new local paths are uploaded, each success is recorded through
 * PublishDatabaseUtils, and the activity closes. getContentData later reads those records back by
 * path, so it covers only images that were uploaded and recorded.
 */
package com.alsavo.manager.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.GridItemDivider;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.ImageGridItem;
import com.alsavo.manager.publish.common.PicPickerActivity;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputImgManyProvider;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.UploadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：发布多张图片类型
 */
public class EditorImgManyFragment extends EditorBaseFragment {

	private RecyclerView imageGrid;
	/**
	 * Holds the grid items as path strings; the helpers below keep the "type_add" marker as the
	 * final item so the last position is the add cell.
	 */
	private CustomRvAdapter inputImgAdapter;



	@Override
	public View showEditorView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.publish_edit_image_many, null);
		imageGrid = (RecyclerView) rootView.findViewById(R.id.editor_image_grid);
		initImageGrid();
		return rootView;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		TextView textView = new TextView(mContext);
		textView.setTextColor(themeColor);
		textView.setTextSize(17);
		textView.setGravity(Gravity.CENTER);
		textView.setText("完成");
		textView.setPadding(DDScreenUtils.dpToPx(15), 0, DDScreenUtils.dpToPx(15), 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SUBMIT, textView);
	}

	private void initImageGrid() {
		// Clicks on the item view itself delete that path; the marker cell is skipped here and
		// handled by the adapter listener below.
		inputImgAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
			@Override
			public CustomRViewHolder getItemView() {
				ImageGridItem item = new ImageGridItem(mContext);
				item.setOnItemClick(new BaseViewHolder.OnItemClick() {
					@Override
					public void onClick(View v, Object item) {
						String path = (String) item;
						if (!path.equals("type_add")) {
							delAndRefreshList(inputImgAdapter, path);
						}
					}
				});
				return CustomRViewHolder.createViewHolder(item);
			}
		});
		inputImgAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// the last cell is the "add" placeholder
				if (position == inputImgAdapter.getItemCount() - 1) {
					// The limit is a fixed 10 on every open, not reduced by the images already in
					// the grid.
					Intent intent = new Intent(mActivity, PicPickerActivity.class);
					intent.putExtra("maxcount", 10);
					startActivityForResult(intent, Constants.INTENT_REQUEST_IMAGE);
				}
			}
		});
		imageGrid.setLayoutManager(new GridLayoutManager(mActivity, 3));
		imageGrid.setHasFixedSize(true);
		Drawable divider = new ColorDrawable(Color.TRANSPARENT);
		imageGrid.addItemDecoration(new GridItemDivider(divider, ScreenUtil.dpToPx(10.0F)));
		imageGrid.setAdapter(inputImgAdapter);

		// Seeds the grid with just the add cell, so it appears even when the provider supplies no
		// images.
		List<String> list = new ArrayList<String>(1);
		list.add("type_add");
		inputImgAdapter.appendData(list, true);

		List<String> imageList = ((InputImgManyProvider) inputProvider).getImageList();
		if (imageList != null) {
			addAndRefreshList(inputImgAdapter, imageList);
		}
	}


	/**
	 * Copies the current items, drops a trailing marker, appends the new paths and re-adds the
	 * marker before passing the whole list to appendData. Example: [a, type_add] plus [b, c] gives
	 * [a, b, c, type_add]. Paths are not de-duplicated, so picking a again yields two a cells.
	 */
	private void addAndRefreshList(CustomRvAdapter adapter, List<String> list) {
		List<Object> alllist = new ArrayList<Object>();
		alllist.addAll(adapter.getList());
		if (alllist != null && alllist.size() > 0) {
			int length = alllist.size() - 1;
			if (alllist.get(length).toString().equals("type_add")) {
				alllist.remove(length);
			}
		}
		if (list != null) {
			alllist.addAll(list);
		}
		alllist.add("type_add");
		adapter.appendData(alllist, true);
	}

	/**
	 * Unlike addAndRefreshList, this edits the list from getList in place and then calls
	 * notifyDataSetChanged. List.remove(Object) drops only the first equal path, so [a, a,
	 * type_add] minus a becomes [a, type_add].
	 */
	private void delAndRefreshList(CustomRvAdapter adapter, String path) {
		List<Object> alllist = adapter.getList();
		if (alllist != null && alllist.size() > 0) {
			int length = alllist.size() - 1;
			if (adapter.getItem(length).toString().equals("type_add")) {
				alllist.remove(length);
			}
		}
		if (!TextUtils.isEmpty(path)) {
			alllist.remove(path);
		}
		alllist.add("type_add");
		adapter.notifyDataSetChanged();
	}



	@Override
	public void onMenuClick(int menuId, View item) {
		if (menuId == Constants.NAVBAR_MENU_SUBMIT) {
			uploadImage(inputImgAdapter.getList());
		} else {
			super.onMenuClick(menuId, item);
		}
	}

	/**
	 * Closes the activity at once when there is nothing to send; otherwise it uploads with a
	 * progress dialog and leaves closing to the callbacks.
	 */
	private void uploadImage(List<Object> list) {
		if (list != null && list.size() > 0) {
			ArrayList<String> imgList = new ArrayList<String>(list.size());
			for (Object path : list) {
				String filePath = (String) path;
				// Skips empty strings, remote "http" paths, paths already recorded as uploaded,
				// and the marker.
				if (!TextUtils.isEmpty(filePath) && !filePath.startsWith("http") && !PublishDatabaseUtils.isImageUploaded(filePath) && !"type_add".equals(filePath)) {
					imgList.add(filePath);
				}
			}
			if (imgList.size() > 0) {
				final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
				CommonUtils.publishImages(imgList, new UploadTask.OnFileUpload() {
					@Override
					public void onSuccess(String filePath, String bodyData) {
						// An empty response body stores nothing, so getContentData will leave that
						// path out.
						if (!TextUtils.isEmpty(bodyData)) {
							ImageCacheBean imgCacheBean = new ImageCacheBean();
							imgCacheBean.setFilePath(filePath);
							imgCacheBean.setImageData(bodyData);
							JSONObject json = imgCacheBean.imageToJSON();
							if (json != null) {
								// The response is re-parsed into a DDImage whose string form
								// becomes the record's URL before the record is saved under the
								// file path.
								DDImage diImage = ImageCacheBean.parseImage(json.toString());
								imgCacheBean.setImageUrl(diImage.toString());
								PublishDatabaseUtils.addPublishImage(imgCacheBean);
							}
						}
					}

					@Override
					public void onFinish() {
						if (progress != null) {
							progress.dismiss();
						}
						// The dialog and the activity close wait for onFinish, so the editor stays
						// open while uploads run.
						getActivity().finish();
					}

					@Override
					public void onError(NetCode code) {
						if (progress != null) {
							progress.dismiss();
						}
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					}
				});

			} else {
				// Every path was remote or already recorded, so nothing is uploaded.
				SnackbarMsg.showMsg(rootView, "图片已上传");
				getActivity().finish();
			}
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == Constants.INTENT_REQUEST_IMAGE) {
			// The picker returns the chosen paths in the "pics" string-list extra.
			ArrayList<String> imgs = data.getStringArrayListExtra("pics");
			if (imgs == null || imgs.size() == 0)
				return;
			addAndRefreshList(inputImgAdapter, imgs);
		}
	}

	@Override
	public String getContentData() {
		// Builds a JSON array from the stored record of each grid path, skipping the marker. Paths
		// with no record add nothing, and if none has one the result is null rather than an empty
		// array.
		List<Object> list = inputImgAdapter.getList();
		if (list != null && list.size() > 0) {
			JSONArray mainArray = new JSONArray();
			for (Object temp : list) {
				String path = (String) temp;
				if (!path.equals("type_add")) {
					ImageCacheBean imgCacheBean = PublishDatabaseUtils.getPublishImage(path);
					if (imgCacheBean != null) {
						mainArray.put(imgCacheBean.imageToJSON());
					}
				}
			}
			if (mainArray != null && mainArray.length() > 0) {
				return mainArray.toString();
			}
		}
		return null;
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
		return new InputImgManyProvider(inputBaseBean);
	}

}
