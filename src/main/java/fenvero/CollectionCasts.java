/*
 * Casts an object to a mutable List, rejecting objects marked read-only; on any cast failure, it
 * trims this class's frames from the stack trace before rethrowing.
 */
package fenvero;

import java.util.List;

public class CollectionCasts {
	public static List asMutableList(Object obj) {
		if (obj instanceof ReadOnlyMarker) {
			String message = StringUtil.concat(obj == null ? "null" : obj.getClass().getName(),
					" cannot be cast to ", "kotlin.collections.MutableList");
			ClassCastException throwOnFailure = new ClassCastException(message);
			String classSimpleName = CollectionCasts.class.getName();
			Util.sanitizeStackTrace(throwOnFailure, classSimpleName);
			throw throwOnFailure;
		} else {
			// A null obj passes this cast and is returned as null.
			try {
				return (List) obj;
			} catch (ClassCastException throwOnFailure2) {
				String classSimpleName = CollectionCasts.class.getName();
				Util.sanitizeStackTrace(throwOnFailure2, classSimpleName);
				throw throwOnFailure2;
			}
		}
	}
}
