/*
 * Turns message beans into message view holders, puts their views into a layout, checks them and
 * then gathers each holder's formatted value for a DDMessageListener. Gathering is asynchronous
 * and sequential: prepareAndGetData queues the holders, each holder's prepareValue calls back
 * onPrepared or onPrepareFail, and onPrepared stores the value and starts the next holder, so
 * values come out in list order. init must run before initMessages, since the context is handed to
 * the factory.
 */
package com.alsavo.app.ebusiness.presenter.message;

import android.content.Context;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.Factory.DDMessageFactory;
import com.alsavo.app.ebusiness.callback.DDMessageListener;
import com.alsavo.app.ebusiness.callback.DDVerifyVHValuePrepareListener;
import com.alsavo.app.ebusiness.ui.viewholder.verify.DDVerifyViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.verify.detail.DDMessageViewHolder;
import com.alsavo.base.log.DDLog;
import com.alsavo.commons.v2.bean.DDMessageBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DDEBMessagePresent implements DDVerifyVHValuePrepareListener{

    private Context mContext;

    private List<DDMessageViewHolder> mMessageViewHolderList = new ArrayList<>(); // 消息 列表
    private Queue<DDMessageViewHolder> mDDMessageViewHolderQueue = new LinkedList<>(); // 消息 列表 队列

    private List<String> mValueList = new ArrayList<>();  // 消息格式化之后的值的列表
    private DDMessageListener mDDMessageListener;

    public void init(Context context){
        this.mContext = context;
    }

    /**
     * A null list leaves the existing holders in place; otherwise they are replaced, and beans the
     * factory cannot turn into a holder are logged and dropped.
     */
    public void initMessages(List<DDMessageBean> messages) {
        if (messages != null) {
            // 创建消息UI模型的对象ViewHolder
            mMessageViewHolderList.clear();
            for (DDMessageBean message : messages) {
                final DDMessageViewHolder messageViewHolder = DDMessageFactory.createMessageViewHolder(mContext, message);
                if (messageViewHolder != null) {
                    mMessageViewHolderList.add(messageViewHolder);
                } else {
                    DDLog.e("messageViewHolder is null!!!"
                            + "\t messageBean:"
                            + (message == null ? "" : message.toJson()));
                }
            }
        }
    }

    public void addMessageView2ViewGroup(ViewGroup viewGroup){
        for(DDMessageViewHolder messageViewHolder: mMessageViewHolderList){
            if(messageViewHolder.getView() != null){
                viewGroup.addView(messageViewHolder.getView());
            }
        }
    }

    public boolean isHaveMessage(){
        return mMessageViewHolderList.size() > 0 ? true : false;
    }

    /**
     * A failed check reports onError with an empty message and gathers nothing; the listener is
     * set first so that error can reach it.
     */
    public void verifyAndGetData(DDMessageListener ddMessageListener){
        if (verifyValue()) {
            prepareAndGetData(ddMessageListener);
        } else {
            setDDMessageListener(ddMessageListener);
            onMessageValuesResultError("");
        }
    }

    /**
     * Stops at the first holder that fails; with no holders it passes.
     */
    public boolean verifyValue(){
        boolean isPass = true;
        for(DDMessageViewHolder messageViewHolder: mMessageViewHolderList){
            if(messageViewHolder.verify() == false){
                isPass = false;
                break;
            }
        }
        return isPass;
    }

    public void prepareAndGetData(DDMessageListener ddMessageListener){
        setDDMessageListener(ddMessageListener);
        prepareAndGetData();
    }

    public void prepareAndGetData(){
        mDDMessageViewHolderQueue.clear();
        // A fresh list rather than a cleared one, so the list handed to an earlier onResultValues
        // is not changed by this run.
        mValueList = new ArrayList<>();
        for(DDMessageViewHolder messageViewHolder: mMessageViewHolderList){
            mDDMessageViewHolderQueue.offer(messageViewHolder);
        }
        messageValuePrepare();
    }

    /**
     * An empty queue means every holder has answered, so the collected values go to the listener;
     * with no holders this happens at once with an empty list.
     */
    private void messageValuePrepare(){
        DDMessageViewHolder messageViewHolder = mDDMessageViewHolderQueue.poll();
        if(messageViewHolder != null){
            messageViewHolder.prepareValue(this);
        }else {
            onMessageValuesResult();
        }
    }

    @Override
    public void onPrepared(DDVerifyViewHolder verifyViewHolder) {
        mValueList.add(verifyViewHolder.getValue());
        messageValuePrepare();
    }

    @Override
    public void onPrepareFail(String message) {
        // Holders still in the queue are left waiting; the next prepareAndGetData clears them.
        onMessageValuesResultError(message);
    }

    private void onMessageValuesResult(){
        // With no listener set, the results are dropped without notice.
        if(mDDMessageListener != null){
            mDDMessageListener.onResultValues(mValueList);
        }
    }

    private void onMessageValuesResultError(String message){
        if(mDDMessageListener != null){
            mDDMessageListener.onError(message);
        }
    }

    public List<DDMessageViewHolder> getMessageViewHolderList() {
        return mMessageViewHolderList;
    }

    public void setDDMessageListener(DDMessageListener DDMessageListener) {
        this.mDDMessageListener = DDMessageListener;
    }
}
