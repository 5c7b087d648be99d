/*
 * Tests DDRest and the REST helpers built on it against the local server. The checks cover header
 * signing and URL building, a report post recorded by BaseuiHandler, and which third-party GETs
 * carry a signature. They also cover file uploads stored in LocalServer.FILES, and upgrade and
 * build calls reaching the manager API. Asynchronous answers are caught in one-element arrays and
 * waited for with BaseuiTestSupport.waitFor.
 */
package com.alsavo.baseui.rest;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDDecrypt;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BaseuiHandler;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DDRestTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with the backend running, so every request below has the local server
        // to reach.
        BaseuiTestSupport.startBackend();
    }

    /** Requests are signed with the app key, secret, API version and timestamp, and reach the local API host. */
    @Test
    public void signsRequestsToTheApiHost() throws Exception {
        Map<String, String> headers = DDRest.getRequestHeaders();
        String timestamp = headers.get("X-API-TIMESTAMP");
        assertEquals(BaseuiTestSupport.GUID, headers.get("X-API-KEY"));
        // The signature is the SHA1 of key, secret, "1.0" and timestamp joined by "&"; with key K,
        // secret S and timestamp 123 that is SHA1("K&S&1.0&123").
        assertEquals(DDDecrypt.SHA1(DDRest.getAppKey() + "&" + DDRest.getAppSecret() + "&1.0&" + timestamp),
                headers.get("X-API-SIGNATURE"));
        // appendUrl puts the server's base URL, "v3/" and the GUID before the given path.
        assertEquals(LocalServer.baseUrl() + "v3/" + BaseuiTestSupport.GUID + "/report/", DDRest.appendUrl("report/"));

        final JSONObject[] answer = new JSONObject[1];
        DDAppRest.report(DDAppRest.REPORT_TYPE.USER, "u7", "广告骚扰", "刷屏", new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                answer[0] = o;
            }

            @Override
            public void onError(NetCode code) {
                // An error stores an empty object so the wait still ends; the "id" check then
                // fails.
                answer[0] = new JSONObject();
            }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0].has("id"));
        // The report just sent is the last one the handler recorded.
        Map<String, String> sent = BaseuiHandler.current.reports().get(BaseuiHandler.current.reports().size() - 1);
        assertEquals("user", sent.get("report_type"));
        assertEquals("u7", sent.get("object_id"));
    }

    /** A logged-in member's call of a third-party API on another host carries no signature; one on the API host does. */
    @Test
    public void thirdPartyApiOnAnotherHostGetsNoSignature() throws Exception {
        // A concurrent map, since the handler's writes and the test's reads may run on different
        // threads.
        final Map<String, Map<String, String>> seen = new java.util.concurrent.ConcurrentHashMap<>();
        LocalServer.register("third/", request -> {
            // The lookups below use "own" and "outside", so the recorded path is the part after
            // the registered "third/" prefix.
            seen.put(request.path, request.headers);
            return "{}";
        });
        // Saving a member with id, salt and secret makes the following calls run as a logged-in
        // member.
        DDMemberBean member = new DDMemberBean();
        member.setId("m1");
        member.setSalt("salt");
        member.setSecret("secret");
        DDMemberManager.saveMember(member);
        try {
            DDRest.getThird(LocalServer.baseUrl().replace("127.0.0.1", "localhost") + "third/outside", null, false, null, null);
            DDRest.getThird(LocalServer.baseUrl() + "third/own", null, false, null, null);
            waitFor(() -> seen.size() == 2);
            // Header names are looked up in lower case, the form in which the server records them.
            assertTrue(seen.get("own").containsKey("x-api-signature"));
            assertFalse(seen.get("outside").containsKey("authorization") || seen.get("outside").containsKey("x-api-signature"));
        } finally {
            // Clearing the member in finally keeps later tests logged out even when an assertion
            // here fails.
            DDMemberManager.clearAll();
        }
    }

    /** Files go up with a token from the API; the answer describes each file under the upload host. */
    @Test
    public void uploadsFilesToTheUploadHost() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A few non-empty bytes are enough; the content is never read as an image.
        out.write("jpeg".getBytes("UTF-8"));
        out.close();
        final JSONArray[] result = new JSONArray[1];
        final NetCode[] error = new NetCode[1];
        DDUploadRest.get().uploadImage(file.getAbsolutePath(), new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array) {
                result[0] = array;
            }

            @Override
            public void onError(NetCode code) {
                error[0] = code;
            }
        });
        // Either outcome ends the wait; after an error, result[0] stays null and the next line
        // fails.
        waitFor(() -> result[0] != null || error[0] != null);
        assertEquals(1, result[0].length());
        JSONObject image = result[0].getJSONObject(0);
        assertEquals(LocalServer.baseUrl(), image.getString("host"));
        // The server stores a file under its dir, filepath and filename joined without separators.
        String key = image.getString("dir") + image.getString("filepath") + image.getString("filename");
        assertTrue(LocalServer.FILES.containsKey(key));
    }

    /** A picture uploaded once as a cover and then with a comment is stored where the comment's answer says. */
    @Test
    public void samePictureUploadedForAnotherModuleIsStoredThere() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("jpeg".getBytes("UTF-8"));
        out.close();
        final String path = file.getAbsolutePath();
        // The same file path is uploaded twice, first as a user cover and then as a comment image.
        JSONObject cover = uploaded(rcb -> DDUploadRest.get().uploadUserCover(path, rcb));
        JSONObject comment = uploaded(rcb -> DDUploadRest.get().uploadCommentImages(Collections.singletonList(path), rcb));
        assertTrue(cover.getString("dir").contains("cover/"));
        String key = comment.getString("dir") + comment.getString("filepath") + comment.getString("filename");
        assertTrue(comment.getString("dir").contains("comment/"));
        assertTrue(LocalServer.FILES.containsKey(key));
    }

    /**
     * Runs the given upload with a callback that records the answer, waits for success or error,
     * and returns the first file entry; after an error it fails on the null result.
     */
    private static JSONObject uploaded(Consumer<ObjectRCB<JSONArray>> upload) throws Exception {
        final JSONArray[] result = new JSONArray[1];
        final NetCode[] error = new NetCode[1];
        upload.accept(new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array) {
                result[0] = array;
            }

            @Override
            public void onError(NetCode code) {
                error[0] = code;
            }
        });
        waitFor(() -> result[0] != null || error[0] != null);
        return result[0].getJSONObject(0);
    }

    /** Upgrade and build requests of an app go to the manager API on this machine, not a fixed address. */
    @Test
    public void upgradeAndBuildReachTheManagerApi() throws Exception {
        // These calls take no callback, so the test waits on the handler's record of "id:action"
        // entries instead.
        DDAppRest.upgrade("p9");
        DDAppRest.build("p9");
        waitFor(() -> BaseuiHandler.current.appRequests().contains("p9:upgrade")
                && BaseuiHandler.current.appRequests().contains("p9:build"));
    }
}
