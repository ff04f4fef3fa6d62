/*
 * Receives the ids of work specs whose constraints are reported as met or not met.
 */
package app.constraints;

import java.util.List;

public interface WorkConstraintsCallback {
    void onAllConstraintsNotMet(List<String> workSpecIds);

    void onAllConstraintsMet(List<String> workSpecIds);
}
