// Stand-in for fhx lib_network's RequestParams (not served by any registry): the request's url parameters.
package com.fhx.lib_network.request;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public Map<String, String> urlParams = new HashMap<>();

    public RequestParams(Map<String, String> source) {
        urlParams.putAll(source);
    }
}
