/*
 * Releases one of DigestAuth's two locks: cancel releases requestLock for type 0 and responseLock
 * for every other type.
 */
package app.galvivik;

public final class SemaphoreReleaser
{
  public final int mType;
  public final DigestAuth mListener;

  public SemaphoreReleaser(DigestAuth listener, int type) {
    mType = type;
    mListener = listener;
  }

  public final void cancel() {
    switch (mType)
    {
    default:
      mListener.responseLock.release();
      return;
    case 0:
      mListener.requestLock.release();
    }
  }
}
