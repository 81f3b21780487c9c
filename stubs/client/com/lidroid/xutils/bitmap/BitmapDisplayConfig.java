/**
 * Stand-in for xUtils' BitmapDisplayConfig, written for this project: BitmapUtils hands one to
 * BitmapLoadCallBack.onLoadCompleted; no caller reads any setting from it.
 */
package com.lidroid.xutils.bitmap;

/**
 * Empty here; xUtils' class holds display settings such as loading and failure drawables.
 */
public class BitmapDisplayConfig {
}
