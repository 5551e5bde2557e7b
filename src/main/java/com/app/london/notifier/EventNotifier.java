package com.app.london.notifier;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notifier of one event category. Listeners get each event in ListenerPriority order (highest
 * first; equal priorities in order of registration) until one returns EventState.EVENT_CONSUMED.
 * Events are delivered on the thread that calls eventNotify.
 */
public class EventNotifier {
    private final int eventCategory;
    private final CopyOnWriteArrayList<Entry> listeners = new CopyOnWriteArrayList<Entry>();

    public EventNotifier(int eventCategory) {
        this.eventCategory = eventCategory;
    }

    public int getEventCategory() {
        return eventCategory;
    }

    /**
     * Registering a listener again only updates its priority.
     */
    public synchronized void registerListener(IEventListener listener, int priority) {
        unRegisterListener(listener);
        int index = 0;
        while (index < listeners.size() && listeners.get(index).priority >= priority) {
            index++;
        }
        listeners.add(index, new Entry(listener, priority));
    }

    public synchronized void unRegisterListener(IEventListener listener) {
        for (Entry entry : listeners) {
            if (entry.listener == listener) {
                listeners.remove(entry);
            }
        }
    }

    /**
     * @return EVENT_CONSUMED if a listener consumed the event, else the last listener's result
     * (EVENT_IGNORED when there is no listener).
     */
    public int eventNotify(int eventType, Object data) {
        int state = EventState.EVENT_IGNORED;
        for (Entry entry : listeners) {
            state = entry.listener.eventNotify(eventType, data);
            if (state == EventState.EVENT_CONSUMED) {
                break;
            }
        }
        return state;
    }

    private static class Entry {
        final IEventListener listener;
        final int priority;

        Entry(IEventListener listener, int priority) {
            this.listener = listener;
            this.priority = priority;
        }
    }
}
