package androidx.camera.lifecycle;

/**
 * Holds one f_2. The static b is a single shared instance built when the class loads.
 */
public final class j_2 {
    public static final j_2 b;

    static {
        j_2 defaultsHolder;
        defaultsHolder = new j_2(new f_2());
        b = defaultsHolder;
    }

    public final f_2 a;

    public j_2(f_2 defaults) {
        this.a = defaults;
    }
}
