/*
 * Callback reporting progress as a current value against a maximum.
 */
package app.di2;

public interface ProgressListener {
    void onProgress(int progress, int maxProgress);
}
