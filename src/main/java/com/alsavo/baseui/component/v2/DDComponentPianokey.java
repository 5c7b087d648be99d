/*
 * Lays out a three-column block with a column of titles on each side of a center image.
 * getComponentView derives every size from the component width, the divider and the picture's
 * width-height scale. Each update rebuilds the titles from cmpItems: even indices go to the left
 * column and odd indices to the right. Tapping a title selects only that title, saves its index in
 * the "piano_checked" preferences and shows that item in the center image. The saved index is read
 * back after every rebuild.
 */
package com.alsavo.baseui.component.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DDComponentPianokey extends DDCmpBaseItem{
	private LinearLayout pianoLayout, leftLayout, rightLayout;
	private ItemView_pianokey_image itemImage;
	private int width, itemWidth, itemHeight, imageHeight;
	private int checkPosition;
	SharedPreferences dataBase;
	private ArrayList<ItemView_pianokey_title> titleViewList = null;


	public DDComponentPianokey(DDViewContext ctx, DDViewGroup group, DDViewConfig viewConfig) {
		super(ctx, group, viewConfig);
	}
	@Override
	protected View getComponentView() {
		// Component width without its side margins, which is the base for all column and row
		// sizes.
		width = getWidth() - cmpCfg.marginLeft - cmpCfg.marginRight;
		DDDivider divider = cmpCfg.divider;
		// Three columns share the width minus two dividers and their side margins. Example: width
		// 1000, divider height 2, marginLeft 5 and marginRight 5 give (1000 - 4 - 10 - 10) / 3 =
		// 325.33, which truncates to 325.
		itemWidth = (int) ((width - divider.height * 2 - divider.marginLeft * 2 - divider.marginRight * 2) / 3f);
		DDIndexPic indexPic = cmpCfg.indexPic;
		// Image height from the column width, e.g. 325 * 1.2 = 390; the side columns use the same
		// height.
		imageHeight = (int) (itemWidth * indexPic.whScale);
		// Each title row is a third of the image height after two dividers and their vertical
		// margins. Example: 390 with divider height 2 and no margins gives 386 / 3 = 128.
		itemHeight = (int) ((imageHeight - divider.height *2 - divider.marginTop * 2 - divider.marginBottom * 2 ) / 3f);

		leftLayout = new LinearLayout(mContext);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout = new LinearLayout(mContext);
		rightLayout.setOrientation(LinearLayout.VERTICAL);

		// The center image and both side columns are itemWidth wide and imageHeight tall.
		itemImage = new ItemView_pianokey_image(mViewContext, getParent(), mViewConfig, itemWidth, imageHeight);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(itemWidth, imageHeight);
		pianoLayout = new LinearLayout(mContext);
		pianoLayout.setOrientation(LinearLayout.HORIZONTAL);
		pianoLayout.addView(leftLayout, lp1);
		pianoLayout.addView(itemImage.holder);
		pianoLayout.addView(rightLayout, lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, imageHeight);
		lp2.leftMargin = cmpCfg.marginLeft;
		lp2.rightMargin = cmpCfg.marginRight;
		pianoLayout.setLayoutParams(lp2);
		return pianoLayout;
	}

	@Override
	protected void setComponentData() {
		// Returns without building titles when the layout has not been created.
		if(pianoLayout == null){
			return;
		}
		updateAll();
	}


	private void updateAll() {
		// The list is recreated on every update, so the clear below always runs on an empty list.
		titleViewList = new ArrayList<ItemView_pianokey_title>();
		// All instances open the same private preferences file, so they all share one stored
		// index.
		dataBase = mContext.getSharedPreferences("piano_checked", Context.MODE_PRIVATE);

		if (titleViewList != null) {
			titleViewList.clear();
		}
		// Old title views are removed before the rebuild so that titles are not duplicated.
		leftLayout.removeAllViews();
		rightLayout.removeAllViews();
		final List<DDComponentBean> datas = mComponentBean.cmpItems;

		if(datas !=null && datas.size()>0) {

			// Uses checkPosition from the previous update (0 on the first), before the stored
			// value is read below. It falls back to 0 when not smaller than datas.size().
			int imagePos = checkPosition < datas.size() ? checkPosition : 0;
			itemImage.setData(imagePos, datas.get(imagePos));
			for(int i=0;i<datas.size();i++){
				// Example with 5 items: indices 0, 2 and 4 go left and 1 and 3 go right. Views are
				// added to titleViewList in data order, so entry i belongs to item i.
				if(i%2==0){
					final ItemView_pianokey_title itemview = new ItemView_pianokey_title(mContext, mModule, cmpCfg, itemWidth, itemHeight);
					itemview.setTitle(datas.get(i).getItem().getTitle());
					leftLayout.addView(itemview.holder);
					// Indices 0 and 1 are the top title in each column, and they hide their
					// divider.
					if(i<2){
						itemview.setDividerVisible(View.GONE);
					}
					titleViewList.add(itemview);
					final int pos = i;
					itemview.setOnTitleCheck(new ItemView_pianokey_title.OnTitleCheck() {
						@Override
						public void onCheck(View v) {
							// Marks only the tapped title as selected and saves its index with
							// commit, which writes synchronously, before the center image is
							// reloaded.
							for (int i = 0; i <= titleViewList.size() - 1; i++) {
								if (pos == i) {
									SharedPreferences.Editor editor = dataBase.edit();
									editor.putInt("checkPosition", i);
									editor.commit();
									titleViewList.get(i).setSelected(true);
								} else {
									titleViewList.get(i).setSelected(false);
								}
							}

							itemImage.setData(pos, datas.get(pos));
						}
					});
				}else {
					final ItemView_pianokey_title itemview = new ItemView_pianokey_title(mContext, mModule, cmpCfg, itemWidth, itemHeight);
					itemview.setTitle(datas.get(i).getItem().getTitle());
					rightLayout.addView(itemview.holder);
					if(i<2){
						itemview.setDividerVisible(View.GONE);
					}
					titleViewList.add(itemview);
					final int pos = i;
					itemview.setOnTitleCheck(new ItemView_pianokey_title.OnTitleCheck() {
						@Override
						public void onCheck(View v) {
							for (int i = 0; i <= titleViewList.size() - 1; i++) {
								if (pos == i) {
									SharedPreferences.Editor editor = dataBase.edit();
									editor.putInt("checkPosition", i);
									editor.commit();
									titleViewList.get(i).setSelected(true);
								} else {
									titleViewList.get(i).setSelected(false);
								}
							}

							itemImage.setData(pos, datas.get(pos));
						}
					});
				}

			}

			// The saved index selects its title now and picks the center image on the next update.
			checkPosition = dataBase.getInt("checkPosition",0);
			// the stored position is shared by all piano keys and may exceed this list
			if(titleViewList!=null && titleViewList.size()>checkPosition){
				titleViewList.get(checkPosition).setSelected(true);
			}
		}
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
	
}
