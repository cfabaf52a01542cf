/*
 * Robolectric checks of the worksheet form. A test drives the form through its dialogs (operation
 * types, number types, question types, categories), fills the text fields, supplies a logo through
 * a faked picker result and taps submit. Submit checks the fields in a fixed order, stops at the
 * first failure and reports it as a field error or a toast. A valid submit writes one PDF into
 * AppUtils.paperFolder, which worksheet() reads back with OpenPDF. AsyncTasks run inline and every
 * tap is followed by a looper idle, so each step sees the results of the one before.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import helpers.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WorkSheetActivityAdvancedTest {

    /**
     * The label of the one category row that is matched in the category dialog after integer
     * addition with carry has been chosen.
     */
    private static final String CATEGORY = "Integer · Stage 2 · With carry";

    @Before
    public void setUp() {
        // The PDF is written by a task, so running tasks inline lets it finish before the file
        // folder is read.
        TestSupport.runTasksInline();
        shadowOf((Application) TestSupport.context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AppUtils.paperFolder is fixed once per test JVM: remove earlier tests' papers.
        File[] papers = AppUtils.paperFolder.listFiles();
        // listFiles gives null when the folder does not exist yet, so an empty array is used
        // instead.
        for (File paper : papers == null ? new File[0] : papers) {
            paper.delete();
        }
    }

    private static WorkSheetActivityAdvanced form() {
        return Robolectric.buildActivity(WorkSheetActivityAdvanced.class).setup().get();
    }

    private static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        // String.valueOf turns null text into the string "null".
        return String.valueOf(view(a, id).getText());
    }

    private static String error(Activity a, int id) {
        // A field with no error gives the string "null", so a check on a missing error compares
        // against that.
        return String.valueOf(view(a, id).getError());
    }

    private static String str(int id) {
        return TestSupport.context().getString(id);
    }

    private static void tap(View view) {
        view.performClick();
        // The looper is run after each click so that dialogs, list rows and posted label updates
        // exist before the next step.
        TestSupport.idle();
    }

    private static Dialog dialogOf(Activity a, int id) {
        tap(view(a, id));
        // Assumes that the click opened a dialog. If it did not, this gives an earlier dialog or
        // null.
        return ShadowDialog.getLatestDialog();
    }

    /** The row of a dialog list: a set or question type by its name, a category by its label. */
    private static View row(Dialog dialog, String name) {
        // Only rows the RecyclerView has attached are searched, so a row outside the laid-out area
        // counts as not offered.
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.text_label);
            // Rows without a text_label view are taken to be TextViews themselves. The cast throws
            // ClassCastException for any other row.
            if (String.valueOf((label != null ? label : (TextView) row).getText()).equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Taps boxes of the operation-type dialog (a ticked box unticks), then OK. */
    private static void types(Activity a, int... boxes) {
        Dialog dialog = dialogOf(a, R.id.text_operation);
        for (int box : boxes) {
            // Each id is looked up inside the dialog, and each tap toggles that box.
            tap(dialog.findViewById(box));
        }
        tap(dialog.findViewById(R.id.btn_ok));
    }

    /** Opens a list dialog of the form, taps the named rows, then OK. */
    private static void choose(Activity a, int id, String... names) {
        Dialog dialog = dialogOf(a, id);
        for (String name : names) {
            tap(row(dialog, name));
        }
        tap(dialog.findViewById(R.id.btn_ok));
    }

    private static void integerAdditionWithCarry(Activity a) {
        // Types are chosen first because the number types offered depend on them, and the question
        // types are chosen last.
        types(a, R.id.btn_integer);
        choose(a, R.id.edt_number_type, "Addition");
        choose(a, R.id.edt_question_type, "With carry");
    }

    private static void pickLogo(Activity a) {
        tap(view(a, R.id.btn_logo));
        // The logo button starts an activity for a result. The test takes that intent and answers
        // it with a content URI as the picked image.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
    }

    private static void fillForm(Activity a, String count) {
        view(a, R.id.edt_school_name).setText("Green Hill School");
        view(a, R.id.edt_teacher_name).setText("Ms Rivera");
        view(a, R.id.edt_link).setText("www.greenhill.example");
        view(a, R.id.edt_number_question).setText(count);
        view(a, R.id.edt_watermark).setText("GREEN HILL");
    }

    @Test
    public void dialogsSelectChoicesAndTheFormCountsFollow() {
        WorkSheetActivityAdvanced a = form();
        assertEquals("0 operation type selected", text(a, R.id.text_operation));
        types(a, R.id.btn_integer, R.id.btn_mixed);
        assertEquals("2 operation type selected", text(a, R.id.text_operation));
        // Two number types are picked, one from each ticked operation type.
        choose(a, R.id.edt_number_type, "Addition", "Square root");
        assertEquals("2 number type selected", text(a, R.id.edt_number_type));
        choose(a, R.id.edt_question_type, "With carry");
        assertEquals("1 question type selected", text(a, R.id.edt_question_type));

        Dialog categories = dialogOf(a, R.id.btn_question_category);
        // For integer addition with carry, the dialog is expected to list exactly two categories.
        assertEquals(2, ((RecyclerView) categories.findViewById(R.id.recyclerView)).getChildCount());
        // Each category row also shows a sample question.
        assertEquals("688 + 407", String.valueOf(((TextView) row(categories, CATEGORY).findViewById(R.id.text_question)).getText()));
        tap(row(categories, CATEGORY));
        tap(categories.findViewById(R.id.btn_ok));
        assertEquals("1 question category selected", text(a, R.id.btn_question_category));

        // A new form starts with no category ticked, and the first tap selects one.
        WorkSheetActivityAdvanced next = form();
        integerAdditionWithCarry(next);
        Dialog again = dialogOf(next, R.id.btn_question_category);
        assertFalse(((CheckBox) row(again, CATEGORY).findViewById(R.id.check_item)).isChecked());
        // No OK is tapped here, so the form's count changes as soon as the row is tapped.
        tap(row(again, CATEGORY));
        assertEquals("1 question category selected", text(next, R.id.btn_question_category));
    }

    @Test
    public void submitStopsAtTheFirstFailingCheckAndTheLinkIsRememberedAfterwards() {
        WorkSheetActivityAdvanced a = form();
        // With every field empty, the first check to fail is the school name.
        tap(view(a, R.id.btn_submit));
        assertEquals(str(R.string.empty_error), error(a, R.id.edt_school_name));

        // 26 is one over the maximum of 25, but the logo check comes earlier, so the toast fires
        // first.
        fillForm(a, "26");
        tap(view(a, R.id.btn_submit));
        assertEquals(str(R.string.please_select_logo), ShadowToast.getTextOfLatestToast());

        // The next check to run is the question count, which now fails with 26.
        pickLogo(a);
        assertEquals(View.VISIBLE, view(a, R.id.text_image).getVisibility());
        assertEquals("Preview", text(a, R.id.text_image));
        tap(view(a, R.id.btn_submit));
        assertEquals("Maximum 25 questions.", error(a, R.id.edt_number_question));

        view(a, R.id.edt_number_question).setText("25");
        ((CheckBox) view(a, R.id.check_auto_fill)).setChecked(true);
        tap(view(a, R.id.btn_submit));
        // All field checks pass now, so the first failure is that no operation type is selected.
        assertEquals(str(R.string.select_operation), ShadowToast.getTextOfLatestToast());

        WorkSheetActivityAdvanced next = form();
        // The link and the auto-fill box are both restored in a new form, even though this submit
        // failed.
        assertEquals("www.greenhill.example", text(next, R.id.edt_link));
        assertTrue(((CheckBox) view(next, R.id.check_auto_fill)).isChecked());
    }

    /** Submits a filled form with the answer key; returns the text of the one saved PDF. */
    private static String worksheet(Consumer<Activity> choices) throws Exception {
        WorkSheetActivityAdvanced a = form();
        choices.accept(a);
        // A count of 5 matches the five numbered lines that assertAnswered expects.
        fillForm(a, "5");
        pickLogo(a);
        ((CheckBox) view(a, R.id.check_with_answer)).setChecked(true);
        tap(view(a, R.id.btn_submit));

        // This reads and removes the started intent. The form is then expected to finish.
        assertEquals(AllPdfActivityAdvanced.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        File[] pdfs = AppUtils.paperFolder.listFiles();
        // setUp clears the folder and each call deletes its own PDF, so exactly one file means
        // this submit wrote it.
        assertEquals(Arrays.toString(pdfs), 1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        reader.close();
        // The PDF is deleted so that a second worksheet() call in the same test again finds only
        // its own file.
        assertTrue(pdfs[0].delete());
        for (String part : new String[]{"Ms Rivera", "Green Hill School", "www.greenhill.example", "GREEN HILL"}) {
            assertTrue(part + " missing in:\n" + text, text.toString().contains(part));
        }
        return text.toString();
    }

    /** Lines "n. question = answer" numbered 1 to 5, each answer right for its numbers. */
    private static void assertAnswered(String text, String question, Predicate<long[]> right) {
        // Group 1 is the line number, the question pattern adds its own groups, and the last group
        // is the answer. values holds every group after the first. For "3. 12 + 9 = 21" with
        // "(\d+) \+ (\d+)", values is {12, 9, 21}.
        Matcher line = Pattern.compile("(\\d+)\\.\\s+" + question + " = (\\d+)").matcher(text);
        for (int n = 1; n <= 5; n++) {
            // find goes on from the last match, so the lines must appear in order from 1 to 5.
            assertTrue(text, line.find());
            assertEquals(n, Integer.parseInt(line.group(1)));
            long[] values = new long[line.groupCount() - 1];
            for (int i = 0; i < values.length; i++) {
                values[i] = Long.parseLong(line.group(i + 2));
            }
            assertTrue(line.group(), right.test(values));
        }
        // A sixth match would mean more questions than the count of 5.
        assertFalse(text, line.find());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submitSavesTheWorksheetPdfAndOpensTheList() throws Exception {
        String sums = worksheet(a -> {
            integerAdditionWithCarry(a);
            choose(a, R.id.btn_question_category, CATEGORY);
        });
        // Every sum must be right, for example 12 + 9 = 21.
        assertAnswered(sums, "(\\d+) \\+ (\\d+)", v -> v[0] + v[1] == v[2]);

        String roots = worksheet(a -> {
            types(a, R.id.btn_mixed);
            choose(a, R.id.edt_number_type, "Square root", "Cube root");
        });
        // A root question is one number. For "27 = 3", values is {27, 3}, and 3 × 3 × 3 = 27
        // passes. A square root is checked by v[1] × v[1].
        assertAnswered(roots, "(\\d+)", v -> v[1] * v[1] == v[0] || v[1] * v[1] * v[1] == v[0]);
    }

    @Test
    public void backOpensTheMainScreenInAClearedTask() {
        WorkSheetActivityAdvanced a = form();
        a.onBackPressed();
        Intent main = TestSupport.nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The mask checks only these two flags, so the intent may carry other flags as well.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, main.getFlags() & flags);
    }

    @Test
    public void changingTypesKeepsOnlyTheSetsStillOffered() {
        WorkSheetActivityAdvanced a = form();
        types(a, R.id.btn_integer, R.id.btn_mixed);
        choose(a, R.id.edt_number_type, "Subtraction", "Cube");
        // The assertions expect set 2 for Subtraction and set 6 for Cube, with 6 also recorded as
        // a root code.
        assertEquals(Arrays.asList(2, 6), a.selectedSetIds);
        assertEquals(Arrays.asList(6), a.rootCodes);

        types(a, R.id.btn_mixed); // integer alone offers sets 1 to 4
        // Mixed is no longer selected, so set 6 and its root code are dropped and Subtraction
        // stays.
        assertEquals(Arrays.asList(2), a.selectedSetIds);
        assertEquals(Arrays.asList("Subtraction"), a.selectedOperations);
        assertTrue(a.rootCodes.isEmpty());
        assertEquals("1 number type selected", text(a, R.id.edt_number_type));

        types(a, R.id.btn_mixed);
        choose(a, R.id.edt_number_type, "Cube");
        types(a, R.id.btn_integer); // mixed alone offers the root sets 5 to 10
        assertEquals(Arrays.asList(6), a.selectedSetIds);
        // The integer choice Subtraction is dropped here because it was no longer selected when
        // Cube was chosen again.
        assertEquals(Arrays.asList("Cube"), a.selectedOperations);
        assertEquals(Arrays.asList(6), a.rootCodes);
    }

    @Test
    public void okWithMixedAloneClearsQuestionTypesAndCategories() {
        WorkSheetActivityAdvanced a = form();
        integerAdditionWithCarry(a);
        choose(a, R.id.btn_question_category, CATEGORY);
        types(a, R.id.btn_mixed); // mixed with integer keeps them
        assertEquals("1 question type selected", text(a, R.id.edt_question_type));
        assertEquals("1 question category selected", text(a, R.id.btn_question_category));

        // This unticks integer and leaves mixed alone. The earlier question types and categories
        // are then cleared, not kept.
        types(a, R.id.btn_integer);
        assertEquals("0 question type selected", text(a, R.id.edt_question_type));
        assertEquals("0 question category selected", text(a, R.id.btn_question_category));
        // selectedCategoryIds is static, so one form's choice would still be there in the next
        // form unless it is cleared.
        assertTrue(WorkSheetActivityAdvanced.selectedCategoryIds.isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.layout_select_type).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_select_set).getVisibility());
    }
}
