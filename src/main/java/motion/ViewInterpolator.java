/*
 * Forwards the MotionInterpolator calls for interpolation, velocity and finished state to a
 * StopEngine.
 */
package motion;

import androidx.constraintlayout.motion.widget.MotionInterpolator;

import androidx.constraintlayout.core.motion.utils.StopLogicEngine;
import androidx.constraintlayout.core.motion.utils.StopEngine;

/**
 * Adapts a StopEngine to the MotionInterpolator API.
 */
public class ViewInterpolator extends MotionInterpolator {


    private StopLogicEngine defaultInterpolator=new StopLogicEngine();
    /**
     * The engine every call delegates to; it starts as the StopLogicEngine above, and nothing in
     * this class reassigns it.
     */
    private StopEngine interpolator=defaultInterpolator;


    @Override
    public float getVelocity() {
        return interpolator.getVelocity();
    }

    public boolean isFinished() {
        // Finished means the engine reports itself stopped.
        return interpolator.isStopped();
    }

    @Override
    public float getInterpolation(float v) {
        return interpolator.getInterpolation(v);
    }
}
