/*
 * Settings holder for a cache: a maximum size that defaults to 10, and an expiry given as a nested
 * duration and unit that defaults to one hour. The setters store values as given, with no range or
 * null check, so a null expiration or unit stays null.
 */
package org.talend.tsd.utils;

import java.util.concurrent.TimeUnit;

/**
 * Size and expiry after last access of a cache.
 */
public class CacheProperties {

    private long size = 10;

    private DurationProperty expiration = new DurationProperty();

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DurationProperty getExpiration() {
        return expiration;
    }

    public void setExpiration(DurationProperty expiration) {
        this.expiration = expiration;
    }

    public static class DurationProperty {

        private long duration = 1;

        private TimeUnit unit = TimeUnit.HOURS;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public TimeUnit getUnit() {
            return unit;
        }

        public void setUnit(TimeUnit unit) {
            this.unit = unit;
        }
    }
}
