package appmode;

/**
 * How far this device is activated, and in which mode it runs once activated.
 */
public enum ActivationState {
    /**
     * Saved by name in preferences, so renaming a constant makes saved values unreadable.
     */
    NOT_ACTIVATED,
    ACTIVATION_IN_PROGRESS,
    MASTER,
    SLAVE,
    ALL_IN_ONE;

    public static class Settings {
        /**
         * The mode the device-function screen offers: all-in-one (full) or slave (token only);
         * NONE until one is chosen.
         */
        public enum AppMode {
            NONE,
            SLAVE,
            ALL_IN_ONE
        }
    }
}
