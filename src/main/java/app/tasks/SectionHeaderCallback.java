package app.tasks;

/**
 * The owner a SectionHeaderView reports its clicks to (MIXHistorySectionImageView: the history list
 * with its sticky header); SectionHeaderView.handleHeaderClick works on it.
 */
public interface SectionHeaderCallback {
}
