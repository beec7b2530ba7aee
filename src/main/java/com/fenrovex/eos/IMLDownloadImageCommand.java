/*
 * Downloads one camera object into a local file over the image link service. execute resolves the
 * path and fetches the object size when the item lacks one. It then repeats request 22 from the
 * growing transferOffset until the fields fed through the listener show the transfer is complete
 * or a request fails. The listeners receive this command, and the loop reads totalSize,
 * transferOffset, sizeUnknown and writeError from it after each call. outputPath is set only when
 * the whole run succeeds.
 */
package com.fenrovex.eos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import callback.DownloadListener;
import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLDownloadImageCommand extends EOSDownloadImageCommand {
    public long objectSize;
    public ImageLinkService.RetObjectData objectData;
    public long totalSize;
    public long transferOffset;
    public long sizeUnknown;
    public int writeError = 0;

    public IMLDownloadImageCommand(EOSCamera camera, EosItem item) {
        super(camera, item);
    }

    @Override
    public void execute() {

		int info = 0;

		EosItem item = this.item;
		try {
			int flags;

			if (isCancelled()) {
               	info = 268435974;
                SdkException.checkSdkResult(info);
           	}

			item.setQuality(3);
			String outputFilePath = getFilePath();
			int bufferSize = ((UnknownDirectoryItem) item).getBufferSize();
			int objectId = item.objectId;

			ImageLinkCommandRunner runner = ImageLinkCommandRunner.INSTANCE;
			long size = item.fileSize.longValue();
			this.objectSize = size;
			// A zero size means unknown: request 21 is sent, and objectSize, read back afterwards,
			// becomes the item's size.
			if (size == 0) {
				ImageLinkService.ObjectIDType objID = new ImageLinkService.ObjectIDType(objectId, bufferSize);
				ImageLinkService.RequestObjectProperty requestObjectProperty = new ImageLinkService.RequestObjectProperty(objID, 0L);
				ObjectPropertyListener objPropListener = new ObjectPropertyListener(this);
				flags = runner.sendRequest(21, requestObjectProperty, objPropListener, null);

				SdkException.throwIf((flags == -1), new CameraResult(1, 268435473));
       			SdkException.throwIf((flags == -2), new CameraResult(1, 268435974));

				item.setSize(this.objectSize);
			}
			long fileSize = this.objectSize;
			ImageLinkService.RequestObjectInformation requestObjectInformation = new ImageLinkService.RequestObjectInformation(objectId, bufferSize, 0, fileSize, 0L, 0L);
			FileOutputStream fileOutputStream;
			try {
				fileOutputStream = new FileOutputStream(outputFilePath);
			} catch (FileNotFoundException e) {
				CameraResult error = new CameraResult(3, 34);
				SdkException ce = new SdkException(error.toString());
				ce.error = error;
				throw ce;
			}

			try {
				// Repeats while each request returns 0 and either totalSize is still 0 or less
				// than totalSize has arrived.
				do{
					DownloadImageListener downloadImageListener = new DownloadImageListener(this, fileOutputStream);
					info = runner.sendRequest(22, requestObjectInformation, downloadImageListener, new ProgressCallback(1, this));
					if(info == 0){
						requestObjectInformation.setOffset(this.transferOffset);
                		if (this.sizeUnknown == 0) {
   				                // Progress is a percentage of totalSize: 3000000 of 12000000 bytes
   				                // posts 25.
   				                int progress = (int) ((this.transferOffset * 100.0f) / this.totalSize);
				                this.handler.post(new DownloadCompleteRunnable(this, progress, 1));
			            }
					}
				}while(info==0 && (this.totalSize==0 || this.transferOffset<this.totalSize));

							// A write error outranks the request's own return code.
							SdkException.throwIf((this.writeError != 0), new CameraResult(1, this.writeError));
							SdkException.throwIf((info == -1), new CameraResult(1, 268435473));
       						SdkException.throwIf((info == -2), new CameraResult(1, 268435974));

			} finally {
				try {
						fileOutputStream.close();
				} catch (IOException e) {
				}
			}

			if(isCancelled()){
				info = 268435974;
				SdkException.checkSdkResult(info);
			}

			this.outputPath = outputFilePath;

		} catch (SdkException e) {
			 this.result = e.error;
			 // Codes 34 and 40, including the file-open failure above, are reported as 268435973.
			 if (this.result.code == 34 || this.result.code == 40) {
				 		this.result = new CameraResult(1, 268435973);
				} else if (this.result.code == 268435974) {
					 	this.result = new CameraResult(1, 268435974);
				}
		} catch (Exception e) {
			this.result = CameraResult.ERROR_UNKNOWN;
		}
    }

    @Override
    public final String getFilePath() {
        if (this.destinationPath != null) {
            return this.destinationPath;
        }
        if (this.directoryPath != null) {
            new File(this.directoryPath).mkdirs();
            // The object id and file name are joined with no separator, so id 42 and IMG.JPG give
            // 42IMG.JPG.
            String path = this.directoryPath + "/" + this.item.objectId+this.item.fileName;
            if (isInsideFolder(this.directoryPath, path)) {
                return path;
            }
        }
		// Reached when neither path is set or when the built path falls outside the directory.
		CameraResult error = new CameraResult(3, 268435457);
   	        SdkException ce = new SdkException(error.toString());
  		ce.error = error;
    	        throw ce;
    }

    /**
     * Compares canonical paths, which resolve ".." segments, and appends a separator so that a
     * folder /a/b does not match /a/bc. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void setListener(DownloadListener listener) {
    	        this.listener = listener;
    }
}
