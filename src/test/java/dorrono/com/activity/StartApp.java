package dorrono.com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start example (README "Start the app"): starts the replacement server, points the setting at
 * it, starts the app from its launcher activity, lets the splash time pass and leaves the main
 * screen up, printing each screen it passes and writing a PNG of it to target/start/.
 * Left out of the normal test run (pom.xml surefire excludes); run with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void server() {
        // The setting must be there before the application starts.
        TestServer.start();
    }

    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("server: " + System.getProperty("dorrono.server"));
        // The phone-state permission the splash waits for, as granted on a device.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest instead of naming a class.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // An explicit component lets buildActivity receive the intent the launcher would send.
        launcher.setClassName(app, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        shot(screen);
        // 2.5 s of looper time lets the splash's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);

        // Follow the screens the app opens until the main screen is up.
        while (!screen.getClass().getSimpleName().equals("MainActivity")) {
            // Robolectric never starts activities itself, so take the intent the screen asked for
            // and build it here.
            Intent next = nextStarted(screen);
            if (next == null) {
                throw new AssertionError("no screen after " + screen.getClass().getSimpleName());
            }
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle(2000);
            shot(screen);
            if (screen.getClass().getSimpleName().equals("GuideActivity")) {
                // First run: the guide's last page and its button.
                ((ViewPager) screen.findViewById(R.id.guide)).setCurrentItem(2, false);
                settle(200);
                shot(screen);
                // The click starts the next screen, which the loop picks up.
                screen.findViewById(R.id.goExit).performClick();
            }
        }
        // 3 s for the main screen's replies to arrive before the last shot.
        settle(3000);
        shot(screen);
        System.out.println("main screen up: " + screen.getClass().getName());
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // Waits up to 10 s of wall time, advancing the looper 100 ms per round, for the next start
        // request.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return next;
    }

    /** Lets network replies (other threads) and the main looper's timers come in. */
    private static void settle(long millis) throws InterruptedException {
        // Real sleeps let other threads post their replies, and idle() runs whatever is due.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void shot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720x1280 px equals the configured 360x640 dp at xhdpi (2x).
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // The numbered prefix sorts the files in the order the screens were shot.
        File png = new File(dir, (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + png.getPath());
    }
}
