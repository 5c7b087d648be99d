/*
 * Shows a member profile screen that can be edited when the intent's user_id is the logged-in
 * member, and is read-only otherwise. onCreate builds the fixed base rows first, then fills them
 * either from the stored member or from member lookups, and showUserInfo adds one row for each
 * showable extension field. Edits come back through onActivityResult, picker dialogs and upload
 * callbacks. They change currentUser and userExtends and set isNeedUpdate. Nothing is sent to the
 * server until finish, which posts the whole member and saves it locally.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.user.DDBaseInfoItem;
import com.alsavo.baseui.user.DDBaseInfoItemBean;
import com.alsavo.baseui.user.DDInfoImageItem;
import com.alsavo.baseui.user.DDInfoNormalItem;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAddressUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDInfoBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.bean.DDMemberExtensionBean;
import com.alsavo.member.common.DateTimePickDialogUtil;
import com.alsavo.network.RxUtil;
import com.alsavo.utils.v3.DDEventUtil;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class UserInfoActivity extends BaseActivity {
    /**
     * Extra keys shared with UserInfoEditActivity. INTENT_OLD_DATA carries the current value out
     * to the editor, and INTENT_NEW_DATA is read back from its result in onActivityResult.
     */
    public static String INTENT_NEW_DATA = "new_data";
    public static String INTENT_OLD_DATA = "old_data";
    /**
     * Request codes are all distinct so onActivityResult can route each result. An image extension
     * goes from the picker or camera, to crop, then to upload. The avatar uses its own picker
     * code.
     */
    private final int INTENT_SIGNATURE = 1013;
    private final int INTENT_NICKNAME = 1014;
    private final int INTENT_EXTENDS = 1015;
    private static final int IMAGE_CAPTURE_CODE = 1016;
    private static final int IMAGE_IMAGE_PICKER = 1017;
    private static final int IMAGE_CLIP_PIC = 1018;
    private static final int IMAGE_AVATAR = 1019;
    @InjectByName
    private DDCoverLayer  coverlayer_layout;
    @InjectByName
    private View          divider;
    /**
     * userInfo
     */
    @InjectByName
    private ScrollView    user_info_layout;
    @InjectByName
    private LinearLayout  user_info_base_layout;
    @InjectByName
    private LinearLayout  user_info_extend_layout;
    /**
     * Assigned only on the own-profile, logged-in path. The edit paths that read it are reached
     * only when isUserEdit is true.
     */
    private DDMemberBean  currentUser;
    private DDInfoImageItem userAvatar;
    private DDInfoNormalItem userNickName;
    private DDInfoNormalItem userSignature;
    private DDInfoNormalItem userEmail;
    private DDInfoNormalItem userPhone;
    private DDInfoNormalItem userPassword;
    /**
     * Each base row carries one of these tags, and onclicklistener compares against them to decide
     * which editor to open.
     */
    private final String  TAG_AVATAR    = "avatar";
    private final String  TAG_NICKNAME  = "nickName";
    private final String  TAG_EMAIL     = "email";
    private final String  TAG_PHONE     = "phone";
    private final String  TAG_PASSWORD  = "password";
    private final String  TAG_SIGNATURE = "signature";
    /**
     * Dirty flag set by every accepted edit. finish reads it to decide whether to send
     * updateUserInfo, and updateUserInfo clears it.
     */
    private boolean       isNeedUpdate  = false;            //是否需要更新基础信息
    /**
     * onCreate assigns this before initBaseInfoView reads it. It decides whether rows show the
     * enter arrow, whether clicks are handled, whether extension rows are editable and whether
     * onResume refreshes email and phone.
     */
    private boolean isUserEdit   = true;           //当前的主人是登录用户还是他人
    /**
     * Records which image extension is being edited. It names the saved "<field>.png" file and is
     * the key passed to updateExtendInfo after upload, so it must be set before the picker or
     * camera starts.
     */
    private String currentImageField;
    /**
     * Maps each extension's field to its bean. onCreate builds it only for the own profile when
     * the member has at least one extension. If two beans share a field, the later one replaces
     * the earlier.
     */
    private HashMap<String, DDMemberExtensionBean> userExtends;
    /**
     * Kept so onDestroy can dispose the lookup and stop late results from touching a finished
     * screen.
     */
    private Disposable otherInfoDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_detail_activity);
        Injection.init(this);
        // The mode depends only on whether this id is the current member: own profile means
        // editable, anything else means read-only.
        String userId = getIntent().getStringExtra("user_id");
        if (DDMemberManager.isCurrentMember(userId)) {
            isUserEdit = true;
            // Must run before showUserInfo, because showUserInfo writes into the row fields this
            // creates.
            initBaseInfoView();
            // When not logged in, showUserInfo is never called, so the loading cover stays up and
            // the content stays hidden.
            if (DDMemberManager.isLogin()) {
                currentUser = DDMemberManager.getMember();
                if (currentUser.getExtension() != null && currentUser.getExtension().size() > 0) {
                    List<DDMemberExtensionBean> beans = currentUser.getExtension();
                    userExtends = new HashMap<>(beans.size());
                    for (int i = 0; i < beans.size(); i++) {
                        userExtends.put(beans.get(i).getField(), beans.get(i));
                    }
                }
                showUserInfo(currentUser);
            }
        } else {
            isUserEdit = false;
            initBaseInfoView();
            // The read-only path fetches the member asynchronously, and showUserInfo runs once for
            // each emitted bean.
            showOtherInfo(userId);
        }
    }


    /**
     * init userinfo.
     *
     * @param user
     */
    private void showUserInfo(DDMemberBean user) {
        if (user != null) {
            // Email and phone rows appear only for email or mobile accounts. The password row
            // additionally requires that the shown user is the current member.
            String platform = user.getPlatform();
            if (TextUtils.equals(platform, DDMemberBean.PLATFORM.EMAIL.getPlatform()) || TextUtils.equals
                (platform, DDMemberBean.PLATFORM.MOBILE.getPlatform())) {
                userEmail.setVisibility(View.VISIBLE);
                userPhone.setVisibility(View.VISIBLE);
                if (DDMemberManager.isCurrentMember(user.getId())) {
                    userPassword.setVisibility(View.VISIBLE);
                }
            } else {
                userEmail.setVisibility(View.GONE);
                userPhone.setVisibility(View.GONE);
            }
            // Cached app info decides whether phone registration is open. Without cached info the
            // default "0" hides the phone row. parseInt requires a numeric string here.
            DDInfoBean ddInfoBean = DDSettingSharePreference.getSp().getObject("getappinfo", DDInfoBean
                .class);
            String openMobileRegister = "0";
            if (ddInfoBean != null) {
                openMobileRegister = ddInfoBean.openMobileRegister;
            }
            int status = Integer.parseInt(openMobileRegister);
            if (status == 0) {
                userPhone.setVisibility(View.GONE);
            }

            // The avatar is requested at 80x80 and drawn as a circle. An empty avatar falls back
            // to the bundled drawable.
            Transformation<Bitmap> transformation = DDImageLoader.getCircleTransform(mContext);
            if (!TextUtils.isEmpty(user.getAvatar())) {
                DDImageLoader.loadImage(mContext, user.getAvatar(80, 80), userAvatar.getImageResView(), transformation);
            } else {
                userAvatar.setImageRes(R.drawable.info_user_avatar);
            }

            userNickName.setValue(user.getShowName());
            userSignature.setValue(user.getSignature());
            userEmail.setValue(user.getEmail());
            userPhone.setValue(user.getMobile());
            // The password is never loaded. A fixed mask is shown instead.
            userPassword.setValue("********");

            // Clearing first keeps rows from doubling, because showOtherInfo can call this twice:
            // once with the local lookup and once with the network result.
            user_info_extend_layout.removeAllViews();
            ArrayList<DDMemberExtensionBean> exts = user.getExtension();//其他用户信息
            if (exts != null && exts.size() > 0) {
                for (int i = 0; i < exts.size(); i++) {
                    // The divider is shown as soon as the list is non-empty, even if no entry
                    // turns out to be showable.
                    divider.setVisibility(View.VISIBLE);
                    DDMemberExtensionBean ext = exts.get(i);
                    if (ext != null && ext.isShowabled()) {
                        DDBaseInfoItemBean baseInfoItemBean = new DDBaseInfoItemBean(ext.getField(), ext.getName(), ext
                            .getValue());
                        DDBaseInfoItem itemView;
                        // Image-type fields get an image row loaded from the value URL. All other
                        // types get a text row, and the address value is first normalized by
                        // checkAddress.
                        if (ext.getField_type().equalsIgnoreCase("image")) {
                            itemView = new DDInfoImageItem(mContext);
                            itemView.setItemConfig(baseInfoItemBean);
                            DDImageLoader.loadImage(mContext, ext.getValue(), ((DDInfoImageItem) itemView)
                                .getImageResView(), DDImageLoader.getCircleTransform(mContext));
                        } else {
                            itemView = new DDInfoNormalItem(mContext);
                            itemView.setItemConfig(baseInfoItemBean);
                            if (ext.getField().equals(DDMemberBean.EXTEND_FIELD.ADDRESS.getKey())) {
                                String address = checkAddress(ext.getValue());
                                itemView.setValue(address);
                            }
                        }
                        // The field is used as the view tag so updateExtendInfo can find this row
                        // later with findViewWithTag. A row is clickable only when the field is
                        // editable and the profile is the user's own.
                        itemView.setEnterVisible(isUserEdit);
                        itemView.setTag(ext.getField());
                        if (ext.isEditabled() && isUserEdit) {
                            itemView.setEnterVisible(true);
                            // The handler is given by its method name, so it must stay in step
                            // with the public setUserExtends method below.
                            itemView.setItemClick(mActivity, "setUserExtends");
                        } else {
                            itemView.setEnterVisible(false);
                        }
                        user_info_extend_layout.addView(itemView);
                    }
                }
            }
        } else {
            // Whether or not the user was null, the loading cover is removed and the content
            // shown.
            DDToast.showToast(mContext, getString(R.string.alsavo_string_41));
        }
        coverlayer_layout.hideAll();
        user_info_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the system crop activity for a square 1:1 crop at 320x320 with return-data, so the
     * bitmap comes back in the "data" extra read by the IMAGE_CLIP_PIC case. A null Uri returns
     * with no feedback, and a launch failure is only printed.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, IMAGE_CLIP_PIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init
     */
    private void initBaseInfoView() {
        // Shows the loading cover and hides the scroll view until showUserInfo reveals it.
        coverlayer_layout.setProgressBarColor(themeColor);
        coverlayer_layout.showLoading();
        user_info_layout.setVisibility(View.GONE);
        userAvatar = new DDInfoImageItem(mContext);
        userNickName = new DDInfoNormalItem(mContext);
        userSignature = new DDInfoNormalItem(mContext);
        userEmail = new DDInfoNormalItem(mContext);
        userPhone = new DDInfoNormalItem(mContext);
        userPassword = new DDInfoNormalItem(mContext);

        userAvatar.setTag(TAG_AVATAR);
        userNickName.setTag(TAG_NICKNAME);
        userSignature.setTag(TAG_SIGNATURE);
        userEmail.setTag(TAG_EMAIL);
        userPhone.setTag(TAG_PHONE);
        userPassword.setTag(TAG_PASSWORD);

        // The order of addView sets the on-screen order: avatar, nickname, password, phone, email,
        // signature.
        user_info_base_layout.addView(userAvatar);
        user_info_base_layout.addView(userNickName);
        user_info_base_layout.addView(userPassword);
        user_info_base_layout.addView(userPhone);
        user_info_base_layout.addView(userEmail);
        user_info_base_layout.addView(userSignature);

        userAvatar.setTitle(getResources().getString(R.string.user_avatar));
        userAvatar.setEnterVisible(isUserEdit);

        userNickName.setTitle(getResources().getString(R.string.user_nickname));
        userNickName.setEnterVisible(isUserEdit);
        userSignature.setTitle(getResources().getString(R.string.user_signature));
        userSignature.setEnterVisible(isUserEdit);
        userEmail.setTitle(getResources().getString(R.string.user_email));
        userEmail.setEnterVisible(isUserEdit);
        userPhone.setTitle(getResources().getString(R.string.user_phone));
        userPhone.setEnterVisible(isUserEdit);
        userPassword.setTitle(getResources().getString(R.string.label_password));
        userPassword.setEnterVisible(isUserEdit);
        // The password row starts hidden. showUserInfo reveals it only for the member's own email
        // or mobile account.
        userPassword.setVisibility(View.GONE);

        // All six rows share one listener, which tells them apart by tag.
        userAvatar.setOnClickListener(onclicklistener);
        userNickName.setOnClickListener(onclicklistener);
        userPassword.setOnClickListener(onclicklistener);
        userPhone.setOnClickListener(onclicklistener);
        userEmail.setOnClickListener(onclicklistener);
        userSignature.setOnClickListener(onclicklistener);
    }

    private void showOtherInfo(final String userId) {
        // concatArrayEager subscribes to both sources at once but emits in order, so the local
        // member (if any) is shown first and then replaced by the fetched one. An error shows a
        // toast and leaves whatever was last displayed; if nothing was displayed, the loading
        // cover stays.
        otherInfoDisposable = Flowable.concatArrayEager(DDMemberManager.rxFindMemberBean(userId), DDMemberManager.rxGetUserInfo(userId))
                .compose(RxUtil.<DDMemberBean>scheduler())
                .subscribe(new Consumer<DDMemberBean>() {
                    @Override
                    public void accept(@NonNull DDMemberBean bean) throws Exception {
                        if (bean != null) {
                            showUserInfo(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_42));
                    }
                });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.alsavo_string_43));
    }

    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
    }

    @Override
    protected void onDestroy() {
        if (otherInfoDisposable != null) {
            otherInfoDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The bind screens are started without a result, so the email and phone rows are refreshed
     * from the stored member every time this screen returns to the logged-in member's own profile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DDMemberBean member = DDMemberManager.getMember();
        if (member != null && isUserEdit) {
            userEmail.setValue(member.getEmail());
            userPhone.setValue(member.getMobile());
        }
    }

    @Override
    protected void left2Right() {
        super.left2Right();
    }

    /**
     * Lower-cases the whole name, then capitalizes its first letter and prefixes "set". For
     * example, "ADDRESS" gives "setAddress" and "nick_name" gives "setNick_name". An empty or null
     * name returns null.
     */
    private String getExtendSetMethod(String fieldName) {
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }
        fieldName = fieldName.toLowerCase(Locale.ENGLISH);
        String tmp = fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1);
        return "set" + tmp;
    }

    /**
     * Collapses whitespace runs to a single space. When exactly three parts remain and the first
     * two are equal, the repeat is dropped and the rest joined with two spaces, so "A A B" becomes
     * "A  B". Every other value is returned unchanged, including null or empty.
     */
    private String checkAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            address = address.replaceAll("\\s{1,}", " ");
            String[] split = address.split(" ");
            if (split.length == 3) {
                if (split[0].equals(split[1])) {
                    address = split[0] + "  " + split[2];
                }
            }
        }
        return address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK (for example, a cancel) are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    // The camera wrote to a file named after currentImageField. A file Uri for
                    // "<field>.png" is built here and passed to crop.
                    File camera = DDStorageUtils.getPicSaveFile(false, currentImageField + ".png");
                    Uri takePhotoUri = Uri.fromFile(camera);
                    startPhotoZoom(takePhotoUri);
                    break;
                case IMAGE_IMAGE_PICKER:
                    // The gallery returns a content Uri, which goes straight to crop.
                    Uri mUri = data.getData();
                    startPhotoZoom(mUri);
                    break;
                case IMAGE_CLIP_PIC:
                    // The cropped bitmap arrives in extras because of return-data. It is saved as
                    // "<field>.png" and uploaded, and the uploaded URL ends up in that field
                    // through updateImageInfo.
                    if (data != null && data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        Bitmap bmap = extras.getParcelable("data");
                        File pic = DDStorageUtils.getPicSaveFile(true, currentImageField + ".png");
                        String path = pic.getAbsolutePath();
                        DDBitmapUtils.saveBitmap(bmap, path);
                        if (bmap != null) {
                            updateImageInfo(pic, path);
                        } else {
                            DDToast.showToast(mContext, getString(R.string.alsavo_string_44));
                        }
                    }
                    break;
                case IMAGE_AVATAR:
                    // The avatar picker was opened with a limit of 1, so only the first path is
                    // used. An empty list returns early.
                    ArrayList<String> pics = data.getStringArrayListExtra("pics");
                    if (pics != null) {
                        if (pics.size() == 0) {
                            return;
                        }
                        updateAvatar(pics.get(0));
                    }
                    break;
                case INTENT_NICKNAME:
                    String nickName = data.getStringExtra(INTENT_NEW_DATA);
                    userNickName.setValue(nickName);
                    // Only a value that differs from the displayed name marks the profile dirty
                    // and updates nick_name. The row text is set either way.
                    if (!nickName.equals(currentUser.getShowName())) {
                        isNeedUpdate = true;
                        currentUser.setNick_name(nickName);
                    }
                    break;
                case INTENT_SIGNATURE:
                    String signature = data.getStringExtra(INTENT_NEW_DATA);
                    userSignature.setValue(signature);
                    if (!signature.equals(currentUser.getSignature())) {
                        isNeedUpdate = true;
                        currentUser.setSignature(signature);
                    }
                    break;
                case INTENT_EXTENDS:
                    String setValue = data.getStringExtra(INTENT_NEW_DATA);
                    // The editor echoes back the field it was opened with in setStringInfo.
                    // Without it the result cannot be matched to a field, so it is dropped.
                    String field = data.getStringExtra("field");
                    if (!TextUtils.isEmpty(field)) {
                        updateExtendInfo(field, setValue);
                    }
                    break;
            }
        }
    }

    /**
     * 更改用户头像
     *
     * @param image
     */
    private void updateAvatar(String image) {
        try {
            DDUploadRest.get().uploadAvatarImage(image, new ObjectRCB<JSONArray>() {
                @Override
                public void onSuccess(JSONArray response) {
                    if (response != null) {
                        String url = DDFileUtils.getImageStr(response);
                        if (!TextUtils.isEmpty(url)) {
                            isNeedUpdate = true;
                            currentUser.setAvatar(url);
                            Transformation<Bitmap> transformation = DDImageLoader.getCircleTransform(mContext);
                            DDImageLoader.loadImage(mContext, currentUser.getAvatar(80, 80), userAvatar
                                .getImageResView(), transformation);
                        } else {
                            DDToast.showToast(mContext, getString(R.string.alsavo_string_45));
                        }
                    } else {
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_45));
                    }
                }

                @Override
                public void onError(NetCode code) {
                    DDToast.showToast(mContext, code.msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindEmail() {
        // The type extra selects the binding mode of UserCheckInput. No result comes back;
        // onResume refreshes the row instead.
        Intent intent = new Intent(mContext, UserCheckInput.class);
        intent.putExtra("type", UserCheckInput.TYPE_BIND_MAIL);
        startActivity(intent);
    }

    private void bindPhone() {
        Intent intent = new Intent(mContext, UserCheckInput.class);
        intent.putExtra("type", UserCheckInput.TYPE_BIND_PHONE);
        startActivity(intent);
    }

    private void modifyPsw() {
        Intent intent = new Intent(mContext, UserResetPassword.class);
        startActivity(intent);
    }

    /**
     * Opens the shared editor with the current signature and title. The edited value returns under
     * INTENT_SIGNATURE.
     */
    private void updateSignature() {
        Intent intent = new Intent(mContext, UserInfoEditActivity.class);
        intent.putExtra(INTENT_OLD_DATA, currentUser.getSignature());
        intent.putExtra("title", getString(R.string.user_signature));
        startActivityForResult(intent, INTENT_SIGNATURE);
    }

    private void updateNickName() {
        Intent intent = new Intent(mContext, UserInfoEditActivity.class);
        // Sends the raw nick_name, unlike the display name compared on return, and tags the editor
        // with field "nickname".
        intent.putExtra(INTENT_OLD_DATA, currentUser.getNick_name());
        intent.putExtra("field", "nickname");
        intent.putExtra("title", getString(R.string.user_nickname));
        startActivityForResult(intent, INTENT_NICKNAME);
    }

    /**
     * Uploads the cropped image through the user-image endpoint, which is separate from the avatar
     * endpoint. On success the URL becomes the value of currentImageField. Every failure path,
     * including an empty URL, shows the same toast.
     */
    private void updateImageInfo(File pic, String imagePath) {
        try {
            DDUploadRest.get().uploadUserImage(imagePath, new ObjectRCB<JSONArray>() {
                @Override
                public void onSuccess(JSONArray response) {
                    if (response != null) {
                        String url = DDFileUtils.getImageStr(response);
                        if (!TextUtils.isEmpty(url)) {
                            updateExtendInfo(currentImageField, url);
                        } else {
                            DDToast.showToast(mContext, getString(R.string.alsavo_string_46));
                        }
                    } else {
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_46));
                    }

                }

                @Override
                public void onError(NetCode netCode) {
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_46));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gender and address are matched by key before any type lookup. Every other field must be in
     * userExtends. Its field_type, compared without case, then routes: "string" and "int" go to
     * the text editor, "date" to the date picker and "image" to the image dialog. Any other type
     * does nothing.
     */
    public void setUserExtends(String field) {
        if (TextUtils.equals(field, DDMemberBean.EXTEND_FIELD.GENDER.getKey())) {
            setGender(field);
        } else if (TextUtils.equals(field, DDMemberBean.EXTEND_FIELD.ADDRESS.getKey())) {
            setAddress(field);
        } else {
            String field_type = userExtends.get(field).getField_type();
            if (field_type.equalsIgnoreCase("string") || field_type.equalsIgnoreCase("int")) {
                setStringInfo(field);
            } else if (field_type.equalsIgnoreCase("date")) {
                setDateInfo(field);
            } else if (field_type.equalsIgnoreCase("image")) {
                showImagePickDlg(field);
            }
        }
    }

    /**
     * 图片：拍照／相册
     */
    private void showImagePickDlg(String field) {
        // Recorded before any dialog choice, because the picked image returns much later through
        // onActivityResult.
        currentImageField = field;
        List<DDAlertMenuItem> data = new ArrayList<DDAlertMenuItem>(2);
        data.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.label_album)));
        data.add(new DDAlertMenuItem(mContext.getResources().getString(R.string.label_camera)));
        DDAlert.showListMenu(mContext, data, new DDAlert.OnAlertMenuSelect() {
            @Override
            public void onClickMenu(Dialog dialog, int position, String item) {
                dialog.dismiss();
                // The choice is matched by label text, not by position.
                if (item.equals(mContext.getResources().getString(R.string.label_album))) {
                    Intent picIntent = new Intent();
                    picIntent.setAction(Intent.ACTION_PICK);
                    picIntent.setType("image/*");
                    // A launch failure for the gallery is swallowed with no message.
                    picIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivityForResult(picIntent, IMAGE_IMAGE_PICKER);
                    } catch (Exception e) {
                    }
                } else if (item.equals(mContext.getResources().getString(R.string.label_camera))) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes full size into the "<field>.png" file, and the read
                        // and write grants let the camera app access that Uri.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            DDFileUtils.getUriFromFile(DDStorageUtils.getPicSaveFile(true, currentImageField +
                                ".png")));
                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent
                            .FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_47));
                    }
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public void setGender(final String field) {
        List<DDAlertMenuItem> data = new ArrayList<DDAlertMenuItem>(2);
        data.add(new DDAlertMenuItem(getResources().getString(R.string.label_female)));
        data.add(new DDAlertMenuItem(getResources().getString(R.string.label_male)));
        DDAlert.showListMenu(mContext, data, new DDAlert.OnAlertMenuSelect() {
            @Override
            public void onClickMenu(Dialog dialog, int position, String item) {

                // Position 0 stores the female label and 1 the male label. The stored value is the
                // localized resource string, so it follows the device language at the time of the
                // edit.
                switch (position) {
                    case 0:
                        item = getResources().getString(R.string.label_female);
                        updateExtendInfo(field, item);
                        break;
                    case 1:
                        item = getResources().getString(R.string.label_male);
                        updateExtendInfo(field, item);
                        break;
                }
                dialog.dismiss();
            }


            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The old value seeds the selector. For example, province P, city P and area Z store "P Z",
     * while differing parts store "P C Z" with single spaces.
     */
    public void setAddress(final String field) {
        DDMemberExtensionBean bean = userExtends.get(field);
        String oldLoc = null;
        if (bean != null) {
            oldLoc = bean.getValue();
        }
        DDAddressUtils.selectLocation(mContext, oldLoc, new DDAddressUtils.SelectorListener() {
            @Override
            public void onSelect(String province, String city, String area) {
                String result = province + " " + city + " " + area;
                if (province.equals(city)) {
                    result = province + " " + area;
                }
                updateExtendInfo(field, result);
            }
        });
    }

    public void setDateInfo(final String field) {
        String dateInfo = null;
        DDMemberExtensionBean bean = userExtends.get(field);
        String oldDateInfo = null;
        if (bean != null) {
            oldDateInfo = bean.getValue();
        }
        // Defaults of 1990-01-01 are used when there is no old value or it has fewer than three
        // dash-separated parts.
        int defYear = 1990;
        int defMonth = 1;
        int defDay = 1;
        if (!TextUtils.isEmpty(oldDateInfo)) {
            String[] strArr = oldDateInfo.split("-");
            if (strArr.length > 2) {
                // A stored value such as "2001-07-15" splits into "2001", "07" and "15". The year
                // is prefixed to the formatted month and day string.
                dateInfo = strArr[0] + getString(R.string.alsavo_string_48, strArr[1], strArr[2]);
            } else {
                // Months and days below 10 are zero-padded, so the defaults format as "01" and
                // "01".
                dateInfo = defYear + getString(R.string.alsavo_string_48, defMonth < 10 ? "0" + defMonth : defMonth
                    + "", defDay < 10 ? "0" + defDay : defDay + "");
            }
        } else {
            dateInfo = defYear + getString(R.string.alsavo_string_48, defMonth < 10 ? "0" + defMonth : defMonth + "", defDay <
                10 ? "0" + defDay : defDay + "");
        }

        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mActivity, dateInfo == null ? getString
            (R.string.alsavo_string_49, defYear, defMonth, defDay) : dateInfo);
        dateTimePicKDialog.dateTimePicKDialog().show();
        // The listener is attached after show(). The picked text is passed to updateExtendInfo
        // unchanged.
        dateTimePicKDialog.setListener(new DateTimePickDialogUtil.UpdateInfo() {
            @Override
            public void doUpdateInfo(String info) {
                updateExtendInfo(field, info);
            }
        });
    }

    /**
     * Passes the old value, display name, field and field_type to the editor. The field comes back
     * in the result for the INTENT_EXTENDS case. If the field has no bean, no extras are sent, and
     * the result is later dropped for lacking a field.
     */
    public void setStringInfo(String field) {
        DDMemberExtensionBean bean = userExtends.get(field);
        Intent intent = new Intent(mContext, UserInfoEditActivity.class);
        if (bean != null) {
            intent.putExtra(INTENT_OLD_DATA, bean.getValue());
            intent.putExtra("title", bean.getName());
            intent.putExtra("field", bean.getField());
            intent.putExtra("field_type", bean.getField_type());
        }
        startActivityForResult(intent, INTENT_EXTENDS);
    }

    private void updateExtendInfo(String field, String info) {
        // A known field is marked dirty only when its value actually changes. An unknown field
        // always gets a new bean added to userExtends. In both branches currentUser's extension
        // list is updated too, so toUpdateJson carries the value.
        DDMemberExtensionBean bean = userExtends.get(field);
        if (bean != null) {
            if (!TextUtils.equals(bean.getValue(), info)) {
                isNeedUpdate = true;
                bean.setValue(info);
                currentUser.updateExtension(field, info);
            }
        } else {
            isNeedUpdate = true;
            bean = new DDMemberExtensionBean(field, info);
            userExtends.put(field, bean);
            currentUser.updateExtension(field, info);
        }
        // The row is found by the tag set in showUserInfo. It can be absent, for example when the
        // field is not showable, in which case only the stored data changes.
        DDBaseInfoItem infoItem = (DDBaseInfoItem) user_info_extend_layout.findViewWithTag(field);
        if (bean.getField_type().equalsIgnoreCase("image")) {
            DDInfoImageItem imageItem = (DDInfoImageItem) infoItem;
            if (imageItem != null) {
                DDImageLoader.loadImage(mContext, info, imageItem.getImageResView(), DDImageLoader.getCircleTransform
                    (mContext));
            }
        } else {
            if (infoItem != null) {
                infoItem.setValue(info);
            }
        }
    }

    private void updateUserInfo() {
        // Cleared first, so a second finish does not resend the same update.
        isNeedUpdate = false;
        String memberId = DDMemberManager.getMemberId();
        // The whole member update JSON is sent. Success broadcasts a user-info-modified event, and
        // an error is shown as a toast.
        DDMemberRest.modify(memberId, currentUser.toUpdateJson(), new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean response) {
                DDEventUtil.sendEventUserInfoModify(UserInfoActivity.this);
            }

            @Override
            public void onError(NetCode code) {
                DDToast.showToast(mContext, code.msg);
            }
        });
    }

    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows of another user's profile ignore clicks.
            if (!isUserEdit) return;
            String tag = (String) v.getTag();
            if (tag.equals(TAG_NICKNAME)) {
                updateNickName();
            } else if (tag.equals(TAG_AVATAR)) {
                // Opens the image picker with a limit of one picture. The result returns under
                // IMAGE_AVATAR.
                DDController.goToImagePicker(UserInfoActivity.this, IMAGE_AVATAR, 1);
            } else if (tag.equals(TAG_SIGNATURE)) {
                updateSignature();
            } else if (tag.equals(TAG_EMAIL)) {
                bindEmail();
            } else if (tag.equals(TAG_PHONE)) {
                bindPhone();
            } else if (tag.equals(TAG_PASSWORD)) {
                modifyPsw();
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes on key down without calling the superclass, so the pending update
        // in finish is sent from here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // This is the only place pending edits leave the screen. updateUserInfo runs
        // asynchronously, and the member is saved locally right away, before the server answers.
        if (isNeedUpdate) {
            updateUserInfo();
            DDMemberManager.saveMember(currentUser);
        }
        super.finish();
    }
}
