package com.ixletia.manage.beauty.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData for one-off events: each observer gets each value at most once. A value set before
 * anyone observes goes to the observers present when it is first delivered; an observer added
 * after a value was delivered does not get that value again. getValue() keeps the last value.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    // number of setValue calls, and the latest one already handed to an observer
    private int version = 0;
    private int deliveredVersion = 0;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final int[] seen = {deliveredVersion};
        super.observe(owner, t -> {
            if (seen[0] < version) {
                seen[0] = version;
                deliveredVersion = version;
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(@Nullable T t) {
        version++;
        super.setValue(t);
    }
}
