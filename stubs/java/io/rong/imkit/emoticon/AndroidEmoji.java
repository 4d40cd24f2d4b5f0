// Stand-in for RongCloud IMKit (io.rong.imkit.emoticon): AndroidEmoji.ensure returns the text as a spannable (emoji are shown by the platform font).
package io.rong.imkit.emoticon;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * init loads nothing and ensure adds no spans, unlike IMKit, which draws emoji with its own
 * bundled images.
 */
public class AndroidEmoji {
    public static void init(Context context) {
    }

    public static CharSequence ensure(String input) {
        return input == null ? null : new SpannableStringBuilder(input);
    }
}
