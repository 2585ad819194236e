/*
 * Backs the set meal edit screen. init either loads an existing set meal by xmbh or requests a new
 * key, and saveSetMeal writes the TCMC header row together with the pending TCSD child-row
 * deletes, inserts and updates as one SQL batch. All database work formats SQL text, wraps it with
 * JsonUtil.strToJson and sends it through a repository. The replies come back to SimpleObserver
 * callbacks, which toggle the progress dialog and post to the public SingleLiveEvent fields. The
 * instance is obtained per activity, so init must run each time the editor opens: it resets the
 * tab guard and empties the shared child item list. A successful save empties the change maps of
 * the passed SetMealInfo, publishes it on updateSetMealInfoLiveData and then signals
 * finishLiveData.
 */
package com.ixletia.manage.beauty.ui.basis.setmeal;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.base.BaseViewModel;
import com.ixletia.manage.beauty.data.bean.Result;
import com.ixletia.manage.beauty.data.bean.SetMealChildItemInfo;
import com.ixletia.manage.beauty.data.bean.SetMealDetailInfo;
import com.ixletia.manage.beauty.data.bean.SetMealInfo;
import com.ixletia.manage.beauty.data.bean.UnNameInfo;
import com.ixletia.manage.beauty.data.repository.SetMealRepository;
import com.ixletia.manage.beauty.network.exception.ApiException;
import com.ixletia.manage.beauty.network.result.SimpleObserver;
import com.ixletia.manage.beauty.utils.AppLog;
import com.ixletia.manage.beauty.utils.Helper;
import com.ixletia.manage.beauty.utils.JsonUtil;
import com.ixletia.manage.beauty.utils.ListUtil;
import com.ixletia.manage.beauty.utils.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetMealEditViewModel extends BaseViewModel {
    private static final String TAG = "SetMealEditViewModel";

    /**
     * Posted by setTab only when the index differs from currentTabIndex, so observers see each tab
     * switch once.
     */
    public final SingleLiveEvent<Integer> tabIndexLiveData = new SingleLiveEvent<>();
    /**
     * Holds the editor's current child item list. getSetMealChildItemList lazily fills it with an
     * empty list, so callers can change the result without a null check.
     */
    public final SingleLiveEvent<List<SetMealChildItemInfo>> setMealChildItemListLiveData = new SingleLiveEvent<>();
    /**
     * Receives the value of getUnnamed1 from the first row returned by the key procedure; it is
     * only requested when init gets no xmbh.
     */
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    /**
     * Receives the loaded detail only when its data1 list is present; otherwise a tip is shown and
     * nothing is posted.
     */
    public final SingleLiveEvent<SetMealDetailInfo> setMealDetailInfoLiveData = new SingleLiveEvent<>();
    /**
     * Carries the saved SetMealInfo, with its three change maps already emptied, to observers such
     * as the set meal list screen, which merge it into their data.
     */
    public final SingleLiveEvent<SetMealInfo> updateSetMealInfoLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> finishLiveData = new SingleLiveEvent<>();

    /**
     * Last index passed to setTab. resetData sets it to -1, so the first setTab after init always
     * posts.
     */
    private int currentTabIndex;
    /**
     * Written only by setXmbh and resetData; init does not copy its parameter into this field.
     */
    private String xmbh;
    private SetMealRepository mSetMealRepository;

    public SetMealEditViewModel(Application application) {
        super(application);
        mSetMealRepository = SetMealRepository.getInstance(application);
    }

    /**
     * Clears previous state first, then posts the title and the base info tab, and finally
     * branches on the argument. A null or empty xmbh means a new set meal and fetches a key; any
     * other value loads that set meal's detail.
     */
    public void init(String xmbh){
        resetData();

        setTitleInfo("",Helper.getStringRes(getApplication(),R.string.edit_set_meal),
                Helper.getStringRes(getApplication(),R.string.save));

        setTab(Constants.SET_MEAL_EDIT_TAB_TYPE_BASE_INFO);

        if(!TextUtils.isEmpty(xmbh)){
            getSetMealDetail(xmbh);
        }else {
            getTableKey();
        }

    }

    /**
     * Runs the stored procedure named in the SQL with the set meal table name and the literal 1,
     * then posts the first row's getUnnamed1 value. For example, a reply whose first element
     * returns 12 makes tableKeyLiveData emit 12. An empty or null list, or a null first element,
     * posts nothing, though the progress dialog is still hidden.
     */
    private void getTableKey() {
        showProgress(true);
        // The table name goes through Helper.conventStringFiled before formatting, while the int 1
        // is written in as-is by %s.
        String sql= String.format("exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled(Constants.TABLE_NAME_SET_MEAL),1);
        String sqlJson= JsonUtil.strToJson(sql);
        mCommonRepository.getUnNameInfo(sqlJson)
                .subscribe(new SimpleObserver<List<UnNameInfo>>() {

                    // Shows the exception's display message after SimpleObserver's own error
                    // handling.
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<UnNameInfo> infos) {
                        super.onNext(infos);
                        showProgress(false);

                        if(infos!=null && !infos.isEmpty() && infos.get(0)!=null) {
                            tableKeyLiveData.setValue(infos.get(0).getUnnamed1());
                        }
                    }
                });
    }

    /**
     * Sends two statements in one batch. The first selects the TCMC header row with this XMBH. The
     * second selects that set meal's TCSD rows left-joined to JYXMSZ on XMBH1, so each child row
     * also carries QNUrl and is kept even when no JYXMSZ row matches. loadSetMealDetail maps the
     * combined reply into one SetMealDetailInfo.
     */
    private void getSetMealDetail(String xmbh){
        showProgress(true);
        // The same converted xmbh fills both placeholders, so both statements filter on one key.
        String sql=String.format("select * from TCMC where XMBH = %s;" +
                        "select a.*,b.QNUrl from TCSD a left join JYXMSZ b on a.XMBH1 = b.XMBH where a.XMBH = %s;",
                Helper.conventStringFiled(xmbh),
                Helper.conventStringFiled(xmbh));
        String sqlJson= JsonUtil.strToJson(sql);
        mSetMealRepository.loadSetMealDetail(sqlJson)
                .subscribe(new SimpleObserver<SetMealDetailInfo>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(SetMealDetailInfo setMealDetailInfo) {
                        super.onNext(setMealDetailInfo);
                        showProgress(false);
                        // A null result, or one whose data1 ListUtil.isNull rejects, shows a fixed
                        // error tip and leaves setMealDetailInfoLiveData unchanged.
                        if(setMealDetailInfo!=null
                                && !ListUtil.isNull(setMealDetailInfo.getData1())){

                            setMealDetailInfoLiveData.setValue(setMealDetailInfo);
                        }else {
                            tipMsg("套餐详情获取异常");
                        }
                    }
                });
    }

    /**
     * Returns the view model to its opening state between edits. It also clears the child item
     * list in place through getSetMealChildItemList, which first creates an empty list if none is
     * held; when a list already exists, no new value is posted.
     */
    private void resetData() {
        currentTabIndex=-1;
        xmbh="";

        //处理清除操作
        getSetMealChildItemList().clear();
    }

    /**
     * Replaces the whole child item list and notifies its observers, unlike the in-place clear
     * done by resetData.
     */
    public void setSetMealChildItemList(List<SetMealChildItemInfo> setMealChildItemList){
        this.setMealChildItemListLiveData.setValue(setMealChildItemList);
    }

    /**
     * Lazily creates and stores an empty list on first access, so the result is never null and
     * edits to it change the very list the live data holds.
     */
    public List<SetMealChildItemInfo> getSetMealChildItemList(){
        if(setMealChildItemListLiveData.getValue()==null){
            setMealChildItemListLiveData.setValue(new ArrayList<>());
        }

        return setMealChildItemListLiveData.getValue();
    }

    /**
     * A repeated index is ignored, so calling setTab(k) twice in a row posts k once;
     * currentTabIndex is updated only after posting.
     */
    public void setTab(int tabIndex){
        if(currentTabIndex==tabIndex)return;

        tabIndexLiveData.setValue(tabIndex);
        this.currentTabIndex=tabIndex;

    }

    /**
     * Emits isInsert on the io scheduler, lets flatMap pick insertSetMeal or updateSetMeal, and
     * observes the Result on the main thread. Success is judged only by rows_affected being above
     * zero. For example, a batch that touched 3 rows reports success, while 0 shows the failure
     * tip and keeps the change maps intact.
     */
    public void saveSetMeal(SetMealInfo setMealInfo,boolean isInsert) {
        showProgress(true);

        // Because subscribeOn(io) applies to this source, the emission and therefore the SQL
        // building inside flatMap run on the io thread rather than the caller's.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(isInsert);
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Function<Boolean, ObservableSource<Result>>() {
            @Override
            public ObservableSource<Result> apply(Boolean isInsert) throws Exception {
                if(isInsert){
                    return insertSetMeal(setMealInfo);
                }else {
                    return updateSetMeal(setMealInfo);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Result>() {

                    // Any error hides the progress dialog and shows a generic failure tip instead
                    // of the exception's own message.
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        showProgress(false);
                        tipMsg("保存失败");
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        showProgress(false);
                        if(result.getRows_affected()>0){
                            tipMsg("保存成功");

                            // Emptying the three change maps after a successful write stops a
                            // later save of the same object from repeating deletes, inserts or
                            // updates that were already sent.
                            setMealInfo.getUpdateSetMealChildItemList().clear();
                            setMealInfo.getInsertSetMealChildItemList().clear();
                            setMealInfo.getDeleteSetMealChildItemList().clear();

                            // Posted before finishLiveData, so list observers receive the saved
                            // data before the editor is told to finish.
                            updateSetMealInfoLiveData.setValue(setMealInfo);
                            finishLiveData.setValue(true);
                        }else {
                            tipMsg("保存失败:");
                        }

                    }
                });
    }

    /**
     * Builds one batch string: an UPDATE of 25 TCMC columns keyed by xmbh, with bmbh not among
     * them. The child statements follow in the fixed order delete, insert, update, and each
     * section is appended only when its map is non-empty. An edit without child changes therefore
     * sends just the header update, and the whole batch goes through a single execute call.
     */
    private Observable<Result> updateSetMeal(SetMealInfo setMealInfo) {
        // getXl is concatenated with an empty string so that it reaches conventStringFiled as
        // text.
        String sql=String.format("update TCMC set XMMC=%s,tm=%s,lbmc=%s,by9=%s,by8=%s,kssj=%s,jssj=%s," +
                        "by4=%s,packprice=%s,z1=%s,z2=%s,z3=%s,z4=%s,z5=%s,z6=%s,z7=%s,is_nei=%s,is_wai=%s,is_zt=%s," +
                        "is_rxc=%s,is_tjc=%s,xgsj=%s,py=%s,xl=%s,mdbmbh=%s " +
                        "where xmbh=%s;",
                Helper.conventStringFiled(setMealInfo.getXmmc()),
                Helper.conventStringFiled(setMealInfo.getTm()),
                Helper.conventStringFiled(setMealInfo.getLbmc()),
                Helper.conventStringFiled(setMealInfo.getBy9()),
                Helper.conventStringFiled(setMealInfo.getBy8()),
                Helper.conventStringFiled(setMealInfo.getKssj()),
                Helper.conventStringFiled(setMealInfo.getJssj()),
                Helper.conventStringFiled(setMealInfo.getBy4()),
                Helper.conventStringFiled(setMealInfo.getPackprice()),
                Helper.conventStringFiled(setMealInfo.getZ1()),
                Helper.conventStringFiled(setMealInfo.getZ2()),
                Helper.conventStringFiled(setMealInfo.getZ3()),
                Helper.conventStringFiled(setMealInfo.getZ4()),
                Helper.conventStringFiled(setMealInfo.getZ5()),
                Helper.conventStringFiled(setMealInfo.getZ6()),
                Helper.conventStringFiled(setMealInfo.getZ7()),
                Helper.conventStringFiled(setMealInfo.getIs_nei()),
                Helper.conventStringFiled(setMealInfo.getIs_wai()),
                Helper.conventStringFiled(setMealInfo.getIs_zt()),
                Helper.conventStringFiled(setMealInfo.getIs_rxc()),
                Helper.conventStringFiled(setMealInfo.getIs_tjc()),
                Helper.conventStringFiled(setMealInfo.getXgsj()),
                Helper.conventStringFiled(setMealInfo.getPy()),
                Helper.conventStringFiled(""+setMealInfo.getXl()),
                Helper.conventStringFiled(setMealInfo.getMdbmbh()),
                Helper.conventStringFiled(setMealInfo.getXmbh()));

        if(!setMealInfo.getDeleteSetMealChildItemList().isEmpty()){
            sql+=addDeleteSetMealChildItemSql(setMealInfo.getDeleteSetMealChildItemList());
        }

        if(!setMealInfo.getInsertSetMealChildItemList().isEmpty()){
            sql+=addInsertSetMealChildItemSql(setMealInfo.getInsertSetMealChildItemList());
        }

        if(!setMealInfo.getUpdateSetMealChildItemList().isEmpty()){
            sql+=addUpdateSetMealChildItemSql(setMealInfo.getUpdateSetMealChildItemList());
        }

        // Logs the complete batch before it is sent.
        AppLog.debug(TAG,sql);

        String sqlJson= JsonUtil.strToJson(sql);
        return mCommonRepository.execute(sqlJson);
    }

    /**
     * Same batch layout as updateSetMeal, but the header is an INSERT of 27 TCMC columns that
     * includes bmbh and takes xmbh from the SetMealInfo itself. The 27 placeholders match the 27
     * arguments in column order, so a new column must be added to the column list, the values list
     * and the argument list together.
     */
    private Observable<Result> insertSetMeal(SetMealInfo setMealInfo) {
        String sql=String.format("insert into TCMC(xmbh,xmmc,bmbh,tm,lbmc,by9,by8,KSSJ,JSSJ," +
                        "by4,packprice,Z1,Z2,Z3,Z4,Z5,Z6,Z7,is_nei,is_wai,is_zt,is_rxc," +
                        "is_tjc,xgsj,py,xl,mdbmbh) " +
                        "values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s);",
                Helper.conventStringFiled(setMealInfo.getXmbh()),
                Helper.conventStringFiled(setMealInfo.getXmmc()),
                Helper.conventStringFiled(setMealInfo.getBmbh()),
                Helper.conventStringFiled(setMealInfo.getTm()),
                Helper.conventStringFiled(setMealInfo.getLbmc()),
                Helper.conventStringFiled(setMealInfo.getBy9()),
                Helper.conventStringFiled(setMealInfo.getBy8()),
                Helper.conventStringFiled(setMealInfo.getKssj()),
                Helper.conventStringFiled(setMealInfo.getJssj()),
                Helper.conventStringFiled(setMealInfo.getBy4()),
                Helper.conventStringFiled(setMealInfo.getPackprice()),
                Helper.conventStringFiled(setMealInfo.getZ1()),
                Helper.conventStringFiled(setMealInfo.getZ2()),
                Helper.conventStringFiled(setMealInfo.getZ3()),
                Helper.conventStringFiled(setMealInfo.getZ4()),
                Helper.conventStringFiled(setMealInfo.getZ5()),
                Helper.conventStringFiled(setMealInfo.getZ6()),
                Helper.conventStringFiled(setMealInfo.getZ7()),
                Helper.conventStringFiled(setMealInfo.getIs_nei()),
                Helper.conventStringFiled(setMealInfo.getIs_wai()),
                Helper.conventStringFiled(setMealInfo.getIs_zt()),
                Helper.conventStringFiled(setMealInfo.getIs_rxc()),
                Helper.conventStringFiled(setMealInfo.getIs_tjc()),
                Helper.conventStringFiled(setMealInfo.getXgsj()),
                Helper.conventStringFiled(setMealInfo.getPy()),
                Helper.conventStringFiled(""+setMealInfo.getXl()),
                Helper.conventStringFiled(setMealInfo.getMdbmbh()));

        // Child deletes are appended for an insert too, whenever the delete map holds entries.
        if(!setMealInfo.getDeleteSetMealChildItemList().isEmpty()){
            sql+=addDeleteSetMealChildItemSql(setMealInfo.getDeleteSetMealChildItemList());
        }

        if(!setMealInfo.getInsertSetMealChildItemList().isEmpty()){
            sql+=addInsertSetMealChildItemSql(setMealInfo.getInsertSetMealChildItemList());
        }

        if(!setMealInfo.getUpdateSetMealChildItemList().isEmpty()){
            sql+=addUpdateSetMealChildItemSql(setMealInfo.getUpdateSetMealChildItemList());
        }

        AppLog.debug(TAG,sql);

        String sqlJson= JsonUtil.strToJson(sql);
        return mCommonRepository.execute(sqlJson);
    }

    /**
     * Emits one DELETE per map value, keyed by the child's XH. The map keys are ignored, HashMap
     * iteration order decides the statement order, and an empty map yields an empty string.
     */
    private String addDeleteSetMealChildItemSql(HashMap<String,SetMealChildItemInfo> deleteSetMealChildItemList) {
        //xh
        StringBuilder sb=new StringBuilder();

        Iterator<Map.Entry<String,SetMealChildItemInfo>> iterator=deleteSetMealChildItemList.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, SetMealChildItemInfo> entry=iterator.next();
            SetMealChildItemInfo setMealChildItemInfo=entry.getValue();
            sb.append(String.format("delete from TCSD where XH = %s;",
                    Helper.conventStringFiled(setMealChildItemInfo.getXh())));
        }

        return sb.toString();

    }

    /**
     * Produces one 17-column TCSD INSERT per map value, each ending in a semicolon so it can be
     * appended straight after the header statement. Two entries give two INSERT statements back to
     * back, in HashMap iteration order.
     */
    private String addInsertSetMealChildItemSql(HashMap<String, SetMealChildItemInfo> insertSetMealChildItemList) {
        //xh，xmbh，XMBH1，XMMC1，DW1，SL，SFXZ，TM，DJ，BZ，LBBM，NBBM，MXBY1，MXBY2，MXBY3，MXBY4，XGSJ
        StringBuilder sb=new StringBuilder();
        Iterator<Map.Entry<String,SetMealChildItemInfo>> iterator=insertSetMealChildItemList.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, SetMealChildItemInfo> entry=iterator.next();
            SetMealChildItemInfo setMealChildItemInfo=entry.getValue();
            sb.append(String.format("insert into TCSD(XH,XMBH,XMBH1,XMMC1,DW1,SL," +
                            "SFXZ,TM,DJ,BZ,LBBM,NBBM,MXBY1,MXBY2,MXBY3,MXBY4,XGSJ) " +
                            "values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(setMealChildItemInfo.getXh()),
                    Helper.conventStringFiled(setMealChildItemInfo.getXmbh()),
                    Helper.conventStringFiled(setMealChildItemInfo.getXmbh1()),
                    Helper.conventStringFiled(setMealChildItemInfo.getXmmc1()),
                    Helper.conventStringFiled(setMealChildItemInfo.getDw1()),
                    Helper.conventStringFiled(setMealChildItemInfo.getSl()),
                    Helper.conventStringFiled(setMealChildItemInfo.getSfxz()),
                    Helper.conventStringFiled(setMealChildItemInfo.getTm()),
                    Helper.conventStringFiled(setMealChildItemInfo.getDj()),
                    Helper.conventStringFiled(setMealChildItemInfo.getBz()),
                    Helper.conventStringFiled(setMealChildItemInfo.getLbbm()),
                    Helper.conventStringFiled(setMealChildItemInfo.getNbbm()),
                    Helper.conventStringFiled(setMealChildItemInfo.getMxby1()),
                    Helper.conventStringFiled(setMealChildItemInfo.getMxby2()),
                    Helper.conventStringFiled(setMealChildItemInfo.getMxby3()),
                    Helper.conventStringFiled(setMealChildItemInfo.getMxby4()),
                    Helper.conventStringFiled(setMealChildItemInfo.getXgsj())));
        }

        return sb.toString();
    }

    /**
     * Rewrites only SL, SFXZ, TM, DJ, BZ and XGSJ of each child row matched by xh. Other columns,
     * such as XMBH1 and XMMC1, keep their stored values.
     */
    private String addUpdateSetMealChildItemSql(HashMap<String, SetMealChildItemInfo> updateSetMealChildItemList) {
        StringBuilder sb=new StringBuilder();

        Iterator<Map.Entry<String,SetMealChildItemInfo>> iterator=updateSetMealChildItemList.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, SetMealChildItemInfo> entry=iterator.next();
            SetMealChildItemInfo setMealChildItemInfo=entry.getValue();
            sb.append(String.format("update TCSD set SL=%s,SFXZ=%s,TM=%s,DJ=%s," +
                            "BZ=%s,XGSJ=%s where xh=%s;",
                    Helper.conventStringFiled(setMealChildItemInfo.getSl()),
                    Helper.conventStringFiled(setMealChildItemInfo.getSfxz()),
                    Helper.conventStringFiled(setMealChildItemInfo.getTm()),
                    Helper.conventStringFiled(setMealChildItemInfo.getDj()),
                    Helper.conventStringFiled(setMealChildItemInfo.getBz()),
                    Helper.conventStringFiled(setMealChildItemInfo.getXgsj()),
                    Helper.conventStringFiled(setMealChildItemInfo.getXh())));
        }

        return sb.toString();
    }

    public void setXmbh(String xmbh) {
        this.xmbh=xmbh;
    }

    public String getXmbh() {
        return xmbh;
    }
}
