/*
 * Drives the message home screen. It has a title bar whose background fades on scroll, a hint
 * shown while system notifications are off, like, comment and fans counters, a conversation list
 * and a system-notice row. Two TaskScheduler tasks fire every 5000 ms; while visible is true they
 * post messages 4 and 5 to a main-looper MessageHandler, which reloads the list and the first
 * notice page. After a successful mark-read, sessionRead makes list-load callbacks drop their
 * result and noticeRead makes a failed notice load keep the row, until the next tick clears the
 * flag. onCreate sets the context, handler and repository that onCreateView and the later calls
 * rely on.
 */
package cn.calsaza.uikit.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.server.resp.MessageCountResp;
import cn.calsaza.nativeui.server.resp.MessageInfoResp;
import cn.calsaza.nativeui.server.resp.PageSystemNotificationResp;
import cn.calsaza.nativeui.server.resp.SystemNotificationResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import cn.calsaza.uikit.service.RefreshUserInfoService;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.message.adapter.MessageAdapter;
import cn.calsaza.uikit.ui.widget.ConsecutiveScrollView;
import cn.calsaza.uikit.ui.widget.MessageFuncView;
import cn.calsaza.uikit.ui.widget.MessageView;
import cn.calsaza.uikit.ui.widget.bar.MessageTitleBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import api.MessageRepository;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.LanguagePrefs;
import app.common.UserSessionCache;
import app.common.AppPreferences;
import app.common.DensityUtil;

import callback.ResultCallback;

import net.ApiError;

import task.TaskScheduler;

import badge.BadgeHelper;

import config.HostConfig;

import api.HomeApi;

import handler.WeakHandler;

/**
 * 消息首页面
 */
public class MessageFragment extends cn.calsaza.uikit.base.BaseFragment {

    /**
     * 消息首列表刷新间隔
     */
    private static final long MESSAGE_MAIN_REFRESH_INTERVAL = 1000 * 5;
    /**
     * 消息列表刷新task
     */
    private ScheduledFuture listRefreshTask, noticeRefreshTask;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 标题背景
     */
    private ImageView titleBackground;
    /**
     * 标题栏
     */
    private MessageTitleBar titleBar;
    /**
     * 滚动视图
     */
    private ConsecutiveScrollView scrollView;
    /**
     * 没有开启通知的小框
     */
    private ViewGroup notificationHintView;
    /**
     * 打开开关
     */
    private TextView turnOnView;
    /**
     * 提示文本
     */
    private TextView notificationHintText;
    /**
     * 关闭提示
     */
    private ImageView closeHintButton;

    /**
     * 刷新视图
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 点赞数量
     */
    private MessageFuncView upFuncView;
    /**
     * 评论数量
     */
    private MessageFuncView commentFuncView;
    /**
     * 粉丝数量
     */
    private MessageFuncView fansFuncView;
    /**
     * 列表
     */
    private RecyclerView messageList;
    /**
     * 适配器
     */
    private MessageAdapter messageAdapter;
    /**
     * 空占位视图
     */
    private ImageView emptyView;

    /**
     * 系统通知视图
     */
    private MessageView systemNoticeView;

    /**
     * 消息仓库
     */
    private MessageRepository messageService;

    /**
     * 系统消息文本
     */
    private String systemNotificationText;

    /**
     * 弹出提示文本
     */
    private String promptText;
    /**
     * 是否可见
     */
    private boolean visible = true;

    /**
     * 定时刷新handler
     */
    private MessageHandler handler;
    /**
     * 私人会话已读
     */
    private boolean sessionRead = false;
    /**
     * 系统消息已读
     */
    private boolean noticeRead = false;

    /**
     * 刷新消息列表
     */
    private Runnable listRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Only posts a message instead of loading here, so the load runs through the
            // main-looper handler. A tick while the fragment is paused or hidden is skipped, not
            // queued for later.
            if (handler != null && visible) {
                handler.sendEmptyMessage(4);
            }
        }
    };


    /**
     * 刷新系统消息
     */
    private Runnable noticeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Same gate as the list task. Message 5 selects the system-notice reload in
            // MessageHandler.
            if (handler != null && visible) {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * 启动刷新
     */
    private void startRefreshTimers() {
        // Cancels earlier tasks first, so calling this again leaves no duplicate timers running.
        // Each new task starts with zero delay, so both loads fire at once and then every 5000 ms.
        if (listRefreshTask != null) {
            TaskScheduler.getInstance().cancel(listRefreshTask);
        }
        if (noticeRefreshTask != null) {
            TaskScheduler.getInstance().cancel(noticeRefreshTask);
        }
        //启动消息列表刷新
        listRefreshTask = TaskScheduler.getInstance().schedule(listRefreshRunnable, 0, MESSAGE_MAIN_REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
        //启动系统消息刷新
        noticeRefreshTask = TaskScheduler.getInstance().schedule(noticeRefreshRunnable, 0, MESSAGE_MAIN_REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * 更新通知提醒
     */
    private void updateNotificationHint() {
        // Null only before initViews has found the view. onResume and onHiddenChanged call this as
        // well.
        if (notificationHintView != null) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (notificationManager.areNotificationsEnabled()) {
                // 用户已启用通知权限
                notificationHintView.setVisibility(View.GONE);
            } else {
                // 用户未启用通知权限
                long time = AppPreferences.getLastCloseNotificationTime(context);
                // The hint comes back only after a full day since the user closed it:
                // 1000*60*60*24 = 86,400,000 ms. A close 10 hours ago (36,000,000 ms) keeps it
                // hidden.
                if ((System.currentTimeMillis() - time) >= 1000 * 60 * 60 * 24) {
                    notificationHintView.setVisibility(View.VISIBLE);
                } else {
                    notificationHintView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 处理已读
     */
    private void markSessionRead(String target) {
        // Sends the read request for the given target user. On success sessionRead is set, so list
        // loads already in flight don't overwrite the list until the next timer tick resets the
        // flag.
        messageService.deleteFriend(target, new ResultCallback<String, ApiError>() {

            @Override
            public void onFail(ApiError error) {
                // Only errors with a non-empty message are shown as a toast. Other failures pass
                // silently.
                if (null != error && !TextUtils.isEmpty(error.getMessage())) {
                    CommonUtil.showToast(context, error.getMessage());
                }
            }

            @Override
            public void onSuccess(String result) {
                sessionRead = true;
            }
        });
    }

    /**
     * 隐藏空占位视图
     */
    private void hideEmptyView() {
        // Returns early when the view is absent or already gone, so the repeated calls from each
        // load callback do nothing extra.
        if (null == emptyView) {
            return;
        }
        if (View.GONE == emptyView.getVisibility()) {
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 初始化视图控件
     *
     * @param rootView 根视图
     */
    private void initViews(View rootView) {
        // Captured so the lambdas and anonymous listeners below forward to the fragment's private
        // handlers.
        MessageFragment fragment = this;
        //标题背景
        titleBackground = rootView.findViewById(IdRes.titleBackground);
        //标题栏
        titleBar = rootView.findViewById(IdRes.titleBar);
        titleBar.setPossessFragment(this);
        ViewGroup.MarginLayoutParams titleMarginLayoutParams = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        // Offsets the title bar by the status bar height so it sits below the status bar.
        titleMarginLayoutParams.topMargin = getStatusBarHeight();
        titleBar.setLayoutParams(titleMarginLayoutParams);
        titleBar.setOnCleanMessageListener(() -> fragment.cleanMessages());

        refreshLayout = rootView.findViewById(IdRes.refreshLayout);
        // Load-more is left empty; only pull-to-refresh does work.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fragment.loadMessageList();
                fragment.loadSystemNotice();
                // Called right after starting both requests, without waiting for their callbacks.
                // The spinner stops at once, and the results update the views when they arrive.
                refreshLayout.finishRefresh();
            }
        });

        //滚动视图
        scrollView = rootView.findViewById(IdRes.scrollView);
        // Fade distance: 200 dp converted to pixels. After that much scroll the title background
        // is fully transparent.
        int height = DensityUtil.dipToPx(context, 200.0F);
        scrollView.setOnVerticalScrollChangeListener(
                (v, scrollY, oldScrollY, scrollState)
                        -> {
                    fragment.onScrollChanged(height, v, scrollY, oldScrollY, scrollState);
                }
        );
        //没有开启通知的小框
        notificationHintView = rootView.findViewById(IdRes.notificationHint);
        // Run as soon as the view is found, so the hint's first state matches the current
        // permission and the stored close time.
        updateNotificationHint();
        //打开开关
        turnOnView = rootView.findViewById(IdRes.turnOn);
        turnOnView.setOnClickListener(v -> fragment.openSettings(v));
        //提示文本
        notificationHintText = rootView.findViewById(IdRes.notificationHintText);
        //关闭提示
        closeHintButton = rootView.findViewById(IdRes.closeHint);
        closeHintButton.setOnClickListener(v -> fragment.closeNotificationHint(v));
        //点赞数量
        upFuncView = rootView.findViewById(IdRes.upFunc);
        upFuncView.setOnClickListener(v -> fragment.onLikeClick(v));
        //评论数量
        commentFuncView = rootView.findViewById(IdRes.commentFunc);
        commentFuncView.setOnClickListener(v -> fragment.onCommentClick(v));
        //粉丝数量
        fansFuncView = rootView.findViewById(IdRes.fansFunc);
        fansFuncView.setOnClickListener(v -> fragment.onFansClick(v));
        //空占位图
        emptyView = rootView.findViewById(IdRes.emptyView);
        //列表
        messageList = rootView.findViewById(IdRes.messageList);
        messageList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter(this.context);
        messageList.setAdapter(messageAdapter);
        // The adapter reports item taps and read requests here with an action code.
        // onMessageItemAction picks the behaviour from that code.
        messageAdapter.setOnItemActionListener((position, action, messageInfo)
                -> fragment.onMessageItemAction(position, action, messageInfo));
        //系统通知视图
        systemNoticeView = rootView.findViewById(IdRes.systemNotice);
        systemNoticeView.setOnClickListener(v -> fragment.onSystemNoticeClick(v));
    }

    /**
     * 滚动监听
     *
     * @param height    偏移量
     */
    private void onScrollChanged(int height, View scrollView, int scrollY, int oldScrollY, int scrollState) {
        // Alpha falls linearly from 1 to 0 over the first height pixels. With height 600 px,
        // scrollY 150 gives 1 - 150/600 = 0.75, and any scrollY of 600 or more gives 0.
        float rate = 1f - ((float) Math.min(height, scrollY)) / ((float) height);
        titleBackground.setAlpha(rate);
        // Scrolling resets per-item state in the adapter; onResume and onHiddenChanged do the
        // same.
        if (null != messageAdapter) {
            messageAdapter.resetItemState();
        }
    }

    /**
     * 进入系统设置
     */
    private void openSettings(View v) {
        //进入系统设置
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK lets the intent start from the stored context. It opens the general settings
        // screen, not an app-specific notification page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 关闭提醒
     */
    private void closeNotificationHint(View v) {
        // Hiding the hint and storing the close time keep it hidden for the next 24 hours, as
        // checked in updateNotificationHint.
        this.notificationHintView.setVisibility(View.GONE);
        //存储关闭时间
        AppPreferences.markNotificationClosed(context);
    }

    /**
     * 点赞查询
     */
    private void onLikeChecked(Boolean is) {
        // is comes from the login check. False starts the login flow instead of opening the list.
        if (!is) {
            login();
            return;
        }
        //置空消息角标
        upFuncView.setUpCount(0);
        // The likes page URL is the configured user index plus a fixed path and fragment. With no
        // stored config nothing opens, though the badge has already been zeroed.
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        if (null != appConfig) {
            loadUrl(appConfig.getUserIndex() + "/im/commt_list.html#zan");
        }
    }

    /**
     * 点赞
     */
    private void onLikeClick(View v) {
        // Ignores repeated quick taps on this view. The page only opens once checkUserExists calls
        // back.
        if (CommonUtil.isFastClick(upFuncView)) {
            return;
        }
        //登录校验
        UserSessionCache.getInstance().checkUserExists(this::onLikeChecked);
    }


    /**
     * 评论查询
     */
    private void onCommentChecked(Boolean is) {
        // Same flow as onLikeChecked, but it zeroes the comment badge and opens the comment
        // fragment of the same list page.
        if (!is) {
            login();
            return;
        }
        //置空消息角标
        commentFuncView.setUpCount(0);
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        if (null != appConfig) {
            loadUrl(appConfig.getUserIndex() + "/im/commt_list.html#commt");
        }
    }

    /**
     * 评论
     */
    private void onCommentClick(View v) {
        // Fast-tap guard, then the login check, as in onLikeClick.
        if (CommonUtil.isFastClick(commentFuncView)) {
            return;
        }
        //登录校验
        UserSessionCache.getInstance().checkUserExists(this::onCommentChecked);
    }

    /**
     * 粉丝
     */
    private void onFansClick(View v) {
        if (CommonUtil.isFastClick(fansFuncView)) {
            return;
        }
        //判断是否已登录
        String userId = UserSessionCache.getCurrentUserId(context);
        // Unlike likes and comments, login is judged here from the cached user id directly, with
        // no checkUserExists callback.
        if (TextUtils.isEmpty(userId)) {
            //登录流程
            login();
            return;
        }
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        if (null != appConfig) {
            // The fans URL is built from the host base URL and the user id, not from the config.
            // The config check only decides whether it opens.
            loadUrl(HostConfig.getInstance().getBaseUrl() + "/user/" + userId + "/fans.html");
        }
    }

    /**
     * 列表事件处理
     */
    private void onMessageItemAction(int pos, int action, MessageInfoResp messageInfo) {
        // Action 1111 opens the chat and 1112 asks the server to mark the conversation read. Any
        // other code is ignored.
        switch (action) {
            case 1111:
                //跳转聊天界面
                if (null == getActivity() || null == messageInfo) {
                    return;
                }
                // Marks the row read locally before opening the chat. Both users are passed with
                // their ids and empty strings for the other two fields.
                messageAdapter.markRead(pos);
                KMUserInfo sendUser = new KMUserInfo(messageInfo.getSendUserId(), "", "");
                KMUserInfo targetUser = new KMUserInfo(messageInfo.getTargetUserId(), "", "");
                KumanChatActivity.startChat(getActivity(), sendUser, targetUser);
                break;
            case 1112:
                //处理已读
                String target = messageInfo != null ? messageInfo.getTargetUserId() : "";
                // A null item sends an empty target string.
                markSessionRead(target);
                break;
            default:
        }
    }

    /**
     * 系统通知点击事件
     */
    private void onSystemNoticeClick(View v) {
        // Starts the server-side clear and opens the notification screen without waiting. The
        // row's badge only drops once that request succeeds.
        clearSystemNoticeCount();
        SystemNotificationActivity.start(this);
    }

    /**
     * 更新消息数
     *
     * @param messageCount 消息数对象
     */
    private void updateFuncCounts(MessageCountResp messageCount) {
        // A null response zeroes both badges. The fans counter is not touched by this method.
        if (null == messageCount) {
            if (null != upFuncView) {
                upFuncView.setUpCount(0);
            }
            if (null != commentFuncView) {
                commentFuncView.setUpCount(0);
            }
            return;
        }
        if (null != upFuncView) {
            upFuncView.setUpCount(messageCount.getUpCount());
        }
        if (null != commentFuncView) {
            commentFuncView.setUpCount(messageCount.getCommentCount());
        }
    }

    /**
     * 清空消息
     */
    private void cleanMessages() {
        // Uses the cached unread total. At zero or below no request is sent and the
        // nothing-to-clean tip is shown.
        int count = UserSessionCache.getMessageCount(context);
        if (count <= 0) {
            CommonUtil.showTip(context, promptText);
            return;
        }
        // Marks every conversation read on the server, then in the adapter. sessionRead stops a
        // list load already running from restoring the old rows.
        messageService.readAllMessage(new ResultCallback<String, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null != error && !TextUtils.isEmpty(error.getMessage())) {
                    CommonUtil.showToast(context, error.getMessage());
                }
            }

            @Override
            public void onSuccess(String result) {
                if (messageAdapter != null) {
                    messageAdapter.markAllRead();
                }
                sessionRead = true;
            }
        });
        //同样读取系统消息
        clearSystemNoticeCount();
        //消息数角标
        String userId = UserSessionCache.getCurrentUserId(context);
        // A logged-in user is needed only for the badge refresh; the read requests above are sent
        // either way.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Fetched without waiting for the read requests above to finish.
        new HomeApi(context).getMessageCount(userId, new ResultCallback<MessageCountResp, ApiError>() {

            @Override
            public void onSuccess(MessageCountResp messageCount) {
                if (null == messageCount) {
                    return;
                }
                // Caches the new counts and passes the total to BadgeHelper. It then posts
                // EventOnRefreshMsgCount, which showMsgCount in this class subscribes to for
                // refreshing the like and comment badges.
                UserSessionCache.setMessageCount(context, messageCount);
                //更新mark数量
                BadgeHelper.updateBadge(context, null, -1, messageCount.getTotal());
                EventBus.getDefault().post(new EventOnRefreshMsgCount(messageCount.getTotal()));
            }

            @Override
            public void onFail(ApiError error) {

            }
        });
    }

    /**
     * 清理系统消息数
     */
    private void clearSystemNoticeCount() {
        // Marks system notices read on the server. On success the row's count goes to 0 and
        // noticeRead is set, so a failed load before the next tick doesn't hide the row.
        messageService.updateMessageState(new ResultCallback<String, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null != error && !TextUtils.isEmpty(error.getMessage())) {
                    CommonUtil.showToast(context, error.getMessage());
                }
            }

            @Override
            public void onSuccess(String result) {
                if (null != systemNoticeView) {
                    systemNoticeView.setUnreadCount(0);
                }
                noticeRead = true;
            }
        });
    }

    /**
     * The arguments bundle is empty; nothing in this class reads from it.
     */
    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载消息列表
     */
    private void loadMessageList() {
        // With no logged-in user the list is cleared and shown without any request.
        String userId = UserSessionCache.getCurrentUserId(context);
        if (TextUtils.isEmpty(userId)) {
            messageAdapter.setData(null);
            messageList.setVisibility(View.VISIBLE);
            hideEmptyView();
            return;
        }
        // Both callbacks skip their work while sessionRead is true, so a response started before a
        // mark-read can't overwrite the just-read list. The next timer tick clears the flag before
        // reloading.
        messageService.getImFriendList(userId, new ResultCallback<List<MessageInfoResp>, ApiError>() {
            @Override
            public void onSuccess(List<MessageInfoResp> messageInfos) {
                if (sessionRead) {
                    return;
                }
                messageAdapter.setData(messageInfos);
                messageList.setVisibility(View.VISIBLE);
                hideEmptyView();
            }

            @Override
            public void onFail(ApiError error) {
                if (sessionRead) {
                    return;
                }
                // A failed load clears the list instead of keeping the old rows.
                messageAdapter.setData(null);
                messageList.setVisibility(View.VISIBLE);
                hideEmptyView();
            }
        });
    }

    /**
     * 加载系统消息
     */
    private void loadSystemNotice() {
        // Requests page 1 only. The row shows that page's default notification.
        messageService.getMessagePage(1, new ResultCallback<PageSystemNotificationResp, ApiError>() {
            @Override
            public void onSuccess(PageSystemNotificationResp pageSystemNotification) {
                if (null == systemNoticeView) {
                    return;
                }
                // A missing or empty list resets the row to the default label and hides it.
                if (pageSystemNotification.getSystemNotificationList() == null || pageSystemNotification.getSystemNotificationList().isEmpty()) {
                    systemNoticeView.setNotification(null, systemNotificationText);
                    systemNoticeView.setVisibility(View.GONE);
                } else {
                    // The page-wide unread count replaces the item's own count, so the row's badge
                    // shows the total from the response.
                    SystemNotificationResp systemNotification = pageSystemNotification.getDefaultSystemNotification();
                    //总数
                    systemNotification.setUnreadCount(pageSystemNotification.getUnreadCount());
                    systemNoticeView.setNotification(systemNotification, systemNotificationText);
                    systemNoticeView.setVisibility(View.VISIBLE);
                    // A visible notice counts as content, so the empty placeholder is hidden.
                    hideEmptyView();
                }
            }

            @Override
            public void onFail(ApiError error) {
                // After a successful clear, a failure is ignored so the row stays until the next
                // tick resets noticeRead.
                if (noticeRead) {
                    return;
                }
                if (null != systemNoticeView) {
                    systemNoticeView.setNotification(null, systemNotificationText);
                    systemNoticeView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        // Loading is driven only by the timers, whose first run is immediate.
        startRefreshTimers();
    }

    @Override
    protected void refreshView() {
        // Texts come from the stored site config. With none, the layout's texts and the default
        // labels set in onCreate stay in place.
        TextSiteConfigResp buyerConfig = LanguagePrefs.getSiteConfig(context);
        if (buyerConfig == null) {
            return;
        }
        //标题栏
        titleBar.applySiteConfig(buyerConfig);
        //列表
        messageAdapter.applySiteConfig(buyerConfig);
        //打开开关文本
        turnOnView.setText(buyerConfig.getTextGoToTurnOn());
        //通知权限提示文本
        notificationHintText.setText(buyerConfig.getTextTurnOnNotificationHint());
        //系统消息文本
        systemNotificationText = buyerConfig.getTextSystemNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseSystemNotice(cn.calsaza.uikit.common.event.EventOnCloseSystemNotice event) {
        boolean nodata = event.isNoData();
        if (null == systemNoticeView) {
            return;
        }
        // Only the no-data case resets and hides the row; other events leave it as is.
        if (nodata) {
            systemNoticeView.setNotification(null, systemNotificationText);
            systemNoticeView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept as the context used by the repository, preferences, toasts
        // and adapter.
        context = getActivity();
        // The handler runs on the main looper, so timer ticks end in loads and view updates on the
        // UI thread. The fragment is passed to it as the owner.
        handler = new MessageHandler(Looper.getMainLooper(), this);
        messageService = new MessageRepository(context);
        // Defaults until refreshView replaces systemNotificationText from the site config.
        // promptText is the tip shown when there is nothing to clean.
        systemNotificationText = context.getString(StringRes2.systemNotification);
        promptText = context.getString(StringRes2.noMessageToClean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes2.fragmentMessage, container, false);
        // Views must exist before refreshView fills their texts and refreshData starts the timers
        // that load into them.
        initViews(rootView);
        refreshView();
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers, drops queued messages and nulls the handler, which both runnables
        // check. No late tick can then reach the fragment.
        if (listRefreshTask != null) {
            TaskScheduler.getInstance().cancel(listRefreshTask);
            listRefreshTask = null;
        }
        if (noticeRefreshTask != null) {
            TaskScheduler.getInstance().cancel(noticeRefreshTask);
            noticeRefreshTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        listRefreshRunnable = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments skip timer ticks through visible; onPause and onResume set the same
        // flag.
        this.visible = !hidden;
        if (!hidden) {
            updateNotificationHint(); // 重新检查权限状态
            if (null != messageAdapter) {
                messageAdapter.resetItemState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload reload) {
        // Reapplies texts and replaces the repository with a new instance before reloading both
        // sections, so later calls go through the new one.
        refreshView();
        messageService = new MessageRepository(context);
        loadSystemNotice();
        loadMessageList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timers keep running while paused; their ticks are skipped until onResume sets
        // visible again.
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the hint, resets item state and reloads notices at once. The conversation list
        // waits for the next timer tick.
        visible = true;
        updateNotificationHint();
        if (null != messageAdapter) {
            messageAdapter.resetItemState();
        }
        //系统消息
        loadSystemNotice();
        // Refreshes user info through a new HomeApi bound to the stored context.
        RefreshUserInfoService.refresh(new HomeApi(context));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMsgCount(EventOnRefreshMsgCount event) {
        // Fetches the counts through the session cache and applies them in updateFuncCounts. There
        // a null result zeroes both badges.
        UserSessionCache.getInstance().fetchMessageCount(this::updateFuncCounts);
    }

    /**
     * 消息主界面handler
     *
     */
    static class MessageHandler extends WeakHandler<MessageFragment> {

        MessageHandler(Looper looper, MessageFragment owner) {
            super(looper, owner);
        }

        @Override
        protected void onHandleMessage(MessageFragment owner, Message msg) {
            // Message 4 reloads the conversation list and 5 reloads system notices; other codes
            // are ignored. A null owner makes either case return without work.
            switch (msg.what) {
                case 4: {
                    //定时刷新列表消息
                    if (null == owner) {
                        return;
                    }
                    // Clears the read flag before loading, so this load's callbacks are no longer
                    // suppressed.
                    if (owner.sessionRead) {
                        owner.sessionRead = false;
                    }
                    owner.loadMessageList();
                }
                break;
                case 5: {
                    if (null == owner) {
                        return;
                    }
                    //定时刷新系统消息
                    if (owner.noticeRead) {
                        // Same reset for noticeRead, so a failed notice load can hide the row
                        // again.
                        owner.noticeRead = false;
                    }
                    owner.loadSystemNotice();
                }
                break;
                default:
            }
        }
    }
}
