// Stand-in for the GDT (Tencent YLH) ad SDK: extra request parameters (unused by the stand-in).
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    /**
     * Drops devExtra here; the SDK sends it with the request.
     */
    public void setDevExtra(Map<String, String> devExtra) {
    }
}
