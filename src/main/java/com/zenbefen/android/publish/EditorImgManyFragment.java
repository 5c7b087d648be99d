/*
 * Lets the user pick several images in a draggable grid, upload the local ones on submit, and
 * return the uploaded ones as a JSON array. The adapter list holds image path strings and always
 * ends with a "type_add" marker cell, which opens the picker. Tapping any other cell removes that
 * path. addAndRefreshList and delAndRefreshList both take the marker off, change the list, then
 * put it back at the end. Menu id 2000 uploads each path that PublishDatabaseUtils has no record
 * for. getContentData later reads those stored records back by local path.
 */
package com.zenbefen.android.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.ImageCacheBean;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.main.util.UploadTask;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputImgManyProvider;
import com.zenbefen.android.publish.view.DDDragGridView;
import com.zenbefen.android.publish.view.DragGridAdapter;
import com.zenbefen.android.publish.view.ImageGridItem;
import com.zenbefen.android.publish.view.PicPickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditorImgManyFragment extends EditorBaseFragment {

	/**
	 * Set when the layout is bound in showEditorView and set back to null by unbinder.unbind().
	 */
	@BindView(R.id.editor_image_grid) DDDragGridView imageGrid;
	/**
	 * Holds path strings followed by the "type_add" marker; its list is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	private DataAdapter inputImgAdapter;
	private Unbinder unbinder;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_image_many, null);
		// Kept so onDestroyView can release the bound view; a second unbind throws
		// IllegalStateException.
		unbinder = ButterKnife.bind(this, view);
		initImageGrid();
		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	private void initImageGrid() {
		// Each cell removes its own path when clicked, unless it is the marker cell, whose click
		// is handled by the grid listener below.
		inputImgAdapter = new DragGridAdapter(new ViewHolderDelegate() {
			@Override public ViewHolder getItemView() {
				ImageGridItem item = new ImageGridItem(mContext);
				item.setOnItemClick(new ViewHolder.OnItemClick() {
					@Override public void onClick(View v, Object data) {
						String imgUrl = (String) data;
						if (!imgUrl.equals("type_add")) {
							delAndRefreshList(inputImgAdapter, imgUrl);
						}
					}
				});
				return item;
			}
		});
		// Seeds the list with only the marker, so the add cell shows even when nothing is
		// restored.
		addAndRefreshList(inputImgAdapter, null);
		// 设置回显的图片列表
		InputImgManyProvider provider = (InputImgManyProvider) inputProvider;
		// The cast holds because getInputProvider always returns an InputImgManyProvider.
		List<String> dataList = provider.getImageList();
		if (dataList != null) {
			addAndRefreshList(inputImgAdapter, dataList);
		}

		imageGrid.setAdapter(inputImgAdapter);
		imageGrid.setHorizontalSpacing(DDScreenUtils.toDip(10));
		imageGrid.setVerticalSpacing(DDScreenUtils.toDip(10));
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Only the last position, the marker, opens the picker; with three images the
				// count is 4, so position 3 opens it.
				if (position == inputImgAdapter.getCount() - 1) {
					Intent intent = new Intent(mActivity, PicPickerActivity.class);
					// Allows up to 10 images per pick; request code 1001 is matched in
					// onActivityResult.
					intent.putExtra("maxcount", 10);
					startActivityForResult(intent, 1001);
				}
			}
		});
	}

	/**
	 * Takes the trailing marker off first so new paths land before it: [a, type_add] plus [b, c]
	 * gives [a, b, c, type_add].
	 */
	private void addAndRefreshList(DataAdapter adapter, List<String> addUrls) {
		List<Object> list = adapter.getList();
		if (list != null && list.size() > 0) {
			int lastIndex = list.size() - 1;
			if (adapter.getItem(lastIndex).toString().equals("type_add")) {
				list.remove(lastIndex);
			}
		}
		if (addUrls != null) {
			list.addAll(addUrls);
		}
		list.add("type_add");
		adapter.notifyDataSetChanged();
	}

	/**
	 * List.remove(Object) drops only the first equal path, so a path added twice stays once; an
	 * empty deleteUrl just rebuilds the marker.
	 */
	private void delAndRefreshList(DataAdapter adapter, String deleteUrl) {
		List<Object> list = adapter.getList();
		if (list != null && list.size() > 0) {
			int lastIndex = list.size() - 1;
			if (adapter.getItem(lastIndex).toString().equals("type_add")) {
				list.remove(lastIndex);
			}
		}
		if (!TextUtils.isEmpty(deleteUrl)) {
			list.remove(deleteUrl);
		}
		list.add("type_add");
		adapter.notifyDataSetChanged();
	}

	@Override public void onMenuClick(int mid, View view) {
		// Id 2000 starts the upload-and-submit path; any other id goes to the base fragment.
		if (mid == 2000) {
			List<Object> dataList = inputImgAdapter.getList();
			uploadImage(dataList);
		} else {
			super.onMenuClick(mid, view);
		}
	}

	/**
	 * 图片上传
	 * @param images
	 */
	private void uploadImage(List<Object> images) {
		if (images != null && images.size() > 0) {
			ArrayList<String> loadUrls = new ArrayList<String>(images.size());
			for (Object data : images) {
				String path = (String) data;
				// Skips the marker and any path that already has an upload record, so a second
				// submit does not send those files again.
				if (!"type_add".equals(path) && !PublishDatabaseUtils.isImageUploaded(path)) {
					loadUrls.add(path);
				}
			}
			// The upload callbacks run later; the progress dialog stays open until onFinish or
			// onError.
			if (loadUrls != null && loadUrls.size() > 0) {
				final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
				ContentPresenter.publishImages(loadUrls, new UploadTask.OnFileUpload() {
					// Stores path to server data for each file, so isImageUploaded and
					// getContentData can find it; an empty response is not stored.
					@Override public void onSuccess(String path, String data) {
						if (!TextUtils.isEmpty(data)) {
							PublishDatabaseUtils.addPublishImage(path, data);
						}
					}

					// Submits and closes the screen once the upload task reports it is done.
					@Override public void onFinish() {
						if (progress != null) progress.dismiss();
						editorController.postSubmit();
						getActivity().finish();
					}

					// Closes the dialog and posts UPLOAD_FAILED to the base handler; the screen
					// stays open, so the user can submit again.
					@Override public void onError(NetCode error) {
						if (progress != null) progress.dismiss();
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					}
				});
			} else {
				// Everything is already uploaded, so it submits at once without a network call.
				DDToast.showToast(mContext, "图片已上传");
				editorController.postSubmit();
				getActivity().finish();
			}
		} else {
			getActivity().finish();
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, leaves the grid unchanged.
		if (null != data && resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				// The picker returns the chosen local paths under the "pics" key.
				ArrayList<String> imgFilePaths = data.getStringArrayListExtra("pics");
				if (null != imgFilePaths && imgFilePaths.size() != 0) {
					addAndRefreshList(inputImgAdapter, imgFilePaths);
				}
			}
		}
	}

	/**
	 * Builds a JSON array from the stored upload record of each listed path. Paths starting with
	 * "http" and paths with no record, such as the marker, add nothing. It returns null only when
	 * the list is empty; otherwise it may return "[]".
	 */
	@Override public String getContentData() {
		List<Object> choseImgList = inputImgAdapter.getList();
		String imgs = null;
		if (choseImgList != null && choseImgList.size() > 0) {
			JSONArray array = new JSONArray();
			for (Object data : choseImgList) {
				String imgUrl = (String) data;
				// 重新选择的图片为本地地址，先上传图片，再取连接
				if (!imgUrl.startsWith("http")) {
					ImageCacheBean uploadImg = PublishDatabaseUtils.getPublishImage(imgUrl);
					if (uploadImg != null) {
						JSONObject unitObj = uploadImg.imageToJSON();
						array.put(unitObj);
					}
				}
			}
			imgs = array.toString();
		}
		return imgs;
	}

	/**
	 * Called by the base fragment to create inputProvider, which the cast in initImageGrid relies
	 * on.
	 */
	@Override protected BaseInputProvider getInputProvider(InputBaseBean input) {
		return new InputImgManyProvider(input);
	}

}
