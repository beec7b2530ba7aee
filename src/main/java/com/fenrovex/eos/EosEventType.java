/*
 * Two constants that tag an event as core-level or camera-level.
 */
package com.fenrovex.eos;

public enum EosEventType {

    EOS_CORE_EVENT,

    EOS_CAMERA_EVENT,


}
