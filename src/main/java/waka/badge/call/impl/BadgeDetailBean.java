package waka.badge.call.impl;

import java.io.Serializable;

/** Answer of the badge detail request. */
public class BadgeDetailBean implements Serializable {
}
