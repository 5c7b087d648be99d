/*
 * Checks the order module's JSON parsing and date helpers under Robolectric. Each parsing test
 * pushes one server answer through a DataParseUtils transformer with Flowable.just and reads the
 * result back with blockingFirst. The last test compares the CommonUtils period boundaries with
 * one another. The ORDER constant is the one order embedded in the order list answer.
 */
package com.alsavo.manager.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsavo.manager.orders.bean.ExpressBean;
import com.alsavo.manager.orders.bean.OrderListBean;
import com.alsavo.manager.orders.utils.CommonUtils;
import com.alsavo.manager.orders.utils.DataParseUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * A paid order with one goods item: its address is the string "[]" and its pay, delivery and
     * success times are empty, which the list test relies on when it expects a null address.
     */
    private static final String ORDER = "{\"status\":\"paid\",\"order_no\":\"9\",\"subject\":\"s\",\"buyer_username\":\"b\","
            + "\"message\":\"\",\"total_number\":1,\"origin_total\":1.5,\"total\":1.5,\"express_fee\":0,\"address\":\"[]\","
            + "\"create_time\":\"2017-03-01T08:00:00.000Z\",\"pay_time\":\"\",\"delivery_time\":\"\",\"success_time\":\"\","
            + "\"items\":[{\"sku\":\"[]\",\"id\":\"9-1\",\"subject\":\"g\",\"status\":\"paid\",\"discount_price\":1.5,"
            + "\"unit_price\":1.5,\"total\":1.5,\"number\":1,\"is_virtual\":false,\"image_url\":\"\"}]}";

    @Test
    public void orderListParsesOrdersAndEmptyAddress() {
        // The answer nests ORDER in result.data with count 1; compose applies the parser, and
        // blockingFirst waits for its first emitted page.
        OrderListBean page = Flowable.just("{\"error_code\":0,\"error_message\":\"\",\"result\":{\"count\":1,\"data\":[" + ORDER + "]}}")
                .compose(DataParseUtils.parseOrderList()).blockingFirst();
        assertEquals(1, page.getCount());
        assertEquals("9", page.getData().get(0).getOrderNO());
        // The "[]" address in the answer must come out as null, not as an empty address.
        assertNull(page.getData().get(0).getAddress());
        assertEquals("9-1", page.getData().get(0).getGoodsItem(0).getId());
    }

    @Test
    public void errorAnswerEndsTheStream() {
        try {
            // A non-zero error_code must end the stream with an error instead of emitting an
            // order.
            Flowable.just("{\"error_code\":400,\"error_message\":\"bad\",\"result\":\"bad\"}")
                    .compose(DataParseUtils.parseOrder()).blockingFirst();
        } catch (RuntimeException e) {
            // blockingFirst rethrows a RuntimeException as it is but wraps a checked one, so
            // either the message or a cause is accepted.
            assertTrue(String.valueOf(e.getMessage()).contains("bad") || e.getCause() != null);
            return;
        }
        // Reached only when the parser emitted a value for the error answer.
        throw new AssertionError("no error");
    }

    @Test
    public void expressCompaniesKeepServerOrder() {
        // The result is an object keyed by company tag; the list must follow the answer's key
        // order, sf then ems.
        List<ExpressBean> list = Flowable.just("{\"error_code\":0,\"error_message\":\"\",\"result\":{\"sf\":\"顺丰\",\"ems\":\"EMS\"}}")
                .compose(DataParseUtils.parseExpressList()).blockingFirst();
        assertEquals("sf", list.get(0).getTag());
        assertEquals("EMS", list.get(1).getName());
    }

    @Test
    public void statisticsPeriodsStartAtMidnight() {
        Date today = CommonUtils.getTodayMorning();
        // Yesterday ends exactly one millisecond before today's midnight.
        assertEquals(today.getTime() - 1, CommonUtils.getYesterDayEnd().getTime());
        Calendar c = Calendar.getInstance();
        c.setTime(CommonUtils.get7DaysStart(new Date()));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        // The 7-day period starts six days (518,400,000 ms) before today's midnight, so today is
        // one of the seven; the one-hour tolerance absorbs a daylight-saving shift.
        assertEquals(6L * 24 * 3600 * 1000, today.getTime() - c.getTimeInMillis(), 3600 * 1000);
        c.setTime(CommonUtils.getMonthStart(new Date()));
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        // Unparseable input yields an empty string rather than an exception.
        assertEquals("", CommonUtils.converIso8601TimeAll("not a time"));
    }
}
