/*
 * Keeps one activation state under a single key in an ActivationContext, storing the enum
 * constant's name and reading it back with valueOf. getAppMode narrows that state to the three
 * modes the function screen knows.
 */
package appmode;

import storage.ActivationContext;

/**
 * Reads and stores the device's activation state in the app's preferences.
 */
public class ActivationService {
    private static final String KEY_ACTIVATION_STATE = "ACTIVATION_STATE";

    /**
     * NOT_ACTIVATED until a state is stored.
     */
    public ActivationState getActivationState(ActivationContext context) {
        // valueOf throws IllegalArgumentException when the stored text is not the name of a
        // constant.
        return ActivationState.valueOf(context.get(KEY_ACTIVATION_STATE, ActivationState.NOT_ACTIVATED.name(), String.class));
    }

    public ActivationState.Settings.AppMode getAppMode(ActivationContext context) {
        // MASTER, NOT_ACTIVATED and ACTIVATION_IN_PROGRESS all fall to NONE.
        switch (getActivationState(context)) {
            case ALL_IN_ONE:
                return ActivationState.Settings.AppMode.ALL_IN_ONE;
            case SLAVE:
                return ActivationState.Settings.AppMode.SLAVE;
            default:
                return ActivationState.Settings.AppMode.NONE;
        }
    }

    /**
     * Overwrites whatever state was stored before, including SLAVE.
     */
    public void setAllInOneMode(ActivationContext context) {
        context.put(KEY_ACTIVATION_STATE, ActivationState.ALL_IN_ONE.name());
    }

    public void setSlaveMode(ActivationContext context) {
        context.put(KEY_ACTIVATION_STATE, ActivationState.SLAVE.name());
    }
}
