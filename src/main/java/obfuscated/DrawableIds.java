package obfuscated;

import com.att.eptt.R;

/** Drawable ids under the names the code uses. */
public class DrawableIds {
    public static final int presence_sb_pending = R.drawable.presence_sb_pending;
}
