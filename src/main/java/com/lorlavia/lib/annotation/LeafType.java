package com.lorlavia.lib.annotation;

public enum LeafType {
    SERVICE, ACTIVITY, FRAGMENT
}
