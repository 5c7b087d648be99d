/*
 * Base list-item component that routes click events to a presenter. The constructor builds a model
 * and presenter and hands the model to the presenter, and setData feeds item data into that model.
 * The set*Event methods attach click listeners, most only when the view config carries a non-empty
 * event URI; each listener drops clicks that isFastDoubleClick(500) flags, then calls the matching
 * *OnClick method, which forwards to the presenter. registerDataMonitor binds the component to the
 * data monitor under its page id using binding keys for the model's content id.
 */
package com.alsavo.baseui.cmp.event;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDTimeUtils;
import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.cmp.event.model.DDComponentModelImpl;
import com.alsavo.baseui.cmp.event.presenter.DDComponentPresenterImpl;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.presenter.DDDataMonitor;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.List;
import java.util.Map;

public class DDBaseItemViewEvent extends DDViewCmp {
    public static final String TAG = "DDBaseItemViewEvent";

    protected DDComponentContract.Model itemModel;

    protected DDComponentContract.Presenter presenter;

    public DDBaseItemViewEvent(DDViewContext viewContext, DDViewGroup viewGroup, DDViewConfig viewConfig) {
        super(viewContext, viewGroup, viewConfig);
        if (itemModel == null)
            itemModel = new DDComponentModelImpl(mViewContext, viewGroup, mViewConfig);
        if (presenter == null)
            presenter = new DDComponentPresenterImpl(this);
        // The presenter reads item data from this model, so it is attached here before any setData
        // call.
        presenter.setItemModel(itemModel);
    }

    @Override
    public void setData(int position, Object data) {
        // Null data keeps the previous model data but still updates the position.
        this.position = position;
        if (data != null)
            itemModel.setData(data);
    }

    public boolean isEventUri(Uri uri) {
        // A null URI, or one whose string form is empty, counts as no event.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            return true;
        }
        return false;
    }

    public boolean setTitleEvent(View titleView) {
        // Returns false without attaching anything when the view or config is missing or no title
        // event URI is set.
        if (titleView == null || mViewConfig == null || !isEventUri(mViewConfig.getEventWithTitleUri())) {
            return false;
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDLog.e(TAG, "titleOnClick()");
                // Clicks flagged by isFastDoubleClick(500) are dropped so the same tap is not
                // handled twice.
                if (DDTimeUtils.isFastDoubleClick(500))
                    return;

                titleOnClick();
            }
        });
        return true;
    }

    public boolean setIndexPicEvent(View indexPicView) {
        if (indexPicView == null || mViewConfig == null || !isEventUri(mViewConfig.getEventWithIndexPicUri())) {
            return false;
        }
        indexPicView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DDLog.d(TAG, "indexPicOnClick()");
                if (DDTimeUtils.isFastDoubleClick(500))
                    return;

                indexPicOnClick();
            }
        });
        return true;
    }

    public boolean setViewLayoutEvent(View v) {
        // Also requires the config to be a DDComponentStyleBase with event_enabled true, so other
        // config types never get a whole-view listener.
        if (v == null || !isEventUri(mViewConfig.getEventUri())
                || !(mViewConfig instanceof DDComponentStyleBase) || !((DDComponentStyleBase) mViewConfig).event_enabled){
            return false;
        }
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DDLog.d(TAG, "view cmp event");
                if (DDTimeUtils.isFastDoubleClick(500))
                    return;

                viewOnClick();
            }
        });
        return true;
    }

    public boolean setItemEvent(View v) {
        // No URI check here: any non-null view gets the listener, and the return only reports
        // whether v was non-null.
        boolean b = false;
        if (v != null) {
            b = true;
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DDLog.d(TAG, "itemOnClick()");
                    if (DDTimeUtils.isFastDoubleClick(500))
                        return;

                    itemOnClick();
                }
            });
        }
        return b;
    }

    public void itemOnClick() {
        if (presenter != null) {
            presenter.itemOnClick();
        }
        // The presenter handles the item click first, then the onItemClick hook runs for
        // subclasses.
        onItemClick();
    }

    public void titleOnClick() {
        if (presenter != null) {
            presenter.titleOnClick();
        }
    }

    public void indexPicOnClick() {
        if (presenter != null) {
            presenter.indexPicOnClick();
        }
    }

    public void viewOnClick() {
        if (presenter != null) {
            presenter.viewOnClick();
        }
    }

    public void onItemClick() {
        // to override
    }

    public boolean getIsNew() {
        // Without a presenter, the item reports as not new.
        return presenter != null ? presenter.getIsNew() : false;
    }

    protected void registerDataMonitor() {
        // Falls back to an empty content id when the model has no content bean.
        String contentId = "";
        if (itemModel.getDDContentBean() != null) {
            contentId = itemModel.getDDContentBean().id;
        }
        Map<String, List<String>> bindingKeyMap = mViewContext.getBindingKeyMap(mViewConfig, contentId);
        // Nothing is bound when no binding keys apply.
        if (bindingKeyMap != null && !bindingKeyMap.isEmpty()) {
            DDPage page = getPage();
            // A component not attached to a page binds under an empty page id.
            String pageId = (page != null) ? page.getPid() : "";
            DDDataMonitor.get().bind(pageId, this, bindingKeyMap);
        }
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        // Returning null supplies no divider for this item.
        return null;
    }


    public DDComponentContract.Presenter getPresenter() {
        return presenter;
    }
}
