/*
 * A ClickableSpan that, on tap, starts an ACTION_VIEW activity for url from the tapped widget's
 * context; url is a public field set after construction.
 */
package app.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text: a tap opens url in a viewer; nothing happens when no app can open it.
 */
public final class UrlClickableSpan extends ClickableSpan {
    public String url;

    @Override
    public void onClick(View widget) {
        // A span whose url was never set does nothing on tap.
        if (this.url == null) {
            return;
        }
        try {
            widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
