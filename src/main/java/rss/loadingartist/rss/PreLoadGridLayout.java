package rss.loadingartist.rss;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Grid layout that lays out extra pixels beyond the visible area, so upcoming items are bound
 * before they scroll into view.
 */
public class PreLoadGridLayout extends GridLayoutManager
{
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 600;
    private int extraLayoutSpace=-1;
    private Context context;

    public PreLoadGridLayout(Context context, int spanCount) {
        super(context, spanCount);
        // The same number sets both the span count and the extra space in pixels. For example,
        // spanCount 3 gives 3 columns and 3 px of extra space.
        extraLayoutSpace=spanCount;
        this.context=context;
    }

    public PreLoadGridLayout(Context context, int spanCount ,int orientation,boolean reverseLayout) {
        super(context, spanCount,orientation,reverseLayout);
        this.context=context;
    }

    public PreLoadGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs,defStyleAttr,defStyleRes);
        this.context=context;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace)
    {
        Log.i("EXTRE SPACE",String.valueOf(extraLayoutSpace));
        this.extraLayoutSpace=extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {


        // Zero or negative falls back to 600 px. The other two constructors leave extraLayoutSpace
        // at -1, so they use the default.
        if (extraLayoutSpace > 0)
        {
            Log.i("EXTRE SPACE",String.valueOf(extraLayoutSpace));
            return extraLayoutSpace;
        }
        else
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
