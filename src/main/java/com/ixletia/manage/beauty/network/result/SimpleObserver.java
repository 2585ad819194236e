/*
 * Base RxJava observer with empty callbacks, so subclasses override only the ones they need; every
 * error is routed to onError(ApiException), whose default only logs the code and display message.
 */
package com.ixletia.manage.beauty.network.result;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.exception.ExceptionEngine;
import com.ixletia.manage.beauty.utils.AppLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose errors always arrive as ApiException: an ApiException passes as it is, any other
 * Throwable is turned into one by ExceptionEngine.
 */
public abstract class SimpleObserver<T> implements Observer<T> {
    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull T t) {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // An existing ApiException passes through with its code and message kept; anything else is
        // converted once by ExceptionEngine before it reaches the typed handler.
        onError(e instanceof ApiException ? (ApiException) e : ExceptionEngine.handleException(e));
    }

    protected void onError(ApiException e) {
        AppLog.error(TAG, "onError: " + e.getCode() + " " + e.getDisplayMessage());
    }

    @Override
    public void onComplete() {
    }
}
