/*
 * Decides whether a string passes a set. Null or empty strings never pass; IN mode passes members,
 * and any other mode, null included, passes non-members.
 */
package com.alibaba.mtl.appmonitor.filter;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ListFilter {
	public static enum FilterMode {
		IN, NOT_IN
	}

	private Set<String> entries = new HashSet<>();
	private FilterMode mode;

	public boolean isAllowed(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		
		boolean inSet = entries.contains(s);
		if (mode == FilterMode.IN) {
			return inSet;
		} else {
			return !inSet;
		}
	}
}
