/*
 * Narrows LevelAdapter to exactly one cell per stored level, and adapts its own LevelClickListener
 * to the parent's OnLevelClickListener.
 */
package adapters;

import android.content.Context;

import java.util.List;

import adapter.LevelAdapter;
import model.Level;

/**
 * The level grid of one user at one difficulty: a cell a stored level.
 */
public class LevelAdapter2 extends LevelAdapter {

    public interface LevelClickListener {
        void onLevelSelected(int position);
    }

    public LevelAdapter2(Context context, List<Level> levels) {
        super(context, levels.size(), levels);
    }

    public void setLevelClickListener(LevelClickListener listener) {
        // The method reference wraps the listener; the value passed on is the cell's adapter
        // position.
        setListener(listener::onLevelSelected);
    }
}
