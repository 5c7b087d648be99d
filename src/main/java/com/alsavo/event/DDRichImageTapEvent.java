package com.alsavo.event;

/**
 * Posted on the EventBus when an image in the rich editor is tapped; imageSrc is its src.
 */
public class DDRichImageTapEvent {

	public String imageSrc;

	public DDRichImageTapEvent(String imageSrc) {
		this.imageSrc = imageSrc;
	}
}
