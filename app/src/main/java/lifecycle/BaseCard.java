/*
 * Builds the card's view once through createView on the first getView call and returns that same
 * view afterwards.
 */
package lifecycle;

import android.view.View;

/**
 * A piece of a screen that builds its own view; getView builds it once and keeps it.
 */
public abstract class BaseCard {
    private View view;

    public abstract View createView();

    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }
}
