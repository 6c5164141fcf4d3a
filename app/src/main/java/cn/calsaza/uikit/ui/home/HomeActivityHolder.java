/*
 * Holds one final reference to a HomeModuleActivity for passing around.
 */
package cn.calsaza.uikit.ui.home;

public final class HomeActivityHolder {

    public final HomeModuleActivity activity;

    public HomeActivityHolder(HomeModuleActivity activity) {
        this.activity = activity;
    }

}
