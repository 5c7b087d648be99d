/*
 * Serializable holder whose start field carries a single advert definition.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDAdvertBean implements Serializable{
    public DDBaseAdvertBean start;
}
