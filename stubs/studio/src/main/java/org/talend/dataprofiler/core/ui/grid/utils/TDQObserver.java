// Stand-in for the studio's TDQObserver: told of an event.
package org.talend.dataprofiler.core.ui.grid.utils;

public interface TDQObserver<T> {

    void update(T event);
}
