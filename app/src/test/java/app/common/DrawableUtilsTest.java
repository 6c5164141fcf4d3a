/*
 * Checks DrawableUtils' GradientDrawable builders and its alpha colour helper on an xxhdpi screen,
 * where 1 dp is 3 px, so every radius given in dp is expected back tripled.
 */
package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Shapes are rounded rectangles whose radii are given in dp; colour strings default to white, and
 * the corner arrays keep the parameter order of the bottom corners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class DrawableUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void roundedRectangleTakesColourAndRadiusInDp() {
        // RED ends up as the fill, and the last argument, 4 dp, becomes the 12 px radius checked
        // below.
        GradientDrawable shape = DrawableUtils.createGradientDrawable(context, Color.RED, 1f, Color.BLUE, 4f);
        assertEquals(GradientDrawable.RECTANGLE, shape.getShape());
        assertEquals(Color.RED, shape.getColor().getDefaultColor());
        assertEquals(12f, shape.getCornerRadius(), 0f);
    }

    @Test
    public void colourStringShapeFallsBackToWhite() {
        // An empty fill string falls back to white, and the 2 dp radius gives 6 px.
        GradientDrawable shape = DrawableUtils.createGradientDrawableFromColorString(context, "", 1f, "#ff0000", 2f);
        assertEquals(Color.WHITE, shape.getColor().getDefaultColor());
        assertEquals(6f, shape.getCornerRadius(), 0f);

        // A null second colour string with zero sizes is accepted, and the fill string still
        // parses.
        GradientDrawable filled = DrawableUtils.createGradientDrawableFromColorString(context, "#00ff00", 0f, null, 0f);
        assertEquals(Color.GREEN, filled.getColor().getDefaultColor());
    }

    @Test
    public void cornerRadiiFollowTheParameterOrder() {
        // The radii 1, 2, 3 and 4 dp become 3, 6, 9 and 12 px, each written twice as one corner's
        // x and y radius, in the order the parameters were given.
        GradientDrawable shape = DrawableUtils.createGradientDrawableWithCornerRadii(context, Color.WHITE, 0f, 0, 1f, 2f, 3f, 4f);
        assertArrayEquals(new float[]{3f, 3f, 6f, 6f, 9f, 9f, 12f, 12f}, shape.getCornerRadii(), 0f);

        // The oriented builder keeps the given colour array and orientation as they are.
        GradientDrawable gradient = DrawableUtils.createOrientedGradientDrawable(context, new int[]{Color.RED, Color.BLUE},
                GradientDrawable.Orientation.LEFT_RIGHT, 0f, 0, 1f, 1f, 0f, 0f);
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.getOrientation());
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, gradient.getColors());
    }

    @Test
    public void alphaColourScalesAndTruncates() {
        // Half of 255 is 127.5, which is truncated to an alpha of 127.
        assertEquals(Color.argb(127, 255, 0, 0), DrawableUtils.getAlphaColor(0.5f, "#ff0000"));
        // An empty colour string gives Color.TRANSPARENT instead of throwing.
        assertEquals(Color.TRANSPARENT, DrawableUtils.getAlphaColor(0.5f, ""));
    }
}
