/*
 * Robolectric tests for the filter_pop_layer component, built from a JSON page description by
 * showLayer. That helper parses the JSON into a map and builds the "page" config and the "pop"
 * config with one DDConfigFactory. It creates the page view under a DDViewContext, sets it as the
 * activity's content, then builds the layer with the page as its parent and shows it over the
 * page. The first test checks the menu order and the condition set by a tap. The second renders
 * the shown layer to a bitmap and samples the menu's left edge for the stroke color.
 */
package com.alsavo.component.filter.pop.layer.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.config.DDConfigPage;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.component.filter.pop.layer.R;
import com.alsavo.controller.DDViewController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DDViewCmpFilterPopLayerTest {

    /**
     * A filter_pop_layer on a list page offers the menus its refer config names from the referred list's collection,
     * in that order; a tap closes it and sets the chosen collection's condition on the page.
     */
    @Test
    public void offersTheReferredCollectionAndSetsTheChosenCondition() throws Exception {
        // The news list's collection has three entries, new, hot and old; the pop refers to news
        // and names only hot and new, in that order.
        DDViewCmpFilterPopLayer layer = showLayer("{\"page\":{\"view\":\"page_list\",\"components\":[{\"id\":\"news\"}]},"
                + "\"news\":{\"view\":\"ListUI1\",\"isTitleVisiable\":true,\"style\":0,\"__meta__\":{\"__collection__\":["
                + "{\"id\":\"new\",\"name\":\"最新\",\"condition\":{\"key\":\"sort\",\"operator\":\"=\",\"value\":\"new\"}},"
                + "{\"id\":\"hot\",\"name\":\"最热\",\"condition\":{\"key\":\"sort\",\"operator\":\"=\",\"value\":\"hot\"}},"
                + "{\"id\":\"old\",\"name\":\"最早\"}]}},"
                + "\"pop\":{\"view\":\"filter_pop_layer\",\"__meta__\":{\"__collection_refer__\":{\"view_id\":\"news\",\"menu_ids\":[\"hot\",\"new\"]}}}}");
        // The parent is the page passed to DDViewController.getView when the layer was built.
        DDPage page = (DDPage) layer.getParent();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup menu = layer.getView().findViewById(R.id.view_pop_menu);
        // Only the two menu_ids appear, in the order of menu_ids and not the order of the
        // collection; the unnamed entry "old" is left out.
        assertEquals(2, menu.getChildCount());
        assertEquals("最热", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("最新", ((TextView) menu.getChildAt(1)).getText().toString());

        // The first menu is "hot", the first id in menu_ids.
        menu.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(menu.getChildAt(0).isSelected());
        // Page conditions are keyed by the referred component's id; the first condition for "news"
        // carries the chosen entry's value, "hot".
        assertEquals("hot", page.getPageConditions().get("news").get(0).value);
    }

    /**
     * A menu with a stroke and no background color of its own still draws its border: the left edge of the shown
     * menu is in the stroke color.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMenuWithoutABackgroundColorDrawsItsStroke() throws Exception {
        // The pop sets a 4 px red stroke and no menu background color.
        DDViewCmpFilterPopLayer layer = showLayer("{\"page\":{\"view\":\"page_list\",\"components\":[{\"id\":\"news\"}]},"
                + "\"news\":{\"view\":\"ListUI1\",\"isTitleVisiable\":true,\"style\":0,\"__meta__\":{\"__collection__\":["
                + "{\"id\":\"new\",\"name\":\"最新\"},{\"id\":\"hot\",\"name\":\"最热\"}]}},"
                + "\"pop\":{\"view\":\"filter_pop_layer\",\"menuStrokeSize\":4,\"menuStrokeColor\":\"#FF0000\","
                + "\"__meta__\":{\"__collection_refer__\":{\"view_id\":\"news\",\"menu_ids\":[\"hot\",\"new\"]}}}}");
        // Idling the main looper lets the shown layer lay out before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = layer.getView();
        View menu = root.findViewById(R.id.view_pop_menu);
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        // Window positions of root and menu; their difference is the menu's offset inside the
        // root's bitmap.
        int[] r = new int[2], m = new int[2];
        root.getLocationInWindow(r);
        menu.getLocationInWindow(m);
        // One pixel in from the menu's left edge lies inside the 4 px stroke. For example, with
        // root at (0,100), menu at (20,150) and a menu height of 80, the sampled pixel is (21,
        // 90).
        assertEquals(Color.RED, drawn.getPixel(m[0] - r[0] + 1, m[1] - r[1] + menu.getHeight() / 2));
    }

    /** The filter_pop_layer that the json's "pop" describes, shown over the list page that its "page" describes. */
    private static DDViewCmpFilterPopLayer showLayer(String json) throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both initializations get the activity before any config is read or any view is built.
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // The whole JSON becomes one map whose top-level keys, such as "page", "news" and "pop",
        // are the view ids passed to getStyleConfig.
        Map<String, Object> data = DDJsonUtils.parseBean(json, Map.class);
        DDConfigFactory factory = new DDConfigFactory();
        DDConfigPage pageConfig = (DDConfigPage) factory.getStyleConfig("page", data);
        DDViewContext context = new DDViewContext(activity);
        // The page config becomes the context's config context before any view is built from this
        // context.
        context.setViewConfigContext(pageConfig);
        // The page is built with no parent view and cast to DDPage; its "view" value, page_list,
        // selects the page type.
        DDPage page = (DDPage) DDViewController.getView(context, null, pageConfig);
        // Making the page the content view gives it a window and a layout, which the layer is
        // later shown over.
        activity.setContentView(page.getView());
        DDViewConfig popConfig = factory.getStyleConfig("pop", data);
        // Building the layer with the page as parent is what makes layer.getParent() return the
        // page in the tests.
        DDViewCmpFilterPopLayer layer = (DDViewCmpFilterPopLayer) DDViewController.getView(context, (DDViewGroup) page, popConfig);
        // The collection refer config is handed to the layer explicitly from the pop config.
        layer.setCollectionReferConfig(popConfig.getCollectionReferConfig());

        // The layer is shown over the page's view, and the tests expect that to open a dialog.
        layer.show(page.getView());
        return layer;
    }
}
