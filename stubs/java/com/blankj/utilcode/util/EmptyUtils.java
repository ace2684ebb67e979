package com.blankj.utilcode.util;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for utilcode 1.x EmptyUtils (the served utilcode needs AndroidX): the empty checks the
 * app calls.
 */
public final class EmptyUtils {
    private EmptyUtils() {
    }

    /** True for null, an empty CharSequence, collection, map or array. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
