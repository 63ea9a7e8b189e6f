/*
 * Pairs a photo path with the callback that receives a resulting path.
 */
package com.galreria.funny.rolling;

public class ChosenPhoto {
	public String path;
	public ResultCallback callback;

	public interface ResultCallback {
		public void onResult(String path);
	}
}
