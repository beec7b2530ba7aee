/*
 * Passes connection callbacks on to the object held in target. a() starts the client's call when
 * the result code r is 0 and otherwise reports the result to the client's listener p. b, c and d
 * hand their arguments straight to target, cast to the matching callback type.
 */
package app.camera2;

/**
 * Library roles of app.camera2.CommandHandler that no app code builds: the Google Play services
 * client connection callbacks (q4.a_2, s3.b_2/c_2/d_2 on a p3.b_2 connection result, and onStop), which the
 * obfuscator merged into it. They stay out of the build; the lines are kept as they were.
 */
final class CommandHandlerLibraryRoles {
    public Object target;
    public int kind;

    @Override
    public void a(p3.b_2 result) {
        s3.e_2 client = (s3.e_2) this.target;
        if (result.r == 0) {
            client.i(null, client.t());
            return;
        }
        s3.c_2 listener = client.p;
        // When no listener is set, a nonzero result is dropped.
        if (listener != null) {
            listener.d(result);
        }
    }

    @Override
    public void b(int cause) {
        ((q3.c_2) this.target).b(cause);
    }

    @Override
    public void c() {
        ((q3.c_2) this.target).c();
    }

    @Override
    public void d(p3.b_2 result) {
        ((q3.d_2) this.target).d(result);
    }

    @Override
    public void onStop() {
        int kind = this.kind;
    }
}
