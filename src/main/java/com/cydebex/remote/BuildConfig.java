package com.cydebex.remote;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
