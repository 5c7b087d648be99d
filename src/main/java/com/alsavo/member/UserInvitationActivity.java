/*
 * Lists the members invited by the signed-in user and shares an invitation image. onCreate binds a
 * DataAdapter of UserInvitationItem rows to the list and posts the first load after 100 ms.
 * onLoadData then works out the page from the rows already shown and appends each response.
 * Tapping the invitation button runs getShareImg, which decodes a Base64 image from the server,
 * writes it to a file with saveBitmap and opens a share URI carrying that path through
 * DDUriController. updateTime and imgUrl keep the last image between taps, so a repeat within two
 * minutes reuses it.
 */
package com.alsavo.member;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.bean.DDMemberTotalBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.member.widget.UserInvitationItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class UserInvitationActivity extends BaseActivity implements DataLoadListener<ListViewLayout>, View.OnClickListener {

    @InjectByName
    private ListViewLayout invitation_listView;
    @InjectByName
    private LinearLayout layout_page;
    @InjectByName
    private TextView invitation_view;
    @InjectByName
    private DDCoverLayer coverlayer_layout;


    /**
     * Set from the current member on each load and also sent with the share image request. It
     * stays null until a load finds a member.
     */
    private String userId;

    /**
     * Time in ms of the last successful share image response, or 0 before the first one.
     */
    private long updateTime = 0;
    /**
     * Path of the last saved share image.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_invitation_layout);
        Injection.init(this);
        final DataAdapter adapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new UserInvitationItem(mContext);
            }
        });

        coverlayer_layout.showLoading();
        invitation_listView.setListLoadCall(this);
        invitation_listView.setThemeColor(themeColor);
        invitation_listView.setEmptyImage(R.drawable.dd_tip_empty_invitation_2x);
        // Pull-load starts off, and each successful load turns it on only when that page was full.
        invitation_listView.getListView().setPullLoadEnable(false);
        invitation_listView.getListView().setAdapter(adapter);

        post(new Runnable() {
            @Override
            public void run() {
                invitation_listView.firstLoad();
            }
        }, 100);

        // mutate() gives this view its own drawable state, so setting the theme color does not
        // change other users of the same drawable resource. The cast expects the resource to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) invitation_view.getResources().getDrawable(R.drawable.user_invitation_selector).mutate();
        drawable.setColor(themeColor);
        invitation_view.setBackground(drawable);
        invitation_view.setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.alsavo_string_620));
    }

    @Override
    public void onLoadData(final ListViewLayout listView, final boolean refresh) {
        int index = 0;
        final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
        try {
            // A refresh asks for page 1. Otherwise the page is worked out from the loaded rows,
            // using integer division: 0 rows gives 1, 20 gives 2, 35 gives 2.
            index = refresh ? 1 : adapter.getCount() / 20 + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no member is signed in, the earlier userId, possibly null, is sent.
        DDMemberBean member = DDMemberManager.getMember();
        if (member != null) {
            userId = member.getId();
        }

        DDMemberRest.getInvitationList(userId, index + "", new ObjectRCB<DDMemberTotalBean>() {
            @Override
            public void onSuccess(DDMemberTotalBean data) {
                List<DDMemberBean> members = data.data;
                if (activityIsNULL()) return;
                // A null list is reported with a toast, but showData still runs.
                if (members != null) {
                    if (refresh) {
                        adapter.appendData(members, true);
                        listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                    } else {
                        adapter.appendData(members);
                    }
                    // Another page can be pulled only when this one had 20 or more members.
                    listView.getListView().setPullLoadEnable(members.size() >= 20 ? true : false);
                } else {
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_96));
                }
                listView.showData(true);
            }

            @Override
            public void onError(NetCode netCode) {
                if (activityIsNULL()) return;
                DDToast.showToast(mContext, netCode.msg);
                listView.showFailure();
            }
        });
    }

    /**
     * Reuses the saved image when the last successful response came within two minutes (120000
     * ms). A tap 90 s after it shares at once, while a tap 150 s after it fetches again.
     * updateTime is set before the body is checked, so an empty response also starts that window.
     */
    private void getShareImg() {
        boolean isFetchImg = true;
        if (updateTime != 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - updateTime <= 1000 * 60 * 2) {
                isFetchImg = false;
                toShare();
            }
        }
        if (isFetchImg) {
            DDMemberRest.getShareImg(userId, new ObjectRCB<String>() {
                @Override
                public void onSuccess(String data) {
                    updateTime = System.currentTimeMillis();
                    if (TextUtils.isEmpty(data))
                        return;
                    byte[] bitmapArray;
                    // A body whose bytes BitmapFactory cannot read gives a null bitmap, and
                    // nothing is shared.
                    bitmapArray = Base64.decode(data, Base64.DEFAULT);
                    if (bitmapArray != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                                bitmapArray.length);
                        if (bitmap != null) {
                            imgUrl = saveBitmap(bitmap);
                            // Sharing needs a saved path and a live activity, and the file is
                            // written in both cases.
                            if (imgUrl != null && !activityIsNULL()) {
                                toShare();
                            }
                        }
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    if (activityIsNULL()) return;
                    DDToast.showToast(mContext, netCode.msg);
                }
            });
        }
    }

    private void toShare() {
        // imgUrl is appended without encoding as the value of the image parameter, which ends the
        // share URI.
        String shareUri = "alsavo://share/show?share_type=1&title=&brief=&url=&image=";
        shareUri += imgUrl;
        DDUriController.openUri(this, shareUri);
    }

    /**
     * Always writes the same file, decodeImage.png, under the image dir, replacing the earlier
     * one, and creates the parent dirs if they are missing. The bitmap is encoded as JPEG at
     * quality 90. When the write throws, null is returned.
     */
    private String saveBitmap(Bitmap bitmap) {
        File file;
        String path_bitmap = "";
        try {
            path_bitmap = Environment.getExternalStorageDirectory() + File.separator + DDStorageUtils.IMG_DIR + File.separator + "decodeImage.png";
            file = new File(path_bitmap);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream outStream = new FileOutputStream(path_bitmap);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            path_bitmap = null;
        }
        return path_bitmap;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invitation_view) {
            // getShareImg shares the saved image, or fetches a new one and shares it when its
            // response arrives.
            getShareImg();
        }
    }
}
