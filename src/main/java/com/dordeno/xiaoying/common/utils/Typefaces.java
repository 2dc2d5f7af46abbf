/*
 * Loads fonts from file paths through a shared cache that is locked on each call, so a path that
 * loaded once is not read from disk again.
 */
package com.dordeno.xiaoying.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	public static Typeface get(Context _context, String _ttfPath) {
		synchronized (typefaceCache) {
			if (!typefaceCache.containsKey(_ttfPath)) {
				try {
					Typeface t = Typeface.createFromFile(_ttfPath);
					if (t != null) {
						typefaceCache.put(_ttfPath, t);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Gives null when loading failed, and the next call for that path tries the file
			// again.
			return typefaceCache.get(_ttfPath);
		}
	}

}
