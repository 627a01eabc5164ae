// Stand-in for the studio's data profiler plug-in: its preference store (a JFace store kept in memory).
package org.talend.dataprofiler.core;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Composite;

public final class CorePlugin {

    private static final CorePlugin DEFAULT = new CorePlugin();

    private final PreferenceStore preferenceStore = new PreferenceStore();

    private CorePlugin() {
    }

    public static CorePlugin getDefault() {
        return DEFAULT;
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    /** The studio disables the controls of a read-only user; the stand-in's user may write. */
    public void handleUserReadOnlyStatus(Composite composite) {
    }
}
