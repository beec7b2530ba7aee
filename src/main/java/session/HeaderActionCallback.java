/*
 * Bundle of three references stored exactly as passed. The lists and the range are not copied, so
 * later changes to them show through here.
 */
package session;

import android.util.Range;

import java.util.List;

/**
 * A group of use cases bound together (CameraX's UseCaseGroup): the use cases, the effects on
 * them and the frame rate they want.
 */
public final class HeaderActionCallback {
    public final List useCases;
    public final List effects;
    public final Range frameRateRange;

    public HeaderActionCallback(List useCases, List effects, Range frameRateRange) {
        this.useCases = useCases;
        this.effects = effects;
        this.frameRateRange = frameRateRange;
    }
}
