package org.talend.trr.runtime.config;

import java.util.concurrent.TimeUnit;

/**
 * Size and expiry after last access of the rule cache.
 */
public class CacheConfig {

    /** Keeps no rule: every lookup downloads the rules bundle. */
    public static final CacheConfig NO_CACHE = new CacheConfig(0, 0, TimeUnit.SECONDS);

    private final long maximumSize;

    private final long duration;

    private final TimeUnit durationUnit;

    public CacheConfig(long maximumSize, long duration, TimeUnit durationUnit) {
        this.maximumSize = maximumSize;
        this.duration = duration;
        this.durationUnit = durationUnit;
    }

    public long getMaximumSize() {
        return maximumSize;
    }

    public long getDuration() {
        return duration;
    }

    public TimeUnit getDurationUnit() {
        return durationUnit;
    }
}
