/*
 * Handles the image-link response for a thumbnail download on behalf of the
 * IMLDownloadThumbCommand it holds. onResponse reads the object count, object ID and Exif header
 * data from the response arguments, then has SDK.IMLGetThumbnail extract the thumbnail. It crops
 * the image to the effective rectangle when it fits, re-encodes it as JPEG into the thumbnail
 * directory, and stores the bitmap, result path and image properties on the command and its item.
 * It returns msgId on success or on a non-SDK exception, and -1 after an SDK error, in some cases
 * also setting the item's media type.
 */
package com.fenrovex.eos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class ThumbDownloadListener
	implements ImageLinkService.ResponseListener
{
	/**
	 * onResponse returns results through this command: it writes thumbnail, resultPath and item
	 * fields into it.
	 */
	public final IMLDownloadThumbCommand command;

	public ThumbDownloadListener(IMLDownloadThumbCommand command) {
		this.command = command;
	}
	@Override
	public final int onResponse(int msgId, Object result) {
		int ret;
		IMLDownloadThumbCommand _this;

		_this = command;

		try {
			boolean thumbSizeError;
			byte[] thumbBufferList;
			ImageLinkService.ExtensionalActionArgument act;
			SDK.ObjectContainer ptrImageInfo;
			SDK.ObjectContainer ptrImagePropInfo;
			SDK.ObjectContainer ptrImage;
			SDK.ObjectContainer ptrSizeError;
			int exifHeaderDataSizeList;

			// Any other result type gets the same error as failed validation below, so it reaches
			// the outer catch, which sets media type 2 and returns -1.
			if (result instanceof ImageLinkService.ExtensionalActionArgument) {
				act = (ImageLinkService.ExtensionalActionArgument)result;
			}
			else {
				CameraResult res = new CameraResult(1, 0x10000805);
				SdkException ex = new SdkException(res.toString());
				ex.error = res;
				throw ex;
			}

			int argc = act.getArgumentTotal();
			ImageLinkService.ExtensionalActionNameValue[] argv
				= act.getExtensionalActionNameValueList();
			int listCount = 0;
			int objIDList = 0;
			exifHeaderDataSizeList = 0;
			thumbBufferList = null;
			// Keys match by prefix, so a suffixed name such as ListCount0 also counts, and a
			// repeated key overwrites the earlier value.
			for (int i = 0; i < argc; ++i) {
				String keyName = argv[i].getKeyName();
				Object keyValue = argv[i].getValue();
				if (keyName.startsWith("ListCount")) {
					listCount = Integer.parseInt((String)keyValue);
				}
				else if (keyName.startsWith("ObjIDList")) {
					objIDList = Integer.parseInt((String)keyValue);
				}
				else if (keyName.startsWith("ParsingExifHeaderDataSizeList")) {
					exifHeaderDataSizeList = Integer.parseInt((String)keyValue);
				}
				else if (keyName.startsWith("ParsingExifHeaderDataList")) {
					thumbBufferList = (byte[])keyValue;
				}
			}

			// Only a single object is accepted. A ListCount of 2, or a missing object ID, header
			// size or header data, goes to the outer catch.
			if ((listCount != 1) || (objIDList == 0)
				|| (exifHeaderDataSizeList == 0) || (thumbBufferList == null)) {
				CameraResult res = new CameraResult(1, 0x10000805);
				SdkException ex = new SdkException(res.toString());
				ex.error = res;
				throw ex;
			}

			ptrImageInfo = new SDK.ObjectContainer();
			ptrImagePropInfo = new SDK.ObjectContainer();
			ptrImage = new SDK.ObjectContainer();
			ptrSizeError = new SDK.ObjectContainer();

			try {
				int sdkResult = SDK.IMLGetThumbnail(thumbBufferList,
												  exifHeaderDataSizeList,
												  _this.camera.modelCode,
												  ptrImage,
												  ptrImageInfo,
												  ptrImagePropInfo,
												  ptrSizeError);
				SdkException.checkSdkResult(sdkResult);

				// With objectId 12 and fileName IMG_0001.JPG the path is thumbDir/12IMG_0001.JPG,
				// with no separator between the two parts.
				String path = EOSDownloadThumbCommand.thumbDir
							+ "/" + _this.item.objectId + _this.item.fileName;
				byte[] buf = (byte[])ptrImage.getObject();
				// A null image buffer skips the file write, but properties and resultPath are
				// still set below.
				if (buf != null) {
					SDK.ImageInfo info = (SDK.ImageInfo)ptrImageInfo.getObject();
					FileOutputStream fos = null;
					ByteArrayOutputStream outputStream = null;
					int retryResult = 0;
					// Retry decoding after a garbage collection when memory runs out
					do {
						retryResult = 0;
						thumbSizeError = false;
						Bitmap src = null;
						try
						{
							src = BitmapFactory.decodeByteArray(buf, 0, buf.length); // Decode the thumbnail image from jpeg to Bitmap
							SdkException.requireNonNull(src);
							Bitmap dst = src;
							// The bitmap is cropped only when it covers the effective rectangle; a
							// smaller bitmap is saved uncropped.
							if (src.getWidth() >= info.mEffectiveRect.width()
									&& src.getHeight() >= info.mEffectiveRect.height()) {
								int x = info.mEffectiveRect.left;
								int y = info.mEffectiveRect.bottom;
								int w = info.mEffectiveRect.right - x;
								int h = info.mEffectiveRect.top - y;
								dst = EOSDownloadThumbCommand.cropBitmap(src, x, y, w, h);
								// Since src is nulled here, an SdkException later in this pass
								// also sets thumbSizeError.
								src.recycle();
								src = null;
							}

							// put temporary file to storage
							outputStream = new ByteArrayOutputStream();
							// The file is opened before compressing, so a bad path (also one that
							// leads out of thumbDir) fails before any encoding work.
							fos = new FileOutputStream(EOSDownloadThumbCommand.fileInThumbDir(path));
							dst.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);/* Reencode the thumbnail from bitmap to JPEG */
							// The in-memory thumbnail is decoded from these same bytes, so it
							// matches the file that is written.
							byte[] encodeBuf = outputStream.toByteArray();
							dst.recycle();

							fos.write(encodeBuf); // Write the re-encoded JPEG thumbnail
							fos.flush();

							// Get bitmap
							_this.thumbnail = BitmapFactory.decodeByteArray(encodeBuf,
									0, encodeBuf.length); // Load the thumbnail Bitmap from the re-encoded JPEG
						}
						catch (FileNotFoundException fne) {
							CameraResult res = new CameraResult(3, 34);
							SdkException ex = new SdkException(res.toString());
							ex.error = res;
							throw ex;
						}
						catch (IOException ioe) {
							CameraResult res = new CameraResult(1, 0x10000205);
							SdkException ex = new SdkException(res.toString());
							ex.error = res;
							throw ex;
						}
						catch (SdkException sde) {
							thumbSizeError = (src == null);
						}
						catch (OutOfMemoryError ome) {
							// The whole pass, decode included, runs again after the collection,
							// and there is no retry limit.
							System.gc();
							retryResult = 1;
						}
						finally {
							// Both streams are closed on every pass, including retried ones, and
							// close failures are ignored.
							if (fos != null) {
								try {
									fos.close();
								}
								catch(IOException ioe) {
									// Nothing to do
								}
							}
							if (outputStream != null) {
								try {
									outputStream.close();
								}
								catch(IOException ioe) {
									// Nothing to do
								}
							}
						}
					}
					while(retryResult != 0);

					// The 2 stored here is read by the SdkException catch below and passed to
					// setMediaType.
					if (thumbSizeError) {
						// No bitmap could be decoded: report it as a size error
						ptrSizeError.setObject(2);
						SdkException.requireNonNull(null);
					}
				}

				_this.item.applyImageProperties(ptrImagePropInfo.getObject());

				//to check whether thumbnail image was exif-taken by another camera or not.
				synchronized (_this.item) {
					_this.item.isOtherCameraFlag = true;
				}
				SDK.ThumbnailImagePropertyEx imagePropEx = (SDK.ThumbnailImagePropertyEx)ptrImagePropInfo.getObject();
				if (imagePropEx != null) {
					if (imagePropEx.mExifModelID == _this.camera.modelCode
							|| (imagePropEx.mExifModelID == 0x3380000 && _this.camera.modelCode == 0x338A000)) {
						synchronized (_this.item) {
							_this.item.isOtherCameraFlag = false;
						}
					}
				}

				// resultPath is set only on this path, even when no image was written.
				_this.resultPath = path;

				ret = msgId;
			}
			catch(SdkException sde) {
				// The media type changes only when a size-error value was recorded; otherwise -1
				// is returned alone.
				if (ptrSizeError.getObject() != null) {
					/* Report the media type provided by the size error container */
					_this.item.setMediaType(ptrSizeError.getInt());
				}
				ret = -1;
			}
			catch(Exception e) {
				// Other exceptions still return msgId and leave resultPath unset.
				ret = msgId;
			}
		}
		catch(SdkException sde) {
			// Failures before the SDK call, a wrong result type or failed validation, always set
			// media type 2.
			_this.item.setMediaType(2);
			ret = -1;
		}
		return ret;
	}
}
