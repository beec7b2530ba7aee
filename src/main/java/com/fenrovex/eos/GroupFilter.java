package com.fenrovex.eos;

/**
 * Enumerates the group filters for image type.
 *
 */
public enum GroupFilter {

    /** none */
    EOS_GROUP_FILTER_NONE,

    /** RAW+JPEG */
    EOS_GROUP_FILTER_RAW_AND_JPEG,

    /** Creative shot */
    EOS_GROUP_FILTER_CREATIVE_SHOT,

    /** Conti shot */
    EOS_GROUP_FILTER_CONTI_SHOT,

    /** Time Lapse */
    EOS_GROUP_FILTER_TIME_LAPSE,
}
