package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent IM's TIMManager (the served SDK has native code that can't load here). The
 * IM runs inside this process: init sets it up for one app id, login signs a user in, and this
 * class holds the store the IM server would hold (every conversation's messages, each user's read
 * marks, deletions and drafts; groups are in TIMGroupManager). Results and listeners are told on
 * the main thread. The store lives as long as the process; a new app instance starts signed out.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private Context context;
    private TIMSdkConfig config;
    private String loginUser;
    /** The other user a test acts as (see runAsPeer), per thread. */
    private final ThreadLocal<String> peerActor = new ThreadLocal<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();

    /** Messages per conversation key, in send order. */
    private final Map<String, List<TIMMessage>> threads = new LinkedHashMap<>();
    private final Map<String, UserMarks> marks = new HashMap<>();
    private long seq;

    /** What one user has done to the shared conversations. */
    private static final class UserMarks {
        final Map<String, Long> read = new HashMap<>();
        final Map<String, Long> cleared = new HashMap<>();
        final Map<String, TIMMessageDraft> drafts = new HashMap<>();
        final Set<TIMMessage> deleted = new HashSet<>();
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /** Sets the IM up; false when no context or config is given. */
    public synchronized boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != this.context) {
            loginUser = null;
        }
        this.context = app;
        this.config = config;
        return true;
    }

    /** Signs the user in; any non-empty identifier is accepted (the sig is not checked here). */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        int code = 0;
        synchronized (this) {
            if (context == null) {
                code = 6013;
            } else if (identifier == null || identifier.isEmpty()) {
                code = 6017;
            } else {
                loginUser = identifier;
            }
        }
        reply(cb, code);
    }

    public void logout(TIMCallBack cb) {
        synchronized (this) {
            loginUser = null;
        }
        reply(cb, 0);
    }

    /** The signed-in identifier, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer, actor());
    }

    /** The user's conversations that hold a message or a draft, newest first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> out = new ArrayList<>();
        final String me = actor();
        if (me == null) {
            return out;
        }
        UserMarks u = marks(me);
        Set<String> keys = new LinkedHashSet<>(threads.keySet());
        keys.addAll(u.drafts.keySet());
        final Map<String, Long> latest = new HashMap<>();
        for (String key : keys) {
            if (!party(me, key)) {
                continue;
            }
            long last = u.drafts.containsKey(key) ? 0 : -1;
            for (TIMMessage m : thread(key)) {
                if (visible(me, m)) {
                    last = m.seq;
                }
            }
            if (last >= 0) {
                latest.put(key, last);
            }
        }
        List<String> sorted = new ArrayList<>(latest.keySet());
        Collections.sort(sorted, (a, b) -> Long.compare(latest.get(b), latest.get(a)));
        for (String key : sorted) {
            if (key.startsWith("g:")) {
                out.add(new TIMConversation(TIMConversationType.Group, key.substring(2), me));
            } else {
                String[] p = key.substring(2).split("\n", -1);
                out.add(new TIMConversation(TIMConversationType.C2C, me.equals(p[0]) ? p[1] : p[0], me));
            }
        }
        return out;
    }

    /** Clears the conversation and its draft for the user; later messages show it again. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        String me = actor();
        String key = key(type, me, peer);
        if (key == null) {
            return false;
        }
        marks(me).cleared.put(key, seq);
        marks(me).drafts.remove(key);
        return true;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        userConfig = config != null ? config : new TIMUserConfig();
    }

    /** The user config whose receipt and revoke listeners this IM tells. */
    public synchronized TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * Stands for the network, that is the other users' devices: runs action as if identifier were
     * signed in on another device. Inside it, this stand-in's own calls (getConversation(...)
     * .sendMessage, setReadMessage, revokeMessage, the group calls, ...) act as that user; what
     * reaches the signed-in user is told to its listeners as if it came from the server. For tests.
     */
    public void runAsPeer(String identifier, Runnable action) {
        String before = peerActor.get();
        peerActor.set(identifier);
        try {
            action.run();
        } finally {
            if (before == null) {
                peerActor.remove();
            } else {
                peerActor.set(before);
            }
        }
    }

    // ---- the store, used by the other classes of the stand-in ----

    /** The user the current call acts for: the peer inside runAsPeer, else the signed-in user. */
    synchronized String actor() {
        String peer = peerActor.get();
        return peer != null ? peer : loginUser;
    }

    static String key(TIMConversationType type, String owner, String peer) {
        if (owner == null || peer == null || peer.isEmpty()) {
            return null;
        }
        if (type == TIMConversationType.Group) {
            return "g:" + peer;
        }
        if (type != TIMConversationType.C2C) {
            return null;
        }
        return owner.compareTo(peer) <= 0 ? "c:" + owner + "\n" + peer : "c:" + peer + "\n" + owner;
    }

    private List<TIMMessage> thread(String key) {
        List<TIMMessage> t = threads.get(key);
        if (t == null) {
            t = new ArrayList<>();
            threads.put(key, t);
        }
        return t;
    }

    private UserMarks marks(String user) {
        UserMarks u = marks.get(user);
        if (u == null) {
            u = new UserMarks();
            marks.put(user, u);
        }
        return u;
    }

    /** Whether user takes part in the conversation: one of a C2C pair, or a group member. */
    private boolean party(String user, String key) {
        if (key.startsWith("g:")) {
            return TIMGroupManager.member(key.substring(2), user) != null;
        }
        String[] p = key.substring(2).split("\n", -1);
        return user.equals(p[0]) || user.equals(p[1]);
    }

    private boolean visible(String user, TIMMessage m) {
        UserMarks u = marks(user);
        Long cleared = u.cleared.get(m.key);
        return (cleared == null || m.seq > cleared) && !u.deleted.contains(m)
                && (m.status != TIMMessageStatus.SendFail || user.equals(m.sender));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    void send(TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb, boolean store) {
        int code = 0;
        synchronized (this) {
            String key = key(conv.type, conv.owner, conv.peer);
            if (conv.owner == null || !conv.owner.equals(actor())) {
                code = 6014;
            } else if (key == null || msg == null || msg.elems.isEmpty()) {
                code = 6017;
            } else {
                for (TIMElem e : msg.elems) {
                    String f = e.localFile();
                    if (f != null && !new File(f).isFile()) {
                        code = 6004;
                    }
                }
                if (conv.type == TIMConversationType.Group && code == 0) {
                    code = TIMGroupManager.check(conv.peer, conv.owner);
                }
                if (msg.key != null) {
                    // A resend moves the message to the end of its conversation.
                    thread(msg.key).remove(msg);
                }
                msg.sender = conv.owner;
                msg.type = conv.type;
                msg.to = conv.peer;
                msg.key = key;
                msg.seq = ++seq;
                msg.time = now();
                msg.revoked = false;
                msg.status = TIMMessageStatus.Sending;
                msg.senderMember = conv.type == TIMConversationType.Group ? TIMGroupManager.member(conv.peer, conv.owner) : null;
                if (code == 0) {
                    for (TIMElem e : msg.elems) {
                        e.onSend(msg);
                    }
                }
                if (store) {
                    // A failed message stays, seen by its sender only, so it can be resent.
                    thread(key).add(msg);
                }
            }
        }
        final int result = code;
        post(() -> {
            if (msg != null) {
                synchronized (this) {
                    msg.status = result == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
                }
            }
            if (result != 0) {
                if (cb != null) {
                    cb.onError(result, desc(result));
                }
                return;
            }
            if (cb != null) {
                cb.onSuccess(msg);
            }
            deliver(msg);
        });
    }

    /** Leaves a group tips message in the group's conversation. Called under the lock. */
    void postTips(String groupId, String opUser, TIMGroupTipsElem tips) {
        final TIMMessage m = new TIMMessage();
        m.addElement(tips);
        m.sender = opUser;
        m.type = TIMConversationType.Group;
        m.to = groupId;
        m.key = "g:" + groupId;
        m.seq = ++seq;
        m.time = now();
        m.status = TIMMessageStatus.SendSucc;
        m.senderMember = TIMGroupManager.member(groupId, opUser);
        thread(m.key).add(m);
        post(() -> deliver(m));
    }

    /**
     * Tells the message listeners of a message that reaches the signed-in user: sent by someone
     * else in one of its conversations (group tips also reach the user who caused them or whom
     * they name). The user's own sends are told through their callbacks only.
     */
    private void deliver(TIMMessage msg) {
        synchronized (this) {
            String me = loginUser;
            if (me == null) {
                return;
            }
            TIMElem first = msg.getElement(0);
            boolean tips = first instanceof TIMGroupTipsElem;
            boolean reaches = tips ? party(me, msg.key) || me.equals(msg.sender)
                    || ((TIMGroupTipsElem) first).getUserList().contains(me)
                    : !me.equals(msg.sender) && party(me, msg.key);
            TIMGroupMemberInfo member = msg.type == TIMConversationType.Group ? TIMGroupManager.member(msg.to, me) : null;
            if (!reaches || (member != null && member.recvOpt == TIMGroupReceiveMessageOpt.NotReceive)) {
                return;
            }
        }
        List<TIMMessage> list = new ArrayList<>(Collections.singletonList(msg));
        for (TIMMessageListener l : listeners) {
            l.onNewMessages(list);
        }
    }

    void history(TIMConversation conv, int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        int code = 0;
        synchronized (this) {
            String key = key(conv.type, conv.owner, conv.peer);
            if (key == null) {
                code = conv.owner == null ? 6014 : 6017;
            } else {
                long before = last != null && key.equals(last.key) ? last.seq : Long.MAX_VALUE;
                List<TIMMessage> t = thread(key);
                for (int i = t.size() - 1; i >= 0 && out.size() < count; i--) {
                    TIMMessage m = t.get(i);
                    if (m.seq < before && visible(conv.owner, m)) {
                        out.add(m);
                    }
                }
            }
        }
        reply(cb, code, out);
    }

    synchronized long unread(TIMConversation conv) {
        String key = key(conv.type, conv.owner, conv.peer);
        if (key == null) {
            return 0;
        }
        Long read = marks(conv.owner).read.get(key);
        long n = 0;
        for (TIMMessage m : thread(key)) {
            if (m.seq > (read == null ? 0 : read) && !conv.owner.equals(m.sender) && visible(conv.owner, m)) {
                n++;
            }
        }
        return n;
    }

    void setRead(final TIMConversation conv, TIMMessage last, TIMCallBack cb) {
        int code = 0;
        boolean receipt = false;
        synchronized (this) {
            String key = key(conv.type, conv.owner, conv.peer);
            if (key == null || !conv.owner.equals(actor())) {
                code = 6014;
            } else {
                List<TIMMessage> t = thread(key);
                long upTo = last != null && key.equals(last.key) ? last.seq : t.isEmpty() ? 0 : t.get(t.size() - 1).seq;
                Long old = marks(conv.owner).read.get(key);
                if (old == null || upTo > old) {
                    marks(conv.owner).read.put(key, upTo);
                    // A peer reading the signed-in user's C2C messages sends it a receipt.
                    receipt = conv.type == TIMConversationType.C2C && conv.peer.equals(loginUser) && !conv.owner.equals(loginUser);
                }
            }
        }
        reply(cb, code);
        if (receipt) {
            final TIMMessageReceipt r = new TIMMessageReceipt(new TIMConversation(TIMConversationType.C2C, conv.owner, conv.peer), now());
            post(() -> {
                TIMMessageReceiptListener l = getUserConfig().getMessageReceiptListener();
                if (l != null) {
                    l.onRecvReceipt(new ArrayList<>(Collections.singletonList(r)));
                }
            });
        }
    }

    synchronized boolean peerRead(TIMMessage msg) {
        if (msg.key == null || msg.type != TIMConversationType.C2C || msg.status != TIMMessageStatus.SendSucc) {
            return false;
        }
        Long read = marks(msg.to).read.get(msg.key);
        return read != null && read >= msg.seq;
    }

    void revoke(TIMConversation conv, final TIMMessage msg, TIMCallBack cb) {
        int code = 0;
        boolean tell = false;
        synchronized (this) {
            String key = key(conv.type, conv.owner, conv.peer);
            if (key == null || !conv.owner.equals(actor())) {
                code = 6014;
            } else if (msg == null || !key.equals(msg.key) || !thread(key).contains(msg)) {
                code = 6017;
            } else if (!conv.owner.equals(msg.sender)) {
                code = 10007;
            } else {
                msg.revoked = true;
                tell = loginUser != null && party(loginUser, key);
            }
        }
        reply(cb, code);
        if (tell) {
            post(() -> {
                TIMMessageRevokedListener l = getUserConfig().getMessageRevokedListener();
                if (l != null) {
                    l.onMessageRevoked(new TIMMessageExt(msg).getMessageLocator());
                }
            });
        }
    }

    synchronized TIMMessageStatus statusOf(TIMMessage msg) {
        if (msg.revoked) {
            return TIMMessageStatus.HasRevoked;
        }
        String me = actor();
        if (msg.key != null && me != null && marks(me).deleted.contains(msg)) {
            return TIMMessageStatus.HasDeleted;
        }
        return msg.status;
    }

    synchronized boolean delete(TIMMessage msg) {
        String me = actor();
        if (msg.key == null || me == null) {
            return false;
        }
        marks(me).deleted.add(msg);
        return true;
    }

    synchronized void setDraft(TIMConversation conv, TIMMessageDraft draft) {
        String key = key(conv.type, conv.owner, conv.peer);
        if (key == null) {
            return;
        }
        if (draft == null || draft.getElems().isEmpty()) {
            marks(conv.owner).drafts.remove(key);
        } else {
            marks(conv.owner).drafts.put(key, draft);
        }
    }

    synchronized TIMMessageDraft draft(TIMConversation conv) {
        String key = key(conv.type, conv.owner, conv.peer);
        return key == null ? null : marks(conv.owner).drafts.get(key);
    }

    static String desc(int code) {
        switch (code) {
            case 6004: return "file not found";
            case 6013: return "sdk not initialized";
            case 6014: return "not logged in";
            case 6017: return "invalid parameters";
            case 10007: return "no permission, or not a group member";
            case 10010: return "group does not exist";
            case 10021: return "group id in use";
            default: return "";
        }
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Tells cb on the main thread: success when code is 0, else the error. */
    void reply(final TIMCallBack cb, final int code) {
        if (cb != null) {
            post(() -> {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc(code));
                }
            });
        }
    }

    <T> void reply(final TIMValueCallBack<T> cb, final int code, final T value) {
        if (cb != null) {
            post(() -> {
                if (code == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(code, desc(code));
                }
            });
        }
    }
}
