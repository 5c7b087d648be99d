/*
 * Callbacks for left and right module clicks and for switching to a given DDModule.
 */
package com.alsavo.commons.interfaces;

import com.alsavo.commons.config.DDModule;

public interface DDHomeEvent {
    void moduleLeftClick();

    void moduleRightClick();

    void switchModule(DDModule module);
}
