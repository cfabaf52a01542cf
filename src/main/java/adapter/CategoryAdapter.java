/*
 * Binds each CategoryItem to an inflated item_category row showing its label and question. The
 * row's checkbox is ticked from the shared static WorkSheetActivityAdvanced.selectedCategoryIds
 * set, which this adapter reads but never changes. Taps go to the one OnItemClickListener, which
 * must be set before the first tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.brain_train_math_lab.ui.WorkSheetActivityAdvanced;
import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.util.List;

import model.CategoryItem;

/**
 * The question categories of the worksheet form, ticked when their key is among the selected
 * category ids. A tap reports the position, the category's set (level) and its key.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onCategoryItemSelected(int position, int level, String key);
    }

    private final Context context;
    private final List<CategoryItem> items;
    private OnItemClickListener listener;

    public CategoryAdapter(Context context, List<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategoryItem item = items.get(position);
        holder.label.setText(item.label);
        holder.question.setText(item.question);
        // The tick comes only from the shared set, read at bind time, so a change to the set shows
        // on a row only once that row is bound again.
        holder.check.setChecked(WorkSheetActivityAdvanced.selectedCategoryIds.contains(item.key));
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than taken from the bound position, since rows may have
            // moved since the bind; the item's id field is passed as the level argument.
            int index = holder.getAdapterPosition();
            listener.onCategoryItemSelected(index, items.get(index).id, items.get(index).key);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView label;
        final TextView question;

        ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check_item);
            label = itemView.findViewById(R.id.text_label);
            question = itemView.findViewById(R.id.text_question);
        }
    }
}
