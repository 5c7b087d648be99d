package com.alsavo.manager.publish;

import com.alsavo.manager.base.ui.BaseActionBarActivity;

/**
 * 描述：发布预览
 */
@Deprecated
public class PublishPreview extends BaseActionBarActivity {
}
