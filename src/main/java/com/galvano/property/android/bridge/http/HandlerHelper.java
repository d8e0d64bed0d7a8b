/*
 * Main-thread Handler base class that forwards each message to a subclass together with its owner.
 * The owner is looked up through a weak reference, so a queued message does not keep it reachable.
 */
package com.galvano.property.android.bridge.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程的Handler，弱引用持有所属对象（Activity等），避免内存泄漏
 * 所属对象已被回收时不再处理消息
 */
public abstract class HandlerHelper extends Handler {

    private final WeakReference<Object> mReference;

    public HandlerHelper(Object reference) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread builds
        // or posts to this handler.
        super(Looper.getMainLooper());
        mReference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        Object reference = mReference.get();
        if (reference == null) {
            // The owner has already been collected, so the message is dropped silently.
            return;
        }
        handleMessage(reference, msg);
    }

    /**
     * 所属对象还在时处理消息
     */
    protected abstract void handleMessage(Object reference, Message msg);
}
