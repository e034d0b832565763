// Stands in for the host platform's class: text values kept for one open form (page).
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
