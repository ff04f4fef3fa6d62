/*
 * Spline-backed view attributes, here a rotation variant.
 */
package motion;

import android.view.View;

import androidx.constraintlayout.core.motion.utils.SplineSet;

public  abstract  class  ViewAttribute extends SplineSet {




    public abstract void  setValue(View view,float time);



    public static class RotationAttribute extends ViewAttribute
    {
        @Override
        public void setValue(View v, float time) {

        }

        public void applyRotation(View view, float time, double x, double y)
        {
            // Rotation is the spline value at time plus the angle of the (x, y) vector in degrees.
            view.setRotation( get(time) + (float) Math.toDegrees(Math.atan2(y, x)));
        }
    }

}
