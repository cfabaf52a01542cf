/*
 * Robolectric tests of CalendarView. Each test builds a fresh view in a plain activity and lays it
 * out at a fixed size so that its RecyclerViews bind their rows. It then taps month strip items,
 * day cells or the nav button. Texts, colours and listener calls are compared with values computed
 * independently from java.util.Calendar for the current year, so a grid shifted by one day fails.
 * Cells must be read only after layout runs again, because findViewHolderForAdapterPosition sees
 * only bound rows.
 */
package calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;
import com.soltetia.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CalendarViewTest {

    /** Records what the calendar reports. */
    private static class Recorder implements CalendarCallbacks.CalendarEventListener {
        String month;
        /**
         * -1 shows that onMonthSelected was never called, since 0 is January's number.
         */
        int monthNumber = -1;
        int navClicks;
        Calendar day;

        @Override public void onMonthSelected(View view, String month, int monthNumber) {
            this.month = month;
            this.monthNumber = monthNumber;
        }
        @Override public void onNavigationClick(View view) { navClicks++; }
        @Override public void onDaySelected(View view, Calendar day) { this.day = day; }
    }

    @Test
    public void monthTapShowsItsGridAndDaysAndNavReachTheListener() {
        CalendarView view = newCalendar();
        Recorder recorder = new Recorder();
        view.setEventHandler(recorder);

        LinearLayout dayNames = view.findViewById(R.id.calendar_day_names);
        assertEquals(7, dayNames.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(CalendarStrings.INSTANCE.getDayNames().get(i),
                    ((TextView) dayNames.getChildAt(i)).getText().toString());
        }

        // Any month other than the current one, so the tap changes what is shown.
        int month = Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY
                ? Calendar.MARCH : Calendar.JANUARY;
        RecyclerView strip = view.findViewById(R.id.calendar_month_list);
        // The strip position equals the Calendar month constant, 0 for January.
        strip.findViewHolderForAdapterPosition(month).itemView.performClick();
        // Re-layout binds the grid rows for the new month before cell() reads them.
        layout(view);
        assertEquals(CalendarStrings.INSTANCE.getMonthNames().get(month), recorder.month);
        assertEquals(month, recorder.monthNumber);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(thisYear(month).getTime()),
                ((TextView) view.findViewById(R.id.calendar_title)).getText().toString());
        // Cells taken from the previous month before the 1st; a month starting on Wednesday gives
        // 4 - 1 = 3.
        int leading = thisYear(month).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        assertEquals(expectedCells(month, leading), cellTexts(view));

        // Position leading holds the 1st, so leading + 9 is the 10th; with leading 3 that is
        // position 12.
        cell(view, leading + 9).performClick();
        layout(view);
        assertEquals(10, recorder.day.get(Calendar.DAY_OF_MONTH));
        assertEquals(month, recorder.day.get(Calendar.MONTH));
        // The selected cell takes the colour passed as selectedDayBackground in newCalendar.
        assertEquals(view.getResources().getColor(R.color.calendar_week_name_highlight, null),
                ((ColorDrawable) cell(view, leading + 9).getBackground()).getColor());

        // Marks the 1st as an event; refreshCalendar rebinds, and that cell at position leading
        // should be underlined.
        view.getEvents().add(thisYear(month));
        view.refreshCalendar();
        layout(view);
        assertTrue((cell(view, leading).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        view.findViewById(R.id.calendar_nav_button).performClick();
        assertEquals(1, recorder.navClicks);
    }

    @Test
    public void monthTappedOnThe31stIsTitledAsThatMonth() throws Exception {
        CalendarView view = newCalendar();
        // Field.get returns the view's own Calendar, so the changes below alter the month the view
        // holds.
        Field shown = CalendarView.class.getDeclaredField("displayedMonth");
        shown.setAccessible(true);
        Calendar today = (Calendar) shown.get(view); // as if today were 31 December
        today.set(Calendar.MONTH, Calendar.DECEMBER);
        today.set(Calendar.DAY_OF_MONTH, 31);
        RecyclerView strip = view.findViewById(R.id.calendar_month_list);
        // Had the view kept day 31 when moving to February, lenient Calendar would roll it into
        // early March and the title would be wrong.
        strip.findViewHolderForAdapterPosition(Calendar.FEBRUARY).itemView.performClick();
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(thisYear(Calendar.FEBRUARY).getTime()),
                ((TextView) view.findViewById(R.id.calendar_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void textSizeAttributesAreReadInSp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView view = new CalendarView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.titleTextSize, "20sp").build());
        // Sp scale by scaledDensity; at xxhdpi with the default font scale, 20sp is 60 pixels.
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) view.findViewById(R.id.calendar_title)).getTextSize(), 0.01f);
    }

    @Test
    public void monthStartingOnSundayStartsTheGridOnThe1st() {
        int month = monthStartingOn(Calendar.SUNDAY);
        // A Sunday start means no leading cells, so the grid opens on the 1st.
        assertEquals(expectedCells(month, 0), cellTexts(showMonth(month)));
    }

    @Test
    public void monthStartingOnSaturdayHasSixDaysOfThePreviousMonth() {
        int month = monthStartingOn(Calendar.SATURDAY);
        // A Saturday start needs six leading cells; after a 31-day month they read 26 to 31.
        assertEquals(expectedCells(month, 6), cellTexts(showMonth(month)));
    }

    private static CalendarView newCalendar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titlePattern, "MMMM yyyy")
                .addAttribute(R.attr.selectedDayBackground, "@color/calendar_week_name_highlight")
                .build();
        // Laying out at once lets tests click strip items right away.
        return layout(new CalendarView(activity, attrs));
    }

    private static CalendarView showMonth(int month) {
        CalendarView view = newCalendar();
        // Reports a month change directly, with a null view, without clicking the strip.
        view.onMonthChanged(null, CalendarStrings.INSTANCE.getMonthNames().get(month), month);
        return layout(view);
    }

    private static CalendarView layout(CalendarView view) {
        // The tall exact height gives the grid room to lay out its rows; cell() needs this, since
        // findViewHolderForAdapterPosition returns null for rows with no bound holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2000);
        return view;
    }

    private static TextView cell(CalendarView view, int position) {
        RecyclerView grid = view.findViewById(R.id.calendar_day_grid);
        return (TextView) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> cellTexts(CalendarView view) {
        RecyclerView grid = view.findViewById(R.id.calendar_day_grid);
        List<String> texts = new ArrayList<>();
        // Looping to the adapter's count makes a grid of any size other than 42 fail the list
        // comparison.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            texts.add(cell(view, i).getText().toString());
        }
        return texts;
    }

    /** Six weeks: the last {@code leading} days of the previous month, the month, then the next. */
    private static List<String> expectedCells(int month, int leading) {
        Calendar previous = thisYear(month);
        previous.add(Calendar.MONTH, -1);
        int previousLength = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        int length = thisYear(month).getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> cells = new ArrayList<>();
        // Example: March after a 28-day February with leading 3 starts 26, 27, 28, then 1 to 31.
        for (int day = previousLength - leading + 1; day <= previousLength; day++) {
            cells.add(String.valueOf(day));
        }
        for (int day = 1; day <= length; day++) {
            cells.add(String.valueOf(day));
        }
        // Fills to 42 cells, six weeks of seven; in that example 3 + 31 = 34, so 1 to 8 of the
        // next month follow.
        for (int day = 1; cells.size() < 42; day++) {
            cells.add(String.valueOf(day));
        }
        return cells;
    }

    /** Every year has a month starting on each day of the week. */
    private static int monthStartingOn(int dayOfWeek) {
        for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++) {
            if (thisYear(month).get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
                return month;
            }
        }
        fail("no month starts on " + dayOfWeek);
        // fail throws, so this return only satisfies the compiler.
        return -1;
    }

    /** The 1st of the month in the current year, the year CalendarView shows. */
    private static Calendar thisYear(int month) {
        Calendar first = Calendar.getInstance();
        // Setting day 1 together with the month avoids the roll into the next month that a later
        // day could cause; the time of day stays as now, which the date fields used here ignore.
        first.set(first.get(Calendar.YEAR), month, 1);
        return first;
    }
}
