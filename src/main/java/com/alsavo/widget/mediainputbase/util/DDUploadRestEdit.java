package com.alsavo.widget.mediainputbase.util;

import com.alsavo.baseui.rest.DDUploadRest;

/**
 * The uploads of the media inputs' edit pages; they go through the shared DDUploadRest.
 */
public class DDUploadRestEdit {

	public static DDUploadRest get() {
		return DDUploadRest.get();
	}
}
