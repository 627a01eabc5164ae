// Stand-in for the studio's EventEnum: the kinds of events passed between the studio's views and pages.
package org.talend.dataprofiler.core.ui.events;

public enum EventEnum {
    DQ_SEMANTIC_ENRICH_PAGE
}
