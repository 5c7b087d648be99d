/*
 * Builds DDFilterMenuView instances from hand-made filter beans and a fixed style config, then
 * clicks titles, options and the price form to check what is shown and reported. filter makes a
 * single-choice filter whose options each carry an eq condition on one key. config fills the
 * colours and sizes of the menu and its panel. show joins the menu to a DDFilterHelper both ways
 * and installs a listener that copies every condition list the helper reports.
 */
package com.alsavo.baseui.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.alsavo.manager.main.MgrTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.filter.view.DDFilterMenuView;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.config.DDFilterPanel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDFilterMenuViewTest {

    /**
     * Each option's condition value equals its name. currentIndex 0 selects the first option, so
     * the title shows that option's name rather than the filter title, as the area test checks
     * with 全部.
     */
    private static DDFilterBean filter(String title, String key, String... names) {
        DDFilterBean bean = new DDFilterBean(title);
        bean.type = DDFilterBean.SINGLE_CHOICE;
        for (String name : names) {
            DDOptionsBean option = new DDOptionsBean();
            option.name = name;
            option.condition = new DDConditionBean();
            option.condition.key = key;
            option.condition.value = name;
            option.condition.operator = "eq";
            bean.options.add(option);
        }
        bean.currentIndex = 0;
        return bean;
    }

    /**
     * The panel reuses the top-level colours: the current-text colour also fills the button, and
     * the background colour is reused for the button text and the input box.
     */
    public static DDComponentCfg config() {
        DDComponentCfg cfg = new DDComponentCfg();
        cfg.height = 80;
        cfg.textSize = 14;
        cfg.textNorColor = new DDColor("#ff333333");
        cfg.textCurColor = new DDColor("#ffff0000");
        cfg.strokeColor = new DDColor("#ffdddddd");
        cfg.strokeWidth = 1;
        cfg.bg = new DDColor("#ffffffff");
        DDFilterPanel panel = new DDFilterPanel();
        panel.itemHeight = 60;
        panel.textSize = 14;
        panel.divider = new DDDivider();
        panel.divider.height = 1;
        panel.divider.bg = new DDColor("#ffeeeeee");
        panel.strokeColor = cfg.strokeColor;
        panel.textNorColor = cfg.textNorColor;
        panel.textCurColor = cfg.textCurColor;
        panel.bg = cfg.bg;
        panel.inputBoxBg = cfg.bg;
        panel.buttonBg = cfg.textCurColor;
        panel.buttonTextColor = cfg.bg;
        panel.textHintColor = cfg.strokeColor;
        cfg.filterPanel = panel;
        return cfg;
    }

    /** The menu of the filters on the activity's screen, joined to the helper; reported holds the last conditions it reported. */
    private static DDFilterMenuView show(Activity activity, DDFilterHelper helper, ArrayList<DDFilterBean> filters, final ArrayList<DDConditionBean> reported) {
        DDFilterMenuView menu = new DDFilterMenuView(activity);
        menu.initFilterMenuView(config(), filters, DDFilterMenuView.TAG_FLOAT_POP_WINDOW, 480);
        // The listener clears reported before copying, so after each change it holds only the
        // latest full condition list.
        helper.setOnFilteChangerListener(new IFilterChangeListener() {
            @Override
            public void onFilterChange(ArrayList<DDConditionBean> conditions, boolean reset) {
                reported.clear();
                reported.addAll(conditions);
            }
        });
        // The helper and the menu are linked both ways: the helper gets the menu through
        // addFilterView, and the menu gets the helper through setFilterHelper.
        helper.addFilterView(menu);
        menu.setFilterHelper(helper);
        activity.setContentView(menu);
        return menu;
    }

    /** Tapping a filter title opens its options; choosing one renames the title and reports the new conditions. */
    @Test
    public void choosingAnOptionReportsConditions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<DDFilterBean> filters = new ArrayList<>();
        filters.add(filter("排序", "order", "最新", "最热"));
        filters.add(filter("地区", "area", "全部", "杭州", "宁波"));
        DDFilterHelper helper = new DDFilterHelper();
        ArrayList<DDConditionBean> reported = new ArrayList<>();
        DDFilterMenuView menu = show(activity, helper, filters, reported);

        LinearLayout titles = (LinearLayout) menu.findViewById(R.id.v_title);
        // The second filter's title is child 2 of the title row, not child 1.
        View areaTitle = titles.getChildAt(2);
        assertEquals("全部", ((TextView) areaTitle.findViewById(R.id.tv_title)).getText().toString());
        areaTitle.performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.v_expand_layout).getVisibility());

        // Once the area title is open, the options list is the first child of the content
        // container.
        ListView options = (ListView) ((ViewGroup) menu.findViewById(R.id.v_content)).getChildAt(0);
        assertNotNull(options);
        assertEquals(3, options.getAdapter().getCount());
        // getView builds row 1 straight from the adapter, the option 杭州, and clicking its v_root
        // is what selects it.
        View hangzhou = options.getAdapter().getView(1, null, options);
        hangzhou.findViewById(R.id.v_root).performClick();

        // After the choice the expanded panel is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.v_expand_layout).getVisibility());
        assertEquals("杭州", ((TextView) areaTitle.findViewById(R.id.tv_title)).getText().toString());
        // One condition comes back per filter, in filter order: the order filter's still-selected
        // first option, then the new area choice at index 1.
        assertEquals(2, reported.size());
        assertEquals("area", reported.get(1).key);
        assertEquals("杭州", reported.get(1).value);
        // The last reported list equals what the helper returns as its current condition.
        assertEquals(reported, helper.getCurrentCondition());
    }

    /** The price title opens two fields and a button: a range typed in and confirmed is reported as "min,max". */
    @Test
    public void priceRangeIsReportedAsMinAndMax() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDFilterBean price = filter("价格", "price", "价格");
        // Changing the type to price and the operator to between turns this filter's panel into a
        // min and max form with a confirm button.
        price.type = "price";
        price.options.get(0).condition.operator = "between";
        ArrayList<DDFilterBean> filters = new ArrayList<>();
        filters.add(price);
        DDFilterHelper helper = new DDFilterHelper();
        ArrayList<DDConditionBean> reported = new ArrayList<>();
        DDFilterMenuView menu = show(activity, helper, filters, reported);
        // Idling the main looper lets work posted while the menu was shown run before the title is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // The minimum field gets 500 and the maximum 100, the wrong way round.
        tap(((LinearLayout) menu.findViewById(R.id.v_title)).getChildAt(0));
        ((EditText) menu.findViewById(R.id.et_min_prices)).setText("500");
        ((EditText) menu.findViewById(R.id.et_max_prices)).setText("100");
        tap(menu.findViewById(R.id.btn_ok));

        assertEquals(1, reported.size());
        assertEquals("between", reported.get(0).operator);
        // The value comes back as 100,500, smaller number first, whichever field each number was
        // typed in. There is a single condition because there is one filter.
        assertEquals("100,500", reported.get(0).value);
    }
}
