package com.alsavo.app.ebusiness.event;

/**
 * EventBus event of the confirm order page. event: 1 settle again, 2 verify and submit the order.
 */
public class DDConfirmOrderEvent {
    public int event;

    public DDConfirmOrderEvent(int event) {
        this.event = event;
    }
}
