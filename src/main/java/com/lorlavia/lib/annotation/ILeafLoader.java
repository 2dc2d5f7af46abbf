/*
 * A single method hands out the TreeLeaf route entry this loader describes.
 */
package com.lorlavia.lib.annotation;

/** Generated per leaf: hands out its route entry. */
public interface ILeafLoader {
    TreeLeaf getLeaf();
}
