/*
 * Copies the edit view's description to the system clipboard, or pastes the clipboard's first text
 * item back into it, depending on mode. The edit view wires mode 0 to its copy button and mode 1
 * to its paste button. Both paths do nothing when the clipboard service was not obtained. After a
 * copy, a message appears in the edit view's toast text with fade animations whose listeners are
 * handed the edit view.
 */
package app.selvivel;

import android.content.ClipData;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;

import jp.co.fenrovex.ic.ctp.R;

public final class CopyPasteClickListener implements View.OnClickListener
{
    /**
     * 0 selects copy; any other value selects paste.
     */
    public final int mode;
    public final SelviVelEditView editView;

    public CopyPasteClickListener(SelviVelEditView editView, int mode)
    {
        super();
        this.mode = mode;
        this.editView = editView;
    }

    @Override
    public final void onClick(View v)
    {
        switch(this.mode)
        {
            case 0:
            {
                if(this.editView.clipboardManager != null)
                {
                    String description = this.editView.descriptionEdit.getText().toString();
                    // A plain-text clip with an empty label, which replaces whatever the clipboard
                    // held before.
                    android.content.ClipData clipData = android.content.ClipData.newPlainText("", description);
                    this.editView.clipboardManager.setPrimaryClip(clipData);

                    int i = R.string.str_mix_metadata_setting_view_copy;
                    String message = this.editView.getContext().getString(i);

                    // The toast view is looked up once and cached on the edit view, so later
                    // copies reuse it.
                    if(this.editView.toastView == null)
                    {
                        i = R.id.caption_template_edit_view_toast;
                        this.editView.toastView = (TextView)this.editView.findViewById(i);
                        this.editView.toastView.setClickable(true);
                    }

                    this.editView.toastView.setText(message);

                    AlphaAnimation fadeOut = SceneUtils.setVisibilityAndFade
                    (
                        this.editView.toastView,
                        0,
                        1.0f,
                        0.0f
                    );

                    // The fade-out lasts 1000 ms and waits 3500 ms after it starts, so with the
                    // 1000 ms fade-in the message stays on screen for roughly 5.5 s in all.
                    fadeOut.setDuration(1000L);
                    fadeOut.setStartOffset(3500L);
                    fadeOut.setAnimationListener(new AnimationEndHandler(1, this.editView));

                    // The toast fades in, then the fade-out starts after a delay
                    Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(1000L);
                    // Fill-after keeps the toast fully opaque between the fade-in and the
                    // fade-out.
                    fadeIn.setFillAfter(true);
                    fadeIn.setAnimationListener(new PresetAnimationEndListener(this.editView, fadeOut, 1));

                    this.editView.toastView.startAnimation(fadeIn);
                }

                break;
            }
            default:
            {
                if(this.editView.clipboardManager != null)
                {
                    android.content.ClipData clipData;
                    clipData = this.editView.clipboardManager.getPrimaryClip();

                    if(clipData != null)
                    {
                        // Only the first item is read. Its text is null for items that carry no
                        // text, and empty text is ignored so the description is not wiped.
                        ClipData.Item item = clipData.getItemAt(0);
                        CharSequence text = item.getText();

                        if(text != null && !text.toString().isEmpty())
                        {
                            text = item.getText();
                            // Replaces the whole description rather than inserting at the cursor.
                            this.editView.descriptionEdit.setText(text);
                        }
                    }
                }
                break;
            }
        }
    }
}
