/*
 * Defines how an editor gets its input provider and submits its content.
 */
package com.alsavo.manager.publish;

import com.alsavo.manager.publish.provider.BaseInputProvider;

public interface BaseEditorController {

    void setInputProvider(BaseInputProvider inputProvider);

    void postSubmit();
}
