/*
 * Class retention keeps the marker in class files for build-time tools but out of runtime
 * reflection; it names the module and the leaf kind.
 */
package com.lorlavia.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an implementation class as a route leaf of its module. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Leaf {
    Branch branch();

    LeafType leafType();
}
