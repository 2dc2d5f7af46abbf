// Stand-in for the RongCloud SDK (not served).
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String msg) { super(msg); }
}
