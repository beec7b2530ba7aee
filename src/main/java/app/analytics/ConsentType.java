package app.analytics;

/**
 * Legal basis types for data processing.
 */
public enum ConsentType
{
    /**
     * Consent.
     */
    CONSENT,

    /**
     * Legitimate interest.
     */
    LEGITIMATE_INTEREST,

    /**
     * Flexible consent.
     */
    FLEXIBLE_CONSENT,

    /**
     * Flexible legitimate interest.
     */
    FLEXIBLE_LEGITIMATE_INTEREST
}
