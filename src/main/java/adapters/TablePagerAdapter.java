/*
 * Builds the pages of a ViewPager for one multiplication table. Each page is made as a vertical
 * LinearLayout of TextViews when the pager asks for it, and removed again in destroyItem. Page
 * titles and rows both derive from ROWS_PER_PAGE, so page 1 is titled with 11 and 20 and lists
 * table × 11 to table × 20. The table number is read only when a page is built, so pages already
 * built keep the old table until the pager rebuilds them.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import helpers.AppUtils;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

/**
 * The pages of one multiplication table: page p lists table × (10p + 1) to table × (10p + 10).
 */
public class TablePagerAdapter extends PagerAdapter {

    /** Rows of a page; the learn quiz asks the rows of the chosen page. */
    public static final int ROWS_PER_PAGE = 10;
    /**
     * With ten rows a page, this covers multipliers 1 to 20.
     */
    private static final int PAGES = 2;

    private final Context context;
    private final int screenWidth;
    /**
     * Starts at 1, so pages built before setTable show the one-times table.
     */
    private int table = 1;

    public TablePagerAdapter(Context context, int screenWidth) {
        this.context = context;
        this.screenWidth = screenWidth;
    }

    public void setTable(int table) {
        this.table = table;
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.table_page_title, position * ROWS_PER_PAGE + 1,
                (position + 1) * ROWS_PER_PAGE);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 1; i <= ROWS_PER_PAGE; i++) {
            // For the 7 table on page 1, row 3 gets multiplier 13 and passes 7, 13 and 91 to
            // table_row.
            int multiplier = position * ROWS_PER_PAGE + i;
            TextView row = new TextView(context);
            row.setText(context.getString(R.string.table_row, table, multiplier, table * multiplier));
            // The rows scale with the screen: a 1080 px wide screen gets 54 px text.
            row.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, screenWidth / 20f);
            row.setTextColor(AppUtils.getThemeColor(context, R.attr.theme_text_color));
            page.addView(row);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own keys, as instantiateItem returns the page view itself.
        return view == object;
    }
}
