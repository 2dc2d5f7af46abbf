package com.lorlavia.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The module (its router map class) a leaf belongs to. */
@Retention(RetentionPolicy.CLASS)
public @interface Branch {
    String name();
}
