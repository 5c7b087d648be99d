/*
 * Builds one row of a custom layout from the component configs in segmentConfig.cmps and creates
 * each child through DDViewController.getView. If the parent is a DDCustomLayoutParent with wrap
 * height and orientation is 2, the children are stacked in one vertical LinearLayout. Otherwise
 * each config is sorted by its gravity string into one of three groups. Each group that has
 * configs gets a LinearLayout pinned to the start, centre or end of a RelativeLayout. Every child
 * that is built is kept in ddViewCmps, and setData later forwards data to them.
 */
package com.alsavo.baseui.component.v2.custom;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.baseui.component.v3.DDStyleDetailCustomSegment;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

public class DDCustomLayoutSegment extends DDViewCmp {
    /**
     * Group containers, created lazily by the init methods. A container stays null when its group
     * has no configs.
     */
    private LinearLayout secondParent;
	private LinearLayout firstParent;
	private LinearLayout thirdParent;
	/**
	 * After construction only one of li_segment and segment is non-null: li_segment in the stacked
	 * branch, segment in the grouped branch.
	 */
	private LinearLayout li_segment;
	private RelativeLayout segment;
	
	/**
	 * Built children in build order: all of group one, then group two, then group three, or plain
	 * config order in the stacked branch. setData walks this list in that order.
	 */
	private ArrayList<DDViewCmp> ddViewCmps = new ArrayList<>();
	/**
	 * Configs sorted by gravity: empty or "1" go to the first group, "2" to the second and "3" to
	 * the third.
	 */
	private ArrayList<DDComponentStyleBase> firstViewCmps = new ArrayList<>();
	private ArrayList<DDComponentStyleBase> secondViewCmps = new ArrayList<>();
	private ArrayList<DDComponentStyleBase> thirdViewCmps= new ArrayList<>();
	private DDStyleDetailCustomSegment segmentConfig;

	public DDCustomLayoutSegment(DDViewContext context, DDViewGroup parent, DDStyleDetailCustomSegment viewConfig) {
		super(context, parent, viewConfig);
		segmentConfig = (DDStyleDetailCustomSegment) mViewConfig;
        // The stacked layout needs all four conditions. A null parent, another parent type, a
        // non-wrap height or any orientation other than 2 falls through to the three-group
        // RelativeLayout.
        if(null != parent && parent instanceof DDCustomLayoutParent && ((DDCustomLayoutParent)parent).isHeightWrap() && segmentConfig.orientation == 2){
            li_segment = new LinearLayout(mContext);
            li_segment.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < segmentConfig.cmps.size(); i++) {
                final DDComponentStyleBase mViewConfig = (DDComponentStyleBase) segmentConfig.cmps.get(i);
                final DDViewCmp viewCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, mViewConfig);
                // A config that yields no component, or a component without a holder view, is
                // skipped and never added to ddViewCmps, so setData does not reach it.
                if(viewCmp != null && viewCmp.holder != null){
                    ddViewCmps.add(viewCmp);
                    li_segment.addView(viewCmp.holder, getLayoutParams(mViewConfig));
                }
            }
            setContentView(li_segment);
        }else{
            segment = new RelativeLayout(mContext);
            if(!segmentConfig.cmps.isEmpty()){
                for (int i = 0; i < segmentConfig.cmps.size(); i++) {
                    DDComponentStyleBase mViewConfig = (DDComponentStyleBase) segmentConfig.cmps.get(i);
                    // TextUtils.isEmpty is also true for null, so a missing gravity lands in the
                    // first group. A value other than "1", "2" or "3", for example "4", matches no
                    // branch, and that config is never built.
                    if(TextUtils.isEmpty(mViewConfig.gravity)){
                        firstViewCmps.add(mViewConfig);
                    }else if(mViewConfig.gravity.equals("1")){
                        firstViewCmps.add(mViewConfig);
                    }else if(mViewConfig.gravity.equals("2")){
                        secondViewCmps.add(mViewConfig);
                    }else if(mViewConfig.gravity.equals("3")){
                        thirdViewCmps.add(mViewConfig);
                    }
                }
            }

            if(!firstViewCmps.isEmpty()){
                for (int i = 0; i < firstViewCmps.size(); i++) {
                    // Calling the initializer on every pass is harmless, since it only creates and
                    // attaches the container the first time. Containers therefore join segment in
                    // group order.
                    initFirstParent();
                    final DDComponentStyleBase mViewConfig = firstViewCmps.get(i);
                    final DDViewCmp viewCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, mViewConfig);
                    if(viewCmp != null && viewCmp.holder != null){
                        ddViewCmps.add(viewCmp);
                        firstParent.addView(viewCmp.holder, getLayoutParams(mViewConfig));
                    }
                }
            }
            if(!secondViewCmps.isEmpty()){
                for (int i = 0; i < secondViewCmps.size(); i++) {
                    initSecondParent();
                    final DDComponentStyleBase mViewConfig = secondViewCmps.get(i);
                    final DDViewCmp viewCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, mViewConfig);
                    if(viewCmp != null && viewCmp.holder != null){
                        ddViewCmps.add(viewCmp);
                        secondParent.addView(viewCmp.holder, getLayoutParams(mViewConfig));
                    }
                }
            }
            if(!thirdViewCmps.isEmpty()){
                for (int i = 0; i < thirdViewCmps.size(); i++) {
                    initThirdParent();
                    final DDComponentStyleBase mViewConfig = thirdViewCmps.get(i);
                    final DDViewCmp viewCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, mViewConfig);
                    if(viewCmp != null && viewCmp.holder != null){
                        ddViewCmps.add(viewCmp);
                        thirdParent.addView(viewCmp.holder, getLayoutParams(mViewConfig));
                    }
                }
            }
            setContentView(segment);
        }
	}
	

	/**
	 * Creates the first group container once. Orientation 1 gives a horizontal row at the left
	 * edge, centred vertically. Any other value, such as 0 or 2, gives a vertical column at the
	 * top, centred horizontally.
	 */
	private void initFirstParent() {
		if (null == firstParent) {
			firstParent = new LinearLayout(mContext);
			firstParent.setOrientation(segmentConfig.orientation == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(segmentConfig.orientation == 1){
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }else{
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
			segment.addView(firstParent, param);
		}
	}
	/**
	 * The middle group is centred on both axes whatever the orientation. Only its own direction
	 * depends on orientation: horizontal for 1, vertical otherwise.
	 */
	private void initSecondParent() {
		if(null == secondParent) {
			secondParent = new LinearLayout(mContext);
			secondParent.setOrientation(segmentConfig.orientation == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			segment.addView(secondParent, param);
		}
	}

	/**
	 * Mirrors initFirstParent: with orientation 1 the row is pinned to the right edge, otherwise
	 * the column is pinned to the bottom. All three initializers add to segment, which exists only
	 * in the grouped branch that calls them.
	 */
	private void initThirdParent() {
		if (null == thirdParent) {
			thirdParent = new LinearLayout(mContext);
			thirdParent.setOrientation(segmentConfig.orientation == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(segmentConfig.orientation == 1){
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }else{
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
			segment.addView(thirdParent, param);
		}
	}
	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
		return null;
	}

	@Override
	public void setData(int position, Object data) {
		// Nothing is forwarded for null data. Otherwise every built child receives the same
		// position and the same data object.
		if(data != null && ddViewCmps.size() > 0){
            for (int i = 0; i < ddViewCmps.size(); i++) {
                DDViewCmp ddViewCmp = ddViewCmps.get(i);
                ddViewCmp.setData(position, data);
            }
        }
	}
	
	/**
	 * Each child wraps its content on both axes, with margins from getItemMargin. Gravity is set
	 * only when orientation is 2, and it places the child across its vertical container: "1" left,
	 * "2" centre, "3" right. For example, gravity "3" in the stacked branch puts the child against
	 * the right edge. With orientation 1, or an empty gravity, no gravity is set.
	 */
	private LinearLayout.LayoutParams getLayoutParams(DDComponentStyleBase widgetBase){
		final LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DDMargins itemMargin = widgetBase.getItemMargin();
        params.setMargins(itemMargin.getLeft(), itemMargin.getTop(), itemMargin.getRight(), itemMargin.getBottom());
        if(segmentConfig.orientation == 2){
            if("1".equals(widgetBase.gravity)){
                params.gravity = Gravity.LEFT;
            }else if("2".equals(widgetBase.gravity)){
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }else if("3".equals(widgetBase.gravity)){
                params.gravity = Gravity.RIGHT;
            }
        }
        return params;
	}

}
