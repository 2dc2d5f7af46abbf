/*
 * Runtime-retained annotation for types, giving the fully qualified class name that ServiceLocator
 * loads and instantiates for that type.
 */
package app.core.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceName {
    String value();
}
