/*
 * Holds the state that view models share with their views: observable values for the progress
 * indicator, toast messages and the three title-bar texts, plus the common data repository.
 * Subclasses publish through tipMsg, showProgress and setTitleInfo, and the view observes these
 * fields to update itself. getTableKey wraps one stored-procedure query on that repository.
 */
package com.ixletia.manage.beauty.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.data.bean.TitleInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.CommonRepository;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.Observable;

import java.util.List;

public class BaseViewModel extends AndroidViewModel {
    public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
    public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
    public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
    public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> tipMsgLiveData = new SingleLiveEvent<>();
    protected CommonRepository mCommonRepository;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        // Each view model gets the repository from CommonRepository.getInstance, using the
        // application as context.
        mCommonRepository = CommonRepository.getInstance(application);
    }

    protected void tipMsg(String msg) {
        // Clearing the progress flag first means one call both ends a loading state and delivers
        // the message.
        isShowProgress.setValue(false);
        tipMsgLiveData.setValue(msg);
    }

    /**
     * 设置对话框
     *
     * @param isShow 是否显示
     */
    protected void showProgress(boolean isShow) {
        isShowProgress.setValue(isShow);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    protected void setTitleInfo(String title) {
        // Publishes all three title values: the title text without icons, an empty left label
        // carrying the back icon, and an empty right label without icons. One call therefore
        // resets the whole bar.
        TitleInfo tvTitleInfo = new TitleInfo();
        tvTitleInfo.setName(title);
        tvTitleInfo.setLeftDrawable(null);
        tvTitleInfo.setRightDrawable(null);
        tvTitle.setValue(tvTitleInfo);

        TitleInfo tvLeftTitleInfo = new TitleInfo();
        tvLeftTitleInfo.setName("");
        tvLeftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        tvLeftTitleInfo.setRightDrawable(null);
        tvLeftTitle.setValue(tvLeftTitleInfo);

        TitleInfo tvRightTitleInfo = new TitleInfo();
        tvRightTitleInfo.setName("");
        tvRightTitleInfo.setLeftDrawable(null);
        tvRightTitleInfo.setRightDrawable(null);
        tvRightTitle.setValue(tvRightTitleInfo);
    }

    /**
     * 设置标题
     *
     * @param leftTitle  左标题
     * @param title      标题
     * @param rightTitle 右标题
     */
    protected void setTitleInfo(String leftTitle, String title, String rightTitle) {
        // Same layout as the one-argument form, except that the left and right labels take the
        // given texts; the left label keeps the back icon.
        TitleInfo tvTitleInfo = new TitleInfo();
        tvTitleInfo.setName(title);
        tvTitleInfo.setLeftDrawable(null);
        tvTitleInfo.setRightDrawable(null);
        tvTitle.setValue(tvTitleInfo);

        TitleInfo tvLeftTitleInfo = new TitleInfo();
        tvLeftTitleInfo.setName(leftTitle);
        tvLeftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        tvLeftTitleInfo.setRightDrawable(null);
        tvLeftTitle.setValue(tvLeftTitleInfo);

        TitleInfo tvRightTitleInfo = new TitleInfo();
        tvRightTitleInfo.setName(rightTitle);
        tvRightTitleInfo.setLeftDrawable(null);
        tvRightTitleInfo.setRightDrawable(null);
        tvRightTitle.setValue(tvRightTitleInfo);
    }

    /**
     * 通过存储过程获取表键值
     *
     * @param tableKey 表键名
     * @param qty      数量
     * @return 查询结果
     */
    protected Observable<List<UnNameInfo>> getTableKey(String tableKey, int qty) {
        // qty is formatted into the command as its decimal digits, so qty 5 ends the text with
        // ",5;". tableKey goes through Helper.conventStringFiled first.
        String sql = String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled(tableKey), qty);
        // The finished command text is converted by JsonUtil.strToJson before it is handed to the
        // repository.
        sql = JsonUtil.strToJson(sql);
        return mCommonRepository.getUnNameInfo(sql);
    }
}
