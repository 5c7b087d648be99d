package com.alsavo.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alsavo.manager.main.MgrTestSupport;
import com.zenbefen.android.main.ManagerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.Backend;

/**
 * Starts the program: the local backend (stubs/server), then the manifest's launcher activity under
 * Robolectric, following it to the screen it opens. Prints that screen's visible texts and saves
 * a picture of it as target/start-screen.png. Run: mvn -B test -Dtest=StartProgram
 * (add -Dstart.user=admin to start signed in as that user of the server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /** Before the application starts, so that it points its API at this server. */
    @BeforeClass
    public static void backend() throws Exception {
        System.out.println("backend: " + Backend.start());
    }

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user");
        if (user != null) {
            MgrTestSupport.signIn(user);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        System.out.println("launcher: " + launcher.activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        Intent next;
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            System.out.println("opens: " + next.getComponent().getClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // a few seconds for the screen's server calls to answer
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : MgrTestSupport.texts(screen)) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
