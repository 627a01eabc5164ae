// Stand-in for the studio's observer event types of its tables.
package org.talend.dataprofiler.core.ui.grid.utils.events;

public enum ObserverEventEnum {
    HSrcollMove
}
