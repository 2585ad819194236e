/*
 * MutableLiveData with a shared pending flag: setValue raises the flag, and each observer wrapper
 * delivers the value only if it manages to clear the flag first.
 */
package com.ixletia.manage.beauty.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-off events: each value is delivered once, to the first active observer, even
 * when it was set before anyone observed. getValue() keeps the last value.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, t -> {
            // compareAndSet lets exactly one observer take each value. When an observer is added
            // again after rotation, LiveData replays the last value, but the flag is already
            // clear, so the replay is dropped.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }
}
