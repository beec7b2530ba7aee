package app.gallery;

/**
 * A listener for the "more" button of a file type section of the camera image filter
 * (MIXImageFilterFileTypeSectionItem.setOnClickListener); the filter screen opens a type's detail
 * settings from the section's content area instead.
 */
public interface ItemClickListener {
}
