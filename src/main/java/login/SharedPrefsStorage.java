/*
 * KeyValueStore backed by a private SharedPreferences file. Each put opens an editor, writes one
 * value and commits it at once, so every write is saved individually.
 */
package login;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class SharedPrefsStorage implements KeyValueStore {

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Inject
    public SharedPrefsStorage(Context context) {
        this.prefs = context.getSharedPreferences("default_settings", Context.MODE_PRIVATE);
    }

    private void commitEditor() {
        if(editor != null) {
            // commit writes synchronously, and clearing the field makes the next put start a fresh
            // editor.
            editor.commit();
            this.editor = null;
        }
    }

    private void openEditor() {
        if(editor == null) {
            editor = prefs.edit();
        }
    }

    @Override
    public Boolean getBoolean(String name) {
        // Missing keys read as false here and as null in getString.
        return prefs.getBoolean(name, false);
    }

    @Override
    public void putBoolean(String name, Boolean value) {
        openEditor();
        editor.putBoolean(name, value);
        commitEditor();
    }

    @Override
    public String getString(String name) {
        return prefs.getString(name, null);
    }

    @Override
    public void putString(String name, String value) {
        openEditor();
        editor.putString(name, value);
        commitEditor();
    }

}
