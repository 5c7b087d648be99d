/*
 * Renders one list item as a title above a picture whose size follows the item width. The
 * constructor calls initViewStyle, which inflates a layout chosen by the list style on first use,
 * sizes the picture area and its corner views, and stores the picture size. setData then fills the
 * title and loads the cover image at that size.
 */
package com.alsavo.ui.flipboard.item;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.container.DDComponentBase;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.ui.flipboard.R;
import com.alsavo.view.DDViewGroup;

public class ItemView13 extends DDComponentBase {
	/**
	 * Indexed by the list config style; a style outside 0 to 1 falls back to the first layout.
	 */
	private static final int[] LAYOUT_IDS = new int[] { R.layout.item_13_1, R.layout.item_13_2 };
	// getWidth()为包括margin和padding的宽度
	private int picWidth;// 单位px
	/**
	 * Set in initViewStyle and reused by setImage to request an image URL of this size.
	 */
	private int picHeight;// 单位px

	@InjectByName
	private DDTextView tv_title;
	@InjectByName
	private ImageView ic_play;

	public ItemView13( DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig ) {
		super( viewContext, parent, viewConfig );
		initViewStyle();
	}

	@Override
	protected void initViewStyle() {
		DDListConfig listConfig = mListConfig;
		// Inflation and view injection happen only while no view exists yet; later calls only
		// reapply styling.
		if ( getView() == null ) {
			int res_id = LAYOUT_IDS[ 0 ];
			if ( mListConfig.getStyle() >= 0 && mListConfig.getStyle() < LAYOUT_IDS.length ) {
				res_id = LAYOUT_IDS[ mListConfig.getStyle() ];
			}
			setContentView( res_id );
			// Fills the @InjectByName fields from the inflated view; tv_title must be set before
			// it is used below.
			Injection.init2( this, getView() );
		}
		initView();
		tv_title.init( listConfig.title );

		// Example: width 720 with margins 20 and 20 and item paddings 10 and 10 gives picWidth
		// 660; a whScale of 0.5 then gives picHeight 330.
		picWidth = getWidth() - listConfig.marginLeft - listConfig.marginRight - listConfig.itemPaddingLeft
				- listConfig.itemPaddingRight;
		picHeight = (int) (picWidth * listConfig.indexPic.whScale);
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
		lps.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lps.height = picHeight;
		lps.gravity = Gravity.CENTER;
		indexpic_layout.setLayoutParams( lps );
		initCornerViews( picWidth, picHeight, getWidth() - listConfig.marginLeft
				- listConfig.marginRight, 0 );
	}
	
	@Override
	public void setData( int position, Object bean ) {
		super.setData( position, bean );
		setTitle( getTitle() );
		setImage( getCover() );
	}

	@Override
	public void setTitle( String text ) {
		tv_title.setValue( text );
	}

	@Override
	public void setImage( DDImage image ) {
		// Only the left-top radius of indexPic shapes the corner transform; without indexPic the
		// radius is 0.
		int radius = mListConfig.indexPic == null ? 0
				: (int) mListConfig.indexPic.leftTopRadius;
		Transformation<Bitmap> cornerTransform = DDImageLoader.getCornerTransform(
				mContext, radius );
		// A null image passes an empty URL; otherwise the URL is requested for the computed
		// picture size.
		DDImageLoader.loadImage( mContext, image == null ? "" : image.getImageUrl( picWidth, picHeight ),
				iv_indexpic, cornerTransform );
	}
}
