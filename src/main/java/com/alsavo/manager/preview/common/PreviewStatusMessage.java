/*
 * Declares an empty message type with no fields or methods.
 */
package com.alsavo.manager.preview.common;

public class PreviewStatusMessage {
}
