/*
 * Hosts one module screen. It reads the serialized module from the launching intent, builds that
 * module's fragment from its component config and adds it to the container. The back key and each
 * pause first go through the video helper.
 */
package com.alsavo.baseui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.interfaces.DDHomeEvent;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;

@Deprecated
public class DeprecatedDDModuleActivity extends DDBaseSimpleActivity implements DDHomeEvent {
	protected DDModule module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module);
		// 模块信息
		module = (DDModule) getIntent().getSerializableExtra("module");
		// Without a "module" extra nothing is added and the container stays empty.
		if (module != null) {
			DDComponentConfig componentConfig = DDConfigController.getComponentConfig(module.id);
			Fragment fragment = DDController.getModuleFragment(mContext, module, componentConfig, false, true);
			// commitAllowingStateLoss lets the add go through even after state has been saved, at
			// the cost of losing the transaction if that state is later restored.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void moduleLeftClick() {
		finish();
	}

	@Override
	public void moduleRightClick() {

	}

	@Override
	public void switchModule(DDModule module) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the video helper handles the back press, the key is consumed and the default handling
		// is skipped.
		if (DDVideoReflectUtils.backPress(this)) { return true; }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Videos are released every time the screen is paused, not only when it is destroyed.
		DDVideoReflectUtils.releaseAllVideos(this);
	}
}
