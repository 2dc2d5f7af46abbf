package com.lorlavia.lib.annotation;

/** Generated per leaf (com.lorlavia.component.apt.Leaf_...). */
public interface ILeafLoader {
    TreeLeaf getLeaf();
}
