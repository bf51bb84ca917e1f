package cz.obvaren;

public final class BuildConfig {
}
