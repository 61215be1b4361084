/*
 * Binds a list of Comment objects to rows inflated from commentrow, putting each comment's author
 * and text into the row's two TextViews. The list is held by reference, so each bind shows what
 * the list holds at that moment.
 */
package rss.loadingartist.rss;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each comment's author and text.
 */
public class AdapterComments extends RecyclerView.Adapter<AdapterComments.MyviewHolder> {
    private LayoutInflater inflater;
    List<Comment> data;

    /**
     * The inflater is taken from the given context once and reused for every row. The list is
     * stored as given, not copied, so changes to it appear after the adapter is notified.
     */
    public AdapterComments(Context context, List<Comment> list) {
        inflater = LayoutInflater.from(context);
        this.data = list;
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyviewHolder(inflater.inflate(R.layout.commentrow, parent, false));
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, int position) {
        Comment current = data.get(position);
        holder.author.setText(current.getAuthor());
        holder.text.setText(current.getText());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The id is the position itself, so it stays stable only while no rows are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView author;
        TextView text;

        public MyviewHolder(View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.author);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
