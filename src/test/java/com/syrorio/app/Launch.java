/*
 * The single test advances the main looper in 100 ms steps until StartActivity starts another
 * screen. It then builds that screen from the captured intent and gives it one more second of
 * looper time. After that it prints the screen and saves an image of it. Native graphics mode and
 * the fixed 360x640 dp xxhdpi qualifiers let the decor view render into a real bitmap of phone
 * size.
 */
package com.syrorio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program: the backend stand-in, then the app's launcher StartActivity under Robolectric,
 * which runs its own start flow (version check, then Welcome or Login). Prints the screen it reaches
 * with its visible texts and saves it as target/screen.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {

    @Test
    public void run() throws Exception {
        Backend.start();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(start).getNextStartedActivity();
            return next[0] != null;
        });
        // The class is taken from the intent, so whichever screen StartActivity chose is built,
        // with that intent supplying its extras.
        Activity shown = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        printTexts(root);
        // The bitmap has the laid-out decor view's size, so drawing the root captures the whole
        // window. PNG is lossless, so the quality value of 100 has no effect on it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream cannot be opened.
        // Try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * Walks the views depth first and prints non-empty TextView text. A view that is not VISIBLE
     * or has no on-screen rectangle is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
