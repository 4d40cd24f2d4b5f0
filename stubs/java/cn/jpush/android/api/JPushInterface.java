// Stand-in for JPush (cn.jpush.android.api): push can't be had here; init, debug mode, alias and tags are only kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean initialized;
    private static boolean debugMode;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static int lastSequence;

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Unlike JPush, which sends the alias to its server and reports the result back through a
     * receiver callback, this stub only stores the alias and the sequence and calls back nothing.
     */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        lastSequence = sequence;
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        lastSequence = sequence;
        alias = null;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        lastSequence = sequence;
        tags = newTags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
    }
}
