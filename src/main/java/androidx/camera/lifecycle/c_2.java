package androidx.camera.lifecycle;

import app.meltefen.mix.MessageBus;

import component.ConfigProvider;

/**
 * Callback that the obfuscator merged from many small ones: kind picks the role and target is
 * what it works on. Each role's method acts only for its kinds.
 * <ul>
 *   <li>17: makes an app component that is the given value itself (target)</li>
 *   <li>18: the aspect list listener of the ImageEditView in target (app.gallery.AspectSelectedListener)</li>
 * </ul>
 */
public final class c_2 implements ConfigProvider, app.gallery.AspectSelectedListener {
    public final int kind;
    public final Object target;

    public c_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object provide(MessageBus container) {
        switch (kind) {
            case 17:
                return target;
            default:
                throw new IllegalStateException("c_2 kind " + kind + " makes no component");
        }
    }
}
