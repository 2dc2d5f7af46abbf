/*
 * With an empty target list this annotation can appear only as a member value, as in Leaf's
 * branch.
 */
package com.lorlavia.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The module (branch) a leaf belongs to, by the class that sets the module up. */
@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface Branch {
    String name();
}
