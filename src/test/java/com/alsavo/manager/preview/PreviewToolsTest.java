package com.alsavo.manager.preview;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alsavo.base.exception.DDException;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.manager.preview.common.PreviewIntentService;
import com.alsavo.manager.preview.context.PreviewContext;
import com.alsavo.manager.preview.db.greendao.EntityManager;
import com.alsavo.manager.preview.template.PreviewTemplateActivity;
import com.alsavo.manager.preview.template.TemplateConfigUtil;
import com.alsavo.manager.preview.utils.DatabaseUtils;
import com.alsavo.manager.preview.utils.PreviewConfigReader;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewInitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewToolsTest {

    @Before
    public void setUp() throws Exception {
        PreviewTestSupport.signIn();
    }

    /** Stored test members are listed after the "no member" entry, uncovered: 添加会员 takes a tap; choosing it ends the screen. */
    @Test
    public void listsTestMembers() throws Exception {
        MemberItemBean member = new MemberItemBean("m7", "tester", "secret", "");
        DatabaseUtils.addMember(member);
        SelectMemberListActivity select = Robolectric.buildActivity(SelectMemberListActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.select_member_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        com.alsavo.manager.main.MgrTestSupport.tap(select.findViewById(R.id.select_member_add_user_btn));
        assertEquals(MemberLoginActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        DatabaseUtils.deleteMember("m7");
        assertTrue(DatabaseUtils.getMemberList().isEmpty());
        select.onMenuClick(1000, null);
        assertTrue(select.isFinishing());
    }

    /** The older preview menu lists the app's pages; a page's button previews that page. */
    @Test
    public void menuButtonPreviewsItsPage() throws Exception {
        PreviewTestSupport.openPreview();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PreviewMenuActivity menu = Robolectric.buildActivity(PreviewMenuActivity.class).setup().get();
        waitFor(() -> com.alsavo.manager.main.MgrTestSupport.texts(menu).contains("资讯"));
        assertTrue(com.alsavo.manager.main.MgrTestSupport.clickText(menu.getWindow().getDecorView(), "资讯"));
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(PreviewHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra("module_id"));
    }

    /** Leaving the menu at once (its back arrow) ends it: the first load, due 300 ms after opening, no longer runs on the closed screen. */
    @Test
    public void menuLeftAtOnceLoadsNothing() throws Exception {
        PreviewTestSupport.openPreview();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PreviewMenuActivity menu = Robolectric.buildActivity(PreviewMenuActivity.class).setup().get();
        com.alsavo.manager.main.MgrTestSupport.tap(menu.findViewById(com.alsavo.manager.base.widget.MActionbar.LEFT_VIEW_ID));
        assertTrue(menu.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(com.alsavo.manager.main.MgrTestSupport.texts(menu).contains("资讯"));
    }

    /** alsavo://ddhelper/tpl_preview downloads the template, unpacks it and reads its start page and records. */
    @Test
    public void previewsTemplateFromQrUri() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "alsavo://ddhelper/tpl_preview?goods_id=7&view=page&version=1");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(PreviewTemplateActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PreviewTemplateActivity.class, started).setup();
        waitFor(() -> TemplateConfigUtil.getTplAppInfo() != null && TemplateConfigUtil.getPageCfg("1") != null);
        assertEquals("资讯", TemplateConfigUtil.getPageCfg("1").getCnName());
        assertEquals("alsavo://list_container?module_id=1", TemplateConfigUtil.getPageUriByType("list_container") + "1");
        assertNotNull(DatabaseUtils.getTemplateConfig("7", "page", "1"));
        waitFor(() -> EntityManager.getInstance().getTplModelDataDao().count() == 3);
    }

    /** A template QR without its parameters shows a message instead of crashing. */
    @Test
    public void templateWithEmptyParameterShowsMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewTemplateActivity.class).putExtra("goods_id", "");
        PreviewTemplateActivity tpl = Robolectric.buildActivity(PreviewTemplateActivity.class, intent).setup().get();
        assertEquals(android.view.View.GONE, tpl.findViewById(R.id.loading_cover).getVisibility());
    }

    /** Loading the views of a page the app does not have ends with a failure, not a wait. */
    @Test
    public void viewsOfUnknownPageFail() {
        Boolean[] result = new Boolean[1];
        com.alsavo.manager.preview.utils.PreviewConfigUtil.getViewsConfig(java.util.Collections.singletonList("999"),
                (success, msg) -> result[0] = success);
        assertEquals(Boolean.FALSE, result[0]);
    }

    /** Two pages' views reloaded back to back (two pushes): the second load ends once its own page's view is stored. */
    @Test
    public void backToBackViewLoadsEndWithTheirOwnPage() throws Exception {
        PreviewTestSupport.openPreview();
        File view102 = PreviewConfigReader.getPreviewConfigFile(false, "view102");
        assertTrue(view102.delete());
        PreviewConfigUtil.getViewsConfig(java.util.Collections.singletonList("101"), (success, msg) -> { });
        for (int i = 0; i < 100 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20); // page 101's answer comes in; the main thread takes it up below
        }
        Boolean[] second = new Boolean[1];
        PreviewConfigUtil.getViewsConfig(java.util.Collections.singletonList("102"), (success, msg) -> second[0] = success && view102.exists());
        waitFor(() -> second[0] != null);
        assertTrue(second[0]);
    }

    /** Pictures listed with a font (which is not downloaded) load, and the load ends; again once they are on disk. */
    @Test
    public void picturesListedWithAFontLoad() throws Exception {
        PreviewTestSupport.openPreview();
        Map<String, String> res = new HashMap<>();
        res.put(LocalServer.baseUrl() + "preview_files/res/guide_1.png", "font_test.png");
        res.put(LocalServer.baseUrl() + "preview_files/res/title.ttf", "title.ttf");
        List<Boolean> results = new ArrayList<>();
        PreviewConfigUtil.loadImageRes(res, (success, msg) -> results.add(success));
        waitFor(() -> results.size() == 1);
        File pic = PreviewConfigReader.getPreviewResFile(false, "font_test.png");
        waitFor(() -> pic.length() >= 10);
        PreviewConfigUtil.loadImageRes(res, (success, msg) -> results.add(success));
        assertEquals(Arrays.asList(true, true), results);
    }

    /** An app config loaded with its api (and its seek-help api) and camera key can be serialized. */
    @Test
    public void loadedAppConfigSerializes() throws Exception {
        com.alsavo.commons.config.DDAppConfig config = com.alsavo.base.utils.DDJsonUtils.parseBean("{\"api\":{\"clientApi\":"
                + "\"http://h/\",\"seekHelp\":{\"listHelpUrl\":\"http://h/l\"}},\"camera\":{\"androidKey\":\"k\"}}",
                com.alsavo.commons.config.DDAppConfig.class);
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(config);
    }

    /** A preview push of type 1 goes to the intent service. */
    @Test
    public void pushGoesToIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        PreviewInitUtil.initPush();
        Intent push = new Intent("preview_push").putExtra("type", 1).putExtra("message", "{\"action\":\"preview\"}");
        app.sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PreviewIntentService.class.getName(), service.getComponent().getClassName());
    }

    /** The page list asked for with no parameters answers its caller with an error. */
    @Test
    public void pageListWithoutParametersAnswersAnError() throws Exception {
        Object[] answer = new Object[1];
        DDUriController.openUri(RuntimeEnvironment.getApplication(), "ddmanager://preview/loadpages", new DDUriCallback() {
            @Override
            public void success(Object object) {
                answer[0] = object;
            }

            @Override
            public void error(DDException e) {
                answer[0] = e;
            }
        });
        assertTrue(answer[0] instanceof DDException);
    }

    /** A preview ended gives up the host platform key it read: the next one reads the key stored now. */
    @Test
    public void finishedPreviewDropsItsHostPlatform() {
        BaseDataSharedPreference.getSp().saveHostPlatKey("test");
        assertEquals("test", PreviewContext.getHostPlat());
        PreviewContext.finishPreview();
        BaseDataSharedPreference.getSp().saveHostPlatKey("release");
        assertEquals("release", PreviewContext.getHostPlat());
    }

    /** A picture's load ends once the picture is whole on disk. */
    @Test
    public void pictureLoadEndsWithTheWholeFile() throws Exception {
        PreviewTestSupport.openPreview();
        byte[] picture = new byte[4 << 20]; // a large one, whose writing takes a while
        LocalServer.FILES.put("preview_files/res/whole.png", picture);
        File pic = PreviewConfigReader.getPreviewResFile(false, "whole.png");
        pic.delete(); // not on disk from an earlier run
        List<Long> lengths = new ArrayList<>();
        PreviewConfigUtil.loadImageRes(Collections.singletonMap(LocalServer.baseUrl() + "preview_files/res/whole.png", "whole.png"),
                (success, msg) -> lengths.add(pic.length()));
        waitFor(() -> lengths.size() == 1);
        assertEquals(picture.length, (long) lengths.get(0));
    }

    /** A picture the server does not have (its answer an HTTP error) ends the load as failed, with no file on disk. */
    @Test
    public void pictureTheServerLacksFailsTheLoad() throws Exception {
        PreviewTestSupport.openPreview();
        File pic = PreviewConfigReader.getPreviewResFile(false, "missing.png");
        pic.delete(); // not on disk from an earlier run
        List<Boolean> results = new ArrayList<>();
        PreviewConfigUtil.loadImageRes(Collections.singletonMap(LocalServer.baseUrl() + "preview_files/res/missing.png", "missing.png"),
                (success, msg) -> results.add(success));
        waitFor(() -> results.size() == 1);
        assertEquals(Collections.singletonList(false), results);
        assertFalse(pic.exists());
    }
}
