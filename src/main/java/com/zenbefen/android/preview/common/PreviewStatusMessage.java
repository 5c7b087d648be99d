/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zenbefen.android.preview.common;

public class PreviewStatusMessage {

}
