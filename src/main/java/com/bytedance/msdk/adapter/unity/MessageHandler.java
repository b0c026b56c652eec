/*
 * Passes each message delivered on the given looper's thread to one listener, keeping the message
 * handling outside the Handler subclass.
 */
package com.bytedance.msdk.adapter.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands each message it receives on its looper to its listener.
 */
public class MessageHandler extends Handler {

    private final MessageListener listener;

    public MessageHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        // Runs on the looper's thread; a null listener fails here with a NullPointerException,
        // since the constructor does not check it.
        listener.handleMsg(message);
    }

    public interface MessageListener {
        void handleMsg(Message message);
    }
}
