/*
 * Produces an oscillating view value whose phase advances with elapsed time and is stored back
 * into the ViewSpline under the view and type, so it carries over between calls.
 */
package motion;

import android.view.View;

import motionutils.CycleBase;
import motionutils.ViewSpline;

public abstract class CycleValue extends CycleBase {


    public abstract boolean isChanged(View view, float time, long drawTime, ViewSpline viewSpline);


    public float getValue( float phase ,long time,View view,ViewSpline spline) {
        // values: [0] amplitude, [1] period, [2] offset
        curve.setup(phase, values);
        float p = values[1];
        // A zero values[1] means no oscillation: the offset is returned unchanged and changed is
        // cleared.
        if (p == 0)
        {
            changed =  false;
            return values[2];
        }
        // On the first call phase is still NaN, so it is seeded from the spline, or from 0 if the
        // spline has no value either.
        if (Float.isNaN(this.phase)) {
            this.phase = spline.get(view, type, 0);
            if (Float.isNaN(this.phase)) {
                this.phase = 0;
            }
        }
        long delta_time = time - lastTime;
        // time is in nanoseconds
        double deltaPhase = delta_time * 1e-9 * p;
        // deltaPhase is elapsed seconds times values[1], e.g. 0.25 s at values[1] = 2 adds 0.5.
        // The remainder keeps phase below 1, but a negative elapsed time can leave it negative.
        this.phase =(float) ((this.phase + deltaPhase) % 1.0f);
        spline.set(view, this.type, 0, this.phase);
        lastTime = time;


        float  v = values[0] * interpolate(this.phase)+ values[2];
        changed=  (values[0]!=0) || p !=0;
        return v;
    }


    public static class RotationCycle extends CycleValue
    {


        @Override
        public boolean isChanged(View view, float rotation, long time, ViewSpline viewSpline) {
            return changed;
        }

        public boolean  applyRotation(View view,ViewSpline viewSpline,float rotation,long time, double x, double y)
        {
            float v=getValue( rotation ,time,view,viewSpline);
            // Adds the direction of (x, y) in degrees, e.g. x = 0, y = 1 adds 90, so the rotation
            // follows that vector plus the cycle value.
            float elevation = v + (float) Math.toDegrees(Math.atan2(y, x));
            view.setRotation( elevation);
            return  changed ;
        }
    }
}
