package rss.loadingartist.rss;

import java.util.ArrayList;

/**
 * The pager of favorites mode: the same pages as FunPagerAdapter, over saved favorites.
 */
public class FunPagerAdapterItem extends FunPagerAdapter {

    public FunPagerAdapterItem(ArrayList<Item> list, int position) {
        super(new ArrayList<TvStation>(list), position);
    }
}
