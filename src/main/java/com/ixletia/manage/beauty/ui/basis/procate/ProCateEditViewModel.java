/*
 * Backs the category edit screen. It either loads one category by code for editing or fetches a
 * key for a new one. Saving runs as one chain: it checks that the code is unused (adds only),
 * uploads the picture unless Helper.isSkipUpload says to skip it, stores the returned key as
 * QNURL, and then runs an insert or an update. Every query is a SQL string wrapped by
 * JsonUtil.strToJson and sent through a repository. Results go out as SingleLiveEvent fields that
 * the screens observe; a successful save posts the saved ProCateInfo to updateProCateInfoLiveData
 * and then true to finishLiveData, in that order.
 */
package com.ixletia.manage.beauty.ui.basis.procate;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.ProCateInfo;
import com.ixletia.manage.beauty.data.bean.QnUploadResult;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.ProCateRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.exception.ErrorType;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.PinYinUtil;
import com.ixletia.manage.beauty.utils.QnUploadUtils;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;
import com.ixletia.manage.beauty.utils.StringUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ProCateEditViewModel extends BaseViewModel {
    private static final String TAG = "ProCateEditViewModel";

    /**
     * Loads category rows only; the count check, the key procedure, and the insert and update go
     * through the inherited mCommonRepository instead.
     */
    private ProCateRepository mProCateRepository;

    public final SingleLiveEvent<Boolean> isShowInSaleLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> isDisableLiveData = new SingleLiveEvent<>();
    /**
     * Carries the first row of the detail query when an existing category is being edited.
     */
    public final SingleLiveEvent<ProCateInfo> proCateInfoLiveData = new SingleLiveEvent<>();
    /**
     * Carries the unnamed1 value of the first row returned by the key procedure; it is sent only
     * when init gets no code.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    /**
     * Posted after a successful insert or update with the saved object, including its new QNURL
     * and, for inserts, its computed XL.
     */
    public final SingleLiveEvent<ProCateInfo> updateProCateInfoLiveData = new SingleLiveEvent<>();
    /**
     * Relays a chosen parent category that is passed in through setParentProCate.
     */
    public final SingleLiveEvent<ProCateInfo> selectParentLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();

    public ProCateEditViewModel(@NonNull Application application) {
        super(application);
        mProCateRepository = ProCateRepository.getInstance(application);
    }

    /**
     * Sets the title, then picks a mode from the code: a non-empty lbbm loads that category's
     * detail, while null or empty fetches a table key for a new category.
     */
    public void init(String lbbm) {
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.edit_category));
        if (!TextUtils.isEmpty(lbbm)) {
            getProCateDetail(lbbm);
        } else {
            getTableKey();
        }
    }

    /**
     * Self-joins the category table so the row also carries its parent's name as flbmc; a category
     * whose FLBBM matches no row returns no rows and only shows the error tip.
     */
    private void getProCateDetail(String lbbm) {
        final String temp = "select a.*,b.LBMC as flbmc from DMJYXMSSLB a,DMJYXMSSLB b where a.LBBM = %s and a.FLBBM = b.LBBM;";
        String sql = String.format(temp, Helper.conventStringFiled(lbbm));
        String json = JsonUtil.strToJson(sql);
        mProCateRepository.loadProCateData(json)
                .subscribe(new SimpleObserver<List<ProCateInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ProCateInfo> proCateInfos) {
                        super.onNext(proCateInfos);
                        if (ListUtil.isNull(proCateInfos)) {
                            tipMsg("类别详情获取异常");
                        } else {
                            proCateInfoLiveData.setValue(proCateInfos.get(0));
                        }
                    }
                });
    }

    /**
     * Adds go through checkLbbm, which rejects a code already in the table; updates skip that
     * check because the code is only used to find the row.
     */
    public void saveProCateData(ProCateInfo proCateInfo, boolean isAdd) {
        if (isAdd) {
            checkLbbm(proCateInfo);
        } else {
            update(proCateInfo);
        }
    }

    /**
     * Runs count, upload and insert as one chain while the progress dialog shows. The order
     * matters: the picture is uploaded only after the code is known to be free, and QNURL is
     * replaced by the upload key before the insert string is built.
     */
    @SuppressLint("CheckResult")
    private void checkLbbm(ProCateInfo proCateInfo) {
        showProgress(true);
        String temp = "select COUNT(1) from DMJYXMSSLB where lbbm = %s;";
        String sql = String.format(temp, Helper.conventStringFiled(proCateInfo.getLbbm()));
        String json = JsonUtil.strToJson(sql);
        // observeOn moves the rest of the chain onto the IO scheduler, so the blocking upload in
        // uploadPicture does not run on the thread that delivered the count.
        mCommonRepository.getUnNameInfo(json)
                .observeOn(Schedulers.io())
                .flatMap(list -> {
                    // A count of 0 means no row has this code. The order key is the code times
                    // Constants.XL_MULTIPLE, so code "7" gets 7 × XL_MULTIPLE; a non-numeric code
                    // makes parseInt throw inside flatMap, which ends the chain in error.
                    if (list.get(0).getUnnamed1() == 0) {
                        int xl = Integer.parseInt(proCateInfo.getLbbm()) * Constants.XL_MULTIPLE;
                        proCateInfo.setXl(xl);
                        if(!Helper.isSkipUpload(proCateInfo.getQnurl())){
                            return uploadPicture(proCateInfo);
                        }else{
                            // When the upload is skipped, a result carrying the current URL, with
                            // null turned into a non-null string, keeps the next step uniform, so
                            // QNURL keeps its existing value.
                            return Observable.create(emitter -> emitter.onNext(new QnUploadResult("", StringUtil.returnNotNull(proCateInfo.getQnurl()))));
                        }
                    } else {
                        // An existing code becomes an error, so the observer's onError shows the
                        // failure tip with this display message and the insert never runs.
                        ApiException exception = new ApiException(new Throwable(), ErrorType.UNKNOWN);
                        exception.setDisplayMessage("类别编码已存在");
                        return Observable.error(exception);
                    }
                })
                .flatMap(uploadResult -> {
                    proCateInfo.setQnurl(uploadResult.getKey());
                    return insertProCate(proCateInfo);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        showProgress(false);
                        tipMsg("保存失败:" + e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        showProgress(false);
                        // Success needs at least one affected row; zero rows only shows a tip and
                        // leaves the screen open.
                        if (result.getRows_affected() > 0) {
                            tipMsg("保存成功");
                            updateProCateInfoLiveData.setValue(proCateInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("保存失败:");
                        }
                    }
                });
    }

    /**
     * Wraps the blocking upload of the local picture, named by the category code, and parses its
     * JSON reply into a QnUploadResult whose key becomes the stored QNURL; the work runs on
     * whatever thread subscribes.
     */
    @SuppressLint("CheckResult")
    private Observable<QnUploadResult> uploadPicture(ProCateInfo proCateInfo) {
        return Observable.create(emitter -> {
            String key = QnUploadUtils.getInstance().upload(proCateInfo.getQnurl(), proCateInfo.getLbbm());
            QnUploadResult result = new Gson().fromJson(key, QnUploadResult.class);
            emitter.onNext(result);
        });
    }

    /**
     * Calls the stored procedure with the category table name and 1, then publishes the first
     * row's unnamed1 through tableKeyLiveData.
     */
    private void getTableKey() {
        String temp = "exec prc_AADBPRK_001 %s,%s;";
        String tableName = Constants.TABLE_NAME_PRO_CATE;
        String sql = String.format(temp, Helper.conventStringFiled(tableName), 1);
        String json = JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(json)
                .subscribe(new SimpleObserver<List<UnNameInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<UnNameInfo> unNameInfos) {
                        super.onNext(unNameInfos);
                        if (unNameInfos != null && unNameInfos.get(0) != null) {
                            tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                        }
                    }
                });
    }

    /**
     * Builds the insert from the object's fields, adding the pinyin of the name as PY and the
     * current time as XGSJ; XL is written as a bare number while every other value goes through
     * Helper.conventStringFiled.
     */
    private Observable<Result> insertProCate(ProCateInfo proCateInfo) {
        String temp = "insert into DMJYXMSSLB(LBBM,LBMC,PY,FLBBM,XGSJ,SFXS,SFTY,XL,PPMC,LBLX,QNURL) values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);";
        String sql = String.format(temp, Helper.conventStringFiled(proCateInfo.getLbbm()),
                Helper.conventStringFiled(proCateInfo.getLbmc()),
                Helper.conventStringFiled(PinYinUtil.getPingYin(proCateInfo.getLbmc())),
                Helper.conventStringFiled(proCateInfo.getFlbbm()),
                Helper.conventStringFiled(DateUtils.getCurrentDateFormat()),
                Helper.conventStringFiled(proCateInfo.getSfxs()),
                Helper.conventStringFiled(proCateInfo.getSfty()),
                proCateInfo.getXl(),
                Helper.conventStringFiled(proCateInfo.getPpmc()),
                Helper.conventStringFiled(proCateInfo.getLblx()),
                Helper.conventStringFiled(proCateInfo.getQnurl()));
        String json = JsonUtil.strToJson(sql);
        return mCommonRepository.execute(json);
    }

    /**
     * Unlike checkLbbm, the skip decision runs inside the chain, and subscribeOn moves the whole
     * chain, upload included, onto the IO scheduler.
     */
    @SuppressLint("CheckResult")
    private void update(ProCateInfo proCateInfo) {
        showProgress(true);
        Observable.create((ObservableEmitter<Boolean> emitter) -> emitter.onNext(Helper.isSkipUpload(proCateInfo.getQnurl())))
                .subscribeOn(Schedulers.io())
                .flatMap(skipUpload -> {
                    if (!skipUpload){
                        return uploadPicture(proCateInfo);
                    }else{
                        // Skipping the upload keeps the existing URL as the key, so the update
                        // writes QNURL back unchanged.
                        return Observable.create(emitter -> emitter.onNext(new QnUploadResult("",proCateInfo.getQnurl())));
                    }
                })
                .flatMap(result -> {
                    proCateInfo.setQnurl(result.getKey());
                    return updateProCate(proCateInfo);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        showProgress(false);
                        tipMsg("更新失败");
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        showProgress(false);
                        if (result.getRows_affected() > 0) {
                            tipMsg("更新成功");
                            updateProCateInfoLiveData.setValue(proCateInfo);
                            finishLiveData.setValue(true);
                        } else {
                            tipMsg("更新失败:");
                        }
                    }
                });
    }

    /**
     * Rewrites name, pinyin, parent, time, flags, PPMC, LBLX and URL for the row with this code;
     * LBBM and XL are never changed here.
     */
    private Observable<Result> updateProCate(ProCateInfo proCateInfo) {
        String temp = "update DMJYXMSSLB set LBMC = %s, PY = %s , flbbm = %s , xgsj = %s,sfxs=%s,sfty=%s,ppmc=%s,lblx=%s,qnurl=%s where lbbm = %s;";
        String sql = String.format(temp, Helper.conventStringFiled(proCateInfo.getLbmc()),
                Helper.conventStringFiled(PinYinUtil.getPingYin(proCateInfo.getLbmc())),
                Helper.conventStringFiled(proCateInfo.getFlbbm()),
                Helper.conventStringFiled(DateUtils.getCurrentDateFormat()),
                Helper.conventStringFiled(proCateInfo.getSfxs()),
                Helper.conventStringFiled(proCateInfo.getSfty()),
                 Helper.conventStringFiled(proCateInfo.getPpmc()),
                 Helper.conventStringFiled(proCateInfo.getLblx()),
                 Helper.conventStringFiled(proCateInfo.getQnurl()),
                Helper.conventStringFiled(proCateInfo.getLbbm()));
        String json = JsonUtil.strToJson(sql);
        return mCommonRepository.execute(json);
    }

    /**
     * Publishes a parent category chosen by the caller so observers can show it; the object is
     * passed on as is.
     */
    public void setParentProCate(ProCateInfo proCateInfo) {
        selectParentLiveData.setValue(proCateInfo);
    }
}
