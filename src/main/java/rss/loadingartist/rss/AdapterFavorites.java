/*
 * Shows saved Items as cards, each with a name and an image loaded by Picasso, and colours the
 * name's text and background from the loaded image's palette. Tapping a card opens
 * FullImageActivity with that item's fields, the whole list and its position as extras. remove
 * deletes an item by name through MySQLHelperAdapter, takes it out of the list and updates the
 * view. The adapter keeps the caller's list object itself, so its removals change that list as
 * well.
 */
package rss.loadingartist.rss;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterFavorites extends RecyclerView.Adapter<AdapterFavorites.MyviewHolder> {
    private LayoutInflater inflater;
    ArrayList<Item> data;
    private final MySQLHelperAdapter mySQLHelperAdapter;

    public AdapterFavorites(Context context, ArrayList<Item> list) {
        mySQLHelperAdapter = new MySQLHelperAdapter(context);
        inflater = LayoutInflater.from(context);
        this.data = list;
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.favoritesrow, parent, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {
        final Item current = data.get(position);
        // Saves the bind-time position on the row view so onClick can pick the item whose fields
        // go into the extras.
        holder.itemView.setTag(position);

        // A failure setting the name is swallowed so the image request below still runs.
        try {
            holder.textView.setText(current.name);
        } catch (Exception e) {
        }

        try {
            // The "PICASSO_TAG" tag is the same one FavoritesFragment gives its
            // PicassoOnScrollListener, which ties these requests to that listener.
            Picasso
                    .with(holder.imageView.getContext())
                    .load(current.image)
                    .tag("PICASSO_TAG")
                    .priority(Picasso.Priority.HIGH)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.grey)
                    .into(holder.imageView,
                            PicassoPalette.with(data.get(position).image, holder.imageView)
                                    .use(3)
                                    .intoTextColor(holder.textView, 1)
                                    .intoBackground(holder.textView, 0)
                                    );
        } catch (Exception e) {
            // If the request cannot be built, any pending load for this view is cancelled and the
            // grey placeholder is shown, so a recycled row does not keep an old image.
            Picasso.with(holder.imageView.getContext()).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.grey);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift down by one for every row after a removed one.
        return position;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView textView;
        ImageView imageView;
        CardView cardView;

        public MyviewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            cardView = (CardView) itemView.findViewById(R.id.card1);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();
            // The row's context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) v.getContext();
            Intent i = new Intent(activity,
                    FullImageActivity.class);

            i.putExtra("content", data.get(position).web);
            i.putExtra("image", data.get(position).address);
            i.putExtra("link", data.get(position).url);
            i.putExtra("imagelink", data.get(position).image);
            i.putExtra("name", data.get(position).name);
            i.putExtra("favorites", true);
            i.putParcelableArrayListExtra("data", data);
            i.putExtra("position", getAdapterPosition());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The scale-up animation is used only below Lollipop; from Lollipop on, both inner
            // branches start the activity with no options.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    activity.startActivity(i);
                } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    activity.startActivity(i);
                }
            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(i, ActivityOptions
                        .makeScaleUpAnimation(v, 0, 0,
                                v.getWidth(), v.getHeight())
                        .toBundle());
            }
        }
    }

    /**
     * Deletes the database row matched by the item's name, then the list entry.
     * notifyItemRangeChanged rebinds the rows after it so their tags hold their new positions. An
     * out-of-range position throws from data.get before anything is deleted.
     */
    public void remove(int position) {
        mySQLHelperAdapter.Delete(data.get(position).getName());
        data.remove(position);
        Log.i("REMOVED",String.valueOf(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
        if(data.size()==0)
            notifyDataSetChanged();

    }
}
