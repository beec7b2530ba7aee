/*
 * Casts the operand to an FTPListParseEngine and the parameter to a String, then returns whatever
 * the static FTPListParseEngine.a gives for them. The single-case switch always takes its default
 * branch.
 */
package app.tasks;

import org.apache.commons.net.ftp.FTPListParseEngine;

/**
 * Library role of FileDateFunction, kept word for word out of the build: its default kind is
 * commons-net's FTPListParseEngine line parser (a library internal); no app code builds it.
 */
final class FileDateFunctionLibraryRoles {
    final Object apply(Object param, Object operand) {
        switch (0) {
            default:
                FTPListParseEngine engine = (FTPListParseEngine) operand;
                String str = (String) param;
                return FTPListParseEngine.a(engine, str);
        }
    }
}
