/*
 * A callback with a single method, reAttach, that takes no arguments and returns nothing.
 */
package rss.loadingartist.rss;

public interface FragmentReattachListener {
    void reAttach();
}
