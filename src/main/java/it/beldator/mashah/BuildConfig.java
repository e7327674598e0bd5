package it.beldator.mashah;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
