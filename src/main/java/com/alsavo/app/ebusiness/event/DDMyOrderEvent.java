package com.alsavo.app.ebusiness.event;

/**
 * EventBus event of the my order page. event: 1 load the orders of status, 2 reload the current status,
 * 3 refresh the list.
 */
public class DDMyOrderEvent {
    public int event;
    public String status;
    /** The tab bar that posted it: a tab's event loads the list of that tab's page only; null: every page. */
    public Object source;
}
