/*
 * Each MenuItem becomes an item_main_menu row: a title with a minimum height, and under it an
 * options container. While the item is expanded, that container holds one item_menu_option view
 * per sub-item title. The adapter never flips expanded itself: a title tap only reports
 * onItemToggled, and the rows change once a new list reaches updateItems. Option taps report the
 * row's mainPosition, the option index and title, and a category id one above that index.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.util.List;

import model.MenuItem;

/**
 * The accordion of the main menu: a row a number type; an expanded row lists its operations. The
 * find-missing row (position 5) has no items and opens its levels at once.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemToggled(int position);

        void openFindMissingLevel();

        void openSelectedItem(int mainposition, int itemposition, String itemTitle, int categoryId);
    }

    private final Activity activity;
    private List<MenuItem> items;
    private final int rowHeight;
    private OnItemClickListener listener;

    /** width and height are the space the list has; a collapsed row takes an eighth of the height. */
    public MainMenuAdapter(Activity activity, List<MenuItem> items, int width, int height) {
        this.activity = activity;
        this.items = items;
        // Integer division: a 1600 px height gives 200 px rows, and a height under 8 gives 0,
        // which sets no minimum.
        this.rowHeight = height / 8;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<MenuItem> items) {
        this.items = items;
        // Redraws every row, since the new list may differ anywhere, including in which rows are
        // expanded.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_main_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.title.setText(item.title);
        holder.title.setMinHeight(rowHeight);
        holder.title.setOnClickListener(v -> {
            // Checked against the item's mainPosition, not its adapter position, so the row keeps
            // this behaviour wherever it sits in the list.
            if (item.mainPosition == 5) {
                listener.openFindMissingLevel();
            } else {
                listener.onItemToggled(holder.getAdapterPosition());
            }
        });
        // Cleared on every bind because holders are recycled; otherwise a reused holder would keep
        // the options of the row it showed before.
        holder.options.removeAllViews();
        if (item.expanded) {
            for (int i = 0; i < item.items.size(); i++) {
                TextView option = (TextView) LayoutInflater.from(activity)
                        .inflate(R.layout.item_menu_option, holder.options, false);
                String title = item.items.get(i);
                // Copied into effectively final locals for the lambda. For the third option,
                // itemPosition is 2 and the category id is 3.
                int itemPosition = i;
                option.setText(title);
                option.setOnClickListener(v ->
                        listener.openSelectedItem(item.mainPosition, itemPosition, title, itemPosition + 1));
                holder.options.addView(option);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout options;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            options = itemView.findViewById(R.id.layout_items);
        }
    }
}
