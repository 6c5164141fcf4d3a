/*
 * Receives bottom navigation menu updates, plus requests to hide or show it.
 */
package app.ui.navigation;

import cn.calsaza.nativeui.server.resp.BottomNavigationResp;

public interface BottomNavigationCallback {

    /**
     * 菜单更新
     */
    void onUpdate(BottomNavigationResp response);

    /**
     * 隐藏底部导航
     */
    void onHide();

    /**
     * 显示导航
     */
    void onShow();

}
