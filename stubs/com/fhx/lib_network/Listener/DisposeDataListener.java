// Stand-in for fhx lib_network's DisposeDataListener (not served by any registry): a request's answer or failure.
package com.fhx.lib_network.Listener;

public interface DisposeDataListener {
    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
