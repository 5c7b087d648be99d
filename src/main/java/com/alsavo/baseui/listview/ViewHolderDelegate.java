/*
 * Declares the single method through which an implementer supplies the ViewHolder for its row.
 */
package com.alsavo.baseui.listview;

public interface ViewHolderDelegate {
    
    ViewHolder getItemView();
    
}
