// Stand-in for the GDT (Tencent YLH) ad SDK: the size asked for a feed ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
