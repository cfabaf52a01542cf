/*
 * Builds an SQLite database on first open by running every statement of a bundled SQL asset, then
 * answers queries on the operation_sets table, the levels table and the per-operation data tables.
 * getInstance hands out one helper bound to the application context. openDatabase must run before
 * any query, because every query method reads the database field it sets. Each query maps cursor
 * rows to model objects and closes the cursor before returning. The schema version is fixed at 1,
 * and onUpgrade does nothing.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import model.Level;
import model.QuestionSet;
import model.SearchRow;

/**
 * The question database: operation sets with their data tables (created from
 * assets/questions.sql) and the stored levels. One instance serves the whole app; callers open
 * it around each query and close it after.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "questions.db";
    private static final String SCHEMA_ASSET = "questions.sql";
    private static DatabaseHelper instance;

    private final Context context;
    private SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        // No cursor factory, so the default is used. At version 1, onCreate runs once per install,
        // and onUpgrade is only reached once this number is raised.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /** The one instance; both the advanced screens and the level screen use the same database. */
    public static synchronized DatabaseHelper getInstance(Context context, boolean advanced) {
        // The advanced flag plays no part in the choice. A new helper is made only when the
        // application context differs from the stored one. Within one process that context stays
        // the same, so every screen shares one helper and one connection.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failed statement or an
        // unreadable asset leaves no half-built schema, and onCreate runs again on the next open.
        try (InputStream in = context.getAssets().open(SCHEMA_ASSET)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
            // loop ends only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Splits at a semicolon that ends a line, with spaces allowed before the newline,
            // because execSQL runs one statement per call. A semicolon in the middle of a line
            // does not split. If the file has no final newline, its last statement keeps its
            // semicolon, which SQLite accepts.
            for (String statement : bytes.toString("UTF-8").split(";\\s*\n")) {
                // Skips the blank piece that follows the last statement.
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked because onCreate cannot declare IOException, so the open fails
            // rather than going on without a schema.
            throw new IllegalStateException("cannot read " + SCHEMA_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void openDatabase(boolean writable) {
        // Sets the handle that every query below uses. The helper caches its connection, so repeat
        // calls are cheap. A readable request still returns a writable handle whenever the disk
        // allows one.
        database = writable ? getWritableDatabase() : getReadableDatabase();
    }

    /**
     * The sets of one operation and stage; with decimalOnly only those of decimal numbers.
     */
    public List<QuestionSet> getQuestionSets(String category, int stage, boolean decimalOnly) {
        // number_type 2 is the decimal type, as in queryQuestions' setType. Results come in id
        // order.
        String where = "category = ? AND stage = ?" + (decimalOnly ? " AND number_type = 2" : "");
        return readSets(database.query("operation_sets", null, where,
                new String[]{category, String.valueOf(stage)}, null, null, "id"));
    }

    /**
     * The sets of one operation and number type (setType 1 integer, 2 decimal); for a true/false
     * group only those whose carry, borrow or remainder flag is correctKey.
     */
    public List<QuestionSet> queryQuestions(String operation, boolean isTrueFalse, String correctKey, int setType) {
        // The flag condition and its argument are added together, so the placeholders and the
        // arguments always match in count: three for true/false, two otherwise.
        String where = "category = ? AND number_type = ?" + (isTrueFalse ? " AND flag = ?" : "");
        String[] args = isTrueFalse
                ? new String[]{operation, String.valueOf(setType), correctKey}
                : new String[]{operation, String.valueOf(setType)};
        return readSets(database.query("operation_sets", null, where, args, null, null, "id"));
    }

    /**
     * Reads each column by name, so the order of columns in the table doesn't matter, but a
     * missing column throws IllegalArgumentException. The cursor is closed here, so callers pass a
     * fresh cursor and must not use it afterwards.
     */
    private List<QuestionSet> readSets(Cursor cursor) {
        List<QuestionSet> sets = new ArrayList<>();
        while (cursor.moveToNext()) {
            QuestionSet set = new QuestionSet();
            set.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            set.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
            set.stage = cursor.getInt(cursor.getColumnIndexOrThrow("stage"));
            set.numberType = cursor.getInt(cursor.getColumnIndexOrThrow("number_type"));
            set.questionCount = cursor.getInt(cursor.getColumnIndexOrThrow("question_count"));
            set.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
            set.key = cursor.getString(cursor.getColumnIndexOrThrow("set_key"));
            set.question = cursor.getString(cursor.getColumnIndexOrThrow("question"));
            set.answer = cursor.getString(cursor.getColumnIndexOrThrow("answer"));
            sets.add(set);
        }
        cursor.close();
        return sets;
    }

    /** Up to count random question rows of set level from a data table. */
    public List<SearchRow> searchRows(String table, int level, int count) {
        List<SearchRow> rows = new ArrayList<>();
        // The table name is joined into the SQL because a parameter cannot name a table, so table
        // must be one of the data table names, such as those AppUtils.getTableName returns. ORDER
        // BY RANDOM() draws a new sample on each call; when fewer rows than count match, all of
        // them come back.
        Cursor cursor = database.rawQuery("SELECT operand1, operator, operand2, answer FROM " + table
                + " WHERE set_id = ? ORDER BY RANDOM() LIMIT ?",
                new String[]{String.valueOf(level), String.valueOf(count)});
        while (cursor.moveToNext()) {
            rows.add(new SearchRow(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3)));
        }
        cursor.close();
        return rows;
    }

    /** The levels of a mixed category, in level order. */
    public List<Level> getLevels(String title, int categoryId, int mainPosition) {
        // All three keys filter the rows. The Level takes those keys from the arguments and only
        // level and score from each row.
        Cursor cursor = database.query("levels", null, "title = ? AND category_id = ? AND main_position = ?",
                new String[]{title, String.valueOf(categoryId), String.valueOf(mainPosition)},
                null, null, "level");
        List<Level> levels = new ArrayList<>();
        while (cursor.moveToNext()) {
            levels.add(new Level(title, categoryId, mainPosition,
                    cursor.getInt(cursor.getColumnIndexOrThrow("level")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("score"))));
        }
        cursor.close();
        return levels;
    }

    /** The levels of a user at a difficulty, in level order. */
    public List<Level> findLevels(int userId, int settingId) {
        // Same read as getLevels, keyed by user and difficulty setting instead of title and
        // category.
        Cursor cursor = database.query("levels", null, "user_id = ? AND setting_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(settingId)}, null, null, "level");
        List<Level> levels = new ArrayList<>();
        while (cursor.moveToNext()) {
            levels.add(new Level(userId, settingId,
                    cursor.getInt(cursor.getColumnIndexOrThrow("level")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("score"))));
        }
        cursor.close();
        return levels;
    }

    /**
     * Writes all seven columns from the level's fields in one row. Returns the new row id, or -1
     * when SQLite rejects the insert.
     */
    public long insertLevel(Level level) {
        ContentValues values = new ContentValues();
        values.put("title", level.title);
        values.put("category_id", level.categoryId);
        values.put("main_position", level.mainPosition);
        values.put("user_id", level.userId);
        values.put("setting_id", level.settingId);
        values.put("level", level.level);
        values.put("score", level.score);
        return database.insert("levels", null, values);
    }
}
