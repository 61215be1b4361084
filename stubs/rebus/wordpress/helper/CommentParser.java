// Stand-in for the WordPress comment helper library, which is not served. The app only declares
// a field of this type and never uses it, so the class is empty.
package rebus.wordpress.helper;

public class CommentParser {
}
