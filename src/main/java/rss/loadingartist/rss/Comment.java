package rss.loadingartist.rss;

/**
 * One comment of a post's comments feed. ViewActivity fills only the author and the text; the
 * other fields hold "a".
 */
public class Comment {
    private final String author, date, text, avatar, id, parent;

    public Comment(String author, String date, String text, String avatar, String id, String parent) {
        this.author = author;
        this.date = date;
        this.text = text;
        this.avatar = avatar;
        this.id = id;
        this.parent = parent;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }
}
