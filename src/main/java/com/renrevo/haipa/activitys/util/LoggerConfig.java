/*
 * Holds one compile-time boolean constant, set to true, named as a logging switch.
 */
package com.renrevo.haipa.activitys.util;

public class LoggerConfig {
	public static final boolean ON = true;
}
