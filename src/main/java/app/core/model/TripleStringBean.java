/*
 * Mutable holder for three public String fields, first, second and third, all starting as null.
 */
package app.core.model;

public class TripleStringBean {

    public String first;
    public String second;
    public String third;
}
