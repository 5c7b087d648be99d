/*
 * Robolectric tests of the comment feature against the backend that BaseuiTestSupport starts
 * before each test. The input screens post comments, replies, scores and pictures; REST and
 * Retrofit calls then read them back, and the detail, list and preview pages are checked to show
 * them. Each test waits for the input screen to finish before querying the server, and the reads
 * rely on comments coming back newest first. Helpers build screens from intents (open, postFrom),
 * read the first 20 comments (comments) and rebuild list rows through the adapter to read their
 * text (listed). Waiting goes through AppTestSupport.await, which runs the main looper clock while
 * polling.
 */
package com.alsavo.app.comment;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.comment.bean.DDCommentDetailBean;
import com.alsavo.app.comment.input.DDCreateCommentActivity;
import com.alsavo.app.comment.input.DDCreateCommentNoScoreActivity;
import com.alsavo.app.comment.input.DDCreateCommentWithScoreActivity;
import com.alsavo.app.comment.rest.ApiCommentRest;
import com.alsavo.app.comment.tpl2.DDPageCommentDetailTpl2;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.bean.DDCommentTotal;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.network.StringConverterFactory;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDDebugFactory;
import com.alsavo.app.comment.component.parser.DDParseDataCommentList;
import com.alsavo.app.comment.component.style.DDComponentStyleCommentList;
import com.alsavo.app.comment.item.DDCommentViewCmp;
import com.alsavo.baseui.parse.base.CmpDataChangeListener;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import java.util.List;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void setUp() throws Exception {
        // Every test talks to this backend: through DDContentsRest and Retrofit, through postNews,
        // and through the screens' own requests.
        BaseuiTestSupport.startBackend();
    }

    /**
     * "detail" carries the id of the comment being replied to; a null replyTo opens the screen for
     * a top-level comment.
     */
    private <T extends Activity> T open(Class<T> screen, String contentId, String replyTo) {
        Intent intent = new Intent(DDApplication.getApp(), screen).putExtra("data_id", contentId);
        if (replyTo != null) {
            intent.putExtra("detail", replyTo);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the first page of 20 comments and blocks in await until onSuccess fills the array; on
     * an error nothing is stored, so await times out and reports the last toast.
     */
    private DDCommentTotal comments(String contentId) throws Exception {
        final DDCommentTotal[] total = new DDCommentTotal[1];
        DDContentsRest.getCmpComments(contentId, 1, 20, new ObjectRCB<DDCommentTotal>() {
            @Override
            public void onSuccess(DDCommentTotal t) {
                total[0] = t;
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        await(() -> total[0] != null);
        return total[0];
    }

    /**
     * The send button id is a parameter because the no-score screen's button has id 111 rather
     * than R.id.comment_send.
     */
    private void send(Activity screen, int sendId, String text) {
        ((EditText) screen.findViewById(R.id.comment_edit)).setText(text);
        screen.findViewById(sendId).performClick();
    }

    /** A comment, then a reply to it, are posted from the input screen, which closes with RESULT_OK. */
    @Test
    public void postsCommentAndReply() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n1", null);
        send(input, R.id.comment_send, "写得好");
        // The input screen finishes once its post is done, so only after this wait does the server
        // hold the comment.
        await(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // Index 0 is the newest comment; the reply check below depends on this order.
        String first = comments("n1").data.get(0).id;

        DDCreateCommentActivity reply = open(DDCreateCommentActivity.class, "n1", first);
        send(reply, R.id.comment_send, "同意");
        await(reply::isFinishing);
        DDCommentTotal total = comments("n1");
        // Both the comment and its reply count in the total of 2, and the reply, being newer,
        // comes first and links back through reply_comment.
        assertEquals(2, total.total);
        assertEquals("同意", total.data.get(0).comment);
        assertEquals(first, total.data.get(0).reply_comment.id);
    }

    /** The reply input (alsavo://comment/input, as a row's 回复 builds it) names the member as written, plus and percent signs too. */
    @Test
    public void replyInputNamesTheMemberAsWritten() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // appendQueryParameter encodes the plus and percent signs, so the hint must show the
        // member id decoded exactly, with the plus sign not turned into a space.
        com.alsavo.dduri.DDUriController.openUri(home, android.net.Uri.parse("alsavo://comment/input").buildUpon()
                .appendQueryParameter("data_id", "n1").appendQueryParameter("member_id", "C++ 100%").build());
        // openUri started the input for a result; the test builds that screen itself from the
        // recorded intent.
        Activity input = Robolectric.buildActivity(DDCreateCommentActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(input.getString(R.string.alsavo_string_147) + " C++ 100%", ((EditText) input.findViewById(R.id.comment_edit)).getHint().toString());
    }

    /**
     * The floating-picture input (alsavo://comment/input_float_pic) shows its field with the 表情 and 添加图片 buttons, no
     * upload progress yet; the keyboard's send key (the field's action) sends, here asking a member to log in first.
     */
    @Test
    public void floatingPictureInputShowsItsButtonsAndSendsFromTheKeyboard() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.alsavo.dduri.DDUriController.openUri(home, "alsavo://comment/input_float_pic?data_id=n9");
        Activity input = Robolectric.buildActivity(com.alsavo.app.comment.input.DDCreateCommentFloatPicActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Both the expression and the picture button must be laid out and show a bitmap with more
        // than two distinct colours, so a blank or two-tone image fails.
        for (int button : new int[]{R.id.comment_expression, R.id.comment_pic}) {
            android.widget.ImageView image = input.findViewById(button);
            android.graphics.Bitmap face = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
            int[] pixels = new int[face.getWidth() * face.getHeight()];
            face.getPixels(pixels, 0, face.getWidth(), 0, 0, face.getWidth(), face.getHeight());
            assertTrue(image.getWidth() > 0 && java.util.Arrays.stream(pixels).distinct().count() > 2); // a word on it
        }
        // No upload is running yet, so the progress layout must be gone.
        assertEquals(View.GONE, input.findViewById(R.id.send_progress_layout).getVisibility());
        EditText edit = input.findViewById(R.id.comment_edit);
        edit.setText("配图评论");
        // Only the IME_MASK_ACTION bits hold the action, so the mask separates send from other IME
        // flag bits.
        assertEquals(android.view.inputmethod.EditorInfo.IME_ACTION_SEND, edit.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        // With no member saved, the send triggered by the editor action must stop at login and
        // show resource string 307 as a toast.
        DDMemberManager.clearAll();
        edit.onEditorAction(edit.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        assertEquals(input.getString(R.string.alsavo_string_307), ShadowToast.getTextOfLatestToast());
    }

    /** The scored screen sends its stars; the plain screen sends none; empty text is refused. */
    @Test
    public void postsWithAndWithoutScore() throws Exception {
        // Posts without touching the stars, and the stored star is "5", the scored screen's
        // default.
        DDCreateCommentWithScoreActivity scored = open(DDCreateCommentWithScoreActivity.class, "n2", null);
        send(scored, R.id.comment_send, "五星");
        await(scored::isFinishing);
        assertEquals("5", comments("n2").data.get(0).star);

        DDCreateCommentNoScoreActivity plain = open(DDCreateCommentNoScoreActivity.class, "n2", null);
        // An empty text on the plain screen must be refused with the tip_no_content toast, and the
        // screen must stay open for another try.
        send(plain, 111, "");
        assertEquals(DDApplication.getApp().getString(R.string.tip_no_content), ShadowToast.getTextOfLatestToast());
        assertFalse(plain.isFinishing());
        send(plain, 111, "一般");
        await(plain::isFinishing);
        DDCommentTotal total = comments("n2");
        assertEquals(2, total.total);
        // The plain screen's comment is stored with star "0", and together with the scored one it
        // makes a total of 2 on n2.
        assertEquals("0", total.data.get(0).star);
    }

    /** A member who ticks the hide-name box on the scored screen posts the comment anonymously. */
    @Test
    public void scoredCommentGoesAnonymousWhenTheNameIsHidden() throws Exception {
        // Saving a member with an id makes the following requests those of a logged-in member.
        DDMemberBean me = new DDMemberBean();
        me.setId("2001");
        DDMemberManager.saveMember(me);
        DDCreateCommentWithScoreActivity scored = open(DDCreateCommentWithScoreActivity.class, "n13", null);
        // MgrTestSupport.tap sends a tap through the view rather than calling performClick, so the
        // hide-name box goes through the same handling as a finger.
        com.alsavo.manager.main.MgrTestSupport.tap(scored.findViewById(R.id.img_hide_name));
        ((EditText) scored.findViewById(R.id.comment_edit)).setText("匿名");
        com.alsavo.manager.main.MgrTestSupport.tap(scored.findViewById(R.id.comment_send));
        await(scored::isFinishing);
        final JSONObject[] listed = new JSONObject[1];
        // The same request as comments(), but parsed as a raw JSONObject so that the is_anonymous
        // field of the first item can be read directly.
        DDContentsRest.getCmpComments("n13", 1, 20, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                listed[0] = t;
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        await(() -> listed[0] != null);
        assertTrue(listed[0].getJSONArray("data").getJSONObject(0).getBoolean("is_anonymous"));
    }

    /** A logged-in member's comment carries the pictures picked for it, uploaded first. */
    @Test
    public void postsWithPictures() throws Exception {
        DDMemberBean me = new DDMemberBean();
        me.setId("2001");
        DDMemberManager.saveMember(me);
        File picture = File.createTempFile("photo", ".png");
        // Writes a real 8 by 8 PNG, so the upload step reads a valid image file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        DDCreateCommentNoScoreActivity plain = open(DDCreateCommentNoScoreActivity.class, "n4", null);
        GridView grid = plain.findViewById(R.id.gv_upload_imgs);
        // Position 0 of the empty grid is the add cell, whose click starts the picker for a
        // result.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(plain).getNextStartedActivityForResult();
        ArrayList<String> pics = new ArrayList<>();
        pics.add(picture.getPath());
        shadowOf(plain).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
        // After one picture the grid has two cells: the picture and the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        send(plain, 111, "有图");
        await(plain::isFinishing);
        DDCommentTotal total = comments("n4");
        assertEquals("有图", total.data.get(0).comment);
        // The stored comment carries one image, so the picture was uploaded and linked before the
        // post.
        assertEquals(1, total.data.get(0).img.size());
    }

    /** A picture taken off the floating input's strip before sending does not go with the comment. */
    @Test
    public void floatingInputLeavesOutThePictureTakenOff() throws Exception {
        DDMemberBean me = new DDMemberBean();
        me.setId("2001");
        DDMemberManager.saveMember(me);
        ArrayList<String> pics = new ArrayList<>();
        // Two pictures are picked so that, after one is removed, the count of 1 shows exactly one
        // was left out.
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("photo", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
            pics.add(picture.getPath());
        }
        Activity input = open(com.alsavo.app.comment.input.DDCreateCommentFloatPicActivity.class, "n12", null);
        com.alsavo.manager.main.MgrTestSupport.tap(input.findViewById(R.id.comment_pic));
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pics", pics));
        // Runs the posted work that fills the picture strip, so child 0 exists before its delete
        // icon is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup strip = input.findViewById(R.id.dd_popmenu_gridview_list);
        com.alsavo.manager.main.MgrTestSupport.tap(strip.getChildAt(0).findViewById(R.id.iv_delete));
        // Removing the picture needs confirmation: the dialog's positive button is tapped.
        com.alsavo.manager.main.MgrTestSupport.tap(((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        EditText edit = input.findViewById(R.id.comment_edit);
        edit.setText("删了一张");
        // Sends through the keyboard action instead of a button, as the floating input does.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        await(input::isFinishing);
        assertEquals(1, comments("n12").data.get(0).img.size());
    }

    /** The detail page's replies: a reply to the comment and a sub-reply to that reply. */
    @Test
    public void repliesToCommentAndReply() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n3", null);
        send(input, R.id.comment_send, "楼主");
        await(input::isFinishing);
        String id = comments("n3").data.get(0).id;

        // the client API's Retrofit setup, as the preview start (PreviewContext) makes it
        RetrofitInstance.init(() -> new RetrofitInstance.Options().baseUrl(DDRest.getHost())
                .converterFactories(new StringConverterFactory(), GsonConverterFactory.create(DDJsonUtils.getGson())));
        ApiCommentRest api = RetrofitInstance.createApi(ApiCommentRest.class);
        ApiCommentRest.BodyComment body = new ApiCommentRest.BodyComment();
        body.comment = "沙发";
        body.img = new ArrayList<>();
        // responseFilter is applied and blockingFirst waits for the answer, so the reply exists
        // before the replies are read.
        api.createCommentReply(id, body).compose(DDRxUtils.responseFilter()).blockingFirst();
        DDCommentDetailBean detail = api.getCommentReplies(id, 1, 20).compose(DDRxUtils.res2Model(DDCommentDetailBean.class)).blockingFirst();
        body.comment = "板凳";
        // The same body is reused: with is_sub_reply set and the first reply's id as target, 板凳
        // becomes a reply to 沙发, not to the comment.
        body.is_sub_reply = true;
        api.createCommentReply(detail.data.get(0).id, body).compose(DDRxUtils.responseFilter()).blockingFirst();

        detail = api.getCommentReplies(id, 1, 20).compose(DDRxUtils.res2Model(DDCommentDetailBean.class)).blockingFirst();
        assertEquals(id, detail.record_comment.id);
        // reply_num is 1 because only 沙发 replies to the comment directly; 板凳 is nested in the
        // first reply's replies list.
        assertEquals(1, detail.record_comment.reply_num);
        assertEquals("沙发", detail.data.get(0).content);
        assertEquals("板凳", detail.data.get(0).replies.get(0).content);
        assertTrue(detail.data.get(0).replies.get(0).from.length() > 0);
    }

    /**
     * A depth-first search for the first RecyclerView in child order; it returns null when there
     * is none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The comment detail page shows the comment; a reply sent from its box is posted and listed under it. */
    @Test
    public void detailPagePostsAndListsAReply() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n5", null);
        send(input, R.id.comment_send, "主评");
        await(input::isFinishing);
        RetrofitInstance.init(() -> new RetrofitInstance.Options().baseUrl(DDRest.getHost())
                .converterFactories(new StringConverterFactory(), GsonConverterFactory.create(DDJsonUtils.getGson())));
        // DDConfigController is set up with DDDebugFactory before the page and its components are
        // built, as the list and row tests do too.
        DDConfigController.init(new DDDebugFactory());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDViewContext context = new DDViewContext(host);
        // The listed comment is converted through JSON into a DDCommentBean and handed to the page
        // under the __content__ argument.
        context.addArgument("__content__", DDJsonUtils.parseBean(DDJsonUtils.toJson(comments("n5").data.get(0)),
                com.alsavo.app.comment.bean.DDCommentBean.class));
        DDPageCommentDetailTpl2 page = new DDPageCommentDetailTpl2(context, null);
        host.setContentView(page.getView());

        ((EditText) page.getView().findViewById(R.id.ed_comment)).setText("沙发");
        page.getView().findViewById(R.id.comment_btn_send).performClick();
        RecyclerView list = findList(page.getView());
        // The adapter's second item appears once the reply is posted and the list is reloaded:
        // item 0 is the comment, item 1 the reply.
        await(() -> list.getAdapter().getItemCount() == 2);
        // Binds a fresh holder for position 1 instead of reading a child on screen, so the check
        // does not depend on what is laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("沙发", ((TextView) row.itemView.findViewById(R.id.comment_content)).getText().toString());
    }

    /** The comment list component of a content loads its comments and shows each in a comment row. */
    @Test
    public void listComponentShowsTheContentsComments() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n6", null);
        send(input, R.id.comment_send, "列表里");
        await(input::isFinishing);
        DDConfigController.init(new DDDebugFactory());
        // A style parsed from JSON with api_size 3; the parser reads it when it builds the comment
        // request.
        DDComponentStyleCommentList style = DDJsonUtils.parseBean("{\"api_size\":3}", DDComponentStyleCommentList.class);
        DDParseDataCommentList parser = new DDParseDataCommentList(style);
        final Object[] rows = new Object[1];
        parser.setCmpDataChangeListener(new CmpDataChangeListener() {
            @Override public void updateCmpData(Object model, DDViewConfig config) { rows[0] = model; }
            @Override public void noData(String id) { }
            @Override public void error(String id) { }
        });
        // Starts loading the comments of content n6; the result reaches updateCmpData
        // asynchronously, hence the wait.
        parser.parseData(new JSONObject("{\"id\":\"n6\"}"), true, false);
        await(() -> rows[0] != null);

        // The model is cast to a list of DDComponentBean; its first row is the single comment
        // posted above.
        DDComponentBean row = ((List<DDComponentBean>) rows[0]).get(0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Object item = parser._getItemView(new DDViewContext(host), null, 0, row);
        assertTrue(item instanceof DDCommentViewCmp);
        ((DDCommentViewCmp) item).setData(0, row);
        assertEquals("列表里", ((TextView) ((DDCommentViewCmp) item).getView().findViewById(R.id.comment_content)).getText().toString());
    }

    /** A comment row's like and dislike go through alsavo://comment/zan|cai to the server, which counts them. */
    @Test
    public void rowLikesAndDislikesTheComment() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n8", null);
        send(input, R.id.comment_send, "赞我");
        await(input::isFinishing);
        DDConfigController.init(new DDDebugFactory());
        // dislike_enable is set so that the row shows the dislike button tapped below.
        DDComponentStyleCommentList style = DDJsonUtils.parseBean("{\"dislike_enable\":true}", DDComponentStyleCommentList.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDCommentViewCmp row = new DDCommentViewCmp(new DDViewContext(host), null, style);
        DDComponentBean bean = new DDComponentBean();
        // The row's item is the comment's own JSON wrapped as a DDContentBean, as the row expects.
        bean.item = new com.alsavo.commons.v2.bean.DDContentBean(new JSONObject(DDJsonUtils.toJson(comments("n8").data.get(0))));
        row.setData(0, bean);
        row.getView().findViewById(R.id.praise_btn_layout).performClick();
        // Each wait fetches the comments again until the server's count changes: a like gives 1, a
        // dislike gives 1, and a second like tap takes the like back to 0.
        await(() -> comments("n8").data.get(0).like == 1);
        row.getView().findViewById(R.id.cai_btn_layout).performClick();
        await(() -> comments("n8").data.get(0).dislike == 1);
        row.getView().findViewById(R.id.praise_btn_layout).performClick();
        await(() -> comments("n8").data.get(0).like == 0);
    }

    /** A comment's like is each member's own: another member sees its count, not a like of its own, and its like adds one. */
    @Test
    public void likesAreEachMembersOwn() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n8", null);
        send(input, R.id.comment_send, "赞我");
        await(input::isFinishing);
        // Logs in as tester1 and likes with no callback; the wait reads the server until the count
        // is 1.
        com.alsavo.member.MemberPagesTest.logIn("tester1");
        DDContentsRest.commentLike(comments("n8").data.get(0).id, true, null);
        await(() -> comments("n8").data.get(0).like == 1);
        com.alsavo.member.MemberPagesTest.logIn("tester2");
        // tester2 sees the count but is_like false, and after tester2's own like the count is 2
        // and is_like is true.
        assertFalse(comments("n8").data.get(0).is_like);
        DDContentsRest.commentLike(comments("n8").data.get(0).id, true, null);
        await(() -> comments("n8").data.get(0).like == 2 && comments("n8").data.get(0).is_like);
    }

    /**
     * Each comment input with a bar title (alsavo://comment/input_score, the same without pictures, input_no_score) shows
     * its title and its send word readable; a tap on send posts the comment, which then shows in the preview's comment
     * page (page 401: a news detail with the detail_component_comment_list component).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void commentInputsShowTheirSendAndPostToTheContentsCommentPage() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view-properties context and the URI controller are set up with home before openUri
        // is used.
        com.alsavo.commons.v3.properties.DDViewPropertiesContext.init(home);
        com.alsavo.dduri.DDUriController.init(home);
        String id = postNews("春节放假通知");
        // Three input URIs: scored with an encoded grade title, scored without image upload, and
        // no-score; the last ends in "?" so that the appended "&data_id=" still lands in the
        // query.
        String[] inputs = {"input_score?grade_title=" + android.net.Uri.encode("评分"), "input_score?is_supported_upload_image=0", "input_no_score?"};
        // Send ids run parallel to inputs; the no-score screen's send has id 111.
        int[] sends = {R.id.comment_send, R.id.comment_send, 111};
        for (int i = 0; i < inputs.length; i++) {
            com.alsavo.dduri.DDUriController.openUri(home, "alsavo://comment/" + inputs[i] + "&data_id=" + id);
            // The input screen that openUri started from home, as MemberPagesTest.start returns
            // it.
            Activity input = com.alsavo.member.MemberPagesTest.start(home);
            View send = input.findViewById(sends[i]);
            // The view tagged 300 is the bar title; send is either a TextView or a group whose
            // first child holds the label, and both must read.
            assertTrue(reads(input, (TextView) input.getWindow().getDecorView().findViewWithTag(300))
                    && reads(input, (TextView) (send instanceof TextView ? send : ((ViewGroup) send).getChildAt(0))));
            send(input, sends[i], "评论" + i);
            await(input::isFinishing);
        }

        com.alsavo.dduri.DDUriController.openUri(home, "alsavo://detail_container?module_id=401&content_id=" + id);
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.alsavo.baseui.activity.DDModuleActivity.class, started).setup().get();
        // Page 401 must show all three comments, one from each input screen.
        await(() -> findText(page.getWindow().getDecorView(), "评论0") && findText(page.getWindow().getDecorView(), "评论1")
                && findText(page.getWindow().getDecorView(), "评论2"));
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(page, "comment-page.png");
    }

    /** Whether a label lies whole on screen and its colour reads (contrast above 3) on the colour drawn most behind it. */
    private static boolean reads(Activity screen, TextView label) {
        // Draws the whole window into a bitmap so that the pixels behind the label can be sampled.
        View root = screen.getWindow().getDecorView();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2], pixels = new int[label.getWidth() * label.getHeight()];
        label.getLocationInWindow(at);
        // A label that is hidden, has zero size, or reaches past the window's right or bottom edge
        // counts as unreadable; this check also keeps getPixels inside the bitmap.
        if (!label.isShown() || pixels.length == 0 || at[0] + label.getWidth() > root.getWidth() || at[1] + label.getHeight() > root.getHeight()) return false;
        drawn.getPixels(pixels, 0, label.getWidth(), at[0], at[1], label.getWidth(), label.getHeight());
        // The most frequent pixel colour in the label's box is taken as its background; the glyph
        // pixels are fewer than the background in most labels.
        int behind = java.util.Arrays.stream(pixels).boxed().collect(java.util.stream.Collectors.groupingBy(p -> p, java.util.stream.Collectors.counting()))
                .entrySet().stream().max(java.util.Map.Entry.comparingByValue()).get().getKey();
        // calculateContrast needs an opaque background, so alpha is forced to full. Black on white
        // gives 21 and passes; #999999 on white gives about 2.85 and fails.
        return android.support.v4.graphics.ColorUtils.calculateContrast(label.getCurrentTextColor(), behind | 0xff000000) > 3;
    }

    /** A news content posted to the client API, as the publish side makes one; its id. */
    private static String postNews(String title) throws Exception {
        // Posts a form body to the local server's v3/contents/: model=news and data holding a JSON
        // object with the title, URI-encoded.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.LocalServer.baseUrl() + "v3/contents/").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("model=news&data=" + android.net.Uri.encode("{\"title\":\"" + title + "\"}")).getBytes("UTF-8"));
        // The \A delimiter makes Scanner return the whole response body; the new content's id is
        // result.id.
        return new JSONObject(new java.util.Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("result").getString("id");
    }

    /**
     * The audio detail's comment button (alsavo://comment/list) and the comment component (alsavo://comment/simpleList)
     * open the app's page of a content's comments (preview page 401) for their content, which shows its comments.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void audioCommentButtonAndCommentComponentOpenTheContentsComments() throws Exception {
        String id = postNews("晚间新闻");
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, id, null);
        send(input, R.id.comment_send, "声音很清楚");
        await(input::isFinishing);

        // Registers a 180000 ms (three-minute) track for the audio URL, so the shadow media player
        // accepts it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1/audio/news.mp3"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(180000, 0));
        com.alsavo.videoplayer.MediaPlayerService service = Robolectric.buildService(com.alsavo.videoplayer.MediaPlayerService.class).create().get();
        // Binding to MediaPlayerService returns the created service's binder, so the audio detail
        // can connect.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.alsavo.videoplayer.MediaPlayerService.class), service.onBind(new Intent()));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.alsavo.commons.v2.bean.DDContentBean content = new com.alsavo.commons.v2.bean.DDContentBean(
                new JSONObject().put("id", id).put("title", "晚间新闻").put("url", "http://127.0.0.1/audio/news.mp3").put("iscomment", "true"));
        // The extras the audio URI is opened with: key bindings for title and url, the row and the
        // content bean, whose iscomment is "true".
        java.util.HashMap<String, Object> bindings = new java.util.HashMap<>();
        bindings.put("title", "title");
        bindings.put("url", "url");
        java.util.HashMap<String, Object> extra = new java.util.HashMap<>();
        extra.put("__key_bindings__", bindings);
        DDComponentBean row = new DDComponentBean();
        row.item = content;
        extra.put("__cmpAllData__", row);
        extra.put("__contentbean__", content);
        com.alsavo.dduri.DDUriController.openUri(home, "alsavo://audio?title=" + android.net.Uri.encode("晚间新闻") + "&url=" + android.net.Uri.encode("http://127.0.0.1/audio/news.mp3"), extra);
        Activity audio = Robolectric.buildActivity(com.alsavo.audiodetail.DDAudioDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        audio.findViewById(com.alsavo.audiodetail.R.id.comment).performClick();
        Intent started = shadowOf(audio).getNextStartedActivity();
        // The comment button starts page 401 with a __uri__ extra whose content_id is this
        // content.
        assertEquals(id, android.net.Uri.parse(started.getStringExtra("__uri__")).getQueryParameter("content_id"));
        Activity page = Robolectric.buildActivity(com.alsavo.baseui.activity.DDModuleActivity.class, started).setup().get();
        await(() -> findText(page.getWindow().getDecorView(), "声音很清楚"));
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(page, "audio-comments.png");

        com.alsavo.dduri.DDUriController.openUri(home, android.net.Uri.parse("alsavo://comment/simpleList?content_id=" + id), null, new java.util.HashMap<String, Object>());
        assertEquals(started.getStringExtra("__uri__"), shadowOf(home).getNextStartedActivity().getStringExtra("__uri__"));
    }

    /**
     * The news detail page (preview page 103) shows the comment component, with the content's latest comments; its
     * 评论 button (alsavo://comment/simpleList) opens the content's comment page (401), whose rows show the member's
     * picture off the screen's edge. There a liked comment stays liked, the bar's 写评论 writes a comment and a row's
     * 回复 a reply, each listed when the input closes; the reply quotes the comment as liked, and a tap takes that like back.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newsDetailShowsTheCommentComponentWhichOpensTheComments() throws Exception {
        String id = postNews("周末天气");
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, id, null);
        send(input, R.id.comment_send, "记得带伞");
        await(input::isFinishing);

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.alsavo.dduri.DDUriController.openUri(home, "alsavo://detail_container?module_id=103&content_id=" + id);
        Activity page = Robolectric.buildActivity(com.alsavo.baseui.activity.DDModuleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The detail page shows the comment and the count label 全部评论(1).
        await(() -> findText(page.getWindow().getDecorView(), "记得带伞") && findText(page.getWindow().getDecorView(), "全部评论(1)"));
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(page, "news-detail-comments.png");

        com.alsavo.manager.main.MgrTestSupport.tap(page.findViewById(R.id.addcomment));
        Intent started = shadowOf(page).getNextStartedActivity();
        android.net.Uri opened = android.net.Uri.parse(started.getStringExtra("__uri__"));
        // The addcomment button opens module 401 for this content.
        assertEquals("401", opened.getQueryParameter("module_id"));
        assertEquals(id, opened.getQueryParameter("content_id"));

        Activity comments = Robolectric.buildActivity(com.alsavo.baseui.activity.DDModuleActivity.class, started).setup().get();
        View screen = comments.getWindow().getDecorView();
        await(() -> findText(screen, "记得带伞"));
        // The avatar has a width and the name starts past the left edge, so the member's picture
        // is laid out at the row's start.
        assertTrue(comments.findViewById(R.id.comment_member_avatar).getWidth() > 0 && comments.findViewById(R.id.comment_member_name).getLeft() > 0);
        // The tap guard is cleared first, since the taps here follow one another with no clock
        // time between them.
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        com.alsavo.manager.main.MgrTestSupport.tap(comments.findViewById(R.id.praise_btn_layout)); // a guest's like
        postFrom(comments, "写评论", "我也去");
        // "1" is the like count the guest gave, still shown after the list reloads with the new
        // comment.
        await(() -> findText(screen, "我也去") && findText(screen, "1")); // the like kept in the reloaded list
        tapText(screen, "记得带伞");
        // Tapping the comment opens a dialog; its entry with resource string 147 starts the reply
        // input that postFrom then drives.
        tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), comments.getString(R.string.alsavo_string_147));
        // The requests pending now; once the current pending set is contained in it, every request
        // the reload made has been answered.
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        postFrom(comments, null, "同去");
        await(() -> findText(screen, "同去") && earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the list reloaded: its requests answered
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(comments, "news-comments.png");
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        com.alsavo.manager.main.MgrTestSupport.tap(comments.findViewById(R.id.praise_ori_btn_layout));
        // praise_ori is the like button of the comment quoted in the reply row; tapping it sets
        // its count to "0" and the server's comment at index 2, the oldest of three, to 0 likes.
        await(() -> "0".contentEquals(((TextView) comments.findViewById(R.id.comment_ori_praise_count)).getText()) && comments(id).data.get(2).like == 0);
    }

    /**
     * Page 401 lists a content's 24 comments a page (api_size 10) at a time, and after its 写评论 writes a 25th, the
     * reloaded first page: each drag of the list to its end asks for the next page (the list ends in its loading row
     * meanwhile), until all are listed, each once, newest first; then it says there are no more and the row is gone.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void commentPageLoadsTheNextPageAtTheListsEnd() throws Exception {
        String id = postNews("评论很多");
        List<String> posted = new ArrayList<>();
        // Each post waits until its callback has added it, so the 24 are stored in order; add(0)
        // keeps the list newest first.
        for (int i = 1; i <= 24; i++) {
            String text = "第" + i + "条";
            int n = posted.size();
            DDContentsRest.comment(id, text, null, new ObjectRCB<Object>() {
                @Override public void onSuccess(Object o) { posted.add(0, text); }
                @Override public void onError(NetCode code) { }
            });
            await(() -> posted.size() > n);
        }
        org.robolectric.android.controller.ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        com.alsavo.dduri.DDUriController.openUri(home.get(), "alsavo://detail_container?module_id=401&content_id=" + id);
        org.robolectric.android.controller.ActivityController<com.alsavo.baseui.activity.DDModuleActivity> opened =
                Robolectric.buildActivity(com.alsavo.baseui.activity.DDModuleActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        RecyclerView list = findList(opened.get().getWindow().getDecorView());
        // The first page holds 10 rows, the first ten of posted.
        await(() -> listed(list).size() == 10);
        assertEquals(posted.subList(0, 10), listed(list));
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        postFrom(opened.get(), "写评论", "第25条");
        posted.add(0, "第25条");
        // After the 25th, the reloaded first page must be the newest ten and every request must be
        // answered before paging starts.
        await(() -> posted.subList(0, 10).equals(listed(list)) && earlier.containsAll(com.alsavo.app.AppTestSupport.sent()));
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(opened.get(), "comment-pages.png");
        String end = "没有更多评论了: )";
        // 25 comments at 10 a page need at most three more loads, the last of which ends in the
        // end toast, so a fourth pass is the limit.
        for (int pages = 1; !end.equals(ShadowToast.getTextOfLatestToast()); pages++) {
            assertTrue(pages <= 4);
            int before = listed(list).size();
            int drags = 0;
            // Drags until the list can no longer scroll down, or at most 20 drags, so that the
            // list's end is reached.
            do swipeUp(list); while (list.canScrollVertically(1) && ++drags < 20);
            if (pages == 1) { // while more can come, the list ends in its loading row
                View loading = list.findViewById(R.id.loading_more);
                assertTrue("no loading row at the list's end", loading != null && loading.isShown());
                View row = (View) loading.getParent();
                assertTrue(row.getTag(com.alsavo.view.DDViewCmp.TAG_KEY) instanceof com.alsavo.baseui.component.v2.ItemViewLoading);
                // The row holding loading_more must be the adapter's last position and show within
                // the list's height.
                assertEquals(list.getAdapter().getItemCount() - 1, list.getChildAdapterPosition(list.findContainingItemView(row)));
                assertTrue(row.getHeight() > 0 && row.getTop() < list.getHeight());
                com.alsavo.app.component.member.MemberFormPageTest.snapshot(opened.get(), "comment-loading-row.png");
            }
            // Advances the main looper clock 400 ms, since swipeUp lets no time pass and the next
            // page may be requested after a posted delay.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            await(() -> listed(list).size() > before || end.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Finally all 25 are listed once each, newest first, the same as posted.
        assertEquals(posted, listed(list));
        await(() -> list.findViewById(R.id.loading_more) == null); // no more: the row is gone
        // Tears down both activities so that nothing of theirs runs after the test.
        opened.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** The comments of the list's rows, in order, each row drawn as the list draws it. */
    private static List<String> listed(RecyclerView list) {
        // Binds a fresh holder for every adapter position; rows without comment_content, such as
        // the loading row, add no text.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            TextView text = row.itemView.findViewById(R.id.comment_content);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** A finger's drag up the view; no time passes after it. */
    private static void swipeUp(View view) {
        // The drag starts at 80% of the height and moves up by half of it: with a height of 1000,
        // from 800 to 300 in ten 20 ms steps, lifting at 400 ms.
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f, by = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y - by * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y - by, 0));
    }

    /** Taps the view showing the text (a finger's tap, past the app's tap guard). */
    private static void tapText(View root, String text) {
        // Clears the tap guard so that this tap is not dropped after a tap just made.
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        com.alsavo.manager.main.MgrTestSupport.tap(com.alsavo.manager.main.MgrTestSupport.find(root, text));
    }

    /** Taps the text (if given) that opens the comment input, posts the comment there and hands its result back. */
    private void postFrom(Activity page, String opener, String comment) throws Exception {
        if (opener != null) tapText(page.getWindow().getDecorView(), opener);
        // The opener started the input for a result; the test builds it from that intent.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        DDCreateCommentActivity input = Robolectric.buildActivity(DDCreateCommentActivity.class, started).setup().get();
        send(input, R.id.comment_send, comment);
        await(input::isFinishing);
        // Hands the input's result code and intent back to the page, as the framework would when
        // the input closes, so the page reloads its list.
        shadowOf(page).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /**
     * A depth-first search for a TextView whose text equals the given string exactly; it returns
     * false when none matches.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
