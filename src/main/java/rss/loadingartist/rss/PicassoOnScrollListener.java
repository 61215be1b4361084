/*
 * Pauses Picasso requests carrying the given tag while a RecyclerView is being dragged or is
 * settling after a fling, and resumes them when scrolling stops, so images load only while the
 * list is at rest. Requests must be tagged with the same object that is passed to the constructor.
 */
package rss.loadingartist.rss;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.squareup.picasso.Picasso;

public class PicassoOnScrollListener extends RecyclerView.OnScrollListener {
    private final Object picassoTag;
    public PicassoOnScrollListener(Object tag) {
        this.picassoTag = tag;
    }
    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                Picasso.with(view.getContext()).pauseTag(picassoTag);
                Log.i("PICASSO", "pause tag");
                break;
            // Every other state, such as SCROLL_STATE_IDLE, resumes the paused requests.
            default:
                Picasso.with(view.getContext()).resumeTag(picassoTag);
                Log.i("PICASSO", "resume tag");
        }
    }
}
