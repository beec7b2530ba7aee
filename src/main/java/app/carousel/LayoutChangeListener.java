package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.message.AgreementDialog;
import app.message.AppOverviewDialog;
import app.tasks.CallbackTask;

// One listener type shared by several owners; kind selects which owner target is.
public final class LayoutChangeListener implements View.OnLayoutChangeListener
{
    /**
     * kind 0 expects a CarouselLayoutManager, 1 a PreviewView, 2 an AgreementDialog and any other
     * value an AppOverviewDialog. A mismatched target throws ClassCastException on the first
     * layout pass.
     */
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    // Kind 1 (CameraX PreviewView's own layout listener, a library role no app code builds) is in
    // LayoutChangeListenerLibraryRoles.
    @Override
    public final void onLayoutChange(View v, int l, int t, int r, int b, int oL, int oT, int oR, int oB)
    {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) target;
                // Skip when width and height are unchanged, so a move without a resize queues no
                // work.
                if (r - l == oR - oL && b - t == oB - oT) {
                    break;
                }
                // Posting runs the task after the current layout pass instead of inside it.
                v.post(new CallbackTask(12, layoutManager));
                break;
            }
            case 2: {
                AgreementDialog d = (AgreementDialog) target;
                // Runs on every layout pass, resized or not, so the scroll state and buttons
                // follow content changes.
                d.checkScrollEnd(d.scrollView.getScrollY());
                d.updateButtons();
                break;
            }
            default: {
                // Give both buttons the width of the wider one
                AppOverviewDialog d = (AppOverviewDialog) target;
                if (d.planListButton.getWidth() < d.restoreButton.getWidth()) {
                    d.planListButton.setWidth(d.restoreButton.getWidth());
                } else {
                    d.restoreButton.setWidth(d.planListButton.getWidth());
                }
                break;
            }
        }
    }
}
