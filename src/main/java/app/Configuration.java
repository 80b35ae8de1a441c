package app;

/**
 * Settings handed to ContextSingleton.configure. Nothing reads any yet, so it has no members.
 */
public final class Configuration {
}
