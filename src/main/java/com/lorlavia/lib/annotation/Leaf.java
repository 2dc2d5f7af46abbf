package com.lorlavia.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an implementation that the component router can find (its loader is generated). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Leaf {
    Branch branch();

    LeafType leafType();

    String scheme() default "";
}
