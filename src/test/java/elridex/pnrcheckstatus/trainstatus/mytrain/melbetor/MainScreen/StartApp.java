/*
 * Drives the app from its package's launch intent through each screen it opens until the home
 * screen appears. Each pass resolves the intent's component to an Activity class, builds it with
 * setup(), idles the main looper, saves a PNG of its drawn window, then waits through Looping for
 * the next started intent; only the start screen gets a tap. NATIVE graphics mode and the fixed
 * device qualifiers make views lay out and draw to real pixels.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, `mvn test -Dtest=StartApp` (not part of the normal suite): starts
 * the launcher activity of the manifest's MAIN/LAUNCHER intent against the stand-in server, taps
 * Start on the start screen, and follows the app until the home screen shows, printing each screen
 * it reaches and saving a screenshot of each as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void runsFromTheLauncherToTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // n runs from 1 to 9, so a chain of screens that never reaches the home screen ends in the
        // error below instead of looping forever; n also prefixes each file name, as in "1-" plus
        // the class's simple name.
        for (int n = 1; n < 10; n++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // Idling lets work posted during creation and resume run before the window is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen " + n + ": " + type.getName() + " -> " + screenshot(screen, n + "-" + type.getSimpleName()));
            if (screen instanceof RailwayScreen) {
                return;
            }
            if (screen instanceof AppStartedScreen) {
                // Without this tap the start screen starts nothing, and nextStarted fails after
                // its 20-second wait.
                screen.findViewById(R.id.rel_start).performClick();
            }
            intent = Looping.nextStarted();
        }
        throw new AssertionError("the home screen never showed");
    }

    private static File screenshot(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The decor view has a size only because setup() laid the window out; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        // The result of mkdirs is ignored because the directory may already exist from an earlier
        // run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when encoding fails, so the assert turns that into a test
            // failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }
}
