/*
 * Static helpers that are never instantiated. All stored values live in one private preferences
 * file: settings as booleans, ints or strings, and objects as JSON through saveObject and
 * loadObject. Each getter supplies its own default when nothing is stored, and writes go through
 * apply. The menu and worksheet helpers map positions and set ids onto string resources through
 * arrays that share one index order: addition, subtraction, multiplication, division.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;

import com.dalvetec.brain_train_math_lab.ui.MixedQuizActivityAdvanced;
import com.dalvetec.chamela.mind_math.brain_math_challenges.R;
import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.MenuItem;
import model.SetItem;
import models.DifficultyOptions;
import models.LearnProgress;
import models.ResultRecord;
import models.TestHistory;
import models.TestSession;
import models.UserProfile;

/**
 * App-wide helpers: what is stored (one SharedPreferences file, objects kept as JSON), theme
 * colours, number display, sharing, and the lists that the menu and the worksheet form offer.
 */
public class AppUtils {

    /**
     * Every key below lives in this one file.
     */
    private static final String PREFS = "brain_math_prefs";
    /**
     * One Gson serves every call; it keeps no state between calls.
     */
    private static final Gson GSON = new Gson();

    /** The four operations in the order of their menu items, set ids and data tables. */
    private static final int[] OPERATIONS = {R.string.addition, R.string.subtraction,
            R.string.multiplication, R.string.division};
    /**
     * Same index order as OPERATIONS; getOperationName and getSetKey read it.
     */
    private static final int[] SET_NAMES = {R.string.addition_set, R.string.subtraction_set,
            R.string.multiplication_set, R.string.division_set};
    private static final int[] DATA_TABLES = {R.string.addition_data_table,
            R.string.subtraction_data_table, R.string.multiplication_data_table,
            R.string.division_data_table};
    /** Root sets of the worksheet, set ids 5 to 10. */
    private static final int[] ROOT_SETS = {R.string.square, R.string.cube, R.string.decimal_square,
            R.string.square_root, R.string.decimal_cube, R.string.cube_root};

    /** The folder that worksheet PDFs are saved in. */
    public static final File paperFolder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MathMind");

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores any object under key as JSON. */
    public static void saveObject(Context context, String key, Object value) {
        // apply returns before the disk write. A read right after sees the new value, but the
        // process ending first can lose it.
        prefs(context).edit().putString(key, GSON.toJson(value)).apply();
    }

    /** Reads what saveObject stored under key, or null. */
    public static <T> T loadObject(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        // JSON of another shape makes Gson throw instead of returning null.
        return json == null ? null : GSON.fromJson(json, type);
    }

    // ---- theme and display ----

    /** Applies the app theme; called before a content view or a dialog is built. */
    public static void applyTheme(Activity activity) {
        // Must run before views are inflated, because they take theme attributes while inflating.
        activity.setTheme(R.style.AppTheme);
    }

    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final value. If the attribute is not found,
        // value stays untouched and data reads 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** Writes the digits of text in the digits of the current locale. */
    public static String localizeDigits(String text) {
        // Moves each ASCII digit by its distance from '0' onto the locale's zero: with zero
        // U+0660, 7 becomes U+0667. Every other character stays as it is.
        char zero = DecimalFormatSymbols.getInstance().getZeroDigit();
        StringBuilder digits = new StringBuilder(text);
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.setCharAt(i, (char) (zero + c - '0'));
            }
        }
        return digits.toString();
    }

    /** HTML text; a line break stays a line break, so a fraction can stand on two lines. */
    public static Spanned formatHtml(String text) {
        // Newlines are replaced first because HTML treats them as plain spaces.
        return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
    }

    /** The daily quiz's content view, with or without its help line and its score bar. */
    public static View buildContentView(Activity activity, boolean showHelpLine, boolean showScore) {
        // Inflated without a parent, so the root's layout parameters are ignored until the caller
        // attaches the view. GONE frees the space of a hidden part.
        View view = activity.getLayoutInflater().inflate(R.layout.activity_daily_quiz_advanced, null);
        view.findViewById(R.id.helpLineView).setVisibility(showHelpLine ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layout_cell).setVisibility(showScore ? View.VISIBLE : View.GONE);
        return view;
    }

    // ---- settings, profile and progress ----

    /** True until markDataSetupDone, so the stage totals are computed on the first start only. */
    public static boolean needsDataSetup(Context context) {
        // A missing key counts as not done.
        return !prefs(context).getBoolean("data_setup_done", false);
    }

    public static void markDataSetupDone(Context context) {
        prefs(context).edit().putBoolean("data_setup_done", true).apply();
    }

    public static void setTotalQuestionsStageOne(Context context, int total) {
        prefs(context).edit().putInt("total_questions_stage_one", total).apply();
    }

    public static void setTotalQuestionsStageTwo(Context context, int total) {
        prefs(context).edit().putInt("total_questions_stage_two", total).apply();
    }

    public static boolean isVibrationEnabled(Context context) {
        // Vibration is on until it is switched off.
        return prefs(context).getBoolean("vibration", true);
    }

    public static UserProfile getUserProfile(Context context) {
        UserProfile profile = loadObject(context, "user_profile", UserProfile.class);
        // Without a saved profile, returns a user with id 1 and the default name. That profile is
        // not stored, so each call builds a new one.
        return profile != null ? profile : new UserProfile(1, context.getString(R.string.default_user_name));
    }

    public static int getCurrentUserId(Context context) {
        // So the id is 1 until a profile is saved.
        return getUserProfile(context).id;
    }

    public static DifficultyOptions getDifficultyOptions(Context context) {
        DifficultyOptions options = loadObject(context, "difficulty_options", DifficultyOptions.class);
        // Without saved options, returns options built from 1, the easy label and 1; they are not
        // stored.
        return options != null ? options : new DifficultyOptions(1, context.getString(R.string.easy), 1);
    }

    public static void saveDifficultyOptions(Context context, DifficultyOptions options) {
        saveObject(context, "difficulty_options", options);
    }

    /**
     * The screen that plays the level saved in options. Of the screens the app names, only the
     * mixed quiz plays numbered levels; it reads the level from the saved options.
     */
    public static Class<?> getActivityClass(DifficultyOptions options) {
        return MixedQuizActivityAdvanced.class;
    }

    /** The saved table and page; table 0 and page 0 before anything is saved. */
    public static LearnProgress getLearnProgress(Context context) {
        LearnProgress progress = loadObject(context, "learn_progress", LearnProgress.class);
        return progress != null ? progress : new LearnProgress();
    }

    public static void saveLearnProgress(Context context, LearnProgress progress) {
        saveObject(context, "learn_progress", progress);
    }

    // ---- answers and tests ----

    public static synchronized void saveResult(Context context, ResultRecord record) {
        // Reads, appends and writes back the whole list. synchronized keeps two saves in this
        // process from both reading the old list and losing one record.
        List<ResultRecord> answers = getAnswers(context);
        answers.add(record);
        saveObject(context, "answers", answers);
    }

    public static List<ResultRecord> getAnswers(Context context) {
        ResultRecord[] answers = loadObject(context, "answers", ResultRecord[].class);
        // Copied into an ArrayList because Arrays.asList has a fixed size, and saveResult appends
        // to the result.
        return answers == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(answers));
    }

    /** Closes the quiz once its answers are saved. */
    public static void finishWithResults(Activity activity) {
        activity.finish();
    }

    public static TestSession getTestSession(Context context) {
        TestSession session = loadObject(context, "test_session", TestSession.class);
        // Session 0 when none is stored.
        return session != null ? session : new TestSession(0);
    }

    /** The tests of a session, or null when none were stored. */
    public static TestHistory getTests(Context context, int sessionId) {
        // Each session has its own key, tests_ plus the id: session 3 is stored under tests_3.
        return loadObject(context, "tests_" + sessionId, TestHistory.class);
    }

    // ---- feedback and sharing ----

    public static void openFeedback(Activity activity, String text) {
        // An empty mailto: limits the choice to mail apps and leaves the recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " "
                + activity.getString(R.string.feedback_subject));
        // A null text leaves the mail body empty.
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_subject)));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name is share_app_text's format argument, so that string needs a placeholder
        // for it.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    // ---- main menu ----

    /** The data table of an operation item (0 addition … 3 division), "" for any other item. */
    public static String getTableName(Context context, int itemPosition) {
        // Positions outside 0 to 3 give the empty string instead of throwing.
        if (itemPosition < 0 || itemPosition >= DATA_TABLES.length) {
            return "";
        }
        return context.getString(DATA_TABLES[itemPosition]);
    }

    /**
     * The menu rows: integer, decimal, fraction and mixed, each with the four operations, and on
     * the advanced menu the find-missing row, which has no items.
     */
    public static List<MenuItem> getMenuItems(Context context, boolean advanced) {
        // All four rows share this one list object, so changing one row's items changes them all.
        List<String> operations = new ArrayList<>();
        for (int operation : OPERATIONS) {
            operations.add(context.getString(operation));
        }
        List<MenuItem> items = new ArrayList<>();
        // Ids 1 to 4 follow the row order; find-missing is 5 and has its own empty list.
        items.add(new MenuItem(1, context.getString(R.string.integer), operations));
        items.add(new MenuItem(2, context.getString(R.string.decimal), operations));
        items.add(new MenuItem(3, context.getString(R.string.fraction), operations));
        items.add(new MenuItem(4, context.getString(R.string.mixed), operations));
        if (advanced) {
            items.add(new MenuItem(5, context.getString(R.string.find_missing), new ArrayList<>()));
        }
        return items;
    }

    // ---- worksheet ----

    public static boolean isLinkRemembered(Context context) {
        return prefs(context).getBoolean("remember_link", false);
    }

    public static String getRememberedLink(Context context) {
        return prefs(context).getString("link", "");
    }

    public static void saveLinkSettings(Context context, boolean remember, String link) {
        // One edit stores the flag and the link together.
        prefs(context).edit().putBoolean("remember_link", remember).putString("link", link).apply();
    }

    /** Offers the four operations, set ids 1 to 4. */
    public static void applySetsForNonMixed(Context context, List<SetItem> setItems) {
        // Clears first, so calling again replaces the list instead of adding to it.
        setItems.clear();
        addSets(context, setItems, OPERATIONS, 1);
    }

    /** Offers the root sets only, set ids 5 to 10. */
    public static void applySetsForMixedOnly(Context context, List<SetItem> setItems) {
        setItems.clear();
        addSets(context, setItems, ROOT_SETS, 5);
    }

    /** Offers the operations and the root sets, set ids 1 to 10. */
    public static void applySetsForMixedAndOthers(Context context, List<SetItem> setItems) {
        // Clears and adds ids 1 to 4, then appends ids 5 to 10 without clearing.
        applySetsForNonMixed(context, setItems);
        addSets(context, setItems, ROOT_SETS, 5);
    }

    private static void addSets(Context context, List<SetItem> setItems, int[] names, int firstId) {
        for (int i = 0; i < names.length; i++) {
            // Ids count up from firstId in array order: ROOT_SETS from 5 gives square 5 through
            // cube root 10, matching GeneratorFactory's getLevel5 to getLevel10.
            setItems.add(new SetItem(firstId + i, context.getString(names[i])));
        }
    }

    /**
     * The question types of the chosen operations: with and without carry for addition, borrow
     * for subtraction, remainder for division. Multiplication has none.
     */
    public static List<SetItem> buildQuestionTypeItems(Context context, List<String> operations) {
        List<SetItem> items = new ArrayList<>();
        // Rows follow OPERATIONS order; the empty multiplication row adds nothing.
        int[][] types = {{R.string.with_carry, R.string.without_carry},
                {R.string.with_borrow, R.string.without_borrow}, {},
                {R.string.with_remainder, R.string.without_remainder}};
        for (int i = 0; i < OPERATIONS.length; i++) {
            // Compared by localized name, so operations must hold exactly the strings of the
            // operation resources.
            if (operations.contains(context.getString(OPERATIONS[i]))) {
                for (int type : types[i]) {
                    // Ids number the items 1, 2, … in the order they are added, so they depend on
                    // which operations are chosen. With subtraction and division, with borrow is 1
                    // and with remainder is 3.
                    items.add(new SetItem(items.size() + 1, context.getString(type)));
                }
            }
        }
        return items;
    }

    /** The database category of an operation: 0 addition, 1 subtraction, 2 multiplication, 3 division. */
    public static String getOperationName(Context context, int type) {
        // A type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return context.getString(SET_NAMES[type]);
    }

    /** The set (database category) that a category key belongs to, "" for none. */
    public static String getSetKey(Context context, String key) {
        for (int name : SET_NAMES) {
            // The first prefix match in array order wins, and a key equal to a set name matches
            // too. A null key throws.
            if (key.startsWith(context.getString(name))) {
                return context.getString(name);
            }
        }
        return "";
    }
}
