package app.analytics;

/**
 * Collection of consent types.
 */
public enum ConsentGroup
{
    /**
     * Advertising storage and analytics storage.
     */
    STORAGE(CellInfo.AD_STORAGE, CellInfo.ANALYTICS_STORAGE),

    /**
     * Advertising user data.
     */
    DMA(CellInfo.AD_USER_DATA);

    /**
     * Array of consent policies.
     */
    public final CellInfo[] policies;

    /**
     * Creates a group.
     *
     * @param policies Consent policies.
     */
    ConsentGroup(CellInfo... policies) {
        // The varargs array is stored as given, not copied.
        this.policies = policies;
    }
}
