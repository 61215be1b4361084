package com.evbetra.earl;

import java.util.List;

/**
 * A parsed RSS 2.0 channel: its title and its items in document order.
 */
public class Feed {

    private final String title;
    private final List<Item> items;

    public Feed(String title, List<Item> items) {
        this.title = title;
        this.items = items;
    }

    /** The channel's own title, or null when it has none. */
    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }
}
