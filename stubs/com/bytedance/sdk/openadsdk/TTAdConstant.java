// Stand-in for the CSJ (Pangle) ad SDK: its constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int VERTICAL = 1;
    int HORIZONTAL = 2;
}
