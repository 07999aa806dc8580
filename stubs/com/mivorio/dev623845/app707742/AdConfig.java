/*
 * Stand-in for the ad service's configuration, which is not rebuilt here: only the banner size
 * that the screens ask for.
 */
package com.mivorio.dev623845.app707742;

public final class AdConfig {
	private AdConfig() {
	}

	public enum Size {
		CONTENT
	}
}
