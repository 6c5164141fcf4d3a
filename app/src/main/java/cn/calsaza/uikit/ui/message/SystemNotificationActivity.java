/*
 * Lists system notifications page by page in a pull-to-refresh layout and keeps its own copy of
 * the loaded items. loadPage fetches a page, replaces the rows for page 1, appends rows for any
 * other page, and updates page and hasMore from the answer. onLoadMore asks for page + 1 only
 * while hasMore holds. The items list decides whether the empty view shows and what the closing
 * event reports in finish. Clearing goes through a confirmation dialog and empties the list only
 * after the server agrees.
 */
package cn.calsaza.uikit.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import api.MessageRepository;
import callback.ResultCallback;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageSystemNotificationResp;
import cn.calsaza.nativeui.server.resp.SystemNotificationResp;
import cn.calsaza.uikit.base.BaseBindingActivity;
import cn.calsaza.uikit.common.event.EventOnCloseSystemNotice;
import cn.calsaza.uikit.databinding.ActivitySystemNotificationBinding;
import cn.calsaza.uikit.ui.message.adapter.SystemNotificationAdapter;
import cn.calsaza.uikit.ui.widget.bar.ModuleTitleBar;
import net.ApiError;
import res.R;

/**
 * 系统通知列表：分页加载（下拉刷新、上拉加载更多），打开时把通知全部标为已读；点击有链接的通知打开网页；
 * 列表项见 {@link SystemNotificationAdapter}；标题栏的“清空”经确认（{@link ConfirmClearNoticeDialogFragment}）后清空全部通知。关闭时通知消息页
 * （{@link EventOnCloseSystemNotice}，没有通知时为 noData）。
 */
public class SystemNotificationActivity extends BaseBindingActivity<ActivitySystemNotificationBinding> {

    /**
     * Holds the same rows the adapter was given, kept here to decide the empty state and the event
     * sent in finish.
     */
    private final List<SystemNotificationResp> items = new ArrayList<>();
    private SystemNotificationAdapter adapter;
    private MessageRepository repository;
    /**
     * The last page that loaded successfully. A failed load leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Starts true, so the first load-more is allowed before any answer arrives.
     */
    private boolean hasMore = true;

    public static void start(MessageFragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), SystemNotificationActivity.class));
    }

    @Override
    protected ActivitySystemNotificationBinding createBinding(Context context) {
        return ActivitySystemNotificationBinding.inflate(LayoutInflater.from(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new MessageRepository(getApplicationContext());
        // The list and the refresh listener are set up before onPrepare loads the first page, so
        // the first answer has an adapter to fill.
        onRelease();
        onPrepare();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        ModuleTitleBar titleBar = getBinding().notificationTitleBar;
        titleBar.setTitle(getString(R.string.notification_title));
        titleBar.setMoreVisible(false);
        titleBar.setCirclePostText(getString(R.string.notification_clear));
        titleBar.setPostCircleVisible(true);
        titleBar.setOnClickTitleBarListener(new ModuleTitleBar.OnClickTitleBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onClickPostCircle() {
                confirmClear();
            }
        });
        adapter = new SystemNotificationAdapter(this);
        adapter.setOnItemClickListener((position, type, url) -> {
            if (!TextUtils.isEmpty(url)) {
                // Rows without a link do nothing when tapped.
                openLoadPage(url);
            }
        });
        getBinding().rvNotification.setLayoutManager(new LinearLayoutManager(this));
        getBinding().rvNotification.setAdapter(adapter);
        getBinding().srlNotification.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (hasMore) {
                    loadPage(page + 1);
                } else {
                    // With no more pages, the loader closes at once and no request is made.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        loadPage(1);
        // Marks all notifications as read while the first page loads. Both results are ignored, so
        // a failure changes nothing on screen.
        repository.readAllMessage(new ResultCallback<String, ApiError>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(ApiError error) {
            }
        });
    }

    private void loadPage(int target) {
        repository.getMessagePage(target, new ResultCallback<PageSystemNotificationResp, ApiError>() {
            @Override
            public void onSuccess(PageSystemNotificationResp data) {
                // Answers that arrive after the page starts closing are dropped, so they never
                // touch a finished view.
                if (isFinishing() || getBinding() == null) {
                    return;
                }
                // The page number moves only on success. For example, a failed load of page 3
                // leaves page at 2.
                page = target;
                // A refresh to page 1 drops the earlier rows before adding new ones, so items then
                // holds only the fresh page.
                if (target == 1) {
                    items.clear();
                }
                List<SystemNotificationResp> list = data == null ? null : data.getSystemNotificationList();
                if (list != null) {
                    items.addAll(list);
                }
                if (target == 1) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                PageInfoResp info = data == null ? null : data.getPageInfo();
                // Missing page info counts as the last page. For example, page 2 of 3 keeps
                // hasMore true, and page 3 of 3 sets it to false.
                hasMore = info != null && info.getCurrentPage() < info.getTotalPage();
                showState();
                // Both indicators are closed, because either a refresh or a load-more may have
                // started this request.
                getBinding().srlNotification.finishRefresh();
                if (hasMore) {
                    getBinding().srlNotification.finishLoadMore(true);
                } else {
                    getBinding().srlNotification.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFail(ApiError error) {
                if (isFinishing() || getBinding() == null) {
                    return;
                }
                getBinding().srlNotification.finishRefresh();
                // finishLoadMore(false) marks the load as failed without ending paging.
                getBinding().srlNotification.finishLoadMore(false);
                showState();
            }
        });
    }

    private void showState() {
        getBinding().tvNotificationEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void confirmClear() {
        ConfirmClearNoticeDialogFragment dialog = ConfirmClearNoticeDialogFragment.newInstance();
        // 确认框自己不关闭，确认后由这里关闭
        dialog.setClearListener(() -> {
            dialog.dismissAllowingStateLoss();
            clearNotices();
        });
        // commitAllowingStateLoss lets the dialog open even after the activity's state has been
        // saved; the dialog is added under an empty tag.
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }

    private void clearNotices() {
        repository.clearMessage(new ResultCallback<String, ApiError>() {
            @Override
            public void onSuccess(String data) {
                items.clear();
                adapter.setData(null);
                // After clearing, load-more ends without a request until a refresh resets hasMore.
                hasMore = false;
                // The answer may arrive late, so the empty view is updated only while the binding
                // still exists.
                if (getBinding() != null) {
                    showState();
                }
            }

            @Override
            public void onFail(ApiError error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Posted before super.finish on every close, including the title bar's back button; true
        // tells receivers that no notifications are loaded.
        EventBus.getDefault().post(new EventOnCloseSystemNotice(items.isEmpty()));
        super.finish();
    }
}
