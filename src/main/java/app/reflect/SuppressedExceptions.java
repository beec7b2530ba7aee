/*
 * Finds Throwable's public addSuppressed(Throwable) method once, when the class loads, and keeps
 * it in a static field. The field stays null when no method with that name and a single Throwable
 * parameter exists. A second scan for getSuppressed stops at the first match and changes nothing.
 */
package app.reflect;

import c9.ParamChecks;

import java.lang.reflect.Method;

public abstract class SuppressedExceptions {
    public static final Method addSuppressedMethod;

    static {
        // getMethods lists only public methods, including inherited ones.
        Method[] methods = Throwable.class.getMethods();
        ParamChecks.checkNotNull(methods);
        Method found = null;
        for (Method method : methods) {
            if (ParamChecks.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                ParamChecks.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // An overload is accepted only when it has exactly one parameter and that
                // parameter is Throwable itself.
                if (ParamChecks.areEqual(parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        addSuppressedMethod = found;
        // Looks up getSuppressed, but the result is not kept
        for (Method method : methods) {
            if (ParamChecks.areEqual(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
