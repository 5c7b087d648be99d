/*
 * Builds one comment row per good of the order passed as "order_info" and, on submit, posts the
 * comments one good at a time in list order. postFrom and comment call each other through the
 * network callbacks: postFrom uploads a good's pictures when it has any, comment sends the text,
 * the star score and the uploaded images, and each success moves on to index + 1 until all goods
 * are done. mNext records where the chain stopped, so after a failure the re-enabled button
 * resumes from that good instead of posting earlier ones again. Rows are looked up by index, so
 * row i, mGoods[i] and mPics[i] must describe the same good.
 */
package com.alsavo.app.ebusiness.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.OrderCommentPicAdapter;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.widget.DDStarBarView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.ebusiness.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment page of a received order (DDController.goToOrderComment, module "comment"): each good of the
 * "order_info" extra with its picture and name, a score, a text and its pictures (OrderCommentPicAdapter). 提交评价
 * posts each good's comment through the comment API (DDContentsRest.comment, content_id = the good's id; its pictures
 * uploaded first, as the comment inputs do), then tells the user and closes.
 */
public class CommentOrderFragment extends DDEBBaseFragment implements View.OnClickListener {

    private ViewGroup eb_ll_comment_order_list;
    private Button eb_btn_comment_order_submit;

    private List<DDCommodityInfo> mGoods = new ArrayList<>();
    /** The chosen picture paths of each good, in the order of mGoods. */
    private List<List<String>> mPics = new ArrayList<>();
    /** The first good whose comment is not posted yet (a retry after a failure goes on from there). */
    private int mNext;

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected int setContentView() {
        return R.layout.eb_fragment_comment_order;
    }

    @Override
    protected void initView() {
        eb_ll_comment_order_list = (ViewGroup) findViewById(R.id.eb_ll_comment_order_list);
        eb_btn_comment_order_submit = (Button) findViewById(R.id.eb_btn_comment_order_submit);
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        actionBar.setTitle(getString(R.string.eb_comment_order_title));
        // Missing arguments, a missing order or an order without items give an empty page; submit
        // then finds nothing to check, and postFrom(0) shows the success toast and closes at once.
        DDOrdersInfo order = getArguments() == null ? null : (DDOrdersInfo) getArguments().getSerializable("order_info");
        if (order != null && order.items != null) {
            mGoods.addAll(order.items);
        }
        for (DDCommodityInfo good : mGoods) {
            // Called before any row is built, so mCommentBean is ready for the later upload and
            // comment steps.
            good.initCommentBean();
            View row = DDUIApplication.getView(mContext, R.layout.eb_item_comment_order, eb_ll_comment_order_list, false);
            if (good.image_url != null) {
                DDImageLoader.loadBitmap(mContext, good.image_url.toString(), (ImageView) row.findViewById(R.id.eb_iv_commodity_image));
            }
            ((TextView) row.findViewById(R.id.eb_tv_commodity_title)).setText(good.subject);
            DDStarBarView score = (DDStarBarView) row.findViewById(R.id.eb_sb_comment_order_score);
            score.setStepSize(DDStarBarView.StepSize.Full);
            // Each score starts at five full stars and can be changed by tapping in whole-star
            // steps.
            score.setStar(5);
            score.setClickable(true);
            // The same list object goes into mPics and into the row's adapter, so mPics.get(i) is
            // the list that the adapter of row i holds.
            List<String> pics = new ArrayList<>();
            mPics.add(pics);
            RecyclerView picList = (RecyclerView) row.findViewById(R.id.eb_rv_comment_order_pics);
            picList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            picList.setAdapter(new OrderCommentPicAdapter(pics));
            eb_ll_comment_order_list.addView(row);
        }
    }

    @Override
    protected void initOther() {
    }

    @Override
    protected void initListener() {
        eb_btn_comment_order_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eb_btn_comment_order_submit) {
            // Every good needs non-blank text after trimming before anything is sent; one empty
            // row blocks the whole submit.
            for (int i = 0; i < mGoods.size(); i++) {
                if (TextUtils.isEmpty(text(i))) {
                    DDToast.showToast(R.string.eb_comment_order_empty);
                    return;
                }
            }
            // Only failed() enables the button again, so a second tap cannot start a parallel
            // chain while requests are running.
            eb_btn_comment_order_submit.setEnabled(false);
            // mNext is 0 on the first tap; e.g. with three goods where the one at index 1 failed,
            // a retry posts the goods at index 1 and 2 only.
            postFrom(mNext);
        }
    }

    private String text(int index) {
        // Reads the row's EditText at call time, so the text sent is what is typed when that good
        // is posted.
        return ((EditText) eb_ll_comment_order_list.getChildAt(index).findViewById(R.id.eb_et_comment_order_text)).getText().toString().trim();
    }

    /** Uploads the good's pictures, if any, then posts its comment; after the last good, tells the user and closes. */
    private void postFrom(final int index) {
        // Stored before any request, so a failure at this good leaves mNext pointing at it.
        mNext = index;
        if (index >= mGoods.size()) {
            DDToast.showToast(R.string.eb_comment_order_success);
            mActivity.finish();
            return;
        }
        final DDCommodityInfo good = mGoods.get(index);
        // A good without pictures skips the upload and is commented straight away.
        if (mPics.get(index).isEmpty()) {
            comment(index);
            return;
        }
        DDUploadRest.get().uploadCommentImages(mPics.get(index), new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray res) {
                if (activityIsNULL()) {
                    return;
                }
                // Cleared first, so a retry after a failed comment does not add the same images
                // twice.
                good.mCommentBean.img.clear();
                for (int i = 0; res != null && i < res.length(); i++) {
                    try {
                        // Each element is reparsed as a DDImage; an element that cannot be read is
                        // printed and skipped, and the comment goes ahead with the rest.
                        good.mCommentBean.img.add(DDJsonUtils.parseBean(res.get(i).toString(), DDImage.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                comment(index);
            }

            @Override
            public void onError(NetCode code) {
                failed(code);
            }
        });
    }

    private void comment(final int index) {
        DDCommodityInfo good = mGoods.get(index);
        JSONArray imgs = new JSONArray();
        for (DDImage image : good.mCommentBean.img) {
            // Each image is sent as its toString() text, one string per image.
            imgs.put(image.toString());
        }
        // The score is truncated to an int, e.g. 4.0 stars sends 4.
        int star = (int) ((DDStarBarView) eb_ll_comment_order_list.getChildAt(index).findViewById(R.id.eb_sb_comment_order_score)).getStar();
        // The good's mCommentBean.content_id names what is commented on; the text is read again at
        // this moment.
        DDContentsRest.comment(good.mCommentBean.content_id, text(index), "", imgs, star, false, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                if (activityIsNULL()) {
                    return;
                }
                // Chains into the next good; after the last one, postFrom reaches the index >=
                // size branch and closes the screen.
                postFrom(index + 1);
            }

            @Override
            public void onError(NetCode code) {
                failed(code);
            }
        });
    }

    private void failed(NetCode code) {
        if (activityIsNULL()) {
            return;
        }
        eb_btn_comment_order_submit.setEnabled(true);
        // The server's message is shown when it has one, otherwise the generic error text.
        DDToast.showToast(code != null && !TextUtils.isEmpty(code.msg) ? code.msg : getString(R.string.eb_comment_order_error));
    }
}
