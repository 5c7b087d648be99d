/*
 * Overlays a slide-up play-list sheet on a container, listing the MediaPlayMgr source list and
 * cycling the play order. The constructor builds a circular chain of three play orders, inflates
 * the sheet hidden into the container and wires its clicks. show and dismiss animate the content
 * panel's translationY, and animator listeners keep mIsShowing in step. Choosing a track dismisses
 * the sheet, then after the animation duration stops the player, sets the source and starts it
 * again. Each play-order change goes both to the optional listener and to MediaPlayMgr.
 */
package com.alsavo.audiodetail.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.audiodetail.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.cardstack.animation.AnimatorListenerAdapter;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetPlayList {
    private static final String TAG = "BottomSheetPlayList";
    /**
     * Used by both animations and as the delay before switching tracks, so playback changes once
     * the sheet has slid away.
     */
    private static final int ANIM_DURATION = 300;

    private Context mContext;

    private ViewGroup mContainerView;
    private View mRootView;
    private View mBlankView;
    private LinearLayout contentView;

    private boolean mIsShowing;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mDismissAnimator;

    /**
     * Null until initializedPlayOrder picks an entry; changePlayOrder relies on it being set.
     */
    private PlayOrderBean mCurrentPlayOrderBean;
    private PlayOrderBean[] mPlayOrderBeans;
    private ImageView mIvPlayOrder;
    private TextView mTvPlayOrder;

    private OnPlayOrderChangedListener mOnPlayOrderChangedListener;

    private PlayListAdapter mAdapter;

    public BottomSheetPlayList(Context context, ViewGroup container) {
        this.mContext = context;
        this.mContainerView = container;
        prepareOrders();
        init();
    }

    /**
     * Array order matters because index 0, loop all (mode 2), is the fallback in
     * initializedPlayOrder. The next links form the cycle loop, shuffle, single loop, loop, so
     * stepping through them never reaches null.
     */
    private void prepareOrders() {
        if (mPlayOrderBeans == null) {
            mPlayOrderBeans = new PlayOrderBean[3];

            PlayOrderBean loop = new PlayOrderBean();
            loop.iconId = R.drawable.dd_audio_play_list_loop;
            loop.orderName = mContext.getString(R.string.alsavo_string_573);
            loop.mode = 2;
            mPlayOrderBeans[0] = loop;

            PlayOrderBean shuffle = new PlayOrderBean();
            shuffle.iconId = R.drawable.dd_audio_play_list_random;
            shuffle.orderName = mContext.getString(R.string.alsavo_string_574);
            shuffle.mode = 3;
            mPlayOrderBeans[1] = shuffle;

            PlayOrderBean singleLoop = new PlayOrderBean();
            singleLoop.iconId = R.drawable.dd_audio_play_list_single_loop;
            singleLoop.orderName = mContext.getString(R.string.alsavo_string_575);
            singleLoop.mode = 1;
            mPlayOrderBeans[2] = singleLoop;

            loop.next = shuffle;
            shuffle.next = singleLoop;
            singleLoop.next = loop;
        }
    }

    private void init() {
        mRootView = View.inflate(mContext, R.layout.bottom_sheet_play_list, null);
        // The sheet starts hidden and is added filling the container, so it covers the container's
        // content only while visible.
        mRootView.setVisibility(View.GONE);
        mContainerView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mBlankView = mRootView.findViewById(R.id.blank);
        // Tapping the area outside the panel closes the sheet.
        mBlankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = (LinearLayout) mRootView.findViewById(R.id.ll_play_list);

        RecyclerView rv = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PlayListAdapter(mContext);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View view, final MediaBean itemBean) {
                // setSelectedPosition refreshes only the tapped row, and the full refresh that
                // follows also clears the old highlight.
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                dismiss();
                // The switch is delayed by ANIM_DURATION so it happens after the dismiss
                // animation. The player is stopped, given the clicked item and started, in that
                // order.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayMgr.getInstance().stop();
                        MediaPlayMgr.getInstance().setSource(itemBean);
                        MediaPlayMgr.getInstance().start();

                    }
                }, ANIM_DURATION);
            }
        });
        rv.setAdapter(mAdapter);

        mRootView.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mIvPlayOrder = (ImageView) mRootView.findViewById(R.id.iv_play_order);
        mTvPlayOrder = (TextView) mRootView.findViewById(R.id.tv_play_order);
        // One listener is shared by the icon and the label, so tapping either one advances the
        // order.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlayOrder();
            }
        };
        mIvPlayOrder.setOnClickListener(listener);
        mTvPlayOrder.setOnClickListener(listener);

    }

    /**
     * Selects the entry whose mode matches, e.g. mode 3 selects shuffle. An unknown mode such as 0
     * falls back to loop all only when nothing was selected before; otherwise the previous entry
     * stays. In every case the result is pushed out.
     */
    public void initializedPlayOrder(int mode) {
        for (PlayOrderBean bean : mPlayOrderBeans) {
            if (bean.mode == mode) {
                mCurrentPlayOrderBean = bean;
                break;
            }
        }
        if (mCurrentPlayOrderBean == null) {
            mCurrentPlayOrderBean = mPlayOrderBeans[0];
        }
        changePlayOrderInternal();
    }

    /**
     * Moves one step around the cycle, e.g. shuffle (3) becomes single loop (1).
     */
    public void changePlayOrder() {
        mCurrentPlayOrderBean = mCurrentPlayOrderBean.next;
        changePlayOrderInternal();
    }

    /**
     * The listener is told first, then the icon and label are refreshed and the mode is applied to
     * MediaPlayMgr. Because initializedPlayOrder also calls this, the listener hears the starting
     * mode too.
     */
    private void changePlayOrderInternal() {
        if (mOnPlayOrderChangedListener != null) {
            mOnPlayOrderChangedListener.onPlayOrderChanged(mCurrentPlayOrderBean.mode);
        }
        mIvPlayOrder.setImageResource(mCurrentPlayOrderBean.iconId);
        mTvPlayOrder.setText(mCurrentPlayOrderBean.orderName);
        MediaPlayMgr.getInstance().changePlayOrder(mCurrentPlayOrderBean.mode);
    }


    /**
     * The same list goes to the player and the adapter, which stores the reference as given. The
     * selected row is not reset here.
     */
    public void replaceData(List<MediaBean> playList) {
        MediaPlayMgr.getInstance().setSourceList(playList);
        mAdapter.replaceData(playList);
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        // Calls made while the sheet is shown do nothing. mIsShowing becomes true when the
        // animation starts, so a second call during the slide-in is also ignored.
        if (mIsShowing) {
            return;
        }

        ensureShowAnim();
        mShowAnimator.start();
    }

    /**
     * Created once and reused, sliding the panel from the screen height in pixels up to 0.
     * measure(0, 0) measures the panel with unspecified sizes, giving it the measured height that
     * the dismiss animator later reads.
     */
    private void ensureShowAnim() {
        if (mShowAnimator == null) {
            contentView.measure(0, 0);
            mShowAnimator = ObjectAnimator.ofFloat(contentView,
                    "translationY",
                    DDScreenUtils.getHeightInPx(), 0
            );
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The sheet is made visible and the backdrop colour applied at the start, so
                    // the panel is seen while it slides in.
                    mIsShowing = true;
                    mRootView.setVisibility(View.VISIBLE);
                    mRootView.setBackgroundColor(Color.parseColor("#65000000"));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            mShowAnimator.setDuration(ANIM_DURATION);
        }
    }

    /**
     * Ignored while hidden. The sheet stays visible, and mIsShowing stays true, until the
     * slide-out ends.
     */
    private void dismiss() {
        if (!mIsShowing) {
            return;
        }
        ensureDismissAnim();
        mDismissAnimator.start();
    }

    /**
     * Created on the first dismiss and reused, sliding the panel from 0 down by its measured
     * height. That height is read once, when the animator is created.
     */
    private void ensureDismissAnim() {
        if (mDismissAnimator == null) {
            mDismissAnimator = ObjectAnimator.ofFloat(contentView,
                    "translationY",
                    0, contentView.getMeasuredHeight()
            );
            mDismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the sheet and clearing the backdrop only at the end keeps the panel
                    // visible during the slide.
                    mIsShowing = false;
                    mRootView.setVisibility(View.GONE);
                    mRootView.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            mDismissAnimator.setDuration(ANIM_DURATION);
        }
    }

    public void setCurrentPlayingMedia(MediaBean bean) {
        mAdapter.setCurrentPlayingMedia(bean);
    }


    /**
     * Lets the host's back handling close the sheet first. Returns true only when the sheet was
     * showing, in which case the caller should skip its own back action.
     */
    public boolean consumeBackPressEvent() {
        boolean handled = false;
        if (mIsShowing) {
            dismiss();
            handled = true;
        }
        return handled;
    }

    public void setOnPlayOrderChangedListener(OnPlayOrderChangedListener listener) {
        this.mOnPlayOrderChangedListener = listener;
    }

    static class PlayOrderBean {
        @DrawableRes
        int iconId;
        String orderName;
        int mode;
        PlayOrderBean next;
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;

        public VH(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    interface OnItemClickListener {
        void onItemClick(int position, View view, MediaBean itemBean);
    }

    static class PlayListAdapter extends RecyclerView.Adapter<VH> {
        /**
         * The selected row's title uses selectedColor; every other title uses normalColor.
         */
        final int selectedColor = Color.parseColor("#41b5ff");
        final int normalColor = Color.parseColor("#cccccc");
        List<MediaBean> playList = new ArrayList<>();
        /**
         * -1 matches no row, so no title is highlighted until a click or setCurrentPlayingMedia
         * picks one.
         */
        private int selectedPosition = -1;
        private Context context;

        public PlayListAdapter(Context context) {
            this.context = context;
        }

        final DDImageConfig imageConfig = new DDImageConfig(R.drawable.dd_audio_play_list_default_icon,
                R.drawable.dd_audio_play_list_default_icon);

        void replaceData(List<MediaBean> playList) {
            this.playList = playList;
        }

        /**
         * Refreshes only the newly selected row. Callers here follow with notifyDataSetChanged so
         * the previously selected row loses its highlight as well.
         */
        void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // A row inflated with no parent loses its root layout params, so full-width, 70dp-high
            // params are set explicitly.
            View view = View.inflate(parent.getContext(), R.layout.item_play_list, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(70)));
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            final MediaBean mediaBean = playList.get(position);
            holder.tvTitle.setText(mediaBean.title);
            // A null picUrl is passed as an empty string. The config uses the default play-list
            // icon for both of its drawables, and the image is transformed to a circle.
            DDImageLoader.loadImage(context, mediaBean.picUrl == null ? "" : mediaBean.picUrl, holder.ivIcon,
                    imageConfig, DDImageLoader.getCircleTransform(context));
            holder.tvTitle.setTextColor(selectedPosition == position ? selectedColor : normalColor);
            // The click listener captures the position and item at bind time. Rows bound before a
            // listener was set get no click handler.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(position, v, mediaBean);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return playList.size();
        }

        private OnItemClickListener onItemClickListener;

        void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Selects the first item equal to media. If none matches, the selection and highlight stay
         * as they were.
         */
        void setCurrentPlayingMedia(MediaBean media) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).equals(media)) {
                    setSelectedPosition(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public interface OnPlayOrderChangedListener {
        /**
         * @param mode 1 single loop, 2 loop all, 3 shuffle
         */
        void onPlayOrderChanged(int mode);
    }
}
