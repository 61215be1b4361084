package rss.loadingartist.rss;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Removes a favorite when its row is swiped to either side. Rows cannot be dragged.
 */
public class TouchHelper extends ItemTouchHelper.SimpleCallback {
    private final AdapterFavorites adapter;

    public TouchHelper(AdapterFavorites adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.remove(viewHolder.getAdapterPosition());
    }
}
