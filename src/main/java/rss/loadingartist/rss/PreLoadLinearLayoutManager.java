/*
 * Extends LinearLayoutManager so that RecyclerView lays out extra pixels beyond the visible area,
 * letting off-screen items bind before they scroll into view. The amount comes from the
 * two-argument constructor or from setExtraLayoutSpace. The other constructors keep -1, and
 * getExtraLayoutSpace returns 600 px whenever the stored value is zero or negative.
 */
package rss.loadingartist.rss;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class PreLoadLinearLayoutManager extends LinearLayoutManager
{

    private int extraLayoutSpace = -1;
    private Context context;
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 600;

    public PreLoadLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreLoadLinearLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public PreLoadLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * The value is read the next time the layout asks for extra space; passing 0 or a negative
     * value brings back the 600 px default.
     */
    public void setExtraLayoutSpace(int extraLayoutSpace) {
        Log.i("EXTRE SPACE", String.valueOf(extraLayoutSpace));
        this.extraLayoutSpace = extraLayoutSpace;
    }

    /**
     * Returns the extra space from the constructor or setter, or 600 px when none was given.
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state)
    {
        if (extraLayoutSpace > 0)
            return extraLayoutSpace;
        return DEFAULT_EXTRA_LAYOUT_SPACE;

    }
}
