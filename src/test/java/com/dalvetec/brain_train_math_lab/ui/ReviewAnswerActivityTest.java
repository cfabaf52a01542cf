/*
 * Robolectric tests for ReviewAnswerActivity. The screen lists saved ResultRecords under a header
 * row and shows set, right and wrong counts taken either from intent extras or from the stored
 * DifficultyOptions. It shows a tutorial overlay on the first visit only, and it shares the list
 * as one PNG in the Pictures folder once storage permission is granted. Native graphics mode makes
 * the saved PNG a real image that can be decoded and its pixels read. setUp points external
 * storage at the image folder's grandparent and empties that folder, so each test finds only the
 * file it made.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import billing.PremiumManager;
import helpers.AppUtils;
import models.*;
import tutorial.TutorialView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewAnswerActivityTest {

    /**
     * The order matters: the permission request is compared to this array with assertArrayEquals.
     */
    static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    static final File IMAGES = ReviewTestActivity.IMAGE_DIRECTORY;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        // as on a device, Pictures lies inside the external storage root
        ShadowEnvironment.setExternalStorageDirectory(IMAGES.getParentFile().getParentFile().toPath());
        // listFiles returns null when the folder does not exist yet, which the loop condition
        // handles.
        File[] old = IMAGES.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    static String texts(View view, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) joined.append('|').append(((TextView) view.findViewById(id)).getText());
        // substring(1) drops the leading '|', so three views give "a|b|c".
        return joined.substring(1);
    }

    static String counts(Activity screen) {
        return texts(screen.getWindow().getDecorView(), R.id.tv_total_set, R.id.tv_right_count, R.id.tv_wrong_count);
    }

    static String row(Activity screen, int position) {
        // getChildAt takes a child index among the laid-out views, not an adapter position; child
        // 0 is the header row "Question|Answer|Your Answer".
        return texts(((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(position),
                R.id.text_question, R.id.text_answer, R.id.text_your_answer);
    }

    /** The chooser shares the one saved PNG by provider URI; it holds the header and rows drawn rows. */
    static void assertSharedPng(Activity screen, int rows) throws Exception {
        Intent send = TestSupport.nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        File[] saved = IMAGES.listFiles();
        assertEquals(1, saved.length);
        // The shared stream must be the provider content URI under pictures/Pictures/MathMind/
        // that names the one saved file.
        assertEquals("content://" + screen.getPackageName() + ".provider/pictures/Pictures/MathMind/"
                + saved[0].getName(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        assertEquals("image/png", options.outMimeType);
        int rowHeight = ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0).getHeight();
        // The expected height is the header view plus rows times the height of the first list row;
        // for three records, rows is 4 (the header row plus 3 answers).
        assertEquals(screen.findViewById(R.id.header).getHeight() + rows * rowHeight, png.getHeight());
        int x = 0; // the last row has ink on its middle line
        while (x < png.getWidth() && png.getPixel(x, png.getHeight() - rowHeight / 2) == Color.WHITE) x++;
        assertTrue(x < png.getWidth());
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        T screen = Robolectric.buildActivity(type, new Intent(TestSupport.context(), type).putExtras(extras)).setup().get();
        TestSupport.idle();
        return screen;
    }

    private static ReviewAnswerActivity open(Intent extras) {
        return open(ReviewAnswerActivity.class, extras);
    }

    private static void save(String question, String answer, String yourAnswer) {
        AppUtils.saveResult(TestSupport.context(), new ResultRecord(question, answer, yourAnswer, 1));
    }

    @Test
    public void listsSavedAnswersWithPracticeCountsAndSharesThemAsOnePng() throws Exception {
        save("51 + 29", "80", "80");
        save("12 × 3", "36", "33");
        save("17 ÷ 5", "3 rem 2", "3 rem 2");
        // The total shows 3, the number of saved answers, rather than the PRACTICE_SET value 2,
        // while right 2 and wrong 1 come from the extras.
        ReviewAnswerActivity screen = open(new Intent().putExtra("PRACTICE_SET", 2)
                .putExtra("RIGHT_ANSWER", 2).putExtra("WRONG_ANSWER", 1));
        assertEquals("Question|Answer|Your Answer", row(screen, 0));
        assertEquals("17 ÷ 5|3 rem 2|3 rem 2", row(screen, 3));
        assertEquals("3|2|1", counts(screen));

        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        screen.findViewById(R.id.btn_view_answer).performClick();
        TestSupport.idle();
        assertSharedPng(screen, 4);
    }

    @Test
    public void shareBeforeTheRowsAreShownSharesNothing() {
        save("2 + 2", "4", "4");
        List<Runnable> tasks = new ArrayList<>();
        // The rows are not shown yet when share is tapped; running the queued tasks afterwards
        // must still start no share.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ReviewAnswerActivity screen = Robolectric.buildActivity(ReviewAnswerActivity.class).setup().get();
        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        screen.findViewById(R.id.btn_view_answer).performClick();
        for (Runnable task : tasks) task.run();
        TestSupport.idle();
        assertNull(TestSupport.nextStarted(screen));
    }

    @Test
    public void withoutPracticeSetCountsAreTheStoredOnesAndNoAnswersTotal0() {
        // Without PRACTICE_SET, the stored 7 and 3 are shown and the extras of 1 are ignored; with
        // no saved answers the total is 0.
        DifficultyOptions options = new DifficultyOptions(1, "Easy", 1);
        options.rightAnswers = 7;
        options.wrongAnswers = 3;
        AppUtils.saveDifficultyOptions(TestSupport.context(), options);
        ReviewAnswerActivity screen = open(new Intent().putExtra("RIGHT_ANSWER", 1).putExtra("WRONG_ANSWER", 1));
        assertEquals("0|7|3", counts(screen));
    }

    private static boolean tutorialShown(Activity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The tutorial counts as shown when a TutorialView is the last child of the decor view,
        // that is, drawn above everything else.
        return decor.getChildAt(decor.getChildCount() - 1) instanceof TutorialView;
    }

    @Test
    public void tutorialShowsOnTheFirstVisitOnly() {
        ReviewAnswerActivity first = open(new Intent());
        assertTrue(tutorialShown(first));
        assertTrue(PremiumManager.getInstance(first).isTutorialShown());
        assertFalse(tutorialShown(open(new Intent())));
    }

    @Test
    public void menuShareWithoutPermissionAsksAndSharesOnlyWhenGranted() throws Exception {
        save("2 + 2", "4", "5");
        ReviewAnswerActivity screen = open(new Intent());
        shadowOf(screen).clickMenuItem(R.id.menu_share);
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Share without permission asks with request code 123; the system dialog's intent is taken
        // off the queue, so the later checks see only the share.
        assertEquals(123, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        TestSupport.nextStarted(screen); // the system's permission dialog
        // A denied result must start nothing; after permission is really granted, a granted result
        // shares a PNG of 2 rows (the header row plus one answer).
        screen.onRequestPermissionsResult(123, STORAGE, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        TestSupport.idle();
        assertNull(TestSupport.nextStarted(screen));

        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        screen.onRequestPermissionsResult(123, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        TestSupport.idle();
        assertSharedPng(screen, 2);
    }

    @Test
    public void menuFeedbackAndRateStartTheirIntents() {
        ReviewAnswerActivity screen = open(new Intent());
        shadowOf(screen).clickMenuItem(R.id.menu_feedback);
        Intent mail = TestSupport.nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback opens a chooser around a mailto: SENDTO intent; rate opens the store page for
        // this package.
        assertEquals("mailto:", mail.getDataString());
        shadowOf(screen).clickMenuItem(R.id.menu_rate);
        Intent rate = TestSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + screen.getPackageName(), rate.getDataString());
    }
}
