/*
 * Tracks whether WorkManager work specs have their device constraints satisfied and reports
 * changes as lists of work spec ids. The constructor builds seven constraint controllers over one
 * shared Trackers instance. After replaceWorkSpecs hands them the specs, each controller calls
 * back here when its constraint changes. A met report is filtered through areConstraintsMet, so
 * only specs that no controller constrains are forwarded, while a not-met report forwards every id
 * it carries. All entry points synchronize on one lock, so controller updates, replacement and
 * reset do not interleave.
 */
package app.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.ConstraintController.OnConstraintUpdatedCallback;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;

public class WorkConstraintsTracker implements OnConstraintUpdatedCallback {
    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    /**
     * Checked in array order; areConstraintsMet stops at the first controller that reports a spec
     * as constrained.
     */
    private final ConstraintController<?>[] constraintControllers;
    private final WorkConstraintsCallback callback;
    private final Object lock;

    public WorkConstraintsTracker(Context context,
                                  TaskExecutor workTaskExecutor,
                                  WorkConstraintsCallback callback) {
        // Using the application context keeps the trackers from holding on to the component that
        // created this tracker.
        context = context.getApplicationContext();
        this.callback = callback;
        // The four network controllers all share this instance's network state tracker.
        Trackers trackers = new Trackers(context, workTaskExecutor);
        constraintControllers = new ConstraintController[] {
                new BatteryChargingController(trackers.getBatteryChargingTracker()),
                new BatteryNotLowController(trackers.getBatteryNotLowTracker()),
                new StorageNotLowController(trackers.getStorageNotLowTracker()),
                new NetworkUnmeteredController(trackers.getNetworkStateTracker()),
                new NetworkMeteredController(trackers.getNetworkStateTracker()),
                new NetworkNotRoamingController(trackers.getNetworkStateTracker()),
                new NetworkConnectedController(trackers.getNetworkStateTracker())
        };

        lock = new Object();
    }

    @Override
    public void onConstraintMet(List<WorkSpec> workSpecs) {
        synchronized (lock) {
            final List<String> matching = new ArrayList<>();
            for (WorkSpec workSpec : workSpecs) {
                String workSpecId = workSpec.id;
                // One controller can report a spec as met while another still blocks it, so each
                // spec is rechecked against all controllers. The nested synchronized block
                // re-enters the same lock.
                boolean areConstraintsMet = areConstraintsMet(workSpecId);
                if (areConstraintsMet) {
                    final Logger logger = Logger.get();
                    logger.debug(TAG, String.format("Constraints met for %s", workSpecId));
                    matching.add(workSpecId);
                }
            }
            // The callback runs even when no spec matched, and then receives an empty list.
            if (callback != null) {
                callback.onAllConstraintsMet(matching);
            }
        }
    }

    @Override
    public void onConstraintNotMet(List<WorkSpec> workSpecs) {
        synchronized (lock) {
            // With a null callback the report is dropped without building the id list.
            if (callback != null) {
                final List<String> workSpecIds = new ArrayList<>();
                for (WorkSpec workSpec : workSpecs) {
                    workSpecIds.add(workSpec.id);
                }
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * Returns false as soon as any controller constrains the id, logging which one; returns true
     * when none do.
     */
    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController<?> controller : constraintControllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    final Logger logger = Logger.get();
                    logger.debug(TAG, String.format("Work %s constrained by %s",
                            workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Callbacks are detached first so that controllers updating their spec sets do not
            // report into this tracker while others still hold the old specs. They are reattached
            // only after every controller has the new set.
            for (ConstraintController<?> controller : constraintControllers) {
                controller.setCallback(null);
            }
            for (ConstraintController<?> controller : constraintControllers) {
                controller.replace(workSpecs);
            }
            for (ConstraintController<?> controller : constraintControllers) {
                controller.setCallback(this);
            }
        }
    }

    /**
     * Resets every controller under the same lock that guards replacement and updates.
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> constraintController : constraintControllers) {
                constraintController.reset();
            }
        }
    }
}
