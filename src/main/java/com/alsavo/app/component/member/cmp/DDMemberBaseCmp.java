/*
 * Builds a member form (login, register, forgotten or reset password) from a config tree, and
 * answers the form's EventBus events by reading its text fields. The constructor first builds the
 * content widget inside a frame. It then walks the config tree to map the ids of the five
 * recognised widget kinds to their kind. Next it walks the real view tree, matching view tags to
 * those ids and storing password fields by their pswType and other fields by kind. Only after both
 * maps are filled does it register on EventBus, and each handler checks the event's page hash and
 * widget id before reading field values and handing them to the event's listener.
 */
package com.alsavo.app.component.member.cmp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alsavo.app.component.member.event.EmailRegisterEvent;
import com.alsavo.app.component.member.event.ForgetEvent;
import com.alsavo.app.component.member.event.LoginEvent;
import com.alsavo.app.component.member.event.PhoneRegisterEvent;
import com.alsavo.app.component.member.event.ResetEvent;
import com.alsavo.app.component.member.event.SendVerifyCodeEvent;
import com.alsavo.app.component.member.style.DDMemberBaseCmpConfig;
import com.alsavo.commons.v3.utils.DDMemberPageUriUtil;
import com.alsavo.commons.v3.style.DDConfigModuleLoginRegister;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDMemberBaseCmp extends DDViewCmp {
    private DDMemberBaseCmpConfig mStyle;
    /**
     * Maps a config id to its widget kind: an id "a1" whose config view is "username_widget" maps
     * to that string. findWidgetConfigId fills it, and both findWidgetView and containsId read it.
     */
    private Map<String, String> widgetIdMap = new HashMap<>();
    //根据编辑框类型找View
    private Map<String, View> passwordWidgetMap = new HashMap<>();
    /**
     * Maps a widget kind to its view for every field that is not stored by pswType. When two
     * fields share a kind, the one found later in tree order replaces the earlier one.
     */
    private Map<String, View> widgetViewMap;

    /**
     * These three strings are the pswType values a password widget's config can carry, and they
     * are the keys of passwordWidgetMap.
     */
    public static final String PWD_TYPE_ENSURE = "ensure_type";//确认密码
    public static final String PWD_TYPE_ORIGINAL = "original_type";//原密码
    public static final String PWD_TYPE_CORRECT = "correct_type";//新密码

    public DDMemberBaseCmp(DDViewContext viewContext, DDViewGroup parentCmp, DDMemberBaseCmpConfig style) {
        super(viewContext, parentCmp, style);
        this.mStyle = style;
        // initView must run first, because findWidgetView walks the view that setContentView
        // installs there.
        initView();
        //遍历布局所有Cmp的id
        findWidgetConfigId(mStyle.contentWidget);
        // Needs the widgetIdMap built on the line above; run earlier, no tag would match and both
        // view maps would stay empty.
        findWidgetView(getView());

        // The subclass hook runs after both view maps are filled, so it can already look fields up
        // by kind.
        setUpView();
        // The form answers the events that its enter and send-code widgets' uris post.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus keeps a reference to the destroyed form and still delivers events
        // to it.
        EventBus.getDefault().unregister(this);
    }

    /** Whether an event comes from a widget of this form on this page. */
    private boolean isOwn(int pageHashCode, String viewId) {
        // Both checks matter: the page hash keeps two pages with the same widget ids apart, and
        // containsId keeps two forms on one page apart.
        return getPage() != null && getPage().hashCode() == pageHashCode && containsId(viewId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (isOwn(event.pageHashCode, event.viewId)) {
            // Login reads the password field whose pswType is correct_type and passes null as the
            // third value. Any field that was not found arrives as null.
            event.listener.login(getWidgetValue("username_widget"), getPassWordWidgetValue(PWD_TYPE_CORRECT), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneRegisterEvent(PhoneRegisterEvent event) {
        if (isOwn(event.pageHashCode, event.viewId)) {
            // The phone and email handlers pass the same three fields; the username field holds
            // whichever account the page asks for.
            event.listener.register(getWidgetValue("username_widget"), getPassWordWidgetValue(PWD_TYPE_CORRECT), getWidgetValue("verify_code_widget"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailRegisterEvent(EmailRegisterEvent event) {
        if (isOwn(event.pageHashCode, event.viewId)) {
            event.listener.register(getWidgetValue("username_widget"), getPassWordWidgetValue(PWD_TYPE_CORRECT), getWidgetValue("verify_code_widget"));
        }
    }

    /** The listener passes its values on to the forget presenter as (phone, new password, code). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgetEvent(ForgetEvent event) {
        if (isOwn(event.pageHashCode, event.viewId)) {
            event.listener.forget(getWidgetValue("username_widget"), getPassWordWidgetValue(PWD_TYPE_CORRECT), getWidgetValue("verify_code_widget"));
        }
    }

    /** The listener passes its values on to the reset presenter as (old, new, confirmed password). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetEvent(ResetEvent event) {
        if (isOwn(event.pageHashCode, event.viewId)) {
            // Reset is the only handler that reads all three password types.
            event.listener.reset(getPassWordWidgetValue(PWD_TYPE_ORIGINAL), getPassWordWidgetValue(PWD_TYPE_CORRECT), getPassWordWidgetValue(PWD_TYPE_ENSURE));
        }
    }

    /** On the forgotten-password page the code is the reset code, else the register code. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendVerifyCodeEvent(SendVerifyCodeEvent event) {
        if (isOwn(event.pageHashCode, event.viewId)) {
            DDConfigModuleLoginRegister pages = DDMemberPageUriUtil.getModuleConfig();
            // The page counts as the forgotten-password page only when the module config exists,
            // has a forget page model, and that model's viewId equals this page's viewId. Any
            // missing piece falls back to sendVerifyCode.
            boolean reset = pages != null && pages.getForgetPasswordPageModel() != null
                    && TextUtils.equals(pages.getForgetPasswordPageModel().viewId, getPage().getViewId());
            if (reset) {
                event.listener.sendResetVerifyCode(getWidgetValue("username_widget"));
            } else {
                event.listener.sendVerifyCode(getWidgetValue("username_widget"));
            }
        }
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }

    /**
     * The form takes its content from the config in the constructor, so bound data is ignored.
     */
    @Override
    public void setData(int position, Object involveData) {
    }

    protected void initView() {
        if (mStyle == null) {
            DDLog.e("DDMemberBaseCmp", "登录组件配置空");
            return;
        }

        // The frame wraps the built content, so setContentView always receives a view, which stays
        // empty when the content widget is missing or fails to build.
        FrameLayout frameLayout = new FrameLayout(mContext);
        if (mStyle.contentWidget != null) {
            // DDViewController builds the whole widget subtree from the config, with this form as
            // its parent.
            DDViewCmp contentCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, mStyle.contentWidget);
            if (contentCmp != null && contentCmp.getView() != null)
                frameLayout.addView(contentCmp.getView());
        }

        setContentView(frameLayout);
    }

    /**
     * Walks the config tree depth first. A config whose class has a "subviews" field is treated as
     * a container and only its children are searched, even if its own view is one of the five
     * kinds. Any other config is recorded when its view is one of the five kinds. Example:
     * children with ids a1 ("username_widget") and b2 ("password_widget") yield
     * {a1→username_widget, b2→password_widget}.
     */
    private void findWidgetConfigId(DDViewConfig style) {
        if (style == null)
            return;

        // The field is looked up by name through reflection, so any config class that declares
        // subviews counts as a container.
        Map<String, DDReflect> digFields = DDReflect.on(style).fields();
        if (digFields != null && digFields.containsKey("subviews")) {
            DDViewConfigList subStyles = DDReflect.on(style).get("subviews");
            if (subStyles != null && !subStyles.isEmpty()) {
                for (int i = 0; i < subStyles.size(); i++) {
                    findWidgetConfigId(subStyles.get(i));
                }
            }
        } else if (TextUtils.equals(style.view, "username_widget")
                || TextUtils.equals(style.view, "password_widget")
                || TextUtils.equals(style.view, "verify_code_widget")
                || TextUtils.equals(style.view, "enter_widget")
                || TextUtils.equals(style.view, "send_verify_code_widget")) {
            // When an id appears twice, the kind seen last is kept.
            widgetIdMap.put(style.id, style.view);
        }
    }

    /**
     * Walks the Android view tree depth first and compares each leaf view's tag, as a string, with
     * every recorded config id. A match that is a password widget and a DDEditText is stored under
     * its config's pswType. Every other match, including a password match that is not a
     * DDEditText, is stored in widgetViewMap under its kind.
     */
    private void findWidgetView(View view) {
        if (widgetViewMap == null)
            widgetViewMap = new HashMap<>();

        // ViewGroups are only descended and never matched, so a tag on a container view is
        // ignored.
        if (view != null && view instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) view;
            for (int i = 0; i < layout.getChildCount(); i++) {
                findWidgetView(layout.getChildAt(i));
            }
        } else {
            if (view.getTag() == null)
                return;

            for (String id : widgetIdMap.keySet()) {
                if (TextUtils.equals(id, String.valueOf(view.getTag()))) {
                    if (TextUtils.equals(widgetIdMap.get(id), "password_widget")
                            && view instanceof DDEditText) {//密码输入框
                        // The pswType lives in the config, not on the view, so the config is
                        // fetched again by id; a missing config or an empty pswType leaves the
                        // field out of both maps.
                        DDViewConfig viewConfig = mStyle.getViewConfigById(id);
                        if (viewConfig == null)
                            continue;

                        String pswType = DDReflect.on(viewConfig).get("pswType");
                        if (TextUtils.isEmpty(pswType))
                            continue;

                        passwordWidgetMap.put(pswType, view);
                    } else
                        widgetViewMap.put(widgetIdMap.get(id), view);
                }
            }
        }
    }

    /**
     * Returns the field's current text, or null when no view of that kind was found. The stored
     * view is cast to EditText, so asking for a kind whose view is not an EditText throws
     * ClassCastException.
     */
    protected String getWidgetValue(String widget) {
        if (widgetViewMap == null)
            findWidgetView(getView());

        EditText view = (EditText) widgetViewMap.get(widget);
        String value = null;
        if (view != null)
            value = view.getText().toString();

        return value;
    }

    /**
     * Works like getWidgetValue but is keyed by pswType, one of the PWD_TYPE constants, and
     * returns null when no field has that type.
     */
    protected String getPassWordWidgetValue(String pswType) {
        if (passwordWidgetMap == null)
            findWidgetView(getView());

        EditText view = (EditText) passwordWidgetMap.get(pswType);
        String value = null;
        if (view != null)
            value = view.getText().toString();

        return value;
    }

    /**
     * Never returns null: a kind with no view yields a fresh, detached View, so callers can use
     * the result without a check.
     */
    protected View getWidgetView(String widget) {
        if (widgetViewMap == null)
            findWidgetView(getView());

        View view = widgetViewMap.get(widget);
        return view == null ? new View(mContext) : view;
    }

    public boolean containsId(String id) {
        // The keys are config ids, the same values matched against view tags; isOwn applies this
        // to the view ids that events carry.
        return widgetIdMap == null ? false : widgetIdMap.containsKey(id);
    }

    /**
     * Hook for subclasses, called once from the constructor after both view maps are filled and
     * before EventBus registration.
     */
    protected void setUpView() {

    }

}
