/*
 * Holds one error report's text, filled by ErrorTrackHandler before reporting.
 */
package com.alralor.reader.bean;

public class TrackInfo {
	public String message;
}
