/*
 * Holds a timestamp, count, level, status and code; a new record starts with zeros and code -1.
 */
package com.dorvetia.tzt.android.chart;

class StateRecord {
    public long timestamp;
    public int count;
    public short level;
    public int status;
    public int code;

    StateRecord() {
        this.timestamp = 0L;
        this.count = 0;
        this.level = 0;
        this.status = 0;
        this.code = -1;
    }
}
