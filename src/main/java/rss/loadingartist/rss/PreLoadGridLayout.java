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
    private int mPages=-1;
    private Context context;

    public PreLoadGridLayout(Context context, int push) {
        super(context, push);
        // The same number sets both the span count and the extra space in pixels. For example,
        // push 3 gives 3 columns and 3 px of extra space.
        mPages=push;
        this.context=context;
    }

    public PreLoadGridLayout(Context context, int push ,int action,boolean number) {
        super(context, push,action,number);
        this.context=context;
    }

    public PreLoadGridLayout(Context context, AttributeSet attrs, int one, int two) {
        super(context, attrs,one,two);
        this.context=context;
    }

    public void setPages(int pages)
    {
        Log.i("EXTRE SPACE",String.valueOf(pages));
        mPages=pages;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {


        // Zero or negative falls back to 600 px. The other two constructors leave mPages at -1, so
        // they use the default.
        if (mPages > 0)
        {
            Log.i("EXTRE SPACE",String.valueOf(mPages));
            return mPages;
        }
        else
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
