package com.galreria.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread message bus. Controllers register codes; an async send is queued and delivered to
 * each controller's handleMessage, a sync send calls handleMessageSync at once on the caller's
 * thread. Being a Handler, it is also the controllers' messageDispatcher.
 */
public class MessageBus extends Handler {
    private static MessageBus instance;

    private final Subscribers<BaseHandlerActivity> handlers = new Subscribers<>();

    private MessageBus() {
        super(Looper.getMainLooper());
    }

    static void init() {
        instance = new MessageBus();
    }

    public static MessageBus getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    void register(int code, BaseHandlerActivity handler) {
        handlers.add(code, handler);
    }

    void unregisterHost(Context host) {
        handlers.removeHost(host);
    }

    public void send(int what) {
        sendEmptyMessage(what);
    }

    public void send(Message message) {
        sendMessage(message);
    }

    public Object sendMessageSync(int what) {
        return sendMessageSync(Message.obtain(null, what));
    }

    /**
     * Every registered controller gets the message; the first non-null answer is returned.
     */
    public Object sendMessageSync(Message message) {
        Object result = null;
        for (BaseHandlerActivity handler : handlers.get(message.what)) {
            Object answer = handler.handleMessageSync(message);
            if (result == null) {
                result = answer;
            }
        }
        return result;
    }

    @Override
    public void handleMessage(Message message) {
        for (BaseHandlerActivity handler : handlers.get(message.what)) {
            handler.handleMessage(message);
        }
    }
}
