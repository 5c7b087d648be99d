/*
 * Lets the user pick contacts from their address book and returns the picked ids to the caller.
 * onCreate reads the ids to exclude from the "ids" extra and wires the side bar to scroll the
 * list. It then calls loadData, which fills the adapter first from the local cache and then from
 * the address-book request, passing both lists through filterList. The cover layer switches
 * between loading, empty, reconnect and the list itself, and a click on a cover reruns loadData
 * with the same excluded ids. The commit menu reads the selection from the adapter and returns it
 * as the activity result.
 */
package com.alsavo.member.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.rest.DDIMRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.member.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserContactChoseActivity extends BaseActivity {
    /**
     * Toggled by getChoseItem and read by isChoseItem. It is created on the first toggle, so
     * before that every id reads as not chosen.
     */
    private Set<String> choseId;

    /**
     * States for showCoverLayer. Every state except COVER_HIDE hides the list behind the cover.
     */
    private static final int COVER_LOADING = 1000;
    private static final int COVER_HIDE = 1001;
    private static final int COVER_EMPTY = 1002;
    private static final int COVER_ERROR = 1003;
    private static final int COVER_NO_CONNECT = 1004;

    /**
     * Id of the confirm menu added in initActionBar. It shares the value 1000 with COVER_LOADING,
     * which does no harm because the two are matched in separate switches.
     */
    private static final int MENU_COMMIT = 1000;

    @InjectByName
    private ListView contact_list;
    @InjectByName
    private ContactSideBar contact_sidrbar;
    @InjectByName
    private TextView contact_toast;
    @InjectByName
    private DDCoverLayer coverlayer_layout;

    private ContactUserAdapter contactAdapter;
    /**
     * Ids to leave out of the list, taken from the launching intent. It may be null, and
     * filterList then passes lists through unchanged.
     */
    private ArrayList<String> invalidIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contact_layout);
        Injection.init(this);

        invalidIds = getIntent().getStringArrayListExtra("ids");

        coverlayer_layout.setProgressBarColor(themeColor);
        coverlayer_layout.setEmptyImg(R.drawable.dd_tip_empty_follow_2x);
        coverlayer_layout.setAllowRefresh(false);
        coverlayer_layout.setFailureClickLisntener(listener);
        coverlayer_layout.setEmptyClickListener(listener);
        coverlayer_layout.setReConnectClickListener(listener);

        contactAdapter = new ContactUserAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new ContactItemUser(mContext);
            }
        });
        contact_list.setAdapter(contactAdapter);
        contactAdapter.setChoseMode(true);
        contact_sidrbar.setTextView(contact_toast);
        contact_sidrbar.setOnLetterChangedListener(new ContactSideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // getPositionForSection returns -1 when no row starts with that letter, and the
                // list then stays where it is.
                int position = contactAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    contact_list.setSelection(position);
                }
            }
        });
        loadData(invalidIds);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(this.getString(R.string.alsavo_string_684));
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackgroundColor(themeColor);
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        // A plain text view serves as the confirm button, padded by 10 (converted through
        // DDScreenUtils.toDip) on every side.
        TextView confimView = new TextView(mContext);
        confimView.setTextSize(14);
        confimView.setText(this.getString(R.string.alsavo_string_76));
        confimView.setTextColor(Color.WHITE);
        confimView.setIncludeFontPadding(false);
        int padding = DDScreenUtils.toDip(10);
        confimView.setPadding(padding, padding, padding, padding);
        actionBar.addCustomerMenu(MENU_COMMIT, confimView);
    }

    @Override
    public void onMenuClick(int resId, View v) {
        super.onMenuClick(resId, v);
        switch (resId) {
            case MENU_COMMIT:
                // The selection comes from the adapter, not from this activity's choseId set. With
                // nothing chosen the tap does nothing and the screen stays open.
                ArrayList<String> choseId = contactAdapter.getChoseId();
                if (choseId != null && choseId.size() > 0) {
                    // The launching intent is reused, so its "ids" extra, which held the excluded
                    // ids, is overwritten with the chosen ones before it is returned with
                    // RESULT_OK.
                    Intent intent = this.getIntent();
                    intent.putStringArrayListExtra("ids", choseId);
                    this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }

    }

    public boolean isChoseItem(String id) {
        if (choseId != null) {
            return choseId.contains(id);
        }
        return false;
    }

    /**
     * Toggles id in the selection and returns the new state: true if it was just added, false if
     * it was just removed.
     */
    public boolean getChoseItem(String id) {
        if (choseId == null) choseId = new HashSet<String>();
        if (choseId.contains(id)) {
            choseId.remove(id);
            return false;
        } else {
            choseId.add(id);
            return true;
        }
    }

    /**
     * Removes, in place, the first contact that matches each invalid id and returns the same list.
     * With no invalid ids the input comes back as is, even when it is null. With invalid ids but a
     * null list, null comes back. Example: contacts a, b, c and invalid ids b, x give a, c,
     * because x matches nothing.
     */
    private List<DDContactBean> filterList(List<DDContactBean> contactBeans, List<String> invalidIds) {
        if (contactBeans == null || invalidIds == null || invalidIds.size() <= 0) {
            if (invalidIds == null || invalidIds.size() <= 0) {
                return contactBeans;
            } else {
                return null;
            }
        }
        for (String invalidId : invalidIds) {
            for (DDContactBean contactBean : contactBeans) {
                if (TextUtils.equals(contactBean.id, invalidId)) {
                    // Breaking right after the removal stops iterating a list that has just
                    // changed, which would otherwise throw ConcurrentModificationException. It
                    // also means a contact id that appears twice loses only its first entry.
                    contactBeans.remove(contactBean);
                    break;
                }
            }
        }
        return contactBeans;
    }

    @SuppressWarnings("unused")
    private void loadData(final ArrayList<String> invalidIds) {
        // The list stays hidden under the loading cover until the network call ends, even after
        // cached rows have been put into the adapter below.
        showCoverLayer(COVER_LOADING);
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("member/getAddressBook");
        RequestParams params = new RequestParams();
        params.put("memberId", DDMemberManager.getMemberId());

        // 加载本地缓存数据
        final DDCacheBean cacheBean = DDCacheUtils.readCache(DDApplication.getDb(), ContactHelper.getContactCacheKey());
        if (cacheBean != null) {
            List<DDContactBean> contactBeans = ContactHelper.parseContactList(cacheBean.getData(), false);
            if (contactBeans != null) {
                // filterList changes the parsed list in place before the adapter receives it.
                contactAdapter.appendData(filterList(contactBeans, invalidIds), true);
            }
        }

        // 加载网络数据
        DDIMRest.getAddressBook(false, new ObjectRCB<String>() {
            @Override
            public void onSuccess(String netData) {
                // 缓存网络数据
                DDCacheUtils.saveCache(DDApplication.getDb(), new DDCacheBean(ContactHelper.getContactCacheKey(), netData));

                if (activityIsNULL()) return;

                showCoverLayer(COVER_HIDE);
                List<DDContactBean> freshContactBeans = ContactHelper.parseContactList(netData, false);
                if (freshContactBeans != null) {
                    // freshContactBeans is non-null here, so filterList returns a list rather than
                    // null. The empty cover appears when every contact was excluded.
                    List<DDContactBean> visibleContactBeans = filterList(freshContactBeans, invalidIds);
                    contactAdapter.appendData(visibleContactBeans, true);
                    if (visibleContactBeans.isEmpty()) showCoverLayer(COVER_EMPTY);
                } else {
                    showCoverLayer(COVER_EMPTY);
                }

            }

            @Override
            public void onError(NetCode code) {
                // With a cache, the cached rows are revealed. Without one, the reconnect cover is
                // shown, and clicking it reloads.
                if (cacheBean != null) {
                    showCoverLayer(COVER_HIDE);
                } else {
                    showCoverLayer(COVER_NO_CONNECT);
                }
                DDToast.showToast(mContext, code.msg);
            }
        });
    }

    private void showCoverLayer(int code) {
        switch (code) {
            case COVER_LOADING:
                contact_list.setVisibility(View.GONE);
                coverlayer_layout.showLoading();
                break;
            case COVER_HIDE:
                contact_list.setVisibility(View.VISIBLE);
                coverlayer_layout.hideAll();
                break;
            case COVER_EMPTY:
                contact_list.setVisibility(View.GONE);
                coverlayer_layout.showEmpty();
                break;
            case COVER_ERROR:
                contact_list.setVisibility(View.GONE);
                coverlayer_layout.showFailure();
                break;
            case COVER_NO_CONNECT:
                contact_list.setVisibility(View.GONE);
                coverlayer_layout.showReConnect();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the failure, empty and reconnect covers. Each retry reloads with the same excluded
     * ids.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(invalidIds);
        }
    };
}
