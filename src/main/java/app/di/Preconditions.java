/*
 * Static guards that throw on null: checkBuilderRequirement names the missing class, and the other
 * two return their argument so a call can wrap an expression.
 */
package app.di;

public final class Preconditions {

    /**
     * For a missing String the message reads java.lang.String must be set.
     */
    public static <T> void checkBuilderRequirement(T target, Class<T> clazz) {
        if (target == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNonNullReturn(T instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a" + " non-@Nullable @Provides method");
        }
        return instance;
    }

    private Preconditions() {

    }
}
