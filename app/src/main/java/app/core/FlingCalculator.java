/*
 * Estimates how many milliseconds a fling at a given velocity lasts, from scroll friction and
 * screen density.
 */
package app.core;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingCalculator {
    private float friction;
    private float physicalCoeff;
    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

    public FlingCalculator(Context context) {
        friction = ViewConfiguration.getScrollFriction();
        physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
    }

    private double computeDecelerationLog(final int velocity) {
        return Math.log(Math.abs(velocity) * 0.35f / (friction * physicalCoeff));
    }

    public int getFlingDuration(final int velocity) {
        final double l = computeDecelerationLog(velocity);
        // Uses rate of about 2.358, so the log is divided by about 1.358. When |v|·0.35 equals
        // friction·coeff the log is 0 and the result is 1000 ms; a velocity of 0 gives 0.
        return (int)(1000.0 * Math.exp(l / (decelerationRate - 1.0)));
    }
}
