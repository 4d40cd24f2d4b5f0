// Stands in for the platform's hidden com.android.internal.util.Predicate (gone from newer SDKs), which
// Fresco 1.3.0's image pipeline still names (SimpleDraweeView in the gift grid).
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
