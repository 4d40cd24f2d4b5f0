// Stand-in for AHibernate (com.tgb.lk.ahibernate): marks a bean class as a SQLite table.
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /** Table name; the simple class name when empty. */
    String name() default "";
}
