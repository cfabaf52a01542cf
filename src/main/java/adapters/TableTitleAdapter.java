/*
 * Feeds a ViewPager with two GridLayout pages of ten tappable numbers each, built in
 * instantiateItem and dropped in destroyItem. The count argument sets the column count, so with
 * count 5 each page has two rows of five. A tap passes the cell's table number to the listener
 * given at construction.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import helpers.AppUtils;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

/**
 * The table selector: two pages, tables 1 to 10 and 11 to 20, in rows of count numbers. A tap
 * reports the table number.
 */
public class TableTitleAdapter extends PagerAdapter {

    public interface OnTableSelectedListener {
        void onTableSelected(int table);
    }

    private static final int TABLES_PER_PAGE = 10;

    private final Context context;
    private final int count;
    private final OnTableSelectedListener listener;

    public TableTitleAdapter(Context context, int count, OnTableSelectedListener listener) {
        this.context = context;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Always two pages; with TABLES_PER_PAGE at 10, these cover tables 1 to 20.
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(count);
        for (int i = 1; i <= TABLES_PER_PAGE; i++) {
            // Page 1, cell 3 gives table 13. The value is captured per cell, so each click reports
            // its own number.
            int table = position * TABLES_PER_PAGE + i;
            TextView cell = new TextView(context);
            cell.setText(String.valueOf(table));
            cell.setGravity(Gravity.CENTER);
            // setTextSize with no unit takes sp, while the padding values are raw pixels.
            cell.setTextSize(20);
            cell.setTextColor(AppUtils.getThemeColor(context, R.attr.colorPrimary));
            cell.setPadding(24, 16, 24, 16);
            cell.setOnClickListener(v -> listener.onTableSelected(table));
            grid.addView(cell);
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
