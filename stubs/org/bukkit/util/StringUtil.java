// Stand-in for Bukkit's API (org.bukkit.util.StringUtil).
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {

	/** Adds each of originals that starts with token, ignoring case, to collection. */
	public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals,
			T collection) {
		for (String string : originals)
			if (string.regionMatches(true, 0, token, 0, token.length()))
				collection.add(string);
		return collection;
	}
}
