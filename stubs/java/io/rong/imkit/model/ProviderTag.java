// Stand-in for RongCloud IMKit (io.rong.imkit.model): @ProviderTag binds a message item provider to its message class and layout hints.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Show the sender's name/portrait above the item. */
    boolean showPortrait() default true;

    /** Center the item (notices) instead of aligning it to its side. */
    boolean centerInHorizontal() default false;

    /** Leave the item out of the message list. */
    boolean hide() default false;

    boolean showSummaryWithName() default true;
}
