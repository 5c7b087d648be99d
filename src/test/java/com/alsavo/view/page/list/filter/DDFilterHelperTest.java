package com.alsavo.view.page.list.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.bean.DDOptionsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDFilterHelperTest {

    private static DDOptionsBean option(String name, String key, String value) {
        DDOptionsBean option = new DDOptionsBean();
        option.name = name;
        option.condition = new DDConditionBean("=", key, value);
        return option;
    }

    @Test
    public void aChoiceReloadsTheListWithTheChosenConditions() {
        DDFilterBean city = new DDFilterBean("城市");
        city.options = new ArrayList<>(Arrays.asList(option("全部", "city", ""), option("杭州", "city", "hz")));
        DDFilterBean price = new DDFilterBean("价格");
        price.type = DDFilterBean.PRICE;
        price.options = new ArrayList<>(Arrays.asList(option("价格", "price", "")));

        DDFilterHelper helper = new DDFilterHelper();
        helper.setFilters(Arrays.asList(city, price));
        final int[] reloads = {0};
        helper.setOnFilterChangedListener(new DDFilterHelper.OnFilterChangedListener() {
            @Override
            public void onFilterChanged() {
                reloads[0]++;
            }
        });
        // the pop window sets the chosen index before it reports the change
        city.currentIndex = 1;
        helper.onFilterChange(0, 1);
        assertEquals(1, reloads[0]);
        List<DDConditionBean> conditions = helper.getConditions();
        assertEquals(1, conditions.size());
        assertEquals("hz", conditions.get(0).value);

        price.minPrices = 100;
        price.maxPrices = 500;
        helper.onFilterChange(1, 0);
        conditions = helper.getConditions();
        assertEquals(2, conditions.size());
        assertSame(price.options.get(0).condition, conditions.get(1));
        assertEquals("100,500", conditions.get(1).value);
    }
}
