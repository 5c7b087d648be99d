/*
 * Stand-in backend: starts LocalServer and registers every part's endpoint handler.
 * Each part adds its own handler line in start().
 */
package server;

import java.io.IOException;

public final class Backend {
    private Backend() {
    }

    /** Starts the local backend with all handlers; returns its base URL (also in LocalServer.HOST_PROPERTY). */
    public static synchronized String start() throws IOException {
        String url = LocalServer.start();
        PushBroker.start(); // MQTT on loopback: the preview push (alsavo.push.port)
        // part handlers, one line each: LocalServer.register("prefix/", new XxxHandler());
        LocalServer.register("", new MemberHandler()); // first: third-party login, member info/edit, binding, friends, blocks, invitations (passes the rest on)
        LocalServer.register("", new AppModulesHandler()); // comments, system messages, member register/codes/passwords (first: its members' login), permissions
        LocalServer.register("", new PublishHandler()); // any "<clientApi><guid>/helper/..." path
        LocalServer.register("", new OrdersHandler()); // "[v3/]<guid>/ecommerce/order/...", statistics, finances
        LocalServer.register("", new PreviewHandler()); // app config, page configs, templates, rainbow
        LocalServer.register("", new BaseuiHandler()); // js_sdk/api, about, report, events, upload token + qiniu/upload, app/getappinfo
        LocalServer.register("", new ManagerHandler()); // "user/login/", "helper/user", "<guid>/helper/app/{statistics,android/info}", "<guid>/helper/upgrade", "helper/messages"
        LocalServer.register("", new BaseuiListHandler()); // "components/<slug>/", POST "components/" (pages of component contents), "navigators/<slug>/"
        LocalServer.register("", new CompmediaHandler()); // "nodes/", "models/<slug>/{fields,records/search}/", "contents/search/", POST "contents/"
        LocalServer.register("", new ShopHandler()); // "v3/<guid>/" cart, settle, orders, addresses, trans_records, products, virtual_currency, charges, pay
        LocalServer.register("", new SeekhelpHandler()); // "seekhelp/": sections, topic lists, detail, comments, praise, delete, timelines, relateme messages
        return url;
    }
}
