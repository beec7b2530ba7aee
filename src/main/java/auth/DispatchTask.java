/*
 * Delivers an HTTP result to a SessionClient as a Runnable. For kind 0, value is an ActionRunnable
 * owning the client, target is the response body and position is the status code.
 */
package auth;

import app.dialog.ActionRunnable;




public final class DispatchTask implements Runnable {
    public final int kind, position;
    public final Object target, value;

    /**
     * Arguments come in the order value, position, target, kind. Kinds other than 0 do nothing.
     */
    public DispatchTask(Object value, int position, Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.position = position;
    }

    @Override
    public void run() {
        switch(kind) {
        case 0: {
            final SessionClient self = (SessionClient)
                    ((ActionRunnable) value).owner;
            final String r = (String) target;
            self.handleResponse(position, r);
            break;
        }
        }
    }
}
