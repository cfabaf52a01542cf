/*
 * Starts the launcher screen first, then runs the main looper, then reads the finished screen. The
 * text dump and the picture both come from that settled decor view, so they show the same state.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.io.IOException;

/**
 * Starts the app in its host: opens the launcher screen under Robolectric, prints the texts it
 * shows and saves a picture of it as target/main-menu.png. Run: mvn test -Dtest=StartApp
 * (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws IOException {
        // This must run before the activity is built, so that tasks started during onCreate run
        // inline rather than on a background pool.
        TestSupport.runTasksInline();
        MainActivityAdvanced activity = Robolectric.buildActivity(MainActivityAdvanced.class).setup().get();
        // Results of tasks that ran inline are posted to the main looper. They only reach the
        // views after this idle.
        TestSupport.idle();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The width and height come from the laid-out decor view at the configured qualifiers. A
        // size of zero would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory. If the target folder is missing, this
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-menu.png");
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree, so its children
        // are never printed even if they are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print. Views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
