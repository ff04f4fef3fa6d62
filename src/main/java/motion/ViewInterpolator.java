package motion;

import androidx.constraintlayout.motion.widget.MotionInterpolator;

import motionutils.DefaultInterpolator;
import motionutils.InterpolatorCore;

/**
 * Adapts an InterpolatorCore to the MotionInterpolator API.
 */
public class ViewInterpolator extends MotionInterpolator {


    private DefaultInterpolator defaultInterpolator=new DefaultInterpolator();
    /**
     * Every call is delegated to this core, which starts as the default interpolator.
     */
    private InterpolatorCore interpolator=defaultInterpolator;


    @Override
    public float getVelocity() {
        return interpolator.getVelocity();
    }

    public boolean isFinished() {
        return interpolator.isFinished();
    }

    @Override
    public float getInterpolation(float v) {
        return interpolator.getInterpolation(v);
    }
}
