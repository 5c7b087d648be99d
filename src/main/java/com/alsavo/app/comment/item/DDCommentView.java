/*
 * Builds the comment section for one content item: a header with a title and the total count, a
 * list of comment rows fetched from the server three at a time, and a footer button that forwards
 * taps to a registered listener. setContentConfig must run before any load, because it builds the
 * header, footer, list and adapter that initCommentData and row binding use. contentId must also
 * be set, or loading returns at once. When replies are enabled, row taps go through
 * MyOnClickListener. It opens a profile, toggles a like straight away and then confirms it through
 * a URI call, opens a bottom reply dialog, or shows a menu for reply, copy and report.
 */
package com.alsavo.app.comment.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.app.comment.R;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.BaseAdapterHelper;
import com.alsavo.baseui.helper.EnhancedQuickAdapter;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDExpandableTextView;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.baseui.widget.DDListViewForScrollView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.commons.v2.bean.DDCommentTotal;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.utils.v3.DDEventUtil;

import java.util.ArrayList;
import java.util.List;

public class DDCommentView extends DDItemRootView {

  /**
   * Number of comments requested per page. A response with at least this many is treated as a full
   * page that may have more after it.
   */
  private static final int PAGESIZE = 3;

  /**
   * Total comment count reported by the server. It is rewritten on every successful load and shown
   * in the header title.
   */
  private int total = 0;
  private Context mContext;
  private View headView;
  private View footView;
  private EnhancedQuickAdapter adapter;
  private DDTextView comment_maintitle;
  private DDListViewForScrollView listView;
  private LayoutInflater inflater;
  /**
   * Holds only the latest page returned by the server and is replaced on each successful load. The
   * adapter accumulates the rows actually shown.
   */
  private List<DDCommentBean> datas;
  private DDComponentCfg contentConfig;
  private String contentId;
  private String cTitle;
  /**
   * Next page number to request. It is reset to 1 on a reload and advanced only after a successful
   * response, so a failed request asks for the same page again.
   */
  private int page = 1;// 默认显示1页
  /**
   * Feature switches read while binding rows and after each load. All start false, which hides the
   * like buttons, hides quoted comments, leaves rows without click handling and never shows the
   * load-more progress.
   */
  private boolean ENABLE_ZAN = false;
  private boolean ENABLE_SHOW_ChildComment = false;// 显示子评论
  private boolean ENABLE_REPLY_Comment = false;// 回复一级评论
  private boolean ENABLE_LOAD_MORE = false;// 自动加载更多,默认false

  public DDCommentView(Context context) {
    super(context);
    mContext = context;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  /**
   * Each call inflates a new header and footer, creates a new adapter and adds another list view
   * to this layout. The config must be non-null because every init step reads its fields.
   */
  public void setContentConfig(DDComponentCfg config) {
    contentConfig = config;
    initWidget();
  }

  public void setcTitle(String cTitle) {
    this.cTitle = cTitle;
  }

  /**
   * With loadFromFirst true, the page is reset to 1 and the adapter is emptied before the request;
   * with false, the next page is appended. For example, a first call with true asks for page 1 and
   * success moves page to 2; the adapter's loadData hook then calls with false and asks for page
   * 2.
   */
  public void initCommentData(boolean loadFromFirst) {
    if (TextUtils.isEmpty(contentId)) {
      return;
    }
    if (loadFromFirst) {
      page = 1;
      adapter.clear();
    }
    DDContentsRest.getCmpComments(contentId, page, PAGESIZE,
        new ObjectRCB<DDCommentTotal>() {

          @Override
          public void onSuccess(DDCommentTotal commentTotal) {
            datas = commentTotal.data;
            total = commentTotal.total;
            // The title is refreshed only while visible. It is a resource string followed by the
            // total in parentheses, so a total of 12 gives the string plus "(12)".
            if (comment_maintitle.getVisibility() != View.GONE) {
              comment_maintitle.setText(mContext
                  .getString(R.string.alsavo_string_499)
                  + "(" + total + ")");
            }
            adapter.addAll(datas);
            // The progress row is shown only for a full page with auto-load enabled. Three items
            // with ENABLE_LOAD_MORE true show it; two items, a null list or the flag off hide it.
            if (datas != null && datas.size() >= PAGESIZE
                && ENABLE_LOAD_MORE) {
              adapter.showIndeterminateProgress(true);
            } else {
              adapter.showIndeterminateProgress(false);
            }
            page++;
          }

          @Override
          public void onError(NetCode netCode) {}
        });

  }

  /**
   * The header and footer must be inflated before initListView, because that method attaches them
   * to the list it creates.
   */
  public void initWidget() {
    initHeadView();
    initFootView();
    initListView();
    addView(listView, new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  private void initHeadView() {
    headView = getInflater().inflate(R.layout.cmp_comment_headview,
        null);

    comment_maintitle = (DDTextView) headView
        .findViewById(R.id.comment_maintitle);
    // The title and divider styles come from the config, so the config fields used here must exist
    // before the header is built.
    comment_maintitle.init(contentConfig.mainTitle, 0.0F, false);

    DDListDividerView divider = (DDListDividerView) headView.findViewById(R.id.item_divider);
    divider.init(contentConfig.divider);
  }

  private void initFootView() {
    footView = getInflater().inflate(R.layout.cmp_comment_footview,
        null);
    DDTextView addcomment = (DDTextView) footView
        .findViewById(R.id.addcomment);
    // The footer button is centered with 10dp padding on each side. Its background is a
    // transparent rounded rectangle with a 2dp radius, and it gets an outline only when the config
    // has a divider with a background, using that divider's height and color.
    addcomment.init(contentConfig.commentButton);
        addcomment.setGravity(Gravity.CENTER);
        addcomment.setPadding(DDScreenUtils.dpToPx(10.0F),
            DDScreenUtils.dpToPx(10.0F), DDScreenUtils.dpToPx(10.0F),
            DDScreenUtils.dpToPx(10.0F));

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(DDScreenUtils.dpToPx(2.0F));
        if (contentConfig.divider != null && contentConfig.divider.bg != null) {
            shape.setStroke((int) contentConfig.divider.height, contentConfig.divider.bg.getColor());
        }
        shape.setColor(Color.TRANSPARENT);
        addcomment.setBackgroundDrawable(shape);

    // When no listener has been registered, a tap on the footer button does nothing.
    footView.findViewById(R.id.addcomment).setOnClickListener(
        new OnClickListener() {

          @Override
          public void onClick(View v) {
            if (onCommentListener != null) {
              onCommentListener.commentAction();
            }
          }
        });
  }

  /**
   * Built-in list dividers are turned off because each row draws its own item_divider styled from
   * the config.
   */
  private void initListView() {
    listView = new DDListViewForScrollView(getContext());
    listView.setDividerHeight(0);
    listView.setCacheColorHint(0);
    listView.setDivider(null);
    adapter = new EnhancedQuickAdapter<DDCommentBean>(getContext(),
        R.layout.cmp_comment_item, datas) {

      // Adapter hook for fetching more rows. It appends the next page without clearing the current
      // ones.
      @Override
      protected void loadData() {
        initCommentData(false);
      }

      @Override
      protected void convert(BaseAdapterHelper helper,
                             DDCommentBean item, boolean lastItem) {
        // Styles from the config are applied first, then the row content. The avatar is resized
        // only when the config has an indexPic.
        helper.initText(R.id.comment_member_name, contentConfig.title)
            .initText(R.id.comment_time, contentConfig.time)
            .initText(R.id.comment_content, contentConfig.brief)
            .initLine(R.id.item_divider, contentConfig.divider)
            .initPadding(R.id.comment_layout, contentConfig);
        if (contentConfig.indexPic != null) {
          helper.resizeImage(R.id.comment_member_avatar,
              contentConfig.indexPic.width);
        }
        // A comment with no replyer falls back to a resource name string and an empty avatar
        // address, which makes the default avatar drawable apply. Times are formatted by
        // getShowTime.
        helper.setText(
            R.id.comment_member_name,
            item.replyer != null ? item.replyer.getNick_name()
                : mContext
                    .getString(R.string.alsavo_string_151))
            .setHeadView(
                R.id.comment_member_avatar,
                item.replyer != null ? item.replyer
                    .getAvatar() : "",
                R.drawable.dd_comment_avatar)
            .setText(R.id.comment_time,
                getShowTime(item.submit_date))
            .setText(R.id.comment_content, item.comment)
            .setVisible(R.id.comment_btn_layout, ENABLE_ZAN)
            .setText(R.id.comment_praise_count,
                String.valueOf(item.like))
            .setImageResource(
                R.id.comment_praise,
                item.is_like ? R.drawable.dd_comment_praise_check
                    : R.drawable.dd_comment_praise_normal);

        // 如果有子评论
        if (ENABLE_SHOW_ChildComment && item.reply_comment != null) {
          // The quoted comment block appears only when the flag is on and the item has a
          // reply_comment. The else branch hides it again for rows that lack one.
          helper.setVisible(R.id.comment_origin, true)
              .setText(
                  R.id.comment_ori_member_name,
                  item.reply_comment.replyer != null ? item.reply_comment.replyer
                      .getNick_name()
                      : mContext
                          .getString(R.string.alsavo_string_151))
              .setImageResource(
                  R.id.comment_ori_praise,
                  item.reply_comment.is_like ? R.drawable.dd_comment_praise_check
                      : R.drawable.dd_comment_praise_normal)
              .setText(R.id.comment_ori_praise_count,
                  String.valueOf(item.reply_comment.like))
              .setText(R.id.comment_ori_time,
                  getShowTime(item.reply_comment.submit_date));

          // The quoted text is collapsed to three lines, with two resource strings used as the
          // expand and collapse labels shown on the right.
          DDExpandableTextView textview = (DDExpandableTextView) helper.getView(R.id.comment_ori_content);
          textview.setTextShowLines(3);
          textview.setTextColor(Color.parseColor("#666666"));
          textview.setTextSize(14.0F);
          textview.setLineSpacing(0.0f , 1.2f);
          textview.setActionTextGravity(Gravity.RIGHT);
          textview.setActionText(mContext.getString(R.string.alsavo_string_500), mContext.getString(R.string.alsavo_string_501), Color.parseColor("#307094"));
          textview.setText(item.reply_comment.comment);
        } else {
          helper.setVisible(R.id.comment_origin, false);
        }

        // 监听
        if (ENABLE_REPLY_Comment) {
          // One listener is made per bind and holds this row's item and helper. Every wired view
          // shares it, and it branches on the id of the tapped view.
          MyOnClickListener listener = new MyOnClickListener(item, helper);
          helper.getView().setOnClickListener(listener);
          helper.getView(R.id.comment_member_name).setOnClickListener(listener);
          helper.getView(R.id.comment_member_avatar).setOnClickListener(listener);
          helper.getView(R.id.comment_praise).setOnClickListener(listener);
          helper.getView(R.id.comment_ori_member_name).setOnClickListener(listener);
          helper.getView(R.id.comment_ori_praise).setOnClickListener(listener);
          helper.getView(R.id.comment_origin).setOnClickListener(listener);
        }

      }
    };
    listView.addHeaderView(headView, null, false);
    listView.setAdapter(adapter);
    listView.addFooterView(footView, null, false);
  }

  // 监听
  class MyOnClickListener implements View.OnClickListener {

    /**
     * The bean and helper are captured at bind time, so async callbacks update this row's data and
     * views.
     */
    private DDCommentBean item;
    private BaseAdapterHelper helper;

    MyOnClickListener(DDCommentBean item, BaseAdapterHelper helper) {
      this.item = item;
      this.helper = helper;
    }

    /**
     * Name and avatar views open a profile, and the two praise icons toggle likes. The quoted
     * block opens a reply to the outer comment, and any other view, such as the row itself, opens
     * the action menu.
     */
    @Override
    public void onClick(View v) {
      // 点击头像和发表姓名进入个人中心
      if (v.getId() == R.id.comment_member_name
          || v.getId() == R.id.comment_member_avatar
          || v.getId() == R.id.comment_ori_member_name) {
        // The quoted name opens the quoted comment's author, while the other two views open the
        // row's author. A missing author shows a toast instead of navigating.
        DDCommentBean owner = v.getId() == R.id.comment_ori_member_name ? item.reply_comment : item;
        if (owner == null || owner.replyer == null) {
          DDToast.showToast(
              getContext(),
              mContext.getString(R.string.alsavo_string_145));
          return;
        }
        DDMemberBean member = owner.replyer;
        // The view's context is cast to Activity, so this view must live inside an Activity.
        DDController.goToHomePage((Activity) getContext(),
            member.getId());
      }
      // 点赞
      else if (v.getId() == R.id.comment_praise) {
        // The icon and stored count change at once, and is_like is flipped only on success. For
        // example, with like 5 and not liked, the count becomes 6 and the icon shows checked.
        // Success writes the server's count, at least 0, to the label and sets is_like; an error
        // puts the count back to 5 and restores the normal icon.
        final boolean isLiked = item.is_like;
        if (isLiked) {
          ((ImageView) v).setImageResource(R.drawable.dd_comment_praise_normal);
          item.like = item.like - 1;
        } else {
          ((ImageView) v).setImageResource(R.drawable.dd_comment_praise_check);
          item.like = item.like + 1;
        }
        // The bean is passed along with the URI, and the success callback casts its result to a
        // DDCommentBean.
        DDUriController.openUri(
            mContext,
            Uri.parse("alsavo://comment/zan?comment_id=" + item.id),
            new DDUriCallback() {

              @Override
              public void success(Object object) {
                DDCommentBean comment = (DDCommentBean) object;
                if (comment != null) {
                  if (comment.like < 0) {
                    comment.like = 0;
                  }
                  helper.setText(R.id.comment_praise_count,
                      String.valueOf(comment.like));
                  item.is_like = !isLiked;
                }
              }

              @Override
              public void error(DDException exception) {
                // An error undoes the earlier change: one is added back if it was liked, and one
                // is taken away otherwise.
                item.like = item.like + (isLiked ? 1 : -1);
                helper.setImageResource(R.id.comment_praise,
                    isLiked ? R.drawable.dd_comment_praise_check
                        : R.drawable.dd_comment_praise_normal);
              }
            }, item);
      }
      // 子评论点赞
      else if (v.getId() == R.id.comment_ori_praise) {
        // Same flow as the praise branch above, for the quoted comment and its praise count view.
        final DDCommentBean ori = item.reply_comment;
        final boolean isLiked = ori.is_like;
        if (isLiked) {
          ((ImageView) v).setImageResource(R.drawable.dd_comment_praise_normal);
          ori.like = ori.like - 1;
        } else {
          ((ImageView) v).setImageResource(R.drawable.dd_comment_praise_check);
          ori.like = ori.like + 1;
        }
        DDUriController.openUri(
            mContext,
            Uri.parse("alsavo://comment/zan?comment_id=" + ori.id),
            new DDUriCallback() {

              @Override
              public void success(Object object) {
                DDCommentBean comment = (DDCommentBean) object;
                if (comment != null) {
                  if (comment.like < 0) {
                    comment.like = 0;
                  }
                  helper.setText(R.id.comment_ori_praise_count,
                      String.valueOf(comment.like));
                  // Like the outer branch, the quoted comment's state is flipped only after the
                  // server confirms.
                  ori.is_like = !isLiked;
                }
              }

              @Override
              public void error(DDException exception) {
                ori.like = ori.like + (isLiked ? 1 : -1);
                helper.setImageResource(R.id.comment_ori_praise,
                    isLiked ? R.drawable.dd_comment_praise_check
                        : R.drawable.dd_comment_praise_normal);
              }
            }, ori);
      }
      // 显示子评论
      else if (v.getId() == R.id.comment_origin) {
        // A tap on the quoted block replies to the outer comment's id, not the quoted one, and
        // uses the author's nickname or a fallback string.
        String nickName = null;
        if (item.replyer != null) {
          nickName = item.replyer.getNick_name();
        } else {
          nickName = mContext.getString(R.string.alsavo_string_146);
        }
        showComments(contentId, item.id, nickName);
      }
      // 展示操作对话框
      else {
        onShowActionView(item);
      }
    }
  }

  /**
   * Menu positions follow insertion order: 0 reply, 1 copy, 2 report, with the third item drawn in
   * a red tone.
   */
  private void onShowActionView(final DDCommentBean comment) {
    List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>(1);
    items.add(new DDAlertMenuItem(mContext
        .getString(R.string.alsavo_string_147), "#000000"));
    items.add(new DDAlertMenuItem(mContext
        .getString(R.string.alsavo_string_148), "#000000"));
    items.add(new DDAlertMenuItem(mContext
        .getString(R.string.alsavo_string_149), "#ff3b30"));
    DDAlert.showListMenu(getContext(), items, new DDAlert.OnAlertMenuSelect() {

      @Override
      public void onClickMenu(Dialog dialog, int position, String title) {
        // The menu closes before the chosen action runs, so any dialog the action opens is not
        // stacked on it.
        dialog.dismiss();
        switch (position) {
          case 0: { // 回复
            String nickName = null;
            if (comment.replyer != null) {
              nickName = comment.replyer.getNick_name();
            } else {
              nickName = mContext.getString(R.string.alsavo_string_146);
            }
            showComments(contentId, comment.id, nickName);
          }
            break;
          case 1: { // 复制
            ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The comment text goes to the clipboard as plain text with a null label.
            ClipData clip = ClipData.newPlainText(null, comment.comment);
            clipboard.setPrimaryClip(clip);
            DDToast.showToast(getContext(), mContext.getString(R.string.alsavo_string_150));
          }
            break;
          case 2: {// 举报
            String nickName = null;
            if (comment.replyer != null) {
              nickName = comment.replyer.getNick_name();
            } else {
              // Reporting uses a different fallback name string from the one replying uses.
              nickName = mContext.getString(R.string.alsavo_string_151);
            }
            onReportAction(DDAppRest.REPORT_TYPE.COMMENT.getType(), comment.id, cTitle, comment.comment, nickName);
          }
            break;

          default:
            break;
        }
      }

      @Override
      public void onCancel(Dialog dialog) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Only the type, id and content go into the report URI. The type and id are appended as they
   * are, and the content is URL-encoded.
   */
  private void onReportAction(String type, String contentId,
                              String cotitle, String conText, String nickName) {
    // 评论内容需编码，避免其中的 & 等字符破坏参数
    DDUriController.openUri(mContext, "alsavo://report?type=" +
        type + "&id=" + contentId + "&content=" + Uri.encode(conText));
  }

  /**
   * The inflater is looked up once from the view's context and then reused.
   */
  private LayoutInflater getInflater() {
    if (inflater == null)
      inflater = (LayoutInflater) getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
    return inflater;
  }

  /**
   * Converts the server's ISO 8601 time to "yyyy-MM-dd HH:mm". A null result is returned as null,
   * and a trimmed result starting with "0" is replaced by a resource string.
   */
  private String getShowTime(String time) {
    String showtimeStr = DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", time);
    if(showtimeStr != null) {
      showtimeStr = showtimeStr.trim();
      if(showtimeStr.startsWith("0")) {
        showtimeStr = mContext
          .getString(R.string.alsavo_string_157);
      }
    }

    return showtimeStr;
  }

  /**
   * Opens a bottom-anchored dialog with an edit box and a send icon. commentId is sent as the
   * parent of the new comment.
   */
  private void showComments(final String contentId, final String commentId,
                            String name) {
    final AlertDialog dialog = new AlertDialog.Builder(getContext())
        .create();

    View v = getInflater().inflate(
        R.layout.cmp_comment_create_layout, null);

    final EditText comment_edit = (EditText) v
        .findViewById(R.id.comment_edit);
    final ImageView comment_send = (ImageView) v
        .findViewById(R.id.comment_send);

    comment_send.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Connectivity is checked first, then empty text. Either failure shows a toast and leaves
        // the dialog open with send still enabled.
        if (!DDUtil.isConnected()) {
          DDToast.showToast(getContext(), R.string.tip_no_connection);
          return;
        }
        String content = comment_edit.getText().toString();
        if (TextUtils.isEmpty(content)) {
          DDToast.showToast(getContext(), R.string.tip_no_content);
          return;
        }
        // Send is disabled while the request is in flight so repeated taps don't post twice. Both
        // callbacks enable it again.
        comment_send.setClickable(false);
        // 发送评论
        DDContentsRest.comment(
            contentId,
            content,
            commentId,
            new ObjectRCB<DDCommentBean>() {

              @Override
              public void onError(NetCode netCode) {
                // On failure the dialog closes and the server's message is shown. The typed text
                // is lost with the dialog.
                dialog.dismiss();
                comment_send.setClickable(true);
                DDToast.showToast(getContext(), netCode.msg);
              }

              @Override
              public void onSuccess(DDCommentBean result) {
                // 发送评论统计
                DDEventUtil.sendCommentSuccess(getContext());
                dialog.dismiss();
                comment_send.setClickable(true);
                DDToast.showToast(
                    getContext(),
                    mContext.getString(R.string.alsavo_string_301));
              }
            });
      }
    });
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(DialogInterface dialog) {
        // Focus is requested once the dialog is showing, so the edit box is ready for typing.
        comment_edit.requestFocus();
      }
    });
    // The view and gravity are set before show() so the dialog first appears with its layout at
    // the bottom of the window.
    dialog.setView(v);
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    dialog.show();
  }

  /**
   * Receives taps on the footer button. While it is null, those taps are ignored.
   */
  private onCommentListener onCommentListener;

  public void setOnCommentListener(onCommentListener listener) {
    onCommentListener = listener;
  }

  public interface onCommentListener {
    void commentAction();
  }

}
