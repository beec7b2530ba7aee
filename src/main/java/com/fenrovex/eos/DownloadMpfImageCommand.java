/*
 * Camera task that sets the item's quality to 3, downloads its MPF image to getFilePath(), and
 * then records that path. SDK errors become the result, with remapping: 268435974 becomes (1,
 * 268435974), 34 and 40 both become (1, 268435973), and 41223 becomes (2, 41223).
 */
package com.fenrovex.eos;

import java.util.EnumSet;

public final class DownloadMpfImageCommand extends EOSDownloadImageCommand
{
    @Override
    public void execute() {
        final EosItem eosItem = this.item;
        try {
            eosItem.setQuality(3);
            final String filePath = this.getFilePath();
            SdkException.checkSdkResult(SDK.DownloadMpfImage(eosItem.dataHandle, filePath, this));
            // Set only after the SDK call succeeds, so a failed download leaves outputPath as it
            // was.
            this.outputPath = filePath;
        }
        catch (SdkException commandException) {
            this.result = commandException.error;
            switch (this.result.code) {
                case 268435974: {
                    this.result = new CameraResult(1, 268435974);
                    break;
                }
                case 34:
                case 40: {
                    this.result = new CameraResult(1, 268435973);
                    break;
                }
                case 41223: {
                    this.result = new CameraResult(2, 41223);
                    break;
                }
            }
        }
        catch (Exception ex) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }

    public DownloadMpfImageCommand(final EOSCamera eosCamera, final EosItem eosItem, final DownloadContext downloadContext, final EnumSet set) {
        super(eosCamera, eosItem, downloadContext, set);
    }
}
