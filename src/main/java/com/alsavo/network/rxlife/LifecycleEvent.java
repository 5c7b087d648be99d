package com.alsavo.network.rxlife;

/**
 * Lifecycle moments a stream can be bound to: it completes when its host reaches the event.
 */
public enum LifecycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY
}
