/*
 * Pairs a fragment with a visibility flag that can be changed later, and an optional tag. The tag
 * stays null when the two-argument constructor is used.
 */
package app.fragment.lifecycle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class FragmentHolder {

    private Fragment fragment;

    private String tag;

    private boolean visible;

    public FragmentHolder(Fragment fragment, boolean isVisible) {
        // get() is called at once, so the field holds the fragment that was passed in.
        this.fragment = new WeakReference<>(fragment).get();
        visible = isVisible;
    }

    public FragmentHolder(Fragment fragment, boolean isVisible, String tag) {
        this.fragment = new WeakReference<>(fragment).get();
        visible = isVisible;
        this.tag = tag;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
