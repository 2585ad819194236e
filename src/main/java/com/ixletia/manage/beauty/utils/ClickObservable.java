/*
 * Bridges a view's clicks into an RxJava Observable: the constructor installs a click listener,
 * and each click is forwarded to the emitter saved by the latest subscribe.
 */
package com.ixletia.manage.beauty.utils;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ClickObservable implements ObservableOnSubscribe<View> {
    private ObservableEmitter mEmitter;

    public ClickObservable(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before any subscription are dropped.
                if (mEmitter != null) {
                    mEmitter.onNext(v);
                }
            }
        });
    }

    @Override
    public void subscribe(ObservableEmitter<View> emitter) throws Exception {
        mEmitter = emitter;
    }
}
