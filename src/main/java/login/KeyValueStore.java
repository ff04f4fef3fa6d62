/*
 * Minimal string and boolean storage, implemented here by SharedPrefsStorage.
 */
package login;

public interface KeyValueStore {

    Boolean getBoolean(String name);
    void putBoolean(String name, Boolean value);
    String getString(String name);
    void putString(String name, String value);

}
