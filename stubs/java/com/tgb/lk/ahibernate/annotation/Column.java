// Stand-in for AHibernate (com.tgb.lk.ahibernate): maps a bean field to a table column.
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** Column name; the field name when empty. */
    String name() default "";

    /** SQLite type (INTEGER, TEXT, REAL, BLOB); taken from the field's Java type when empty. */
    String type() default "";

    /** Length for TEXT columns; 0 means none. */
    int length() default 0;
}
