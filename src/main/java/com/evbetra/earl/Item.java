package com.evbetra.earl;

/**
 * One RSS item. A value is null when the item has no element of that name.
 */
public class Item {

    private final String title;
    private final String link;
    private final String description;

    public Item(String title, String link, String description) {
        this.title = title;
        this.link = link;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /** The description text; for most feeds this is HTML. */
    public String getDescription() {
        return description;
    }
}
