/*
 * Shows one member's home page: a pull-to-refresh list of that member's seekhelp timeline under a
 * header with avatar, name, signature, follow and fan counts and a background image. onCreate
 * needs a logged-in user, resolves memberId (falling back to the login user's own id), registers
 * this activity as the list's load listener and starts firstLoad, which comes back through
 * onLoadData. onLoadData pages the timeline using pageInfoCount and the last parsed
 * pageInfoDetail. A refresh first shows cached rows if there are any, then saves fresh results to
 * the cache. Header data comes from the login user, DDMemberRest.getInfo and the member cache, and
 * the follow actions and background upload redraw those same header views.
 */
package com.alsavo.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDPopMenu;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpPageInfo;
import com.alsavo.commons.bean.SeekhelpPageListDetail;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.common.HomePageAdapter;
import com.alsavo.member.common.PageRefreshHeader;
import com.alsavo.member.contact.UserOtherInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ListViewLayout calls onLoadData here for the first load, for pull-to-refresh and for load-more.
 */
public class UserPageHome extends BaseActivity implements
		DataLoadListener<ListViewLayout> {
	/**
	 * Request codes for the album picker and the camera, matched in onActivityResult.
	 */
	private static final int IMAGE_PHOTO_CODE = 1000;
	private static final int IMAGE_CAPTURE_CODE = 1001;
	/**
	 * Menu id of the action bar "more" icon, compared in onMenuClick.
	 */
	private static int MENU_RIGHT_MORE = 1000;

	/**
	 * Set only on the logged-in branch of onCreate, and onDestroy relies on that to balance the
	 * open-page counter.
	 */
	private DDMemberBean loginUser;
	/**
	 * Latest profile of the page owner, from getInfo or the member cache; the follow bar ignores
	 * taps while it is null.
	 */
	private DDMemberBean visitUser;
	/**
	 * Id of the page owner; equals loginUser's id when the user views their own page.
	 */
	private String memberId;

	private final String IMG_TAG = "imageLoader";

	/**
	 * Offset of items loaded before the last page; only load-more advances it, and a refresh
	 * resets it to 0.
	 */
	private int pageInfoCount = 0;
	/**
	 * Last parsed page (network or cache); its count string is added to pageInfoCount to form the
	 * next start offset.
	 */
	private SeekhelpPageInfo pageInfoDetail;

	/**
	 * Swapped between shadow and normal icon variants by the list's scroll listener.
	 */
	private ImageView actionBack;
	private ImageView actionMore;

	// 当前界面
	@InjectByName
	private FrameLayout main_layout;
	@InjectByName
	private DDCoverLayer coverlayer_layout;
	@InjectByName
	private ListViewLayout sk_page_list;
	@InjectByName
	private LinearLayout sk_menu_layout;
	@InjectByName
	private LinearLayout sk_status_layout;
	@InjectByName
	private LinearLayout sk_userinfo_layout;
	@InjectByName
	private TextView sk_status_icon;
	@InjectByName
	private TextView sk_status_value;

	// 列表头部
	@InjectByName
	private ImageView mypage_header_bg;
	@InjectByName
	private ImageView mypage_header_image;
	@InjectByName
	private TextView mypage_header_name;
	@InjectByName
	private TextView mypage_header_brife;
	@InjectByName
	private TextView mypage_header_follow;
	@InjectByName
	private TextView mypage_header_fans;

	/**
	 * Refresh header of the list, inflated from pagehome_item_header; the header fields below are
	 * injected from it in initHeaderView.
	 */
	private PageRefreshHeader headerView;
	/**
	 * Built on the first unfollow tap and reused afterwards.
	 */
	private PopupWindow menuFollowRemove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagehome_layout, false);
		// Fills the @InjectByName fields from the activity layout; the header fields stay empty
		// until initHeaderView injects them from headerView.
		Injection.init(this);
		// An empty or missing "member_id" extra means the user is looking at their own page.
		memberId = getIntent().getStringExtra("member_id");
		if (DDMemberManager.isLogin()) {
			loginUser = DDMemberManager.getMember();
			if (TextUtils.isEmpty(memberId)) {
				memberId = loginUser.getId();
			}
			// isEmpty always returns false, so AdapterView never regards the list as empty, even
			// before any post is appended.
			HomePageAdapter adapter = new HomePageAdapter(mContext, null) {
				@Override
				public boolean isEmpty() {
					return false;
				}
			};
			sk_page_list.setListLoadCall(this);
			sk_page_list.setProgressBarColor(themeColor);
			sk_page_list.setThemeColor(themeColor);
			// Load-more stays off until onSuccess sees a full page of 20.
			sk_page_list.getListView().setPullLoadEnable(false);
			sk_page_list.getListView().setAdapter(adapter);
			sk_page_list.getListView().setPadding(0, DDScreenUtils.toDip(10));

			// ListView 滑动时的回调 ，计算Actionbar 颜色透明度
			final int headerTop = DDScreenUtils.toDip(250);
			// Fades the action bar in over the first 250dp of scroll, e.g. s = 125dp gives alpha
			// 255*125/250 = 127; multiplying before dividing keeps the integer result from
			// dropping to 0. A negative scroll changes nothing.
			sk_page_list.getListView().setOnScrollListener(
					new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							int s = sk_page_list.getListView().getScroll();
							if (s >= 0 && s <= headerTop) {
								actionBar.getBackground().setAlpha(
										255 * s / headerTop);
								actionBack.setImageResource(R.drawable.dd_nav_back_shadow_2x);
								actionMore.setImageResource(R.drawable.dd_nav_more_shadow_2x);
							} else if (s > headerTop) {
								// Past the header the bar is fully opaque and uses the non-shadow
								// icons.
								actionBack
										.setImageResource(R.drawable.dd_nav_back_nor_2x);
								actionMore
										.setImageResource(R.drawable.dd_nav_more_nor_2x);
								actionBar.getBackground().setAlpha(255);
							}
						}
					});
			// The header view must exist before initHeaderView, which injects its child views.
			headerView = new PageRefreshHeader(mContext,
					R.layout.pagehome_item_header, DDScreenUtils.toDip(220));
			sk_page_list.setRefreshHeaderView(headerView);
			initHeaderView();
			coverlayer_layout.setProgressBarColor(themeColor);
			coverlayer_layout.showLoading();
			// firstLoad runs 100 ms after onCreate rather than inside it, and it calls onLoadData
			// with a refresh.
			post(new Runnable() {
				@Override
				public void run() {
					sk_page_list.firstLoad();
				}
			}, 100);
			// Counted only on this branch; onDestroy decrements only when loginUser is set, which
			// happens on this same branch.
			DDController.SK_OPEN_PAGE_COUNT++;
		} else {
			// Without a login the activity shows a toast, opens the login screen and closes,
			// leaving its fields unset.
			DDToast.showToast(mContext,
					getResources().getString(R.string.check_after_login));
			DDController.goToLogin(mActivity);
			finish();
		}

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Starts transparent; the scroll listener raises the alpha as the header scrolls away.
		if (actionBar.getBackground() != null) {
			actionBar.getBackground().setAlpha(0);
		}

		actionBack = (ImageView) actionBar.setActionView(getActionView(R.drawable.dd_nav_back_shadow_2x));
		actionMore = (ImageView) getActionView(R.drawable.dd_nav_more_shadow_2x);

		// Registered under MENU_RIGHT_MORE so that onMenuClick can open the message menu.
		actionBar.addMenu(MENU_RIGHT_MORE, actionMore);
	}

	private void initHeaderView() {
		// Injects the header's @InjectByName fields from headerView rather than from the activity
		// layout.
		Injection.init(this, headerView);

		mypage_header_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToUserInfo();
			}
		});
		mypage_header_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the owner of the page may change its background.
				if(TextUtils.equals(loginUser.getId(), memberId)){
					showHeaderMenuDlg();
				}
			}
		});
		// On your own page the follow bar is hidden; on another member's page the list gets 40dp
		// of bottom padding and the bar is shown.
		if (loginUser.getId().equals(memberId)) {
			sk_menu_layout.setVisibility(View.GONE);
		} else {
			sk_page_list.setPadding(0, 0, 0, DDScreenUtils.toDip(40));
			sk_menu_layout.setVisibility(View.VISIBLE);
		}

		sk_status_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until visitUser has loaded, because the follow state comes from
				// it.
				if (visitUser != null) {
					// Not following: follow at once. Following: a one-item popup, then a
					// confirmation dialog, before followRemove runs.
					if (!visitUser.is_follow()) {
						followAdd(memberId);
					} else {
						int w = DDScreenUtils.toDip(150);
						int h = DDScreenUtils.toDip(45);
						if (menuFollowRemove == null) {
							menuFollowRemove = DDPopMenu.getNormalUPPopMenu(
									mContext,
									new String[] { getString(R.string.alsavo_string_73) },
									w, h, new DDPopMenu.OnPopMenuSelect() {
										@Override
										public void onClickMenu(PopupWindow pop, int which) {
											switch (which) {
											case 0:
												DDAlert.showAlertDialog(
														mContext,
														getString(R.string.alsavo_string_73),
														getString(R.string.alsavo_string_74),
														getString(R.string.alsavo_string_75),
														getString(R.string.alsavo_string_76),
														new DDAlert.OnAlertDialogCancelListener() {
															@Override
															public void onCancel(
																	Dialog dialog) {
																dialog.dismiss();
															}
														},
														new DDAlert.OnAlertDialogOkListener() {
															@Override
															public void onOK(
																	Dialog dialog) {
																followRemove(visitUser
																		.getId());
																dialog.dismiss();
															}
														});
												break;
											default:
												break;
											}
										}
									});
						}
						// Centres the popup under the status bar, e.g. a 400px-wide bar and w =
						// 150 give x = 200 - 75 = 125.
						int x = sk_status_layout.getWidth() / 2 - w / 2;
						int y = 0;
						menuFollowRemove.showAsDropDown(sk_status_layout, x,
								y, Gravity.TOP);
					}
				}
			}
		});
		sk_userinfo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToUserInfo();
			}
		});

		// Loading the profile here means the header views are already injected when the results
		// arrive.
		loadUserInfo();
	}

	private void goToUserInfo() {
		Intent intent = new Intent(mContext, UserOtherInfo.class);
		// Passes the page owner's id under "memberId" together with the "return" flag.
		intent.putExtra("return", true);
		intent.putExtra("memberId", memberId);
		startActivity(intent);
	}

	private void loadUserInfo() {
		// On your own page the header is filled at once from the local login user, with empty
		// counts shown as 0; the server fetch below runs on every page.
		if (TextUtils.equals(memberId, loginUser.getId())) {
			String imgurl = loginUser.getAvatar(80, 80);
			DDImageLoader.loadImage(mContext, imgurl, mypage_header_image,
					new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait), DDImageLoader.getCircleTransform(mContext));
			mypage_header_name.setText(loginUser.getShowName());
			mypage_header_brife.setText(loginUser.getSignature());
			mypage_header_follow.setText(getString(R.string.alsavo_string_77) + (TextUtils.isEmpty(loginUser.getFollowing()) ? 0 : loginUser.getFollowing()));
			mypage_header_fans.setText(getString(R.string.alsavo_string_78) + (TextUtils.isEmpty(loginUser.getFollowers()) ? 0 : loginUser.getFollowers()));
		}
		DDMemberRest.getInfo(memberId, new ObjectRCB<DDMemberBean>() {
			@Override
			public void onSuccess(DDMemberBean result) {
				// The callback can arrive after the activity is gone, so it stops here without
				// touching views.
				if (activityIsNULL()) {
					return;
				}
				if (result != null) {
					visitUser = result;
					showUserInfo(visitUser);
					// The cached profile is what onResume reads back through getUserById.
					DDMemberManager.updateUserCache(visitUser);
				}
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(mContext, code.msg);
			}
		});
	}

	private void showHeaderBg(DDImage background) {
		// A null background, or one whose text is empty, falls back to the bundled default bitmap.
		if (background != null && !TextUtils.isEmpty(background.toString())) {
			// Requests an 800x400 image, with the default drawable used as both placeholder and
			// error image.
			String imgurl = background.getImageUrl(800, 400);
			DDImageLoader.loadImage(mContext, imgurl, mypage_header_bg, new DDImageConfig(R.drawable.user_mypage_header_bg, R.drawable.user_mypage_header_bg));
		} else {
			mypage_header_bg.setImageBitmap(DDBitmapUtils.getResouceBitmap(
					mContext, R.drawable.user_mypage_header_bg));
		}
	}

	@Override
	public void onLoadData(final ListViewLayout listView,
			final boolean isRefresh) {
		final DataAdapter adapter = (DataAdapter) listView.getListView()
				.getMyAdapter();
		// get request url
		DDUrlBuilder requestUrl = new DDUrlBuilder(DDConstants.API_HOST);
		requestUrl.add("seekhelp/timeline");
		// get request entity
		RequestParams params = new RequestParams();
		// The id is put first for the logged-in user; on another member's page the owner's id is
		// also put under the same key.
		if (DDMemberManager.isLogin()) {
			params.put("memberId", DDMemberManager.getMemberId());
		}
		if (!TextUtils.equals(this.memberId, loginUser.getId())) {
			params.put("memberId", this.memberId);
		}
		// Start offset: e.g. with pageInfoCount 20 and a last page count "20", load-more asks for
		// start 40, while a refresh asks for 0. With no parsed page yet, start stays "0".
		String start = "0";
		int nextCount = pageInfoCount;
		if (pageInfoDetail != null && !TextUtils.isEmpty(pageInfoDetail.count)) {
			nextCount += Integer.parseInt(pageInfoDetail.count);
			start = String.valueOf(isRefresh ? 0 : nextCount);
		}
		// Captured at request time so that onSuccess can advance pageInfoCount to the offset this
		// request used.
		final int loadedCount = nextCount;
		params.put("start", start);
		// The page size of 20 matches the full-page check that enables load-more in onSuccess.
		params.put("count", String.valueOf(20));

		// Appending memberId gives every member a separate cache entry for the same endpoint.
		final String cacheUrl = requestUrl.toString() + memberId;
		if (isRefresh) {
			// 用户刷新模式
			pageInfoCount = 0;
			// A refresh resets the paging offset and shows the refresh spinner.
			listView.getListView().showRefreshProgress();
		}

		// read cacahe data
		final DDCacheBean cacheBean = DDCacheUtils.readCache(DDApplication.getDb(), cacheUrl);
		// The cache fills the list only on a refresh before any network data has arrived. It is
		// shown with showData(false), where a network response passes true.
		if (isRefresh && !listView.isNetWorkData() && cacheBean != null) {
			// fill data
			pageInfoDetail = SeekhelpHelper.parsePageList(cacheBean.getData());
			if (pageInfoDetail != null) {
				showHeaderBg(pageInfoDetail.background);
				adapter.appendData(pageInfoDetail.getList());
				listView.updateRefreshTime(cacheBean.getSavetime());
				listView.showData(false);
			}
		}
		// Handles the raw response body itself so that it can route to onSuccess, onFail or
		// onError.
		DDHttp.POST(requestUrl.toString(), params,new RequestCallBack<ResultBean>() {
					@Override
					public void onResponse(String result) {
						if (activityIsNULL()) {
							return;
						}
						try {
							ResultBean data = new ResultBean(result);
							// A non-OK code goes to onFail; a body that cannot be parsed becomes
							// DATA_ERROR, which onError passes to onFail.
							if (data.code == com.alsavo.base.http.NetCode.RESULT_OK.code) {
								resultData = data.data;
								onSuccess(data.code, data.msg, resultData);
							} else {
								onFail(data.code, data.msg);
							}
						} catch (Exception e) {
							onError(com.alsavo.base.http.NetCode.DATA_ERROR);
						}
					}

					@Override
					protected void onSuccess(int code, String msg,String result) {
						if (activityIsNULL()) {
							return;
						}
						// Only load-more advances the offset; a refresh keeps the 0 set when the
						// request began.
						if (!isRefresh) {
							pageInfoCount = loadedCount;
						}
						pageInfoDetail = SeekhelpHelper.parsePageList(result);
						if (pageInfoDetail != null) {
							showHeaderBg(pageInfoDetail.background);
							// An empty load-more page shows a "no more data" toast and leaves the
							// list untouched.
							if (!isRefresh && pageInfoDetail.getList().size() == 0) {
								DDToast.showToast(
										mContext,
										getResources().getString(R.string.seekhelp_no_more_data));
							} else {
								// A refresh saves the raw result to the cache and clears the
								// adapter, replacing any cached rows shown before.
								if (isRefresh) {
									listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
									// save to cache
									DDCacheUtils.saveCache(DDApplication.getDb(),new DDCacheBean(cacheUrl, result));
									adapter.clearData();
								}
								adapter.appendData(pageInfoDetail.getList());
							}
							listView.showData(true);
							// Load-more is enabled only for a full page, e.g. count "20" turns it
							// on, while "12" or an empty count turns it off.
							if (TextUtils.isEmpty(pageInfoDetail.count)) {
								listView.getListView().setPullLoadEnable(false);
							} else {
								int d = Integer.parseInt(pageInfoDetail.count);
								listView.getListView().setPullLoadEnable(d >= 20 ? true: false);
							}
						}
					}

					@Override
					public void onError(com.alsavo.base.http.NetCode error) {
						if (activityIsNULL()) {
							return;
						}
						// On a network error, the cached rows stay on screen if a cache entry was
						// found; otherwise the reconnect view appears. Other errors become a
						// failure with code 0.
						if (error == com.alsavo.base.http.NetCode.NET_ERROR) {
							if(cacheBean != null){
								listView.showData(true);
							} else{
								listView.showReConnect();
							}
						} else {
							onFail(0, error.codeStr);
						}
					}

					@Override
					protected void onFail(int code, String msg) {
						if (activityIsNULL()) {
							return;
						}
						// Every failure shows the server message and switches the list to its
						// failure state.
						DDToast.showToast(mContext, msg);
						listView.showFailure();
					}

				});
	}

	@Override
	public void onMenuClick(int id, View item) {
		super.onMenuClick(id, item);
		if (id == MENU_RIGHT_MORE) {
			showMsgMenuDlg();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A user who logged out while away finishes this page.
		if (!DDMemberManager.isLogin()) {
			finish();
		}
		// 300 ms after each resume, including the first, re-reads the owner's profile from the
		// member cache and redraws the header; a null result leaves the header as it is.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				visitUser = DDMemberManager.getUserById(memberId, false);
				showUserInfo(visitUser);
			}
		}, 300);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the increment in onCreate, which happens only when loginUser was set.
		if (loginUser != null) {
			DDController.SK_OPEN_PAGE_COUNT--;
		}
		DDImageLoader.cancel(IMG_TAG);
	}

	private void showUserInfo(DDMemberBean user) {
		// Both onResume and the follow callbacks can pass null here, and the method then returns
		// without changes.
		if (user == null) {
			return;
		}
		String imgurl = user.getAvatar(80, 80);
		DDImageLoader.loadImage(mContext, imgurl, mypage_header_image,
				new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait), DDImageLoader.getCircleTransform(mContext));
		mypage_header_name.setText(user.getShowName());
		mypage_header_brife.setText(user.getSignature());
		mypage_header_follow.setText(getString(R.string.alsavo_string_77)
				+ (TextUtils.isEmpty(user.getFollowing()) ? 0 : user
						.getFollowing()));
		mypage_header_fans.setText(getString(R.string.alsavo_string_78)
				+ (TextUtils.isEmpty(user.getFollowers()) ? 0 : user
						.getFollowers()));
		if (user != null) {
			// Status badge: following and also a fan shows the mutual icon, following only shows
			// "added", and any other case shows the follow button.
			if (user.is_follow() && user.is_fans()) {
				sk_status_icon.setBackgroundResource(R.drawable.dd_page_icon_each_2x);
				sk_status_value.setText(getString(R.string.page_icon_each));
			} else if (user.is_follow()) {
				sk_status_icon.setBackgroundResource(R.drawable.dd_page_icon_added_2x);
				sk_status_value.setText(getString(R.string.page_icon_added));
			} else {
				sk_status_icon.setBackgroundResource(R.drawable.dd_page_icon_follow_2x);
				sk_status_value.setText(getString(R.string.page_icon_follow));
			}
		}
	}

	private void followAdd(String memberId) {
		// A progress dialog covers the request and is dismissed in both callbacks.
		final Dialog dialog = DDAlert.showAlertProgress(mContext,getString(R.string.alsavo_string_59), false);
		DDMemberRest.friendshipsCreate(memberId, new ObjectRCB<String>() {
			@Override
			public void onSuccess(String result) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				// The follow flag is updated locally, without fetching the profile again, and the
				// header is redrawn from it.
				if (visitUser!=null) {
					visitUser.setIs_follow(true);
				}
				showUserInfo(visitUser);
				DDToast.showToast(mContext,getString(R.string.alsavo_string_60));
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, code.msg);
			}

		});
	}

	private void followRemove(String memberId) {
		final Dialog dialog = DDAlert.showAlertProgress(mContext,getString(R.string.alsavo_string_59), false);
		// Same flow as followAdd, but it clears the follow flag; it is called with visitUser's id
		// from the confirmation dialog.
		DDMemberRest.friendshipsDestroy(memberId, new ObjectRCB<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				if (visitUser!=null) {
					visitUser.setIs_follow(false);
				}
				showUserInfo(visitUser);
				DDToast.showToast(mContext,getString(R.string.alsavo_string_61));
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, code.msg);
			}
		});
	}

	private void showMsgMenuDlg() {
		List<DDAlertMenuItem> lstMenuItems = new ArrayList<DDAlertMenuItem>();
		// The do/while(false) with break picks one item set: four entries on your own page, three
		// on another member's page.
		do {
			if (TextUtils.equals(memberId, loginUser.getId())) {
				lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_my_msg)));
				lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_my_comment)));
				lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_my_joint)));
				lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_my_topic)));
				break;
			}
			lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_other_comment)));
			lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_other_joint)));
			lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.seekhelp_menu_other_topic)));
		} while (false);

		DDAlert.showListMenu(mActivity, lstMenuItems, new DDAlert.OnAlertMenuSelect() {
					@Override
					public void onClickMenu(Dialog dialog, int index,
							String menuItemString) {
						dialog.dismiss();
						// Items are dispatched by comparing their text to the string resources
						// rather than by index, since the same index means different items in the
						// two sets.
						if (menuItemString.equals(mContext.getResources().getString(R.string.seekhelp_menu_my_msg))) {
							Intent intent = new Intent(mContext, UserSysMsgActivity.class);
							startActivity(intent);
						} else if (menuItemString.equals(mContext.getResources().getString(R.string.seekhelp_menu_my_topic))
								|| menuItemString.equals(mContext.getResources().getString(R.string.seekhelp_menu_other_topic))) {
							// Topic items open the list page with dataType 0, comment items with 2
							// and joint items with 3, always for memberId.
							SeekhelpPageListDetail param = new SeekhelpPageListDetail();
							param.dataType = 0;
							param.memberId = memberId;
							DDController.goToPageMore(mContext, param);
						} else if (menuItemString.equals(mContext.getResources().getString(R.string.seekhelp_menu_my_comment))
								|| menuItemString.equals(mContext.getResources().getString(R.string.seekhelp_menu_other_comment))) {
							SeekhelpPageListDetail param = new SeekhelpPageListDetail();
							param.dataType = 2;
							param.memberId = memberId;
							DDController.goToPageMore(mContext, param);
						} else if (menuItemString.equals(mContext.getResources().getString(R.string.seekhelp_menu_my_joint))
								|| menuItemString.equals(mContext.getResources().getString(R.string.seekhelp_menu_other_joint))) {
							SeekhelpPageListDetail param = new SeekhelpPageListDetail();
							param.dataType = 3;
							param.memberId = memberId;
							DDController.goToPageMore(mContext, param);
						}
					}

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	private void showHeaderMenuDlg() {
		List<DDAlertMenuItem> lstMenuItems = new ArrayList<DDAlertMenuItem>();
		lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.label_album)));
		lstMenuItems.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.label_camera)));
		DDAlert.showListMenu(mContext, lstMenuItems, new DDAlert.OnAlertMenuSelect() {
			@Override
			public void onClickMenu(Dialog dialog, int index,String menuItemString) {
				dialog.dismiss();
				if (menuItemString.equals(mContext.getResources().getString(R.string.label_album))) {
					// The album picker reports back to onActivityResult under IMAGE_PHOTO_CODE.
					DDController.goToImagePicker(mActivity, IMAGE_PHOTO_CODE, 1);
				} else if (menuItemString.equals(mContext.getResources().getString(R.string.label_camera))) {
					// 跳转相机
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to "homePageBg.png", the same file name
						// onActivityResult reads back under IMAGE_CAPTURE_CODE.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,DDFileUtils.getUriFromFile(DDStorageUtils.getPicSaveFile(true,"homePageBg.png")));
						// Lets the camera app read and write the output URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(intent, IMAGE_CAPTURE_CODE);
					} catch (Exception e) {
						// Any failure to build or start the camera intent ends in a toast.
						DDToast.showToast(mContext,getString(R.string.alsavo_string_47));
					}
				}
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored.
		if (Activity.RESULT_OK == resultCode) {// 正常返回
			switch (requestCode) {
			case IMAGE_PHOTO_CODE:
				// The picker returns file paths under "pics"; with none, nothing changes.
				ArrayList<String> pictures = data.getStringArrayListExtra("pics");
				if (pictures == null) {
					return;
				}
				for (int i = 0; i < pictures.size(); i++) {
					String imgurl = pictures.get(i);
					// The extension is the text after the last '.', so "a/b.GIF" matches ignoring
					// case and shows the gif toast.
					if ("gif".equalsIgnoreCase(imgurl.substring(imgurl.lastIndexOf(".") + 1))) {
						DDToast.showToast(mContext, getString(R.string.alsavo_string_79) + "gif");
					}
					// A downscaled bitmap is shown at once, before the upload finishes.
					Bitmap bitmap = DDBitmapUtils.getSmallBitmap(imgurl);
					mypage_header_bg.setImageBitmap(bitmap);
					postPhoto(imgurl);
				}
				break;
			case IMAGE_CAPTURE_CODE:
				// Reads back the file the camera intent was told to write.
				String filePath = DDStorageUtils.getPicSaveFile(false,"homePageBg.png").getPath();
				Bitmap bitmap = DDBitmapUtils.getSmallBitmap(filePath);
				mypage_header_bg.setImageBitmap(bitmap);
				postPhoto(filePath);
				break;
			default:
				break;
			}
		}
	}

	private void postPhoto(String imgurl) {
		// With no connection the method shows a toast and returns before any dialog is opened.
		if (!DDUtil.isConnected()) {
			DDToast.showToast(mContext, R.string.tip_no_connection);
			return;
		}

		final Dialog dialog = DDAlert.showAlertProgress(mContext,getString(R.string.alsavo_string_80));
		DDUrlBuilder requestUrl = new DDUrlBuilder(DDConstants.API_HOST);
		requestUrl.add("seekhelp/Homepage/background");
		RequestParams params = new RequestParams();
		try {
			// Sent as a file part named "background", together with the logged-in member's id.
			params.put("background",new File(imgurl));
		} catch (FileNotFoundException e) {
		}
		params.add("memberId", DDMemberManager.getMemberId());
		DDHttp.POST(requestUrl.toString(), params,new com.alsavo.base.http.data.ObjectRCB<String>() {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						if (activityIsNULL()) {
							return;
						}
						// The progress dialog is dismissed in both callbacks, unless the activity
						// is already gone.
						if (dialog != null) {
							dialog.dismiss();
						}
						DDToast.showToast(mContext, getString(R.string.alsavo_string_81));
					}

					@Override
					public void onError(com.alsavo.base.http.NetCode error) {
						super.onError(error);
						if (activityIsNULL()) {
							return;
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						DDToast.showToast(mContext, error.codeStr);
					}
				});
	}

	/**
	 * Builds a 60dp circle with a tinted band over its bottom 20dp.
	 */
	public Bitmap getRoundedCornerMask() {
		Paint paint = new Paint();
		int w = DDScreenUtils.toDip(60);
		int h = DDScreenUtils.toDip(60);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent, so everything outside the circle stays
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(w / 2, h / 2, w / 2, paint);
		// SRC_IN keeps the band's pixels only where the circle is already drawn, so the rectangle
		// is clipped to the circle's outline.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect mulyiRect = new Rect(0,
				h - DDScreenUtils.toDip(20), w, h);
		paint.setColor(Color.parseColor("#36c6b0"));
		// Alpha 204 of 255 makes the band 80% opaque over the white circle.
		paint.setAlpha(204);
		canvas.drawRect(mulyiRect, paint);
		return bitmap;
	}
}
