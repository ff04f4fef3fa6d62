package app.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.model.p_2;

import executor.WorkTaskExecutor;

import java.util.ArrayList;
import java.util.List;

import controllers.BatteryChargingConstraintController;
import controllers.BatteryNotLowConstraintController;
import controllers.ConstraintController;
import controllers.ConstraintController.ConstraintsListener;
import controllers.NetworkConnectedConstraintController;
import controllers.NetworkNotRoamingConstraintController;
import controllers.NetworkStateConstraintController;
import controllers.NetworkUnmeteredConstraintController;
import controllers.StorageNotLowConstraintController;

/**
 * Combines seven constraint controllers; a work spec is runnable only when none of them constrains
 * it. All state changes run under one lock.
 */
public class WorkConstraintsTracker implements ConstraintsListener {
    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    private final ConstraintController<?>[] constraintControllers;
    private final WorkConstraintsCallback callback;
    private final Object lock;

    public WorkConstraintsTracker(Context context,
                                  WorkTaskExecutor workTaskExecutor,
                                  WorkConstraintsCallback callback) {
        // The application context is kept so the controllers do not hold an Activity.
        context = context.getApplicationContext();
        this.callback = callback;
        constraintControllers = new ConstraintController[] {
                new BatteryChargingConstraintController(context, workTaskExecutor),
                new BatteryNotLowConstraintController(context, workTaskExecutor),
                new StorageNotLowConstraintController(context, workTaskExecutor),
                new NetworkUnmeteredConstraintController(context, workTaskExecutor),
                new NetworkStateConstraintController(context, workTaskExecutor),
                new NetworkNotRoamingConstraintController(context, workTaskExecutor),
                new NetworkConnectedConstraintController(context, workTaskExecutor)
        };

        lock = new Object();
    }

    @Override
    public void onConstraintsStateChanged(List<String> workSpecIds) {
        synchronized (lock) {
            final List<String> matching = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                boolean areConstraintsMet = areConstraintsMet(workSpecId);
                if (areConstraintsMet) {
                    final Logger logger = Logger.get();
                    logger.a(TAG, String.format("Constraints met for %s", workSpecId));
                    matching.add(workSpecId);
                }
            }
            if (callback != null) {
                // Called even when no id matched, with an empty list.
                callback.onAllConstraintsMet(matching);
            }
        }
    }

    @Override
    public void onConstraintsNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * Returns false at the first controller that constrains the id, and true when none does.
     */
    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController<?> controller : constraintControllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    final Logger logger = Logger.get();
                    logger.a(TAG, String.format("Work %s constrained by %s",
                            workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Listeners are detached while the sets are replaced, so no callback runs against a
     * half-updated set of controllers, then reattached once all are updated.
     */
    public void replaceWorkSpecs(Iterable<p_2> workSpecs) {
        synchronized (lock) {
            for (ConstraintController<?> controller : constraintControllers) {
                controller.setListener(null);
            }
            for (ConstraintController<?> controller : constraintControllers) {
                controller.replace(workSpecs);
            }
            for (ConstraintController<?> controller : constraintControllers) {
                controller.setListener(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> constraintController : constraintControllers) {
                constraintController.reset();
            }
        }
    }
}
