/*
 * Loads the agreement text: init sets the screen title and requests the text from
 * UserProtocolRepository as a Single. Either the text goes to userProtocolContent or the error
 * message becomes a tip, and progress is cleared in both cases. The subscription is kept so
 * onCleared can dispose it when the view model goes away.
 */
package com.ixletia.manage.beauty.ui.login;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.repository.UserProtocolRepository;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class UserProtocolViewModel extends BaseViewModel {

    public final SingleLiveEvent<String> userProtocolContent = new SingleLiveEvent<>();

    private final UserProtocolRepository userProtocolRepository;
    /**
     * Holds only the latest subscription; a second getUserProtocolData call overwrites it, so
     * onCleared disposes just that one.
     */
    private Disposable disposable;

    public UserProtocolViewModel(@NonNull Application application) {
        super(application);
        userProtocolRepository = UserProtocolRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo(Helper.getStringRes(getApplication(),R.string.privacy_policy_and_user_agreement));
        getUserProtocolData();

    }

    public void getUserProtocolData() {
        // Shown here and hidden in both onSuccess and onError.
        showProgress(true);
        userProtocolRepository.getUserProtocolData()
                   .subscribe(new SingleObserver<String>() {
                       @Override
                       public void onSubscribe(@NonNull Disposable d) {
                           disposable = d;
                       }

                       @Override
                       public void onSuccess(@NonNull String content) {
                           showProgress(false);
                           userProtocolContent.setValue(content);
                       }

                       @Override
                       public void onError(@NonNull Throwable e) {
                           showProgress(false);
                           tipMsg(e.getMessage());
                       }
                   });
    }

    @Override
    protected void onCleared() {
        // Disposing stops onSuccess and onError from updating live data after the owner is gone;
        // the field is null if nothing has subscribed yet.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
