package rss.loadingartist.rss;

/**
 * Declares one no-argument callback, onLoadMore, for implementers to supply.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
