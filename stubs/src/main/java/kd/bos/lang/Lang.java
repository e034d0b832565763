// Stands in for the host platform's class: the current language.
package kd.bos.lang;

import java.util.Locale;

public enum Lang {
    zh_CN(Locale.SIMPLIFIED_CHINESE);

    private final Locale locale;

    Lang(Locale locale) {
        this.locale = locale;
    }

    public static Lang get() {
        return zh_CN;
    }

    public Locale getLocale() {
        return locale;
    }
}
