// Stand-in for the studio's Observerable: keeps observers and notifies them.
package org.talend.dataprofiler.core.ui.grid.utils;

public interface Observerable<T> {

    boolean addObserver(TDQObserver<T> observer);

    boolean removeObserver(TDQObserver<T> observer);

    void clearObserver();

    void notifyObservers();
}
