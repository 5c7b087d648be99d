/*
 * Prepares the order screens' tests. signIn starts the stub backend and saves the API address, a
 * session, the current shop and a client id in the app's shared preferences, then resets
 * OrdersContext. order fetches one order through the app's own API and parser. waitFor drives the
 * main looper until a condition holds.
 */
package com.alsavo.manager.orders;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.context.OrdersApiHolder;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.utils.DataParseUtils;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import server.Backend;
import server.LocalServer;

/** Signs a manager in against stubs/server and waits for the app's background calls. */
final class OrdersTestSupport {
    private OrdersTestSupport() {
    }

    static void signIn() throws Exception {
        Backend.start();
        BaseDataSharedPreference sp = BaseDataSharedPreference.getSp();
        // Both addresses passed here point at the local server.
        sp.saveApi(LocalServer.baseUrl(), "", LocalServer.baseUrl());
        sp.saveSession("u1", "token-1", "");
        sp.changeCurrentGuid("shop1");
        sp.saveAppClientId("client1");
        // This runs last, after the session and shop have been stored.
        OrdersContext.reset();
    }

    /** An order as the server has it now, through the app's own API and parser. */
    static OrderDataBean order(String orderNo) {
        // blockingFirst blocks the test thread until the parsed order arrives and rethrows a
        // failed fetch.
        return Flowable.fromPublisher(DataParseUtils.parseOrder().apply(
                OrdersApiHolder.get().getOrderDetail(OrdersContext.getGUID(), orderNo))).blockingFirst();
    }

    /**
     * Tries at most 800 times, sleeping 25 ms each time, so it waits about 20 seconds plus idle
     * time before failing.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            // Idling runs queued main-thread tasks, so results posted from background threads
            // reach the views before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
