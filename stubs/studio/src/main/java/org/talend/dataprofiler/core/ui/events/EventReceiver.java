// Stand-in for the studio's EventReceiver: handles the data of a published event.
package org.talend.dataprofiler.core.ui.events;

public interface EventReceiver {

    /** @return whether the event was handled */
    boolean handle(Object data);
}
