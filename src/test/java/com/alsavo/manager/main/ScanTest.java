/*
 * Runs the whole scan path once for each kind of QR payload, starting from HomeActivity. A menu
 * click asks for the camera, and the granted answer makes home start an implicit intent that
 * resolves to ScanEWMActivity. That screen reads the picture file named by
 * ScanCamera.PICTURE_PROPERTY and then finishes. Home then starts a screen, which must match the
 * payload. Every pass overwrites the same temp file with a new QR image, and kinds pairs each
 * payload with the class home is expected to open.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.ui.WebActivity;
import com.alsavo.manager.preview.template.PreviewTemplateActivity;
import com.alsavo.qrcode.activity.ResultActivity;
import com.alsavo.qrcode.camera.ScanCamera;
import com.zenbefen.android.main.ui.ScanEWMActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.ManagerHandler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends ManagerAppTest {

    /**
     * With the camera granted, scan opens the scanning screen; it decodes the QR code the camera shows and
     * closes, and home opens the result: a template preview, a link in the web screen, other text in the
     * result screen.
     */
    @Test
    public void scanDecodesTheCameraPictureAndHomeOpensEachKindOfResult() throws Exception {
        MgrTestSupport.signIn("admin");
        // a device lists the app's own process (the template preview's modules ask); Robolectric lists none until told
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null)));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        File picture = File.createTempFile("scan", ".png");
        // The property is set once, because every pass only rewrites the file it points at.
        System.setProperty(ScanCamera.PICTURE_PROPERTY, picture.getPath());
        // Each row holds a payload and the activity expected for it: a tpl_preview link, JSON
        // carrying a uri, and plain text.
        String[][] kinds = {
                {"alsavo://ddhelper/tpl_preview?goods_id=7&view=page&version=1", PreviewTemplateActivity.class.getName()},
                {"{\"uri\":\"http://example.com/app\"}", WebActivity.class.getName()},
                {"叮铛资讯 1.0.3", ResultActivity.class.getName()}};
        for (String[] kind : kinds) {
            Files.write(picture.toPath(), ManagerHandler.qrPng(kind[0]));
            // The menu id 5000 used here leads home to request the camera. The answer is fed back
            // with the request code home last used, so it matches that request.
            home.onMenuClick(5000, null);
            home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            final Intent[] scanner = new Intent[1];
            // Started intents are drained until one has no explicit component and resolves to
            // ScanEWMActivity. Others are skipped, and the one-element array carries the match out
            // of the lambda.
            waitFor(() -> {
                Intent next = shadowOf(home).getNextStartedActivity();
                if (next != null && next.getComponent() == null
                        && ScanEWMActivity.class.getName().equals(next.resolveActivity(home.getPackageManager()).getClassName())) {
                    scanner[0] = next;
                }
                return scanner[0] != null;
            });
            ScanEWMActivity scan = Robolectric.buildActivity(ScanEWMActivity.class, scanner[0]).setup().get();
            // Home's next started activity is read only after the scanner has finished.
            waitFor(scan::isFinishing);
            Intent opened = MgrTestSupport.nextActivity(home);
            assertEquals(kind[1], opened.getComponent().getClassName());
        }
    }
}
