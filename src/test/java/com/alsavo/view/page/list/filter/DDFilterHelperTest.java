/*
 * Tests DDFilterHelper, which turns the current choices of its filters into list conditions and
 * notifies a listener, and DDFilterMenuView, the tab row built over those filters. option,
 * cityFilter and priceFilter build new beans on every call, so no test sees another's choices. The
 * first test calls onFilterChange directly. The second drives the menu with clicks and reads the
 * pop windows Robolectric records, laying each one out at 720 by 1280 by hand. The third checks a
 * tab's title when its filter has none.
 */
package com.alsavo.view.page.list.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.bean.DDOptionsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.baseui.filter.DDFilterMenuViewTest;
import com.alsavo.view.page.list.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDFilterHelperTest {

    /**
     * Builds an option named name whose condition is key "=" value.
     */
    private static DDOptionsBean option(String name, String key, String value) {
        DDOptionsBean option = new DDOptionsBean();
        option.name = name;
        option.condition = new DDConditionBean("=", key, value);
        return option;
    }

    /**
     * City filter with two options: "全部" with an empty value, and "杭州" with "hz".
     */
    private static DDFilterBean cityFilter() {
        DDFilterBean city = new DDFilterBean("城市");
        city.options = new ArrayList<>(Arrays.asList(option("全部", "city", ""), option("杭州", "city", "hz")));
        return city;
    }

    /**
     * Price filter of type PRICE with a single option whose condition value starts empty. The
     * chosen range is later read back from that same condition object.
     */
    private static DDFilterBean priceFilter() {
        DDFilterBean price = new DDFilterBean("价格");
        price.type = DDFilterBean.PRICE;
        price.options = new ArrayList<>(Arrays.asList(option("价格", "price", "")));
        return price;
    }

    @Test
    public void aChoiceReloadsTheListWithTheChosenConditions() {
        DDFilterBean city = cityFilter(), price = priceFilter();

        DDFilterHelper helper = new DDFilterHelper();
        helper.setFilters(Arrays.asList(city, price));
        // A one-element array, so the anonymous listener can count reloads.
        final int[] reloads = {0};
        helper.setOnFilterChangedListener(new DDFilterHelper.OnFilterChangedListener() {
            @Override
            public void onFilterChanged() {
                reloads[0]++;
            }
        });
        // the pop window sets the chosen index before it reports the change
        city.currentIndex = 1;
        // The arguments are the filter index (0, city) and the option index (1). One change gives
        // one reload.
        helper.onFilterChange(0, 1);
        assertEquals(1, reloads[0]);
        List<DDConditionBean> conditions = helper.getConditions();
        // Only one condition comes back, and it is the chosen city's "hz". The price filter adds
        // nothing while no range is set.
        assertEquals(1, conditions.size());
        assertEquals("hz", conditions.get(0).value);

        price.minPrices = 100;
        price.maxPrices = 500;
        // After minPrices 100 and maxPrices 500, the price change adds a second condition after
        // the city's, in filter order.
        helper.onFilterChange(1, 0);
        conditions = helper.getConditions();
        assertEquals(2, conditions.size());
        // The helper returns the price option's own condition object and writes the range into it,
        // as "100,500": the minimum, a comma, then the maximum.
        assertSame(price.options.get(0).condition, conditions.get(1));
        assertEquals("100,500", conditions.get(1).value);
    }

    /**
     * A list's filter menu: a tab opens the filter pop window; an option list marks the chosen option with ✓ beside it,
     * and the price panel takes the lowest and highest price, whose 确定 filters the list by them (a price too long for a
     * number is not taken).
     */
    @Test
    public void theFilterPopWindowMarksTheChoiceAndTakesAPriceRange() {
        DDFilterBean city = cityFilter(), price = priceFilter();
        DDFilterHelper helper = new DDFilterHelper();
        helper.setFilters(Arrays.asList(city, price));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The menu is given the same helper the filters were set on, so its pop windows report
        // changes to that helper.
        DDFilterMenuView menu = new DDFilterMenuView(activity, DDFilterMenuViewTest.config(), helper);
        menu.setFilters(Arrays.asList(city, price));
        activity.setContentView(menu);
        // The menu's first child is the tab row. Its child 0 is the city tab, and child 2 opens
        // the price panel.
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        // the tab's arrow sits beside its title
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View title = tabs.getChildAt(0).findViewById(R.id.tv_title);
        // The title must have a width, and the arrow's left edge must lie at or right of the
        // title's right edge.
        assertTrue(title.getWidth() > 0 && tabs.getChildAt(0).findViewById(R.id.tv_sign).getLeft() >= title.getRight());

        tabs.getChildAt(0).performClick();
        // The click opens the pop window, which the test then takes from the application's shadow
        // as the latest one shown.
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The pop content is laid out at 720 by 1280 by hand so its rows are measured before they
        // are read.
        pop.getContentView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pop.getContentView().layout(0, 0, 720, 1280);
        // findViewById returns the first match in the tree, which is the first option's row. With
        // no choice made, the test expects that row to be marked.
        TextView mark = pop.getContentView().findViewById(R.id.tv_choose);
        assertEquals("✓", mark.getText().toString());
        assertEquals(View.VISIBLE, mark.getVisibility());
        pop.dismiss();

        com.alsavo.manager.main.MgrTestSupport.tap(tabs.getChildAt(2));
        PopupWindow pricePop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = pricePop.getContentView();
        // a price too long for a number (99999999999) is not taken: 确定 leaves the panel open and the list unfiltered
        ((EditText) panel.findViewById(R.id.et_min_prices)).setText("1");
        ((EditText) panel.findViewById(R.id.et_max_prices)).setText("99999999999");
        com.alsavo.manager.main.MgrTestSupport.tap(panel.findViewById(R.id.btn_ok));
        // The panel stays open and maxPrices stays 0, so the too-long maximum was never parsed
        // into a value.
        assertTrue(pricePop.isShowing());
        assertEquals(0, price.maxPrices);
        ((EditText) panel.findViewById(R.id.et_min_prices)).setText("50");
        ((EditText) panel.findViewById(R.id.et_max_prices)).setText("10");
        TextView ok = panel.findViewById(R.id.btn_ok);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        List<DDConditionBean> conditions = helper.getConditions();
        // The condition comes out as "10,50": the lower number first, so the range is put in order
        // before it is stored.
        assertEquals("10,50", conditions.get(conditions.size() - 1).value);
    }

    /** A filter without a title shows its current option's name on its tab. */
    @Test
    public void aTabWithoutATitleShowsItsOption() {
        DDFilterBean city = cityFilter();
        // With an empty title the tab falls back to the current option's name, here the first
        // option "全部".
        city.title = "";
        DDFilterHelper helper = new DDFilterHelper();
        helper.setFilters(Arrays.asList(city));
        DDFilterMenuView menu = new DDFilterMenuView(Robolectric.buildActivity(Activity.class).setup().get(), DDFilterMenuViewTest.config(), helper);
        menu.setFilters(Arrays.asList(city));
        View tab = ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        assertEquals("全部", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
    }
}
