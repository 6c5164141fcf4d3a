/*
 * Stand-in for androidx.viewbinding.ViewBinding (Android's view-binding runtime), which no registry
 * serves here. The generated *Binding classes implement it.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
