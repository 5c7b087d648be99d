/*
 * Declares an empty action type in the control package, with no members.
 */
package com.alsavo.commons.control;

public class DDAction {
}
