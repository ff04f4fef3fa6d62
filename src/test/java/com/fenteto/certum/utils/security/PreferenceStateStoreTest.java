/*
 * Checks that PreferenceStateStore starts at LockState.TurnedOff and that a state set through one
 * instance is read by another.
 */
package com.fenteto.certum.utils.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStateStoreTest {

    @Test
    public void lockStateIsOffUntilSetAndSurvivesANewStore() {
        assertEquals(LockState.TurnedOff, new PreferenceStateStore(RuntimeEnvironment.getApplication()).getState());

        // A throwaway instance writes, so the next check passes only if the state is persisted.
        new PreferenceStateStore(RuntimeEnvironment.getApplication()).setState(LockState.ActiveWithForcedBiometric);

        assertEquals(LockState.ActiveWithForcedBiometric,
                new PreferenceStateStore(RuntimeEnvironment.getApplication()).getState());
    }
}
