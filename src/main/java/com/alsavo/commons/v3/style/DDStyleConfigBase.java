/*
 * Empty base type whose only role is to implement Serializable.
 */
package com.alsavo.commons.v3.style;

import java.io.Serializable;

public class DDStyleConfigBase implements Serializable {

}
