/*
 * Base fragment for a detail screen that loads one content item and, optionally, steps through a
 * timed program list. onCreate reads the module, component bean, params, model and extra map from
 * its arguments and picks the global component config whose ori_module_id matches the model.
 * Loading goes through DDComponentLoader under a tag built from this fragment's hashCode. A parsed
 * item is stored in contentBean and handed to the adapterData hook, and a failure falls back to
 * cached JSON. A once-per-second task advances through the program list and calls
 * onScheduleToNewProgram. onDestroy cancels requests and stops the executor.
 */
package com.alsavo.baseui.container;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDProgramBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDParams;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDModelConfig;
import com.alsavo.commons.v3.utils.DDStatisticsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Subclasses supply rendering through adapterData, may disable cache fallback through
 * isLoaderCache, and react to program changes through onScheduleToNewProgram.
 */
@Deprecated
public class DDContainerDetailBase extends DDBaseFragment {

    protected static final int MENU_DOWNLOAD = 4421;
    protected static final int MENU_FAVER = 4422;
    protected static final int MENU_SHARE = 4423;
    protected static final int MENU_COMMENTS = 4424;
    /**
     * Request code passed when opening the create-comment screen.
     */
    protected static final int COMMENT_REQUEST = 2000;
    /**
     * Overwritten in onCreate; Bundle.getBoolean yields false when the argument is absent.
     */
    protected boolean isNotHaveActionbar = true;
    protected DDCoverLayer mCoverLayer;
    protected DDModule module;// 模块bean
    protected DDComponentBean componentBean;// 组件bean
    protected DDContentBean contentBean;// 内容bean
    /**
     * Stays null unless onCreate finds a config with a matching ori_module_id.
     */
    protected DDComponentConfig component;
    protected DDParams params;// 请求参数
    protected DDModelConfig model;// 模版bean
    /**
     * A non-empty map makes both load methods skip the network and call adapterData(true).
     */
    protected HashMap<String, Object> extra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a missing key leaves the field null.
        module = (DDModule) getArguments().getSerializable("module");
        componentBean = (DDComponentBean) getArguments().getSerializable("detail");
        params = (DDParams) getArguments().getSerializable("params");
        model = (DDModelConfig) getArguments().getSerializable("model");
        extra = (HashMap<String, Object>) getArguments().getSerializable("extra");
        isNotHaveActionbar = getArguments().getBoolean("isNotHaveActionbar");
        if (model != null) {
            if (!TextUtils.isEmpty(model.ori_module_id)) {
                // Stops at the first match and changes component_type on the shared config object
                // in DDConfig.componentList, so every other holder of that config sees the change.
                for (int i = 0; i < DDConfig.componentList.size(); i++) {
                    DDComponentConfig config = DDConfig.componentList.get(i);
                    // String comparison because config.ori_module_id is passed through
                    // String.valueOf before comparing.
                    if (TextUtils.equals(model.ori_module_id, String.valueOf(config.ori_module_id))) {
                        component = config;
                        config.component_type = "native_detail";
                        break;
                    }
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentBean != null) {
            // Closes the statistics session that onSuccess opened with "detail.open" for the same
            // id.
            DDStatisticsUtils.end(mContext, "detail.close", contentBean.id);
        }
    }

    protected DDContentBean getDDContentBean() {
        return contentBean;
    }

    protected void setDDContentBean(DDContentBean cntBean) {
        this.contentBean = cntBean;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the hosting activity on back press, yet returns false whatever key arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mActivity.finish();
        }
        return false;
    }

    protected void loadComponentData(String url, Map<String, String> data, final DDComponentConfig component) {
        if (mCoverLayer != null) {
            mCoverLayer.showLoading();
        }
        if (model != null && !TextUtils.isEmpty(model.expanding)) {
            // This writes into the caller's map; in loadMediaData it replaces
            // "programme_list.program_list" whenever the model sets its own expanding value.
            data.put("expanding", model.expanding);
        }
        // The tag must match the one in onDestroy so pending requests are cancelled; true asks the
        // loader to use its cache.
        DDComponentLoader.loadComponentData(String.valueOf(hashCode()), url, data, true,
                new ObjectRCB<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject obj) {
                        // Drops the result once the activity is gone or finishing.
                        if (mActivity == null || mActivity.isFinishing()) {// activity已经失效了
                            return;
                        }
                        if (obj != null) {
                            DDComponentBean bean = new DDComponentBean(obj, component);
                            contentBean = bean.getItem();
                            // A response without an item goes through onError so the cache
                            // fallback still applies.
                            if (contentBean == null) {
                                onError(new NetCode(-1, getString(R.string.alsavo_string_570)));
                            } else {
                                // 打开文章统计
                                DDStatisticsUtils.begin(mContext, "detail.open", contentBean.id);
                                adapterData(false);
                            }
                        } else {
                            onError(new NetCode(-1, getString(R.string.alsavo_string_570)));
                        }
                    }

                    @Override
                    public void onError(NetCode code) {
                        // Skips all UI work once the fragment is detached.
                        if (!isAdded()) {
                            return;
                        }
                        DDToast.showToast(mActivity, code.msg);
                        // When getCache returns JSON, the method returns even if that JSON yields
                        // no item, so the failure layer is not shown.
                        if (isLoaderCache()) {
                            JSONObject json = getCache();
                            if (json != null) {
                                DDComponentBean bean = new DDComponentBean(json, component);
                                contentBean = bean.getItem();
                                if (contentBean != null) {
                                    adapterData(false);
                                }
                                return;
                            }
                        }
                        if (mCoverLayer == null) {
                            return;
                        }
                        mCoverLayer.showFailure();
                    }

                });
    }

    /**
     * Retry for both the empty and failure states of the cover layer; it repeats the plain
     * component load.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loadComponentData();
        }
    };

    protected void loadMediaData() {// 请求视频列表
        // 如果有extra数据,直接将extra的数据解析为item
        if (extra != null && !extra.isEmpty()) {
            adapterData(true);
            return;
        }
        // componentBean comes from the "detail" argument and must be non-null here.
        DDComponentConfig mCmp = componentBean.config;
        if (mCmp == null || params == null) {
            return;
        }
        Map<String, String> param = params.getParams();
        // Example: with model.expanding set to "x", loadComponentData replaces this value with "x"
        // before sending.
        param.put("expanding", "programme_list.program_list");
        loadComponentData(String.valueOf(mCmp.id), param, mCmp);
    }

    protected void loadComponentData() {
        // 如果有extra数据,直接将extra的数据解析为item
        if (extra != null && !extra.isEmpty()) {
            adapterData(true);
            return;
        }
        DDComponentConfig mCmp = componentBean.config;
        if (mCmp == null || params == null) {
            return;
        }
        loadComponentData(String.valueOf(mCmp.id), params.getParams(), mCmp);
    }

    /**
     * 是否获取缓存
     */
    protected boolean isLoaderCache() {
        // Defaults to true; returning false makes a failed request show the failure layer without
        // reading the cache.
        return true;
    }

    /**
     * 解析数据
     */
    protected void adapterData(boolean isLocal) {

    }

    protected void setCoverLayer(DDCoverLayer coverLayer) {
        // Must be set before a load for the loading indicator to appear; both retry hooks reuse
        // listener.
        mCoverLayer = coverLayer;
        if (mCoverLayer != null) {
            mCoverLayer.setEmptyClickListener(listener);
            mCoverLayer.setFailureClickLisntener(listener);
        }
    }

	/* --- 评论相关 --- */
    /**
     * 去评论列表
     */
    protected void goToCommentList() {
        // No content loaded yet means nothing to navigate to.
        if (contentBean == null) {
            return;
        }
        if (contentBean.isCommentOpen()) {
            DDController.goToCommentList(mActivity, contentBean.id, "", module);
        } else {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_429));
        }
    }

    /**
     * 去评论
     */
    protected void goToCreateComment() {
        if (contentBean == null) {
            return;
        }
        if (contentBean.isCommentOpen()) {
            DDController.goToCreateComment(mActivity, contentBean.id, COMMENT_REQUEST);
        } else {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_429));
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        // True only when the "isNotHaveActionbar" argument was false or absent.
        return !isNotHaveActionbar;
    }

    // --- ScheduledExecutorService ---
    private int mCurrentProgramPosition = -1;// 当前节目安排位置

    /**
     * One worker thread; each tick only posts the real task, so program state is updated by the
     * posted runnable rather than on this thread.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();// 任务调度

    private ScheduledFuture<?> mScheduleFuture;// 任务调度返回

    private List<DDProgramBean> mProgramList;// 节目列表

    private int mLength;// 节目列表长度

    /**
     * 关闭调度任务
     */
    private void stopSchedule() {
        if (mScheduleFuture != null) {
            // false lets a tick already running finish.
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * 单次调度任务
     */
    private final Runnable mScheduleProgramTask = new Runnable() {

        @Override
        public void run() {
            // With an empty list, size minus one is -1, equal to the initial position, so the
            // schedule stops on the first tick.
            if (mCurrentProgramPosition == (mProgramList.size() - 1)) {
                stopSchedule();// 最后一个节目已经到了
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // 首次安排当前时间对应的节目
            if (mCurrentProgramPosition == -1) {
                // First pass scans for the program whose window contains now; if none does, the
                // position stays -1 and the scan repeats next tick.
                for (int i = 0; i < mLength; i++) {
                    DDProgramBean programBean = mProgramList.get(i);
                    long startTime = DDUtil.coverIso8601ToLong(programBean.start_time);
                    long endTime = DDUtil.coverIso8601ToLong(programBean.end_time);
                    if (startTime <= currentTimeMillis && currentTimeMillis <= endTime) {
                        mCurrentProgramPosition = i;
                        onScheduleToNewProgram(mCurrentProgramPosition);
                        return;
                    }
                }
            } else { // 安排后面的节目
                // Afterwards only the next program is checked, so the position moves by at most
                // one per tick.
                int i = mCurrentProgramPosition + 1;
                DDProgramBean programBean = mProgramList.get(i);
                long startTime = DDUtil.coverIso8601ToLong(programBean.start_time);
                long endTime = DDUtil.coverIso8601ToLong(programBean.end_time);
                // Outside the next program's window nothing changes and the check repeats a second
                // later.
                if (startTime <= currentTimeMillis && currentTimeMillis <= endTime) {
                    mCurrentProgramPosition++;
                    onScheduleToNewProgram(mCurrentProgramPosition);
                }
            }
        }
    };

    /**
     * 调度到新的节目任务
     */
    protected void onScheduleToNewProgram(int programPosition) {

    }

    /**
     * 启动周期调度任务
     */
    protected void startScheduleProgram(List<DDProgramBean> programList) {
        // mLength is taken once, so it reflects the list size at this call.
        mProgramList = programList;
        mLength = mProgramList.size();
        // After onDestroy has shut the executor down, no task is scheduled.
        if (!mExecutorService.isShutdown()) {
            // First run after one second, then every 1000 ms until cancelled.
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    post(mScheduleProgramTask);
                }
            }, 1000, 1000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests before stopping the schedule, then shuts the executor so no further
        // ticks run.
        DDComponentLoader.cancelRequest(String.valueOf(hashCode()));
        stopSchedule();
        mExecutorService.shutdown();
    }

}
