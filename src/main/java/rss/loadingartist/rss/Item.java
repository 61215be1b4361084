/*
 * Item is a TvStation with feed page 0, so favorites go through the same Parcelable code as feed
 * comics.
 */
package rss.loadingartist.rss;

import android.os.Parcel;

/**
 * A saved favorite: a comic without a feed page.
 */
public class Item extends TvStation {

    public Item(String name, String image, String url, String address, String web) {
        super(name, image, url, address, web, 0);
    }

    protected Item(Parcel in) {
        super(in);
    }

    /**
     * With its own CREATOR, a parcelled favorite is rebuilt as an Item rather than as a plain
     * TvStation.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
