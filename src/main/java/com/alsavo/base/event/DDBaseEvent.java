package com.alsavo.base.event;

/**
 * An EventBus event: the id of the receiver it is meant for, and a message.
 */
public class DDBaseEvent<Message> {

	public String id;
	public Message message;

	public DDBaseEvent(String id, Message message) {
		this.id = id;
		this.message = message;
	}
}
