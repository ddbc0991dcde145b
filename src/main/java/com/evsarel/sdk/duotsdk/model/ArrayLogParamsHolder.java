/*
 * Wraps a list of log entries, each a string key-value map, so a batch can be sent as one object.
 */
package com.evsarel.sdk.duotsdk.model;

import java.util.List;
import java.util.Map;

/**
 * 批量上报的日志
 */
public class ArrayLogParamsHolder {
    public List<Map<String, String>> logs;

    public ArrayLogParamsHolder(List<Map<String, String>> logs) {
        this.logs = logs;
    }
}
