/*
 * Static string helpers. Emptiness checks and number parsing accept null and fall back to 0
 * instead of throwing. HTML is rendered through the private fromHtml, which picks the Html call
 * for the running API level. Comma lists convert to and from List<String>. getClickableHtml and
 * setTextResImageHtml both use fromHtml: the first reroutes links to a callback and the second
 * resolves inline images from app resources.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: emptiness, lenient number parsing, HTML colour markup and comma lists.
 */
public class StringUtil {

    /** Listener for the links of a text made by getClickableHtml. */
    public interface OnHtmlLinkClickListener {
        void onLinkClick(String url);
    }

    /** dp to pixels on the context's screen. */
    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 2.75 is 8.25
        // + 0.5 = 8.75, giving 8 px, while 5 dp is 13.75 + 0.5 = 14.25, giving 14 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Empty: null, "" or "null" (what "" + null gives; callers pass "" + value). */
    public static boolean isEmpty(String s) {
        // The comparison is case sensitive and untrimmed, so "NULL" and " " count as non-empty.
        return s == null || s.length() == 0 || s.equals("null");
    }

    /** Parses an int ("12", " 12 ", "12.0"); anything else gives 0. */
    public static int strToInt(String s) {
        if (s == null) {
            return 0;
        }
        String t = s.trim();
        try {
            // Plain integers take this path; any failure falls through to the double parse.
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            try {
                // The cast truncates toward zero, so "12.9" gives 12 and "-1.5" gives -1. Values
                // beyond the int range saturate at Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives
                // 0.
                return (int) Double.parseDouble(t);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Parses a double; anything else gives 0. */
    public static double strToDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" (1000.0) and "NaN", and these
            // pass through unchanged.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Wraps text in an HTML font tag of the given colour, e.g. "#00B7EE". */
    public static String colorFont(String text, String color) {
        // Neither argument is escaped, so any markup characters in text are parsed as HTML later
        // by fromHtml.
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * HTML to a styled text whose links call the listener (with a null listener the links stay
     * plain URL links).
     */
    public static CharSequence getClickableHtml(String html, final OnHtmlLinkClickListener listener) {
        Spanned spanned = fromHtml(html, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        if (listener != null) {
            // All spans are collected first, so removing and adding spans inside the loop does not
            // disturb the array being walked.
            URLSpan[] urls = builder.getSpans(0, builder.length(), URLSpan.class);
            for (final URLSpan span : urls) {
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                int flags = builder.getSpanFlags(span);
                // Removing the URLSpan stops its own click handling from running as well; the
                // replacement span takes the exact range and flags.
                builder.removeSpan(span);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Each closure captures its own span, so every link reports its own URL
                        // even after the original span has been detached.
                        listener.onLinkClick(span.getURL());
                    }
                }, start, end, flags);
            }
        }
        return builder;
    }

    /**
     * Sets HTML on a TextView; an {@code <img src="name">} shows the drawable or mipmap of that
     * name, sized to the text.
     */
    public static void setTextResImageHtml(final Context context, final TextView textView, String html) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Lookup is by name, first among drawables and then among mipmaps; getIdentifier
                // returns 0 when no resource of that name and type exists.
                int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                if (id == 0) {
                    id = context.getResources().getIdentifier(source, "mipmap", context.getPackageName());
                }
                if (id == 0) {
                    // A name found in neither folder yields no drawable.
                    return null;
                }
                Drawable drawable = context.getResources().getDrawable(id);
                // Square bounds equal to the text size make the icon as tall as the font whatever
                // the resource's own size; 42 px text gives a 42×42 icon.
                int size = (int) textView.getTextSize();
                drawable.setBounds(0, 0, size, size);
                return drawable;
            }
        };
        textView.setText(fromHtml(html, imageGetter));
        // A LinkMovementMethod is set only when links are present, because it is what makes link
        // taps in a TextView work.
        if (textView.getText() instanceof Spanned
                && ((Spanned) textView.getText()).getSpans(0, textView.getText().length(), URLSpan.class).length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Splits a comma list, trimming items and dropping empty ones. */
    public static List<String> stringToList(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        // split drops trailing empty strings and the length check drops the rest, so "a, ,b,"
        // yields [a, b] and "" yields an empty list.
        for (String item : s.split(",")) {
            String t = item.trim();
            if (t.length() > 0) {
                list.add(t);
            }
        }
        return list;
    }

    /** Joins with commas, the inverse of stringToList. */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            // The round trip works only for trimmed, non-empty items without commas; a null or
            // empty list gives "".
            for (String item : list) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html, Html.ImageGetter imageGetter) {
        // A null html renders as empty text.
        String source = html == null ? "" : html;
        // FROM_HTML_MODE_LEGACY on API 24 and later gives the same block spacing as the older
        // single-argument call, so the text looks the same on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        }
        return Html.fromHtml(source, imageGetter, null);
    }
}
