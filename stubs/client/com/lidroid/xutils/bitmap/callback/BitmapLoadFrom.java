/**
 * Stand-in for xUtils' BitmapLoadFrom, written for this project: where BitmapUtils got a bitmap,
 * from its disk cache (or a local file) or over the network.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    /**
     * No MEMORY_CACHE value here, unlike the xUtils enum.
     */
    DISK_CACHE, URI
}
