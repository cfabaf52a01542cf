/*
 * Shows count numbered cells inflated from item_level. The count, not the list size, sets how many
 * cells there are, so the list may be shorter than the grid. A tap passes the cell's current
 * adapter position, not its shown number, to the OnLevelClickListener, which must be set first.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.util.List;

import model.Level;

/**
 * A grid of count level cells, numbered from the stored levels (or from 1 where none is stored).
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    public interface OnLevelClickListener {
        void openLevel(int index);
    }

    private final Context context;
    /**
     * May exceed levels.size(); the extra cells fall back to their 1-based position.
     */
    private final int count;
    private final List<Level> levels;
    private OnLevelClickListener listener;

    public LevelAdapter(Context context, int count, List<Level> levels) {
        this.context = context;
        this.count = count;
        this.levels = levels;
    }

    public void setListener(OnLevelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_level, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With two stored levels and count 5, cells 0 and 1 show their stored level fields and
        // cells 2 to 4 show 3, 4 and 5.
        int number = position < levels.size() ? levels.get(position).level : position + 1;
        holder.text.setText(String.valueOf(number));
        holder.itemView.setOnClickListener(v -> listener.openLevel(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return count;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_level);
        }
    }
}
