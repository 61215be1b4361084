/*
 * Carries one comic's five strings and its feed page number, and writes them to a Parcel so whole
 * lists can travel in intent extras. The Parcel constructor reads back exactly the order
 * writeToParcel writes. Adding a field means changing both in step, and Item picks up the change
 * through its super calls.
 */
package rss.loadingartist.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comic of the feed: title, list image, post link, full-size image, comments feed URL and the
 * feed page it came from.
 */
public class TvStation implements Parcelable {
    String name, image, url, address, web;
    /**
     * The feed page this comic came from. Item always passes 0.
     */
    int feed;

    public TvStation(String name, String image, String url, String address, String web, int feed) {
        this.name = name;
        this.image = image;
        this.url = url;
        this.address = address;
        this.web = web;
        this.feed = feed;
    }

    protected TvStation(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow writeToParcel's order: name,
        // image, url, address, web, then feed.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getAddress() {
        return address;
    }

    public String getWeb() {
        return web;
    }

    public int getFeed() {
        return feed;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(address);
        dest.writeString(web);
        dest.writeInt(feed);
    }

    public static final Creator<TvStation> CREATOR = new Creator<TvStation>() {
        @Override
        public TvStation createFromParcel(Parcel in) {
            return new TvStation(in);
        }

        @Override
        public TvStation[] newArray(int size) {
            return new TvStation[size];
        }
    };
}
