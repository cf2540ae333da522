/*
 * Parses an HTML string into a Spanned for display, choosing the Html.fromHtml overload that the
 * running Android version supports.
 */
package bike.smarthalo.app.helpers;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlHelper {

    public static Spanned getHtmlString(String string) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The overload with flags exists only from Android N; compact mode separates block
            // elements with single line breaks.
            spanned = Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(string);
        }
        return spanned;
    }
}
