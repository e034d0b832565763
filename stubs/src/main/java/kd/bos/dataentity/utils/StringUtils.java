// Stands in for the host platform's class: string helpers.
package kd.bos.dataentity.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * A value is blank when it is null or its text is only white space.
     */
    public static boolean isBlank(Object value) {
        return value == null || isBlank(value.toString());
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static String join(Object[] items, String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                text.append(separator);
            }
            if (items[i] != null) {
                text.append(items[i]);
            }
        }
        return text.toString();
    }

    public static String[] split(String str, String separatorChars) {
        if (str == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (separatorChars.indexOf(c) >= 0) {
                if (part.length() > 0) {
                    parts.add(part.toString());
                    part.setLength(0);
                }
            } else {
                part.append(c);
            }
        }
        if (part.length() > 0) {
            parts.add(part.toString());
        }
        return parts.toArray(new String[0]);
    }
}
