/*
 * Plays a radio stream and shows its programme schedule. Content reaches adapterData from the
 * inherited detail base, and adapterData either builds a content bean from the launch extras or
 * uses the loaded one. It then starts playback through the shared AudioPlayController, fills the
 * header and hands the programme list to RadioAdapter and to the inherited startScheduleProgram.
 * Playback state comes back through mCallback into updatePlayState, which drives the play/pause
 * icon and the adapter's playing animation, while onScheduleToNewProgram moves the highlighted
 * row. The controller is connected in onCreate, the callback lives from onViewCreated to
 * onDestroyView, and the player quits in onDestroy.
 */
package com.alsavo.radiodetail;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsavo.audioplayer.AudioPlayController;
import com.alsavo.audioplayer.model.BaseAudioModel;
import com.alsavo.audioplayer.widget.AudioPlayerSeekBar;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDProgramBean;
import com.alsavo.commons.v2.bean.DDContentBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DDRadioDetailFragment extends DDContainerDetailBase {
    private static final String TAG = "DDRadioDetailFragment";
    public static final String LIVE_AUDIO_URI = "http://203.0.113.10:1935/live/live1/playlist.m3u8";
    private RadioAdapter mRadioAdapter;
    private ListViewLayout mRadioListView;
    private ImageView mPlayPause;
    /**
     * Latest state reported by the controller; the play/pause button acts on it, so it stays null
     * and clicks do nothing until the first callback arrives.
     */
    private PlaybackStateCompat mLastPlaybackState;
    private TextView mTxtRadioTitle;
    private TextView mTxtRadioDesc;
    private ImageView mImgAudioThumbnail;
    private AudioPlayerSeekBar mSeekBar;
    private static final String contentType = "radio";
    /**
     * Only play state changes are forwarded; the callback is registered once the views exist, so
     * updatePlayState can touch mRadioAdapter and mPlayPause.
     */
    private final AudioPlayController.Callback mCallback = new AudioPlayController.Callback() {
        @Override
        public void onPlayStateChanged(PlaybackStateCompat state) {
            updatePlayState(state);
        }

        @Override
        public void onGetDuration(int duration) {

        }
    };

    /**
     * Packs the map under the "extra" argument key; a null map is stored as it is.
     */
    public static DDRadioDetailFragment newInstance(HashMap<String, Object> extra) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("extra", extra);
        DDRadioDetailFragment fragment = new DDRadioDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Ignores null, but any other state, including buffering or stopped, is recorded before the
     * switch so the next button click acts on it.
     */
    private void updatePlayState(PlaybackStateCompat state) {
        if (state == null) return;

        mLastPlaybackState = state;

        // Only playing and paused change the UI. For example, STATE_PAUSED calls
        // setPlaying(false), which rebinds the rows and stops the selected row's animation, and
        // swaps the icon to play; a buffering state leaves the icon as it was.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                mRadioAdapter.setPlaying(true);
                mPlayPause.setImageResource(R.drawable.pause_2x);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                mRadioAdapter.setPlaying(false);
                mPlayPause.setImageResource(R.drawable.play_2x);
                break;
            default:
                DDLog.d(TAG, "Unhandled state ", state.getState());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects before any view exists. The player is torn down again in onDestroy.
        AudioPlayController.getInstance().connect(mActivity);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_radio_detail, null);
        // Views must be bound before returning: setupListView creates mRadioAdapter, which
        // callbacks and adapterData use later.
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        DDCoverLayer coverLayer = (DDCoverLayer) inflate.findViewById(R.id.coverlayer_layout);
        setCoverLayer(coverLayer);


        mRadioListView = (ListViewLayout) inflate.findViewById(R.id.radio_list);
        setupListView();


        LinearLayout playControl = (LinearLayout) inflate.findViewById(R.id.play_control);
        // The control bar takes the theme colour of the inherited module, the same colour
        // RadioAdapter uses for the selected row.
        playControl.setBackgroundColor(DDThemeColorUtils.getThemeColor(module));
        mPlayPause = (ImageView) inflate.findViewById(R.id.play_pause);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a reported state it is unknown whether to pause or resume, so the click
                // is dropped.
                if (mLastPlaybackState == null) return;
                switch (mLastPlaybackState.getState()) {
                    case PlaybackStateCompat.STATE_PAUSED:
                        AudioPlayController.getInstance().resumePlay();
                        break;
                    // Buffering counts as playing, so a click while buffering pauses; paused
                    // resumes; stopped and other states are only logged.
                    case PlaybackStateCompat.STATE_PLAYING:
                    case PlaybackStateCompat.STATE_BUFFERING:
                        AudioPlayController.getInstance().pausePlay();
                        break;

                    default:
                        DDLog.d(TAG, "onClick with state ", mLastPlaybackState.getState());
                }
            }
        });
        mSeekBar = (AudioPlayerSeekBar) inflate.findViewById(R.id.seekBar);
        mSeekBar.setProgressDrawable(R.drawable.radio_seekbar_progress);
        mSeekBar.setThumbDrawable(R.drawable.radio_seekbar_thumb);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the start-time label on every change, whether it came from the user or
                // from code.
                mSeekBar.setStartTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No seek request reaches the player; releasing the thumb puts progress back to 0.
                mSeekBar.setProgress(0);
            }
        });
    }

    private void setupListView() {

        mRadioListView.getListView().setDivider(new ColorDrawable(Color.parseColor("#d7d7d7")));
        // A 0.5 dp divider is converted to pixels for the current screen density.
        mRadioListView.getListView().setDividerHeight(DDScreenUtils.dpToPx(0.5f));
        mRadioListView.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The list is passed as parent with attachToRoot false so the header gets fitting layout
        // params; setHeaderView adds it.
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_radio_header, mRadioListView.getListView(), false);
        mTxtRadioTitle = (TextView) header.findViewById(R.id.txt_audio_theme);
        mTxtRadioDesc = (TextView) header.findViewById(R.id.txt_audio_desc);
        mImgAudioThumbnail = (ImageView) header.findViewById(R.id.img_audio_thumbnail);
        mRadioListView.setHeaderView(header);
        // Pull-down and load-more both run the same full reload, since isDownPull is not checked.
        mRadioListView.setListLoadCall(new DataLoadListener<ListViewLayout>() {
            @Override
            public void onLoadData(ListViewLayout listView, boolean isDownPull) {
                loadMediaData();
            }
        });
        mRadioAdapter = new RadioAdapter();
        mRadioListView.getListView().setAdapter(mRadioAdapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before loading so state changes caused by play() inside adapterData are
        // delivered to the UI.
        AudioPlayController.getInstance().registerCallback(mCallback);

        loadMediaData();
    }

    /**
     * @param isLocalData 是否是本地数据
     */
    @Override
    protected void adapterData(boolean isLocalData) {
        // Local data has no bean yet, so one is built from the launch extras; otherwise the bean
        // already set through the base class is used.
        if (isLocalData) {
            createDDContentBeanFromExtra();
        }
        // Without a bean nothing plays; the cover layer shows the failure state instead.
        if (getDDContentBean() == null) {
            mCoverLayer.showFailure();
        } else {
            mRadioListView.showData(!isLocalData);
            // showData stops only a network refresh; the loading header that the list opens with closes here too
            mRadioListView.getListView().stopRefresh();
            // Each successful load, a pull refresh included, hands a fresh model to play().
            BaseAudioModel audioModel = new BaseAudioModel();
            audioModel.setTitle(getDDContentBean().getTitle());
            audioModel.setDesc(getDDContentBean().getBrief());
            audioModel.setAudioUri(getDDContentBean().getM3u8());
            AudioPlayController.getInstance().play(audioModel);

            mTxtRadioTitle.setText(getDDContentBean().getTitle());
            mTxtRadioDesc.setText(getDDContentBean().getBrief());
            DDImage ddImage = getDDContentBean().getLogo();
            String logoUrl = (ddImage == null ? "" : ddImage.getImageUrl(0, 0));
            DDImageLoader.loadImage(mContext, logoUrl, mImgAudioThumbnail);
            // The adapter keeps this list reference; a null list shows no rows.
            mRadioAdapter.replaceData(getDDContentBean().getProgramList());

            startScheduleProgram(getDDContentBean().getProgramList());
        }
    }

    private void createDDContentBeanFromExtra() {

        // Keys are read exactly as spelled, mixed case included; a missing key gives null, which
        // org.json's put drops, and a value that is not a String throws ClassCastException.
        String title = (String) extra.get("title");
        String brief = (String) extra.get("BRIEF");
        String albumUrl = (String) extra.get("ALBUM_IMAGE_URL");
        String m3u8 = (String) extra.get("m3u8");
        String id = (String) extra.get("contentId");

        JSONObject json = new JSONObject();
        try {
            // Keys are renamed for the bean: contentId becomes id, BRIEF becomes brief and
            // ALBUM_IMAGE_URL becomes indexpic.
            json.put("id", id).put("title", title).put("brief", brief).put("m3u8", m3u8).put("indexpic", albumUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bean is still created when put fails, holding only the keys added before the
        // failure.
        setDDContentBean(new DDContentBean(json));
    }




    @Override
    protected void onScheduleToNewProgram(int currentSchedulePosition) {

        // Highlights the row the schedule has reached and scrolls the list to it.
        mRadioAdapter.setSelectedPosition(currentSchedulePosition);
        mRadioListView.getListView().setSelection(currentSchedulePosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Losing the view stops UI updates; audio is stopped when the fragment is destroyed.
        AudioPlayController.getInstance().unregisterCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player once the fragment is gone, after the callback was already
        // removed in onDestroyView.
        AudioPlayController.getInstance().quitPlayer();
    }

    private class RadioAdapter extends BaseAdapter {
        private List<DDProgramBean> mProgramBeans;
        /**
         * -1 matches no row, so nothing is highlighted until the first schedule update.
         */
        private int mSelectedPosition = -1;
        private boolean mIsPlaying;

        public void replaceData(List<DDProgramBean> programBeans) {
            mProgramBeans = programBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list means zero rows, so getView and getItem are never called before data
            // arrives.
            return mProgramBeans == null ? 0 : mProgramBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mProgramBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Both this setter and setPlaying notify the list, so the visible rows rebind with the new
         * highlight or animation state.
         */
        public void setSelectedPosition(int currentPosition) {
            mSelectedPosition = currentPosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row gets its ViewHolder in the tag, and a reused row takes
            // it back out.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_radio, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int theme_color = DDThemeColorUtils.getThemeColor(module);
            int white = ContextCompat.getColor(parent.getContext(), android.R.color.white);

            // Every styled property is set in both branches because a recycled row may still carry
            // the selected styling from another position.
            if (position == mSelectedPosition) {
                holder.itemRoot.setBackgroundColor(theme_color);
                holder.imgPlaying.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.GONE);
                holder.txtDate.setTextColor(Color.WHITE);
                holder.txtTitle.setTextColor(Color.WHITE);
                // The cast expects the img_playing drawable to be an AnimationDrawable; the
                // animation runs only while the player reports playing.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgPlaying.getDrawable();
                if (mIsPlaying) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
            } else {
                holder.txtDate.setTextColor(Color.parseColor("#8e8e8e"));
                holder.txtTitle.setTextColor(Color.BLACK);
                holder.itemRoot.setBackgroundColor(white);
                holder.imgPlaying.setVisibility(View.GONE);
                holder.txtTime.setVisibility(View.VISIBLE);
            }
            // Text is bound after styling, from the same list that getCount sized.
            DDProgramBean ddProgramBean = mProgramBeans.get(position);

            holder.txtDate.setText(ddProgramBean.getStartTime());
            holder.txtTitle.setText(ddProgramBean.title);
            holder.txtTime.setText(ddProgramBean.getDuration());
            return convertView;
        }

        public void setPlaying(boolean isPlaying) {
            mIsPlaying = isPlaying;
            notifyDataSetChanged();
        }


        /**
         * Caches the row's child views once per inflated row, so rebinding needs no further
         * lookups.
         */
        class ViewHolder {
            private TextView txtTime;
            private TextView txtDate;
            private TextView txtTitle;
            private FrameLayout itemRoot;
            private ImageView imgPlaying;

            public ViewHolder(View convertView) {
                txtTime = (TextView) convertView.findViewById(R.id.txt_time);
                txtDate = (TextView) convertView.findViewById(R.id.txt_date);
                txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
                itemRoot = (FrameLayout) convertView.findViewById(R.id.item_root);
                imgPlaying = (ImageView) convertView.findViewById(R.id.img_playing);
            }
        }
    }


}
