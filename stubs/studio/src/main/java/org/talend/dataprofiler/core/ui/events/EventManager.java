// Stand-in for the studio's EventManager: receivers registered by context and event, and the events published to them.
package org.talend.dataprofiler.core.ui.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    private final Map<String, List<EventReceiver>> receivers = new HashMap<String, List<EventReceiver>>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    private static String key(Object context, EventEnum event) {
        return context + "/" + event.name();
    }

    public synchronized void register(Object context, EventEnum event, EventReceiver receiver) {
        receivers.computeIfAbsent(key(context, event), k -> new ArrayList<EventReceiver>()).add(receiver);
    }

    public synchronized void unRegister(Object context, EventEnum event, EventReceiver receiver) {
        List<EventReceiver> registered = receivers.get(key(context, event));
        if (registered != null) {
            registered.remove(receiver);
        }
    }

    /**
     * Hands the data to every receiver of the context and event, in their order of registration.
     * 
     * @return whether every receiver handled it
     */
    public boolean publish(Object context, EventEnum event, Object data) {
        List<EventReceiver> registered;
        synchronized (this) {
            registered = new ArrayList<EventReceiver>(receivers.getOrDefault(key(context, event), new ArrayList<>()));
        }
        boolean handled = true;
        for (EventReceiver receiver : registered) {
            handled &= receiver.handle(data);
        }
        return handled;
    }
}
