/*
 * Wraps android.util.Log; the one-argument v writes at verbose level under the fixed tag "v".
 */
package net.beldeto.common;

/**
 * 控制软件中LOG输出的详细程度
 *
 */
public class Log {
	private static String Verbose="v";
	private static String Info="i";
	private static String Error="e";

	public static void v(String message) {
		android.util.Log.v(Verbose, message);
	}

	public static void v(String tag, String message) {
	}

	public static void i(String message) {
	}

	public static void e(String message) {
	}
}
