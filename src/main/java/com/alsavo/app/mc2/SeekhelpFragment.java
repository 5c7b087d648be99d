package com.alsavo.app.mc2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.config.DDModule;
import com.alsavo.container.DDPageContainer;

/**
 * The "seekhelp2" module of DDController's module map: the section page DDPageSeekhelp2 in a page
 * container. The module (argument "module") names its section (sectionId) and the title (name).
 */
public class SeekhelpFragment extends DDPageContainer {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null && !args.containsKey("__page_class__")) {
			args.putString("__page_class__", DDPageSeekhelp2.class.getName());
			DDModule module = (DDModule) args.getSerializable("module");
			if (module != null && !TextUtils.isEmpty(module.sectionId)) {
				SeekhelpSectionBean section = new SeekhelpSectionBean();
				section.id = module.sectionId;
				section.name = module.name;
				args.putSerializable("__section__", section);
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
