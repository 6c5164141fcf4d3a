/*
 * Reads the sender id and the message position from the intent. It lists the other users in the
 * sender's IM sessions, fetched through MessageRepository, and enables send once a row is picked.
 * onCreate calls onRelease before onPrepare because onPrepare fills the adapter that onRelease
 * creates. Sending hands the chosen contact to KumanMsgKit and closes the screen; nothing is
 * returned to the caller.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import api.MessageRepository;
import app.common.LanguagePrefs;
import callback.ResultCallback;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.resp.MessageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ActivityRecommendFriendBinding;
import cn.calsaza.uikit.model.ChatFriendInfo;
import cn.calsaza.uikit.ui.chat.adapter.FriendAdapter;
import net.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's chat contacts and sends them to the current chat as a friend card, at
 * the message position the chat gave.
 */
public class RecommendFriendActivity extends BaseActivity {

    private static final String EXTRA_SEND_USER_ID = "RecommendFriendActivity.sendUserId";
    private static final String EXTRA_POSITION = "RecommendFriendActivity.position";

    private ActivityRecommendFriendBinding binding;
    private FriendAdapter adapter;
    private ChatFriendInfo selectedFriend;
    private String sendUserId;
    private int position;

    /**
     * @param sendUserId   发名片的用户（列出其会话联系人）
     * @param sendUserName 发名片的用户名
     * @param position     名片消息在聊天列表中的相对位置
     */
    public static void start(Activity activity, String sendUserId, String sendUserName, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, RecommendFriendActivity.class);
        intent.putExtra(EXTRA_SEND_USER_ID, sendUserId);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent the id is empty, and a missing extra gives null. Both fail the
        // TextUtils.isEmpty check in onPrepare, so the list is shown empty with no request made.
        sendUserId = intent == null ? "" : intent.getStringExtra(EXTRA_SEND_USER_ID);
        position = intent == null ? 0 : intent.getIntExtra(EXTRA_POSITION, 0);
        binding = ActivityRecommendFriendBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        onRelease();
        onPrepare();
    }

    @Override
    protected void onRelease() {
        // Pads the root by the status bar height so the header sits below it.
        binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        binding.ivBack.setOnClickListener(v -> finish());
        // Send stays disabled until a row is chosen, so sendFriendCard is normally reached only
        // with a selection.
        binding.tvSend.setEnabled(false);
        binding.tvSend.setOnClickListener(v -> sendFriendCard());
        adapter = new FriendAdapter(this);
        TextSiteConfigResp config = LanguagePrefs.getSiteConfig(this);
        if (config != null) {
            adapter.setNoDataText(config);
        }
        adapter.setOnItemClickListener((index, type, friend) -> {
            selectedFriend = friend;
            // If the adapter reports a null friend, send is disabled again; sendFriendCard still
            // re-checks selectedFriend.
            binding.tvSend.setEnabled(friend != null);
        });
        binding.rvFriend.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFriend.setAdapter(adapter);
    }

    @Override
    protected void onPrepare() {
        if (TextUtils.isEmpty(sendUserId)) {
            // With no sender there is nothing to fetch, so the list is shown empty with no
            // request.
            adapter.setFriends(new ArrayList<>());
            return;
        }
        new MessageRepository(this).getImFriendList(sendUserId, new ResultCallback<List<MessageInfoResp>, ApiError>() {
            @Override
            public void onSuccess(List<MessageInfoResp> result) {
                adapter.setFriends(toFriends(result));
            }

            @Override
            public void onFail(ApiError error) {
                // A failed request shows an empty list rather than an error message.
                adapter.setFriends(new ArrayList<>());
            }
        });
    }

    /**
     * 会话列表里的对方用户（不含自己）
     */
    private List<ChatFriendInfo> toFriends(List<MessageInfoResp> sessions) {
        List<ChatFriendInfo> friends = new ArrayList<>();
        if (sessions == null) {
            return friends;
        }
        Gson gson = new Gson();
        for (MessageInfoResp session : sessions) {
            // Skips null sessions, sessions with no target and sessions whose target is the
            // sender. Sessions with targets A, the sender and empty give a single contact, A.
            if (session == null || TextUtils.isEmpty(session.getTargetUserId()) || session.getTargetUserId().equals(sendUserId)) {
                continue;
            }
            // The contact is built through Gson from a JSON object, so the keys id, name and
            // avatar must match the field names Gson maps on ChatFriendInfo; a mismatched key
            // leaves that field unset.
            JsonObject json = new JsonObject();
            json.addProperty("id", session.getTargetUserId());
            json.addProperty("name", session.getNickname());
            json.addProperty("avatar", session.getAvatar());
            friends.add(gson.fromJson(json, ChatFriendInfo.class));
        }
        return friends;
    }

    private void sendFriendCard() {
        if (selectedFriend == null) {
            return;
        }
        // The card goes into the chat at the position taken from the intent; closing the screen
        // afterwards returns the user to the chat.
        KumanMsgKit.sendFriendCard(selectedFriend.getId(), selectedFriend.getName(), selectedFriend.getAvatar(), position, false);
        finish();
    }
}
