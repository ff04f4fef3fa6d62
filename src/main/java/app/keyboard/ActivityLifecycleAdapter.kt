/*
 * Narrows application-wide activity lifecycle callbacks to one target activity, forwarding only
 * its creation and destruction to abstract hooks. On destruction it unregisters itself before
 * calling the hook, so later lifecycle events no longer reach it.
 */
package app.keyboard

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class ActivityLifecycleAdapter(private val targetActivity: Activity) :
    Application.ActivityLifecycleCallbacks {

    abstract fun onTargetCreated()

    abstract fun onTargetDestroyed()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (targetActivity == activity) onTargetCreated()
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (targetActivity == activity) {
            // Unregistering here stops the application from holding this callback, and the target
            // activity with it, after destruction.
            targetActivity.application.unregisterActivityLifecycleCallbacks(this)
            onTargetDestroyed()
        }
    }
}
