package com.alsavo.app.comment;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alsavo.app.comment.bean.DDCommentDetailBean;
import com.alsavo.app.comment.input.DDCreateCommentActivity;
import com.alsavo.app.comment.input.DDCreateCommentNoScoreActivity;
import com.alsavo.app.comment.input.DDCreateCommentWithScoreActivity;
import com.alsavo.app.comment.rest.ApiCommentRest;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.commons.v2.bean.DDCommentTotal;
import com.alsavo.network.RetrofitInstance;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
    }

    private <T extends Activity> T open(Class<T> screen, String contentId, String replyTo) {
        Intent intent = new Intent(DDApplication.getApp(), screen).putExtra("data_id", contentId);
        if (replyTo != null) {
            intent.putExtra("detail", replyTo);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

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

    private void send(Activity screen, int sendId, String text) {
        ((EditText) screen.findViewById(R.id.comment_edit)).setText(text);
        screen.findViewById(sendId).performClick();
    }

    /** A comment, then a reply to it, are posted from the input screen, which closes with RESULT_OK. */
    @Test
    public void postsCommentAndReply() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n1", null);
        send(input, R.id.comment_send, "写得好");
        await(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        String first = comments("n1").data.get(0).id;

        DDCreateCommentActivity reply = open(DDCreateCommentActivity.class, "n1", first);
        send(reply, R.id.comment_send, "同意");
        await(reply::isFinishing);
        DDCommentTotal total = comments("n1");
        assertEquals(2, total.total);
        assertEquals("同意", total.data.get(0).comment);
        assertEquals(first, total.data.get(0).reply_comment.id);
    }

    /** The scored screen sends its stars; the plain screen sends none; empty text is refused. */
    @Test
    public void postsWithAndWithoutScore() throws Exception {
        DDCreateCommentWithScoreActivity scored = open(DDCreateCommentWithScoreActivity.class, "n2", null);
        send(scored, R.id.comment_send, "五星");
        await(scored::isFinishing);
        assertEquals("5", comments("n2").data.get(0).star);

        DDCreateCommentNoScoreActivity plain = open(DDCreateCommentNoScoreActivity.class, "n2", null);
        send(plain, 111, "");
        assertEquals(DDApplication.getApp().getString(R.string.tip_no_content), ShadowToast.getTextOfLatestToast());
        assertFalse(plain.isFinishing());
        send(plain, 111, "一般");
        await(plain::isFinishing);
        DDCommentTotal total = comments("n2");
        assertEquals(2, total.total);
        assertEquals("0", total.data.get(0).star);
    }

    /** The detail page's replies: a reply to the comment and a sub-reply to that reply. */
    @Test
    public void repliesToCommentAndReply() throws Exception {
        DDCreateCommentActivity input = open(DDCreateCommentActivity.class, "n3", null);
        send(input, R.id.comment_send, "楼主");
        await(input::isFinishing);
        String id = comments("n3").data.get(0).id;

        ApiCommentRest api = RetrofitInstance.createApi(ApiCommentRest.class);
        ApiCommentRest.BodyComment body = new ApiCommentRest.BodyComment();
        body.comment = "沙发";
        body.img = new ArrayList<>();
        api.createCommentReply(id, body).compose(DDRxUtils.responseFilter()).blockingFirst();
        DDCommentDetailBean detail = api.getCommentReplies(id, 1, 20).compose(DDRxUtils.res2Model(DDCommentDetailBean.class)).blockingFirst();
        body.comment = "板凳";
        body.is_sub_reply = true;
        api.createCommentReply(detail.data.get(0).id, body).compose(DDRxUtils.responseFilter()).blockingFirst();

        detail = api.getCommentReplies(id, 1, 20).compose(DDRxUtils.res2Model(DDCommentDetailBean.class)).blockingFirst();
        assertEquals(id, detail.record_comment.id);
        assertEquals(1, detail.record_comment.reply_num);
        assertEquals("沙发", detail.data.get(0).content);
        assertEquals("板凳", detail.data.get(0).replies.get(0).content);
        assertTrue(detail.data.get(0).replies.get(0).from.length() > 0);
    }
}
