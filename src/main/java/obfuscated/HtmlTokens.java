package obfuscated;

/** HTML tokens the web UI puts in display text; Html.fromHtml renders each as a line break. */
public class HtmlTokens {
    public static final String LINE_BREAK = "<br>";
    public static final String NEWLINE = "<br/>";
}
