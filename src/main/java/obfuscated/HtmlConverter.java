package obfuscated;

import android.text.Html;

/** Another name of {@link Html#fromHtml(String, int)}, giving the rendered text. */
public class HtmlConverter {
    public static String fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags).toString();
    }
}
