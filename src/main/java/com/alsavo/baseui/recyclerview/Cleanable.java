package com.alsavo.baseui.recyclerview;

/**
 * An object that can drop its state before it is put back into a pool (see DividerBin).
 */
public interface Cleanable {
	void clean();
}
