package interpolator;

import android.view.animation.Interpolator;

/** Fast start, soft stop (cubic ease-out), as used for the keyboard-following margin. */
public class AnimationInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float t = 1f - input;
        return 1f - t * t * t;
    }
}
