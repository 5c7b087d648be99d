package com.alsavo.app.submodules1.style;

import com.alsavo.commons.v3.config.DDComponentStyle;

/** The column grid of the sub modules page; its column count comes from the mapped component config. */
public class DDConfigSubModules1 extends DDComponentStyle {
}
