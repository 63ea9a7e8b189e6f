package com.galreria.ads.admob;

public final class BuildConfig {
}
