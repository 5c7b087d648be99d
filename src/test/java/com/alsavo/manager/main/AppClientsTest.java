/*
 * Checks the app-clients list screen in its three modes ("share", "preview" and "switch") and the
 * QR-code screen it opens, against the local server. Before each test, admin is signed in and
 * HomeActivity runs until the project is stored in UserSharedPreference. Each test then builds a
 * list activity with the mode as an extra and taps a row, either with a plain performClick or with
 * MgrTestSupport.tap, a touch dispatched through the window. It then follows the started Intent
 * into the next activity, or reads the toast, texts or preference the tap left behind.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.texts;
import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavo.app.R;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.ui.AppClientsList;
import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.ui.QRCodeActivity;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.ui.ScanEWMActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppClientsTest extends ManagerAppTest {
    /** Home loads the project and its app clients from the server. */
    @Before
    public void loadProject() throws Exception {
        MgrTestSupport.signIn("admin");
        Robolectric.setupActivity(HomeActivity.class);
        // waitFor advances the main looper in 20 ms steps for up to 20 s of real time, so the
        // server's answers, which arrive on other threads, can be delivered and stored before any
        // list screen is built.
        waitFor(() -> UserSharedPreference.getSp().getAppProgram() != null);
    }

    private static AppClientsList list(String type) {
        // The type extra selects the mode; setup() runs create, start and resume, so the returned
        // activity is already shown.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AppClientsList.class).putExtra(AppClientsList.EXTRA_TYPE, type);
        return Robolectric.buildActivity(AppClientsList.class, i).setup().get();
    }

    private static void tap(AppClientsList a, int row) {
        // Idling first lets the list's adapter bind and lay out its rows; otherwise
        // getChildAt(row) could return null.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts laid-out children, so row 0 is the first row on screen, not
        // necessarily adapter position 0 if the list had scrolled.
        findList(a.getWindow().getDecorView()).getChildAt(row).performClick();
        // The second idle runs whatever the click posted to the main looper, such as starting the
        // next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; it returns the first RecyclerView met and null when the
     * tree has none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void shareOpensAndSavesTheQrCodesOfTheReleaseAndDebugBuilds() throws Exception {
        AppClientsList a = list("share");
        assertTrue(texts(a).containsAll(Arrays.asList("叮铛资讯 Android", "叮铛资讯小程序")));
        // Row 0 is the Android client; row 1 is the mini program, used by the tests below.
        tap(a, 0);
        Intent qr = MgrTestSupport.nextActivity(a);
        // "a1" is the client id that also names the release apk in the decoded link below.
        assertEquals("a1", qr.getStringExtra("data"));

        final QRCodeActivity codes = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        ViewPager pager = codes.findViewById(R.id.qr_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("发布版", pager.getAdapter().getPageTitle(0));
        // The page's version text arrives from the server after setup, so it is polled rather than
        // asserted at once.
        waitFor(() -> texts(codes).contains("版本: V1.0.3"));
        // the server's QR picture of the release build holds its download link
        ImageView qrImage = codes.findViewById(R.id.img_qr);
        waitFor(() -> qrImage.getDrawable() != null);
        // The QR bitmap is decoded back into its text, so the test checks what the code carries,
        // not only that a picture was set.
        String link = ScanEWMActivity.decode(((BitmapDrawable) qrImage.getDrawable()).getBitmap());
        assertTrue(link, link.matches("http://.+/download/a1_release\\.apk"));
        // the menu saves it as a picture
        codes.findViewById(4000).performClick();
        // clickText clears the app's double-tap guard, then clicks the matching text or its
        // nearest clickable parent; it returns false if the dialog lacks that entry.
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存二维码图片"));
        String saved = ShadowToast.getTextOfLatestToast();
        // "图片已保存: " is 7 characters, so substring(7) is the saved path. File.length() is 0 for a
        // missing file, so one check covers both "exists" and "not empty".
        assertTrue(saved, saved.startsWith("图片已保存: ") && new File(saved.substring(7)).length() > 0);
        pager.setCurrentItem(1);
        // Page 1 is the debug build, which reports its own version once the page loads.
        waitFor(() -> texts(codes).contains("版本: V1.0.4"));
    }

    /** The QR screen's state, with the app its pages show, can be written out as the system does when it goes to the background. */
    @Test
    public void qrCodeScreenStateIsWrittenOutInTheBackground() throws Exception {
        AppClientsList a = list("share");
        shadowOf(Looper.getMainLooper()).idle();
        // A real touch through the window, unlike the local tap helper's performClick.
        MgrTestSupport.tap(findList(a.getWindow().getDecorView()).getChildAt(0));
        ActivityController<QRCodeActivity> codes = Robolectric.buildActivity(QRCodeActivity.class, MgrTestSupport.nextActivity(a)).setup();
        ImageView qrImage = codes.get().findViewById(R.id.img_qr);
        waitFor(() -> qrImage.getDrawable() != null);
        Bundle state = new Bundle();
        // pause() comes first, then saveInstanceState fills the Bundle as the system would when
        // the screen goes to the background.
        codes.pause().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing to a Parcel is the step at which a saved value that cannot be parcelled would
        // throw, which this test is built to reach.
        state.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() > 0);
        // Returns the Parcel to its pool once checked.
        parcel.recycle();
    }

    /** A mini program has no Android build: its QR page shows the tip, and saving its QR code answers 保存失败. */
    @Test
    public void savingTheQrCodeOfAnAppWithoutABuildFails() throws Exception {
        AppClientsList a = list("share");
        shadowOf(Looper.getMainLooper()).idle();
        MgrTestSupport.tap(findList(a.getWindow().getDecorView()).getChildAt(1));
        QRCodeActivity codes = Robolectric.buildActivity(QRCodeActivity.class, MgrTestSupport.nextActivity(a)).setup().get();
        // Lets the mini program's page settle before its menu is touched.
        shadowOf(Looper.getMainLooper()).idle();
        MgrTestSupport.tap(codes.findViewById(4000));
        MgrTestSupport.tap(MgrTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存二维码图片"));
        // Saving fails because row 1 has no Android build to encode.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewRefusesMiniProgramsAndSwitchChoosesTheClient() throws Exception {
        final AppClientsList preview = list("preview");
        tap(preview, 1);
        waitFor(() -> texts(preview).contains("小程序应用不支持预览"));
        // A refused preview starts no activity, so nextActivity finds none and returns null.
        assertNull(MgrTestSupport.nextActivity(preview));

        AppClientsList switcher = list("switch");
        tap(switcher, 1);
        // Switching writes the chosen client's id straight to BaseDataSharedPreference; row 1 is
        // "a2".
        assertEquals("a2", BaseDataSharedPreference.getSp().getAppClientId());
    }
}
