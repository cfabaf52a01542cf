/*
 * Shows a yes/no exit prompt whose answer goes to an ExitDialogListener, and prepares review
 * screenshots. mergeBitmaps stacks two bitmaps into one new image, and saveBitmap writes any
 * bitmap as a PNG into the review image folder. The three methods share no state.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.brain_train_math_lab.ui.ReviewTestActivity;
import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The exit confirmation of a quiz, and the screenshot images that the review screens share.
 */
public class ExitDialogHelper {

    /** Asks whether to leave; yes calls onDialogConfirm, no onDialogCancel. */
    public static void show(Activity activity, ExitDialogListener listener) {
        // Because the dialog cannot be cancelled, back and outside taps do nothing, so it closes
        // only through a button and the listener always hears one answer.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> listener.onDialogConfirm())
                .setNegativeButton(R.string.no, (dialog, which) -> listener.onDialogCancel())
                .show();
    }

    /** One image: top above bottom, as wide as the wider of the two, on white. */
    public static Bitmap mergeBitmaps(Context context, Bitmap top, Bitmap bottom) {
        // Example: a 300x200 top and a 400x100 bottom give a 400x300 image.
        Bitmap merged = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        // Any area the narrower bitmap leaves uncovered, and any transparent pixels, come out
        // white rather than transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0f, 0f, null);
        // Drawing at y equal to the top's height makes the two meet with no gap or overlap.
        canvas.drawBitmap(bottom, 0f, top.getHeight(), null);
        return merged;
    }

    /** Saves bitmap as a PNG in the review image folder and returns its path, or null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File folder = ReviewTestActivity.IMAGE_DIRECTORY;
        folder.mkdirs();
        File file = new File(folder, "review_" + System.currentTimeMillis() + ".png");
        // Try-with-resources closes the stream; an IOException from the close is also caught, so
        // null is returned then too.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
