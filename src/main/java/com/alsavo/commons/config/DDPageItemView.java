/*
 * Declares an empty page item view type that has no members.
 */
package com.alsavo.commons.config;

public class DDPageItemView {
}
