/*
 * Contract: set an input provider, then postSubmit commits the edited content.
 */
package com.zenbefen.android.publish;

import com.zenbefen.android.publish.provider.BaseInputProvider;

public interface BaseEditorController {
    void postSubmit();

    void setInputProvider(BaseInputProvider inputProvider);
}
