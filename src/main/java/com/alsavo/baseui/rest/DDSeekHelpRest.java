/*
 * Adds no members; it exposes DDRest's static request and cache helpers.
 */
package com.alsavo.baseui.rest;

public class DDSeekHelpRest extends DDRest {
}
