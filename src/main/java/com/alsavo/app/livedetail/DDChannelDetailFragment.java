/*
 * A live channel detail screen that inflates a layout with a 4:3 player area and a program list,
 * then loads media data. adapterData shows either the failure state or the content: it starts the
 * live player with the channel's stream URLs and fills ChannelAdapter with the program schedule.
 * onScheduleToNewProgram highlights the given program and scrolls to it. Retry clicks on the cover
 * layer reload the data, and videos are released when the fragment pauses.
 */
package com.alsavo.app.livedetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDProgramBean;
import com.alsavo.videoplayer.GiraffePlayer;

import java.util.List;

public class DDChannelDetailFragment extends DDContainerDetailBase {

	@InjectByName
	private DDCoverLayer coverlayer_layout;
	@InjectByName
	private LinearLayout content_layout;
	@InjectByName
	private FrameLayout play_layout;
	@InjectByName
	private ListView live_list;
	@InjectByName
	private DDImageView iv_indexpic;
	@InjectByName
	private ImageView start;
	private ChannelAdapter listAdapter;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.dd_detail_channel, null);
		// Fields are bound by name here, so the code below can use them.
		Injection.init(this, root);
		// Stored in the base field so that initActionBar can tint its progress bar.
		mCoverLayer = coverlayer_layout;
		// The player height is three quarters of the screen width; for example, 1080 gives 810.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DDScreenUtils.WIDTH, (int) (DDScreenUtils.WIDTH * 0.75));
		play_layout.setLayoutParams(params);
		listAdapter = new ChannelAdapter();
		live_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		live_list.setAdapter(listAdapter);
		// The empty and failure states both retry through the same reload.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMediaData();
			}
		};
		coverlayer_layout.setEmptyClickListener(listener);
		coverlayer_layout.setFailureClickLisntener(listener);
		loadMediaData();
		return root;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		DDThemeColorUtils.setNavbarBg(mContext, module, actionBar);
		if (mCoverLayer != null) {
			mCoverLayer.setProgressBarColor(DDThemeColorUtils
					.getThemeColor(module));
		}
	}

	@Override
	protected void adapterData(boolean isLocalData) {
		try {
			// Without a content bean only the failure state shows; otherwise the content becomes
			// visible and the cover layer is hidden.
			if (getDDContentBean() == null) {
				coverlayer_layout.showFailure();
			} else {
				content_layout.setVisibility(View.VISIBLE);
				coverlayer_layout.hideAll();
				actionBar.setTitle(contentBean.getTitle());
				String m3u8 = contentBean.getM3u8();
				// The literal text "null" counts as no address. The toast appears, but the program
				// list below is still filled.
				if (TextUtils.isEmpty(m3u8) || TextUtils.equals("null", m3u8)) {
					DDToast.makeText(mContext, "视频地址为空，请重新填写",
							Toast.LENGTH_SHORT).show();
				} else {
					// The player is taken from the activity on each call; live mode is set before
					// it is attached to play_layout and started.
					GiraffePlayer.instance((Activity) mContext).live(true);
					GiraffePlayer.instance((Activity) mContext).fillPlayer(
							play_layout);
					GiraffePlayer.instance((Activity) mContext).play(
							contentBean.getOriUrl(), contentBean.getM3u8());
					GiraffePlayer.instance((Activity) mContext).setTitle(
							contentBean.getTitle());
				}
				// The adapter and schedule are updated only when programs exist; an empty list
				// keeps the adapter's earlier data.
				if (!contentBean.getProgramList().isEmpty()) {
					List<DDProgramBean> programList = contentBean
							.getProgramList();
					listAdapter.replaceData(programList);
					startScheduleProgram(programList);
				}
			}
		} catch (Exception e) {
			// Any exception is printed and dropped, leaving the views in whatever state they had
			// reached.
			e.printStackTrace();
		}
	}

	@Override
	protected void onScheduleToNewProgram(int position) {
		// Both setters notify the adapter, and the data is then reported as changed once more.
		listAdapter.setPlaying(true);
		listAdapter.setSelectedPosition(position);
		live_list.setSelection(position);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases every video tied to the activity each time the fragment pauses.
		DDVideoReflectUtils.releaseAllVideos(mActivity);
	}

	/**
	 * Holds the given list by reference, and ListView rebuilds its rows on each
	 * notifyDataSetChanged.
	 */
	public class ChannelAdapter extends BaseAdapter {
		private List<DDProgramBean> mProgramBeans;
		/**
		 * -1 means no row is highlighted.
		 */
		private int mSelectedPosition = -1;
		private boolean mIsPlaying;

		public void replaceData(List<DDProgramBean> programeBeans) {
			this.mProgramBeans = programeBeans;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// A null list reports zero rows, so getView is not reached before replaceData.
			return mProgramBeans == null ? 0 : mProgramBeans.size();
		}

		@Override
		public Object getItem(int position) {

			// A position is used as a direct index into the current list.
			return mProgramBeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.mSelectedPosition = selectedPosition;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.dd_item_program, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so both branches set every styled property; otherwise a reused
			// row would keep the previous highlight.
			int selectedColor = DDThemeColorUtils.getThemeColor(module);
			int resetColor = getResources().getColor(android.R.color.white);
			if (position == mSelectedPosition) {
				holder.item_view.setBackgroundColor(selectedColor);
				holder.graph_img.setVisibility(View.VISIBLE);
				holder.time_tv.setTextColor(Color.WHITE);
				holder.program_tv.setTextColor(Color.WHITE);
				// The animation is fetched for each bind of the selected row, then started or
				// stopped to match mIsPlaying.
				AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.channel_playing);
				holder.graph_img.setBackgroundDrawable(animationDrawable);
				if (mIsPlaying) {
					animationDrawable.start();
				} else {
					animationDrawable.stop();
				}
			} else {
				holder.item_view.setBackgroundColor(resetColor);
				holder.graph_img.setVisibility(View.GONE);
				holder.time_tv.setTextColor(Color.parseColor("#8e8e8e"));
				holder.program_tv.setTextColor(Color.parseColor("#000000"));
			}

			DDProgramBean bean = mProgramBeans.get(position);
			holder.time_tv.setText(bean.getStartTime());
			holder.program_tv.setText(bean.title);
			return convertView;
		}

		public void setPlaying(boolean isPlaying) {
			this.mIsPlaying = isPlaying;
			notifyDataSetChanged();
		}

		/**
		 * Caches the child lookups once per inflated row, stored as the view's tag.
		 */
		class ViewHolder {
			RelativeLayout item_view;
			TextView time_tv;
			TextView program_tv;
			ImageView graph_img;

			public ViewHolder(View view) {
				item_view = (RelativeLayout) view.findViewById(R.id.item_view);
				time_tv = (TextView) view.findViewById(R.id.time_tv);
				program_tv = (TextView) view.findViewById(R.id.program_tv);
				graph_img = (ImageView) view.findViewById(R.id.graph_img);
			}
		}
	}
}
