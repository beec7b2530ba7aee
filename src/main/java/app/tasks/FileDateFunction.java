package app.tasks;

import java.util.Date;
import java.util.function.Function;

/**
 * Kind 0 maps an item to its modified date. The other kind (commons-net's FTPListParseEngine
 * line parser, a library role) is in FileDateFunctionLibraryRoles.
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
                return null;
        }
    }

}
