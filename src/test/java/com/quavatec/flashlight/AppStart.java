package com.quavatec.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): does the host's part. Robolectric creates the Application that the manifest
 * names; this starts the activity of the manifest's MAIN/LAUNCHER entry, as a user who has
 * allowed the camera, and writes what the screen shows, and the tutorial dialog of a first
 * start, to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before start, so the launcher does not stop at the camera request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The activity is whatever the manifest's launcher entry names, not a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // past the loading overlay's timer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        new File("target/screens").mkdirs();
        save(activity.getWindow().getDecorView(), "target/screens/" + launcher.getSimpleName() + ".png");
        // Null unless a dialog was shown, as on a first start with the tutorial.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        if (tutorial != null) {
            save(tutorial.getWindow().getDecorView(), "target/screens/tutorial.png");
        }
        System.out.println("Started " + launcher.getName() + " in " + app.getClass().getName()
                + "; screens in target/screens/");
    }

    private static void save(View view, String path) throws Exception {
        // A view that was never laid out has zero size, and a zero-size bitmap cannot be created.
        // It is measured at 480 wide and at most 800 high.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
