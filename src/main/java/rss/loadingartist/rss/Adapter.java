package rss.loadingartist.rss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the comics of the feed list passed in; a null entry is the loading row. When the list is
 * scrolled near its end, onLoadMore is called once until setLoaded is called.
 */
public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_LOADING = 0;
    private static final int VIEW_ITEM = 1;
    // How many rows before the end the next page is asked for.
    private static final int VISIBLE_THRESHOLD = 4;
    ArrayList<TvStation> data;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public Adapter(ArrayList<TvStation> data, RecyclerView list) {
        this.data = data;
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The layout toggle swaps the layout manager, so it is read on every scroll.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisible = manager.findLastVisibleItemPosition();
                // Only a scroll down asks for more: the callbacks that layout passes make (dy 0)
                // would ask again at once after a page fails or at the end of the feed.
                if (dy > 0 && !loading && getItemCount() <= lastVisible + VISIBLE_THRESHOLD) {
                    loading = true;
                    // Scroll callbacks may run inside a layout pass, where the list must not
                    // change, so the listener runs on the next frame.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onLoadMoreListener != null)
                                onLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_LOADING)
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.loadingrow, parent, false)) {};
        return new MyviewHolder(inflater.inflate(R.layout.favoritesrow, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof MyviewHolder))
            return;
        MyviewHolder holder = (MyviewHolder) viewHolder;
        TvStation current = data.get(position);
        holder.itemView.setTag(position);
        holder.textView.setText(current.getName());
        Context context = holder.imageView.getContext();
        // "PICASSO_TAG" is the tag PicassoOnScrollListener pauses while the list scrolls.
        Picasso.with(context)
                .load(current.getImage())
                .tag("PICASSO_TAG")
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.grey)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView imageView;

        public MyviewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Activity activity = (Activity) v.getContext();
            TvStation current = data.get(position);
            Intent i = new Intent(activity, FullImageActivity.class);
            i.putExtra("content", current.getWeb());
            i.putExtra("image", current.getAddress());
            i.putExtra("link", current.getUrl());
            i.putExtra("imagelink", current.getImage());
            i.putExtra("name", current.getName());
            i.putExtra("favorites", false);
            // The whole list goes with the intent, so the pager can swipe through it.
            i.putParcelableArrayListExtra("data", data);
            i.putExtra("position", position);
            i.putExtra("lastitem", data.size() - 1);
            activity.startActivity(i);
        }
    }
}
