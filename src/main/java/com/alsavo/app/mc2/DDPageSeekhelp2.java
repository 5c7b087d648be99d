/*
 * Runs one section's help-topic page: a pull-to-refresh list under a large header, with an action
 * bar that fades in as the header scrolls away, a title drop-down for choosing latest-reply or
 * latest-topic order, and a bottom dialog listing sections to jump to. initModule starts a
 * refresh, and onLoadData picks the section id and hands it to loadHomeData. onListDataLoaded then
 * fills the header from homeListBean and asks once for the section list, which onSectionLoaded
 * puts into the dialog. Choosing a section goes through switchSection, which either asks the
 * hosting SeekhelpSectionActivity to swap pages or starts one. initModule and the menus use
 * objects that getDetailView creates, so that method must run first.
 */
package com.alsavo.app.mc2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alsavo.app.mc2.widget.SeekHelpRefreshHeader;
import com.alsavo.app.mc2.widget.SeekhelpItem;
import com.alsavo.app.mc2.widget.SeekhelpSectionItem;
import com.alsavo.app.mcbase.BaseSeekhelpPage;
import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.app.mcbase.common.OnDataLoaded;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpHomeList;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class DDPageSeekhelp2 extends BaseSeekhelpPage implements OnDataLoaded, DataLoadListener<ListViewLayout> {

	@InjectByName
	private LinearLayout section_layout;
	@InjectByName
	private ListView section_list;

	@InjectByName
	private DDImageView sk_header_image;
	@InjectByName
	private TextView sk_header_name;
	@InjectByName
	private TextView sk_header_member_count;
	@InjectByName
	private TextView sk_header_topic_count;
	@InjectByName
	private ImageView sk_main_header_bg;

	private DataAdapter sectionAdapter;

	protected ImageView menuSection;
	private PopupWindow menuSwitchPop;
	private TextView menu_newreply;// 新回复
	private TextView menu_reply_check;
	private TextView menu_newtopic;// 新话题
	private TextView menu_topic_check;
	private Dialog sectionMenu;

	private ImageView menuCorner;
	private SeekHelpRefreshHeader headerView;

	private final String IMG_TAG = "imageLoader";

	/**
	 * Takes its section from the "__section__" argument, which SeekhelpSectionActivity.getPage
	 * sets; with no argument, currentSection keeps whatever the base class gave it. Registering
	 * itself as dataLoadListener is what routes list loads to onLoadData.
	 */
	public DDPageSeekhelp2(DDViewContext context, DDViewGroup parent, DDConfigSeekhelp pageConfig) {
		super(context, parent, pageConfig);
		final SeekhelpSectionBean section = (SeekhelpSectionBean) context.getSerializableArgument("__section__");
		if (section != null) {
			currentSection = section;
		}
		dataLoadListener = this;
	}

	/**
	 * 当没有模块id时，需要手动设置section
	 */
	public void setSection(String id, String name) {
		// Both values must be non-empty; if either is null or empty the current section is left
		// untouched rather than replaced by a partial one.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
			currentSection = new SeekhelpSectionBean();
			currentSection.id = id;
			currentSection.name = name;
		}
	}

	@Override
	protected View getDetailView() {
		customActionBar();

		// Scroll distance, in the same units getScroll reports, over which the action bar goes
		// from clear to opaque; the refresh header is built a little taller, at 195.
		final int headerTop = DDScreenUtils.toDip(190);

		currentList = new ListViewLayout(mContext);
		currentList.setListLoadCall(this);

		DataAdapter adapter = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				SeekhelpItem item = new SeekhelpItem(mContext, skPageConfig);
				item.setItemOperateListener(DDPageSeekhelp2.this);
				item.setMenuOperateListener(DDPageSeekhelp2.this);
				return item;
			}

		}) {
			// Reporting the adapter as never empty keeps an AdapterView from swapping in an empty
			// view, so the header stays visible before any rows arrive.
			@Override
			public boolean isEmpty() {
				return false;
			};
		};
		currentList.getListView().setAdapter(adapter);
		currentList.getListView().setPullLoadEnable(false);
		currentList.getListView().setPadding(getListPaddingTop(), 0);
		currentList.setProgressBarColor(getThemeColor());

		currentList.getListView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Inside the header band the bar uses shadowed icons and alpha scales linearly,
				// e.g. scroll half of headerTop gives 255 * 0.5 = 127; past the band the title and
				// corner show and alpha is 255. A negative scroll matches neither branch and
				// changes nothing.
				int scrollHeight = currentList.getListView().getScroll();
				if (scrollHeight >= 0 && scrollHeight <= headerTop) {
					titleView.setVisibility(View.GONE);
					menuCorner.setVisibility(View.GONE);
					// A logged-in user's icon is an avatar, so only its background changes;
					// otherwise the icon image itself is swapped.
					if (DDMemberManager.isLogin()) {
						menuUser.setBackgroundResource(R.drawable.seekhelp_user_bg_shadow);
					} else {
						menuUser.setImageResource(R.drawable.seekhelp_user_center_shadow);
					}
					if (menuSection != null) {
						menuSection.setImageResource(R.drawable.seekhelp_menu_section_shadow);
					}
					menuPublish.setImageResource(R.drawable.seekhelp_menu_edit_shadow);
					setActionBarBgAlpha(255 * scrollHeight / headerTop);
				} else if (scrollHeight > headerTop) {
					titleView.setVisibility(View.VISIBLE);
					menuCorner.setVisibility(View.VISIBLE);
					if (DDMemberManager.isLogin()) {
						menuUser.setBackgroundColor(0);
					} else {
						menuUser.setImageResource(R.drawable.seekhelp_user_center_nor);
					}
					if (menuSection != null) {
						menuSection.setImageResource(R.drawable.seekhelp_menu_section_nor);
					}
					menuPublish.setImageResource(R.drawable.seekhelp_menu_edit_nor);
					setActionBarBgAlpha(255);
				}
			}
		});
		headerView = new SeekHelpRefreshHeader(mContext, R.layout.seekhelp2_main_header, DDScreenUtils.toDip(195));
		currentList.setRefreshHeaderView(headerView);
		// Binds the @InjectByName header fields by name to views inside headerView, so showHeader
		// needs this to have run.
		Injection.init(this, headerView);

		initMenuSection();
		return currentList;
	}

	@Override
	protected void initModule() {
		currentList.onRefresh();
	}

	@Override
	protected int getListPaddingTop() {
		return 0;
	}

	/**
	 * The action bar starts fully transparent over the header, and the onScroll listener sets its
	 * alpha from then on.
	 */
	private void customActionBar() {
		LinearLayout menuRoot = new LinearLayout(mContext);
		menuRoot.setOrientation(LinearLayout.HORIZONTAL);
		titleView = new TextView(mContext);
		titleView.setIncludeFontPadding(false);
		titleView.setTextSize(20);
		titleView.setSingleLine();
		// Caps the title at 40% of screen width and ends longer names with an ellipsis, leaving
		// room for the right-hand menus.
		titleView.setMaxWidth((int) (DDScreenUtils.WIDTH * 0.4));
		titleView.setEllipsize(TruncateAt.END);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		if (currentSection != null) {
			titleView.setText(currentSection.name);
		}
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuSwitch();
			}
		});
		menuRoot.addView(titleView);
		menuCorner = new ImageView(mContext);
		LinearLayout.LayoutParams cp = new LayoutParams(DDScreenUtils.toDip(8), DDScreenUtils.toDip(8));
		cp.gravity = Gravity.BOTTOM;
		menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_nor);
		menuRoot.addView(menuCorner, cp);
		// Menu ids matter: onMenuClick reacts only to 1001, which exists only when
		// skPageConfig.isSwitch is set.
		addActionBarLeftMenu(1000, menuRoot);

		addActionBarCustomerMenu(1003, menuUser);
		if (skPageConfig.isSwitch) {
			menuSection = getMenuView(new ImageView(mContext));
			menuSection.setImageResource(R.drawable.seekhelp_menu_section_shadow);
			addActionBarCustomerMenu(1001, menuSection);
		}
		addActionBarCustomerMenu(1002, menuPublish);
		setActionBarBgAlpha(0);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		if (mid == 1001) {
			// The dialog toggles only once a section list has been loaded; before that the tap
			// does nothing here.
			if (sectionList != null) {
				if (sectionMenu.isShowing()) {
					sectionMenu.dismiss();
				} else {
					sectionMenu.show();
				}
			}
		}
	}

	/**
	 * 初始化最新话题切换菜单
	 */
	private void initMenuSwitch() {
		View popRoot = LayoutInflater.from(mContext).inflate(R.layout.seekhelp2_menu_switch, null);
		menu_newreply = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_newreply);
		menu_reply_check = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_reply_check);
		menu_newtopic = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_newtopic);
		menu_topic_check = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_topic_check);
		// The popup is created focusable, so it takes touches and can close on an outside touch.
		menuSwitchPop = new PopupWindow(popRoot, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popRoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's root closes it, but returning false lets the touch
				// still reach the option views.
				if (menuSwitchPop != null && menuSwitchPop.isShowing()) {
					menuSwitchPop.dismiss();
				}
				return false;
			}
		});
		menuSwitchPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_nor);
			}
		});
		menu_newreply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu_reply_check.setVisibility(View.VISIBLE);
				menu_topic_check.setVisibility(View.INVISIBLE);
				filterList(true);
				menuSwitchPop.dismiss();
			}
		});
		menu_newtopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu_topic_check.setVisibility(View.VISIBLE);
				menu_reply_check.setVisibility(View.INVISIBLE);
				filterList(false);
				menuSwitchPop.dismiss();
			}
		});
	}

	private void showMenuSwitch() {
		View actionBarView = getActionBarView();
		if (actionBarView != null) {
			int[] location = new int[2];
			titleView.getLocationOnScreen(location);
			// The drop-down lines up 10 dip to the right of the title's left edge on screen,
			// measured just below the action bar.
			int paddingLeft = location[0] + DDScreenUtils.toDip(10);
			// The popup is built lazily on the first tap; later taps toggle it. The corner arrow
			// shows the expanded image while it is open, and onDismiss restores it.
			if (menuSwitchPop == null) {
				initMenuSwitch();
				menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_exp);
				menuSwitchPop.showAsDropDown(actionBarView, paddingLeft, 0);
			} else {
				if (menuSwitchPop.isShowing()) {
					menuSwitchPop.dismiss();
				} else {
					menuCorner.setImageResource(R.drawable.seekhelp_menu_trigon_exp);
					menuSwitchPop.showAsDropDown(actionBarView, paddingLeft, 0);
				}
			}
		}
	}

	/**
	 * 初始化模块切换菜单
	 */
	private void initMenuSection() {
		sectionAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpSectionItem(mContext);
			}
		});
		View rootView = DDUIApplication.getView(mContext, R.layout.seekhelp2_section_dialog);

		sectionMenu = new Dialog(mContext, R.style.ButtomDialog);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH, LayoutParams.WRAP_CONTENT);
		sectionMenu.setContentView(rootView, params);
		sectionMenu.setCancelable(true);
		sectionMenu.setCanceledOnTouchOutside(true);

		// These lookups replace any injected values for the two fields with the views inside the
		// dialog; onSectionLoaded resizes this list.
		section_layout = (LinearLayout) rootView.findViewById(R.id.section_layout);
		section_list = (ListView) rootView.findViewById(R.id.section_list);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sectionMenu.dismiss();
			}
		});
		section_list.setAdapter(sectionAdapter);
		section_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sectionMenu.dismiss();
				// The position indexes sectionList directly, which matches the adapter because
				// onSectionLoaded fills the adapter from that same list.
				final SeekhelpSectionBean section = sectionList.get(position);
				switchSection(section);
			}
		});
	}

	/**
	 * Inside a SeekhelpSectionActivity the host swaps pages in place. Anywhere else a new activity
	 * opens, unless the chosen id matches moduleConfig.sectionId under compareIgnore, in which
	 * case nothing happens.
	 */
	private void switchSection(final SeekhelpSectionBean section) {
		if (mContext instanceof SeekhelpSectionActivity) {
			((SeekhelpSectionActivity) mContext).switchSection(section);
		} else {
			if (!DDStringUtils.compareIgnore(section.id, moduleConfig.sectionId)) {
				Intent intent = new Intent(mContext, SeekhelpSectionActivity.class);
				intent.putExtra("module", moduleConfig);
				intent.putExtra("pageConfig", skPageConfig);
				intent.putExtra("section_data", section);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 话题分类
	 */
	public void filterList(boolean isLatestReply) {
		// Clearing the adapter first makes the rows in the old order disappear at once instead of
		// staying until the refresh returns.
		isReplyList = isLatestReply;
		DataAdapter listAdapter = (DataAdapter) currentList.getListView().getMyAdapter();
		listAdapter.clearData();
		currentList.onRefresh();
	}

	private void showHeader(SeekhelpHomeList sectionDetail) {
		// With no usable background the header falls back to the default page image. The
		// background is requested at 800x400 and the avatar at 100; a null avatar passes an empty
		// URL, which leaves the loader to show the default logo.
		if (sectionDetail.background != null && !TextUtils.isEmpty(sectionDetail.background.toString())) {
			String headerBgUrl = sectionDetail.background.getImageUrl(800, 400);
			DDImageLoader.loadImage(mContext, headerBgUrl, sk_main_header_bg, new DDImageConfig(R.drawable.seekhelp_section_page_bg, R.drawable.seekhelp_section_page_bg));
		} else {
			sk_main_header_bg.setImageResource(R.drawable.seekhelp_section_page_bg);
		}
		String s = sectionDetail.avatar == null ? "" : sectionDetail.avatar.getImageUrl(100);
		DDImageLoader.loadImage(mContext, s, sk_header_image, new DDImageConfig(R.drawable.seekhelp_default_logo, R.drawable.seekhelp_default_logo));
		sk_header_name.setText(sectionDetail.name);
		sk_header_member_count.setText("成员" + sectionDetail.memberTotal);
		sk_header_topic_count.setText("话题" + sectionDetail.seekhelpTotal);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DDImageLoader.cancel(IMG_TAG);
	}

	@Override
	public void onSectionClick(ViewHolder holder, Object data) {
		// Uses the first section whose id matches the item's sectionId; with no match the tap is
		// ignored.
		final SeekhelpDetailBean itemBean = (SeekhelpDetailBean) data;
		SeekhelpSectionBean fitSection = null;
		for (int i = 0; i < sectionList.size(); i++) {
			if (DDStringUtils.compareIgnore(itemBean.sectionId, sectionList.get(i).id)) {
				fitSection = sectionList.get(i);
				break;
			}
		}
		if (fitSection != null) {
			switchSection(fitSection);
		}
	}

	@Override
	public void onListDataLoaded(boolean isSuccess, String msg, Object data) {
		if (isSuccess) {
			// Fills the header from homeListBean rather than from data. The section list is
			// fetched only while none has been loaded, so later refreshes do not fetch it again.
			showHeader(homeListBean);
			if (sectionList == null || sectionList.size() == 0) {
				loadSectionList();
			}
		}
	}

	@Override
	public void onSectionLoaded(boolean isSuccess, String msg, Object data) {
		if (sectionAdapter != null && section_list != null) {
			if (sectionList != null && sectionList.size() > 0) {
				sectionAdapter.clearData();
				sectionAdapter.appendData(sectionList);
				// The dialog list is sized to fit every row, e.g. 5 sections give 5 times the size
				// toDip(44) returns for 44 dip; an empty result clears the rows but leaves the
				// height as it was.
				section_list.getLayoutParams().height = sectionList.size() * DDScreenUtils.toDip(44);
			} else {
				sectionAdapter.clearData();
			}
		}
	}

	@Override
	public void onLoadData(ListViewLayout view, boolean isRefresh) {
		// The page's own section wins over the module's configured one, and a null module id
		// becomes an empty string.
		String sectionId = moduleConfig.sectionId;
		if (sectionId == null) {
			sectionId = "";
		}
		if (currentSection != null) {
			sectionId = currentSection.id;
		}
		loadHomeData(view, sectionId, isRefresh);
	}

}
