package com.alsavo.app.download.item;

/** A download row that can be chosen in the list's delete mode. */
public interface ItemChooseInterface {

	/** Shows or hides the row's choose mark (delete mode on or off). */
	void setIsShowItemChoose(boolean isShow);

	/** Marks the row chosen or not. */
	void setIsItemChoose(boolean isChoose);
}
