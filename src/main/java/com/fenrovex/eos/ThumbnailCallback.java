/*
 * Continues a thumbnail request begun by ItemRequestHandler kind 2. Kind 1 takes the first item of
 * a successful directory tree query and queues its thumbnail download with a kind 0 callback. Kind
 * 0, after the download, sets the item's resolution level to 1 and queues a rating load for it,
 * and WaitEventRegistry kind 7 turns the load's completion into an item event.
 */
package com.fenrovex.eos;

import java.util.LinkedList;

public final class ThumbnailCallback implements CommandCallback {
    public final WaitEventRegistry owner;
    public final int kind;

    public ThumbnailCallback(WaitEventRegistry owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCommandComplete(CameraCommand command) {
        WaitEventRegistry registry = this.owner;
        switch (this.kind) {
            case 0:
                EosItem item = ((EOSDownloadThumbCommand) command).item;
                item.setResolutionLevel(1);
                LinkedList<EosItem> list = new LinkedList<>();
                list.add(item);
                // The owning registry's owner is the camera, as ItemRequestHandler kind 2 sets it
                // up.
                EOSCamera cam = (EOSCamera) this.owner.owner;
                RatingLoadCommand ratingCmd = new RatingLoadCommand(cam, list);
                // Passing this callback as context lets registry kind 7 reach back to the owning
                // registry and its handler's listener.
                WaitEventRegistry reg = new WaitEventRegistry(this, 7, item);
                ratingCmd.callback = reg;
                CommandQueue.INSTANCE.enqueue(ratingCmd);
                break;
            default:
                if (command.result.code == 0) {
                    LinkedList<EosItem> items = ((EOSDirectoryTreeCommand) command).items;
                    // A failed query or an empty list stops the chain without an event.
                    if (items.size() != 0) {
                        EosItem firstItem = items.get(0);
                        if (firstItem != null) {
                            EOSCamera camera = (EOSCamera) registry.owner;
                            EOSDownloadThumbCommand thumbCmd = new EOSDownloadThumbCommand(camera, firstItem);
                            thumbCmd.callback = new ThumbnailCallback(registry, 0);
                            CommandQueue.INSTANCE.enqueue(thumbCmd);
                            break;
                        }
                    }
                }
                break;
        }
    }
}
