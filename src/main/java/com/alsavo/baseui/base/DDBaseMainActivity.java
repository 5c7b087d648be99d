/*
 * Base main-screen activity that checks for app updates two seconds after creation unless in
 * preview mode. On each resume it opens a module named in the intent's "module" extra, then 300 ms
 * later asks the server for the member's related-message count; a changed count is stored in a
 * shared static and announced by broadcast. The back key exits only on a quick second press, after
 * video playback gets a chance to consume it. All delayed work shares one Handler whose pending
 * callbacks are cleared in onDestroy.
 */
package com.alsavo.baseui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDTimeUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBackDispatcherActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.update.DDUpdateUtil;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.constants.DDConstants;

public class DDBaseMainActivity extends DDBackDispatcherActivity {
	/**
	 * Shared by the update check and the message poll; its queue is emptied in onDestroy so
	 * neither delayed task runs after the activity is gone.
	 */
	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if( !DDUIApplication.isPreview() ) {
			mHandler.postDelayed( new Runnable() {
				@Override
				public void run() {
					// 进入app时检测升级
					DDUpdateUtil.checkUpdate( mActivity, false );
				}
			}, 2000 );
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages( null );
		super.onDestroy();
	}

	@Override
	protected void left2Right() {
	}

	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		// 接收打开另外一个module的intent
		setIntent( intent );
	}

	@Override
	protected void onResume() {
		super.onResume();

		// module代表打开某一个模块
		String m = getIntent().getStringExtra( "module" );
		if( !TextUtils.isEmpty( m ) ) {
			// An unknown module name shows an error toast instead of switching.
			DDModule module = DDConfig.getModule( m );

			if( module != null ) {
				switchModule( module );
			} else {
				DDToast.showToast( mContext, mContext.getString( R.string.alsavo_string_1 ) );
			}

			// 防止被重复执行
			getIntent().putExtra( "module", "" );
		}

		mHandler.postDelayed( new Runnable() {

			@Override
			public void run() {
				loadMessageData();
			}
		}, 300 );
	}

	// 拉取与我相关的消息数
	private void loadMessageData() {
		// Without a logged-in member id there is nothing to fetch.
		if( TextUtils.isEmpty( DDMemberManager.getMemberId() ) ) {
			return;
		}

		DDUrlBuilder builder = new DDUrlBuilder( DDConstants.API_HOST );
		builder.add( "member/getmessage" );

		RequestParams params = new RequestParams( "memberId", DDMemberManager.getMemberId() );
		DDHttp.POST( builder.toString(), params, new RequestCallBack<ResultBean>() {

			@Override public void onResponse( String data ) {
                try {
                    ResultBean bean = new ResultBean( data );
                    if( bean.code == NetCode.RESULT_OK.code ) {
                        String relatemeNum = DDJsonUtils.parseJsonBykey( bean.data, "relatemeNum" );
                        // A missing or non-numeric relatemeNum throws here and lands in the catch,
                        // which only logs.
                        int rn = Integer.parseInt( relatemeNum );
						// 有新的关联消息
						if( rn != DDConstants.NEW_MSG_ABOUT_ME ) {
							// Broadcast only on change: stored 2 and server 3 stores 3 and
							// broadcasts; a later response of 3 does nothing.
							DDConstants.NEW_MSG_ABOUT_ME = rn;
							mContext.sendBroadcast( new Intent( DDConstants.ACTION_NEW_MESSAGE ) );
						}
					} else {
						MLog.logE( bean.msg );
					}
                } catch ( Exception e ) {
                    e.printStackTrace();
                    MLog.logE( NetCode.DATA_ERROR.codeStr );
                }
            }
        } );
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Every key press, back or not, re-broadcasts the new-message action before any other
		// handling.
		mContext.sendBroadcast( new Intent( DDConstants.ACTION_NEW_MESSAGE ) );

		if( DDUIApplication.isPreview() ) {
			return super.onKeyDown( keyCode, event );
		}

		// Only the first ACTION_DOWN of the back key is handled here; held-key repeats and other
		// keys fall through to the superclass.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0 ) {
			if( DDVideoReflectUtils.backPress( this ) ) {// 返回键控制视频全屏的播放
				return true;
			}

			// When isFastDoubleClick(2000) reports a quick repeat the app exits, otherwise a quit
			// hint is shown; either way the event is consumed.
			if( DDTimeUtils.isFastDoubleClick( 2000 ) ) {
				DDUIApplication.exitApp( mActivity );
				return true;
			} else {
				DDToast.showToast( R.string.press_back_to_quit );
				return true;
			}
		}
		return super.onKeyDown( keyCode, event );
	}

	// 是否可以现实默认的ActionBar
	public boolean enabledModlueActionBar() {
		// Defaults to true; subclasses can override to hide the module action bar.
		return true;
	}

	/**
	 * Empty hook called from onResume with a resolved module; subclasses override it to show that
	 * module.
	 */
	public void switchModule( DDModule module ) {

	}
}
