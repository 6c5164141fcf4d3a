/*
 * Builds a LabelItem view from a text and a colour string, then checks the TextView found by
 * R.id.labelText for its text, colour and visibility.
 */
package app.label;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class LabelItemTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void labelShowsTextInItsColour() {
        // The colour is given as a hex string; the expected side uses Color.parseColor, so both
        // compare the same int.
        TextView label = new LabelItem(context, "置顶", "#ff5500").createView().findViewById(R.id.labelText);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("置顶", label.getText().toString());
        assertEquals(Color.parseColor("#ff5500"), label.getCurrentTextColor());
    }

    @Test
    public void emptyTextKeepsTheLabelsSpaceButHidesIt() {
        TextView label = new LabelItem(context, "", "").createView().findViewById(R.id.labelText);
        // INVISIBLE rather than GONE, so the label still takes its space when the text is empty.
        // The empty colour string must not throw either.
        assertEquals(View.INVISIBLE, label.getVisibility());
    }
}
