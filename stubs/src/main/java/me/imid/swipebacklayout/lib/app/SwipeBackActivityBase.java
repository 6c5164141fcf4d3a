/*
 * Stand-in for me.imid.swipebacklayout.lib.app.SwipeBackActivityBase (SwipeBackLayout), which no
 * registry serves: what an activity with swipe-back offers.
 */
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {

    /** 当前 Activity 的 SwipeBackLayout */
    SwipeBackLayout getSwipeBackLayout();

    /** 开启或关闭滑动返回 */
    void setSwipeBackEnable(boolean enable);

    /** 滑出并关闭 Activity */
    void scrollToFinishActivity();
}
