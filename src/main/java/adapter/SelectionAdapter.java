/*
 * Binds each SetItem to a CheckBox row from item_selection, with the item's name as its text and
 * its selected flag as its tick. The adapter keeps no selection of its own. A tap only passes the
 * holder's current position to the listener, and the box shows a changed flag once its row is
 * rebound, for example through updateItems.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.util.List;

import model.SetItem;

/**
 * A checklist of set items; a tap reports the item's position.
 */
public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<SetItem> items;
    private OnItemClickListener listener;

    public SelectionAdapter(Context context, List<SetItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<SetItem> items) {
        this.items = items;
        // Rebinds every row, so ticks changed in the new list's items show at once.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SetItem item = items.get(position);
        holder.check.setText(item.name);
        // Set on every bind, so a recycled CheckBox does not keep the tick of the item it last
        // showed.
        holder.check.setChecked(item.selected);
        holder.check.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check_item);
        }
    }
}
