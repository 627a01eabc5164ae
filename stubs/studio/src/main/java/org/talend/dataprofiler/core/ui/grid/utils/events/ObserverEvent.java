// Stand-in for the studio's ObserverEvent: an event type and its named data.
package org.talend.dataprofiler.core.ui.grid.utils.events;

import java.util.HashMap;
import java.util.Map;

public class ObserverEvent {

    private final ObserverEventEnum eventType;

    private final Map<String, Object> data = new HashMap<>();

    public ObserverEvent(ObserverEventEnum eventType) {
        this.eventType = eventType;
    }

    public ObserverEventEnum getEventType() {
        return eventType;
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }
}
