/*
 * Runs the app's launch flow without asserting anything. It sets up the launcher activity, then
 * sends a 60% AC battery update and a charger-connected broadcast, and sets up whatever activity
 * that starts. For each screen, show prints the visible texts and saves a screenshot.
 */
package com.alsatra.fast.charger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as the system does: the launcher screen, then a charger plugged
 * in. Prints each screen's texts and saves target/start.png and target/charging.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.pauseFrames();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is read from the manifest, so the run follows whichever screen is
        // declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(Robolectric.buildActivity(activityClass(launch), launch).setup().get(), "start");

        // The sticky battery update goes first, so the charging screen created afterwards finds
        // readings at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // One second lets the receiver run and record the activity it starts.
        Host.advance(1000);
        Intent started = shadowOf(app).getNextStartedActivity();
        show(Robolectric.buildActivity(activityClass(started), started).setup().get(), "charging");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
        // The cast is unchecked because Class.forName returns Class<?>; the component is expected
        // to name an Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(Activity activity, String name) throws Exception {
        // Advancing lets layout and the first frames happen; drawing needs a laid-out root,
        // because createBitmap throws on a width or height of 0.
        Host.advance(1000);
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does under a Maven build, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // Invisible or gone views are skipped together with their children, so hidden texts such
        // as an offline ad row are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView, such as buttons, are printed too.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
