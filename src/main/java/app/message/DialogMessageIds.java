/*
 * Holds a fixed list of three dialog message ids, built once in a static block when the class is
 * first loaded.
 */
package app.message;

import app.meltefen.mix.ItemList;

/**
    The list of the dialog message ids.
*/
public abstract class DialogMessageIds {
    public static final ItemList messageIds;

    static {
        ItemList ids = new ItemList();
        ids.add(MessageId.MSG_ID_IMAGE_MESSAGE_DIALOG);
        ids.add(MessageId.MSG_ID_TOP_MESSAGE_DIALOG);
        ids.add(MessageId.MSG_ID_PURCHASE_STORE_ERROR_DIALOG);
        messageIds = ids;
    }

}
