package app.tasks;

import java.util.Date;
import java.util.function.Function;

import org.apache.commons.net.ftp.FTPListParseEngine;

/**
 * Kind 0 maps an item to its modified date. Any other kind parses a string with the
 * FTPListParseEngine operand.
 */
public final class FileDateFunction implements Function {

    public final int kind;
    public final Object operand;

    public FileDateFunction(int kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public final Object apply(Object param) {
        int kind = this.kind;
        Object operand = this.operand;

        switch (kind) {
            case 0:
                Date date = (Date) operand;

                TransferHistoryItem item = (TransferHistoryItem) param;
                Date modifiedDate = item.modifiedDate;
                // An item with no modified date falls back to the operand date. For example, a
                // null modifiedDate with operand D returns D.
                return modifiedDate == null ? date : modifiedDate;

            default:
                FTPListParseEngine engine = (FTPListParseEngine) operand;
                String str = (String) param;
                return FTPListParseEngine.a(engine, str);
        }
    }

}
