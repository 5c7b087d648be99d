/*
 * Builds and shows a dialog with edit, publish/revoke and back buttons, and reports taps to an
 * OnMenuClickListener. The dialog is created on the first showContentMenu call and reused after
 * that, with only the button text and edit visibility refreshed.
 */
package com.alsavo.manager.publish.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alsavo.baseui.dialog.DDDialogs;
import com.alsavo.baseui.dialog.IDialog;
import com.alsavo.manager.publish.R;

public class ContentMenuDialog {
	
	private Dialog publishMenu;
	private OnMenuClickListener menuSelectListener;
	private Button publish_edit;
	private Button publish_post;
	private Button publish_back;
	
	public void setOnMenuSelectListener(OnMenuClickListener menuSelectListener){
		this.menuSelectListener = menuSelectListener;
	}
	
	/**
	 * The context is used only when the dialog is first built; later calls ignore it and reuse the
	 * same dialog.
	 */
	public void showContentMenu(Context context, boolean isRevoke, String action){
		if (publishMenu == null) {
			initMenuDialog(context, isRevoke, action);
		}else{
			initMenus(isRevoke, action);
			publishMenu.show();
		}
	}
	
	private void initMenus(boolean isRevoke, String action){
		// isRevoke switches the button label between revoke (撤回) and publish (发布); the listener
		// receives that text and can tell the two cases apart by it.
		publish_post.setText(isRevoke ? "撤回" : "发布");
		publish_edit.setVisibility(TextUtils.equals(action,
				Constants.EDIT_ACTION_PREVIEW) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * The first show happens through dialog.show(); publishMenu is set only after that, so the
	 * dismiss calls in the click handlers rely on a tap coming after this method has returned.
	 */
	private void initMenuDialog(Context context, boolean isRevoke, String action){
		View menuContent = LayoutInflater.from(context).inflate(R.layout.publish_menu_content_edit, null);
		publish_edit = (Button) menuContent.findViewById(R.id.publish_edit);
		publish_post = (Button) menuContent.findViewById(R.id.publish_post);
		publish_back = (Button) menuContent.findViewById(R.id.publish_back);
		publish_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Positions are fixed: 0 for edit, 1 for publish or revoke, 2 for back; the dialog
				// closes after each tap.
				if(menuSelectListener != null) menuSelectListener.onMenuClick(0, publish_edit.getText());
				publishMenu.dismiss();
			}
		});
		publish_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuSelectListener != null) menuSelectListener.onMenuClick(1, publish_post.getText());
				publishMenu.dismiss();
			}
		});
		publish_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuSelectListener != null) menuSelectListener.onMenuClick(2, publish_back.getText());
				publishMenu.dismiss();
			}
		});
		// Labels and visibility are set before the first show, so the dialog never opens with the
		// wrong texts.
		initMenus(isRevoke, action);
		IDialog dialog = DDDialogs.newMaterialDialog(context);
		dialog.title("更多操作").titleGravity(Gravity.CENTER_HORIZONTAL);
		dialog.customView(menuContent);
		dialog.show();
		publishMenu = dialog.get();
		publishMenu.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * menuName is the button's current text, a CharSequence.
	 */
	public interface OnMenuClickListener{
		public void onMenuClick(int position, Object menuName);
	}
}
