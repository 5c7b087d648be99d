package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;

import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.util.ArrayList;

import server.Backend;
import server.LocalServer;
import server.ShopHandler;

/** A fresh shop on stubs/server for each test, with a member logged in; waits for the rest classes' answers. */
final class ShopTestSupport {

    private ShopTestSupport() {
    }

    static void start() throws Exception {
        BaseuiTestSupport.startBackend();
        LocalServer.register("", new ShopHandler());
        DDMemberBean member = new DDMemberBean();
        member.setId("m1");
        DDMemberManager.saveMember(member);
        // the preview's own screen, started while it opened, is no screen of the shop
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Adds a delivery address of the logged-in member and returns it as the server keeps it. */
    static DDDeliveryAddress addAddress(String name, String phone, String district, String detail) throws Exception {
        DDDeliveryAddress address = new DDDeliveryAddress();
        address.name = name;
        address.phone = phone;
        address.district = district;
        address.detail = detail;
        Answer<DDDeliveryAddress> added = new Answer<DDDeliveryAddress>() {
        };
        DDAddressRest.addDeliveryAddress(address, added);
        return added.await().value;
    }

    /** The answer of a rest call: value, or error (NetCode). */
    static class Answer<T> extends ObjectRCB<T> {
        T value;
        NetCode error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(NetCode code) {
            error = code;
            done = true;
        }

        Answer<T> await() throws Exception {
            waitFor(() -> done);
            return this;
        }
    }

    static class ListAnswer<T> extends ArrayRCB<T> {
        ArrayList<T> value;
        NetCode error;
        boolean done;

        @Override
        public void onSuccess(ArrayList<T> t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(NetCode code) {
            error = code;
            done = true;
        }

        ListAnswer<T> await() throws Exception {
            waitFor(() -> done);
            return this;
        }
    }
}
