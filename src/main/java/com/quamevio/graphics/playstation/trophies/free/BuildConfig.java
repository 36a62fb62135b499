package com.quamevio.graphics.playstation.trophies.free;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
