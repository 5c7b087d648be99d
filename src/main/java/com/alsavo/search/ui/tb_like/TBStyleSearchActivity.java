/*
 * Opens a search screen that grows a search bar from the screen rectangle of the bar that launched
 * it into its laid-out position, and shrinks it back on exit. move packs the source rectangle,
 * hint and model into the Intent. onCreate builds a style-1 bar, switches it to input mode, and
 * uses two layout passes: the first records the target bounds and resets the bar to the source
 * size, the second starts a ResizeTranslateAnimation that also fades the container in. The
 * keyboard's done action with non-blank text opens the search result URI with the keyword.
 * onBackPressed replays the animation with ReverseInterpolator and finishes once its duration has
 * passed.
 */
package com.alsavo.search.ui.tb_like;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.baseui.base.DDBaseLogActivity;
import com.alsavo.base.log.DDLog;
import com.alsavo.commons.bean.DDViewLocationInfo;
import com.alsavo.dduri.DDUriController;
import com.alsavo.search.R;

public class TBStyleSearchActivity extends DDBaseLogActivity {
private static final String TAG = "TBStyleSearchActivity";

/**
 * In milliseconds; shared by the resize animation and the container fade.
 */
private final int DURATION = 380;

private View mContainerView;

private DDTBLikeSearchBar mSearchBar;
private View mDestinationView;

/**
 * Recorded on the first layout pass as the bar's laid-out position and size, which is where the
 * animation ends.
 */
private int targetX, targetY;
private int targetWidth, targetHeight;
private Rect mOriginRect;

/**
 * Stays null until the second layout pass; onBackPressed checks for that.
 */
private ResizeTranslateAnimation resizeTranslateAnimation;

@Override protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_search_tb_like);


	//返回键
	findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
		@Override public void onClick(View v) {
			onBackPressed();
		}
	});


	//容器view
	mContainerView = findViewById(R.id.linear_root);

	//searchbar
	mSearchBar = (DDTBLikeSearchBar) findViewById(R.id.tb_like_search_bar);

	//目标view的原始位置
	 mOriginRect = (Rect) getIntent().getParcelableExtra("rect");
	//初始化searchbar
	DDTBLikeSearchBar.Config config = new DDTBLikeSearchBar.Config(1)
			.hintSize(14)
			.hintColor(Color.parseColor("#a7a7a7"))
			.borderRadius(30)
			.searchBarBgColor(Color.parseColor("#F2F2F2"))
			.searchBarWidth(-1).searchBarHeight(-1);
	// Per init, a width of -1 becomes MATCH_PARENT and a height of -1 becomes WRAP_CONTENT.
	mSearchBar.beginInit(config);

	// Must come after beginInit, and getEditText is non-null only after this call.
	mSearchBar.switchToInputStatus();
	EditText editText = mSearchBar.getEditText();
	editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Empty text returns false so the event is not consumed, and only IME_ACTION_DONE is
			// handled. For a keyword of "  ", the event is consumed but nothing is opened.
			if (!TextUtils.isEmpty(v.getText())) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					handled = true;
					String keyword = mSearchBar.getSearchKeyword();
					if (TextUtils.isEmpty(keyword) ||
							TextUtils.isEmpty(keyword.trim())) {
						return handled;
					}
					DDUriController.openUri(TBStyleSearchActivity.this, "alsavo://search_result_container", keyword);
				}
			}
			return handled;
		}
	});
	// The hint goes on the EditText because switchToInputStatus removed the hint view.
	editText.setHint(getIntent().getStringExtra("hint"));

	mDestinationView = mSearchBar;
	// The bar stays hidden and the container transparent until the animation starts.
	mDestinationView.setVisibility(View.INVISIBLE);
	Util.setAlpha(mContainerView, 0);

	// Need to wait for the layout pass so that the destination is a valid value
	mDestinationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		private boolean hasBeenMeasured = false;
		@Override public void onGlobalLayout() {
			// Skips the pass when the observer is no longer alive.
			if (!mDestinationView.getViewTreeObserver().isAlive()) {
				return;
			}
			if (!hasBeenMeasured) {
				DDLog.d(TAG, "TargetW: " + mDestinationView.getWidth() + " targetH: " + mDestinationView.getHeight());

				// 获得mSearchBar放置的目标位置(x, y)
				targetX = Util.getX(mSearchBar);
				targetY = Util.getY(mSearchBar);

				// 目标宽高
				targetWidth = mSearchBar.getWidth();
				targetHeight = mSearchBar.getHeight();

				//以原始大小显示，起始x位置与原始位置相同
				mDestinationView.getLayoutParams().height = mOriginRect.height();
				mDestinationView.getLayoutParams().width = mOriginRect.width();
				Util.setX(mDestinationView, mOriginRect.left);
				Util.setY(mDestinationView, targetY);
				mDestinationView.requestLayout();
				hasBeenMeasured = true;

				DDLog.d(TAG, "Request layout with new values");
			} else {
				DDLog.d(TAG, "Has been measured");

				// Animates from the current origin-sized state to the size and position recorded
				// on the first pass.
				resizeTranslateAnimation = new ResizeTranslateAnimation(
						mDestinationView, targetWidth, targetHeight, targetX, targetY);
				resizeTranslateAnimation.setDuration(DURATION);

				resizeTranslateAnimation.setAnimationListener(new SimpleAnimatorListener() {
					@Override public void onAnimationStart(Animation animation) {
						mDestinationView.setVisibility(View.VISIBLE);
						mContainerView.animate().alpha(1).setDuration(DURATION);
					}
				});
				mDestinationView.setAnimation(resizeTranslateAnimation);
				mDestinationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	});
}

@Override public void onBackPressed() {
	// If the animation was never built, the activity finishes straight away with no transition.
	if (resizeTranslateAnimation == null) {
		finish();
		overridePendingTransition(0, 0);
		return;
	}
	resizeTranslateAnimation.setInterpolator(new ReverseInterpolator());
	resizeTranslateAnimation.setAnimationListener(new SimpleAnimatorListener() {
		@Override public void onAnimationStart(Animation animation) {
			mContainerView.startAnimation(Util.alphaAnim(DURATION, 1, 0));
		}
	});

	mDestinationView.startAnimation(resizeTranslateAnimation);

	// finish is posted after the animation's duration instead of waiting for its end callback;
	// overridePendingTransition(0, 0) turns off the window transition.
	mDestinationView.postDelayed(new Runnable() {

		@Override public void run() {
			finish();
			overridePendingTransition(0, 0);
		}
	}, resizeTranslateAnimation.getDuration());
}

public static void move(Context c, DDViewLocationInfo locationInfo, String model) {
	// Throws ClassCastException unless locationInfo is a TBLikeLocationInfo, and the cast below
	// also requires c to be an Activity.
	DDTBLikeSearchBar.TBLikeLocationInfo info = DDTBLikeSearchBar.TBLikeLocationInfo.class.cast(locationInfo);
	Intent intent = new Intent(c, TBStyleSearchActivity.class);
	intent.putExtra("rect", info.r);
	intent.putExtra("hint", info.hint);
	intent.putExtra("model", model);
	c.startActivity(intent);
	((Activity)c).overridePendingTransition(0, 0);
}

/**
 * No-op callbacks, so subclasses override only the ones they need.
 */
static class SimpleAnimatorListener implements Animation.AnimationListener {
	@Override public void onAnimationStart(Animation animation) {

	}

	@Override public void onAnimationEnd(Animation animation) {

	}

	@Override public void onAnimationRepeat(Animation animation) {

	}
}
}
