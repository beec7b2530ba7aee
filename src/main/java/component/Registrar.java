package component;

import java.util.function.Supplier;

/**
 * A value made on first use and kept (Firebase components' Lazy).
 */
public final class Registrar {
    private final Supplier supplier;
    private volatile Object value;

    public Registrar(Supplier supplier) {
        this.supplier = supplier;
    }

    public Object get() {
        Object result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = supplier.get();
                    value = result;
                }
            }
        }
        return result;
    }
}
