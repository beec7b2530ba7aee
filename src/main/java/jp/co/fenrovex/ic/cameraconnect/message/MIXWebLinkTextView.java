/*
 * Text view that wraps every http or https URL in its text in a UrlClickableSpan carrying that
 * URL, and enables link movement so the spans react to touch.
 */
package jp.co.fenrovex.ic.cameraconnect.message;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.message.UrlClickableSpan;

public class MIXWebLinkTextView extends AppCompatTextView {
    public MIXWebLinkTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Auto-link is turned off so that only the spans built in setText mark links.
        setAutoLinkMask(0);
    }

    @Override // android.widget.TextView
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        // A null text clears the view and skips the span work.
        if (charSequence == null) {
            super.setText(null, bufferType);
            return;
        }
        SpannableString spannableString = new SpannableString(charSequence.toString());
        Matcher matcher = Pattern.compile("(http|https)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]").matcher(spannableString.toString());
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            UrlClickableSpan urlClickableSpan = new UrlClickableSpan();
            urlClickableSpan.url = group;
            spannableString.setSpan(urlClickableSpan, start, end, 0);
        }
        super.setText(spannableString, bufferType);
        // Without LinkMovementMethod the spans would receive no clicks; it is set on every call.
        super.setMovementMethod(new LinkMovementMethod());
    }
}
