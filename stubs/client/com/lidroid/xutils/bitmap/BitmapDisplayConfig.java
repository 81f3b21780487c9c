package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils' BitmapDisplayConfig, written for this project: BitmapUtils hands one to
 * BitmapLoadCallBack.onLoadCompleted; no caller reads any setting from it.
 */
public class BitmapDisplayConfig {
}
