package com.alsavo.view.poplayer;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.activity.DDModuleDialogActivity;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.dduri.DDUriController;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDViewPopLayerTest {

    /**
     * alsavo://modal_page of a module of the preview opens the dialog activity, whose pop layer lists the module's
     * component contents, loaded from the server (the content posted last first), in a box at the configured edge.
     */
    @Test
    public void modalPageListsItsComponentsContents() throws Exception {
        BaseuiTestSupport.startBackend(); // the preview's page 108: a modal page (view "modal_page") opened from page 101
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both are set up with this activity before any URI is opened.
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // a member of the app posts a news content (the pop layer's component lists the news model)
        AtomicBoolean posted = new AtomicBoolean();
        // The content is posted with no JSONArray argument and a body holding only a title.
        DDContentsRest.create("news", (org.json.JSONArray) null, new JSONObject().put("title", "弹出层新内容"), new ObjectRCB<Object>() {
            @Override
            public void onSuccess(Object o) {
                posted.set(true);
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        // The post must finish first, so that the list loaded afterwards already holds the new
        // content.
        await(posted::get);

        DDUriController.openUri(activity, "alsavo://modal_page?module_id=108");
        // The shadow only records the start. The dialog is built below from this intent, so its
        // module_id extra reaches it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DDModuleDialogActivity.class.getName(), started.getComponent().getClassName());
        DDModuleDialogActivity dialog = Robolectric.buildActivity(DDModuleDialogActivity.class, started).setup().get();

        // The list view may not exist until the page has loaded, so the wait checks that it exists
        // before counting its rows.
        await(() -> dialog.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) dialog.findViewById(R.id.recyclerview)).getChildCount() > 0);
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // The first row is searched by text, wherever in the row's tree the title sits.
        assertTrue(findText(list.getChildAt(0), "弹出层新内容"));
        assertEquals(View.GONE, dialog.findViewById(R.id.coverlayer_layout).getVisibility());
        View box = dialog.findViewById(R.id.view_root);
        // The box's layout gravity must be exactly the two flags combined, horizontally centred
        // and at the bottom.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
    }

    /**
     * Depth-first search: true at the first TextView whose whole text equals text, otherwise false
     * after every child has been checked.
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
