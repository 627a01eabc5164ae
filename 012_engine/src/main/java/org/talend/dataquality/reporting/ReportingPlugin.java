package org.talend.dataquality.reporting;

import org.eclipse.core.runtime.Plugin;

/**
 * Activator of the reporting plug-in, whose bundle holds the built-in templates and images. The platform creates it
 * when the bundle starts; outside the platform there is none.
 */
public class ReportingPlugin extends Plugin {

    private static ReportingPlugin plugin;

    public ReportingPlugin() {
        plugin = this;
    }

    public static ReportingPlugin getDefault() {
        return plugin;
    }
}
