/*
 * One boolean query; MetadataSettingView answers it by comparing its height with the root view's.
 */
package app.metadata;

/**
 * Answers whether a state is on; the editors ask it whether the soft keyboard is shown.
 */
public interface FlagProvider {
    boolean isActive();
}
