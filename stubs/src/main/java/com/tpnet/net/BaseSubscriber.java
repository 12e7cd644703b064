// Stands in for com.tpnet.net.BaseSubscriber (the app's network layer): a reactive-streams Subscriber
// with the onStart/onClose hooks; it closes on complete and on error.
package com.tpnet.net;

import com.tpnet.log.LogUtil;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class BaseSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("BaseSubscriber", String.valueOf(e));
        onClose();
    }

    @Override
    public void onComplete() {
        onClose();
    }

    public void onClose() {
        dispose();
    }
}
