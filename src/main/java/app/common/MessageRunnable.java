/*
 * Carries an owner, a text and a kind, and when run acts on the owner according to the kind.
 */
package app.common;

import app.transfer.TransferSelectStateView;

/**
 * UI-thread message made as (owner, text, kind, flag). Kind 16 shows the text in the lock toast of
 * the transfer state view.
 */
public final class MessageRunnable implements Runnable {
    public final Object owner;
    public final String text;
    public final int kind;
    public final boolean flag;

    public MessageRunnable(Object owner, String text, int kind, boolean flag) {
        this.owner = owner;
        this.text = text;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 16:
                ((TransferSelectStateView) owner).showLockToast(text);
                return;
            default:
                return;
        }
    }
}
