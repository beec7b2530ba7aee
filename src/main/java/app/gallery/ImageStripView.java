/*
 * RecyclerView that pages through LocalImageManager's grouped images and keeps the manager's
 * current image in step with scrolling. Any horizontal scroll sets pendingScrollUpdate. When
 * scrolling goes idle, the first visible position's image is rebound through itemListener,
 * reported as current through singleImageCallback, and passed once to the swipe callback, which
 * clears the flag. The casts assume a LinearLayoutManager, ContextHolder view holders and
 * ZoomImageView item views.
 */
package app.gallery;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.ImageItem;
import app.metadata.MetadataSettingView;
import app.tasks.CallbackTask;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;

public final class ImageStripView extends RecyclerView {
	/**
	 * Binds an image into a ZoomImageView; while null, scrolling and refreshPhoto rebind nothing.
	 */
	public ImagePagerAdapter itemListener;
	public MarkerCallback singleImageCallback;
	public CallbackTask imageLoader;
	/**
	 * Set by any horizontal movement and cleared once an idle state has delivered the item to the
	 * swipe callback.
	 */
	public boolean pendingScrollUpdate;

	public ImageStripView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onScrollStateChanged(int state) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		// Falls back to -1 when no layout manager is set.
		int position = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : -1;
		ContextHolder imageHolder = (ContextHolder) findViewHolderForLayoutPosition(position);
		if (imageHolder != null) {
			ImageView imageView = imageHolder.host;
			if (imageView != null) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
				if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
					LocalImageManager.INSTANCE.getClass();
				}
				LocalImageManager localImageManager = LocalImageManager.INSTANCE;
				ImageItem imageItem = localImageManager.getGroupedImageAt(position);
				if (imageItem != null) {
					showPhoto(imageItem);
					// State 0 is RecyclerView's idle state, so full rebinding waits until the
					// scroll settles.
					if (state == 0 && this.itemListener != null && position >= 0) {
						RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(position);
						if (holder != null) {
							ImageItem imageItem2 = localImageManager.getGroupedImageAt(position);
							this.itemListener.bindImage(imageItem2, (ZoomImageView) holder.itemView);
						}
					}
					MarkerCallback markerCallback = this.singleImageCallback;
					// The swipe callback gets the settled item only once per horizontal scroll,
					// because the flag is cleared right after.
					if (markerCallback != null && state == 0 && this.pendingScrollUpdate) {
						SwipeImageCallback callback = ((MIXLocalImageShowingView) markerCallback).swipeCallback;
						if (callback != null) {
							((MetadataSettingView) callback).updateItem(imageItem);
						}
						this.pendingScrollUpdate = false;
					}
				}
			}
		}
	}

	@Override
	public final void onScrolled(int dx, int dy) {
		if (Math.abs(dx) > 0) {
			this.pendingScrollUpdate = true;
		}
		// Horizontal movement reported while already idle is handled here, binding and showing the
		// first visible image directly.
		if (getScrollState() == 0 && dx != 0) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
			if (layoutManager != null) {
				int position = layoutManager.findFirstVisibleItemPosition();
				if (position >= 0 && this.itemListener != null && position >= 0) {
					RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(position);
					if (holder != null) {
						ImageItem imageItem = LocalImageManager.INSTANCE.getGroupedImageAt(position);
						this.itemListener.bindImage(imageItem, (ZoomImageView) holder.itemView);
					}
				}
				ImageItem imageItem2 = LocalImageManager.INSTANCE.getGroupedImageAt(position);
				if (imageItem2 != null) {
					showPhoto(imageItem2);
				}
			}
		}
	}

	public final void showPhoto(ImageItem imageItem) {
		// The callback is notified only when the item differs from the manager's current image, so
		// repeated settles on one page do nothing.
		if (LocalImageManager.INSTANCE.currentImage != imageItem) {
			MarkerCallback markerCallback = this.singleImageCallback;
			if (markerCallback != null) {
				((MIXLocalImageShowingView) markerCallback).updateCurrentItem(imageItem);
			}
		}
	}

	public final void refreshPhoto(ImageItem imageItem) {
		if (this.itemListener != null) {
			int indexOf = LocalImageManager.INSTANCE.getGroupedImages().indexOf(imageItem);
			// Items not in the grouped list, or whose holder is not currently laid out, are
			// skipped.
			if (indexOf >= 0) {
				RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(indexOf);
				if (holder != null) {
					ZoomImageView zoomImageView = (ZoomImageView) holder.itemView;
					// The view's recorded preview kind is reset to INVALID before bindImage is
					// called again for the same item.
					zoomImageView.dispImageType = PreviewKind.INVALID;
					this.itemListener.bindImage(imageItem, zoomImageView);
				}
			}
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the callback, adapter and layout manager releases what this view references
		// once it leaves the window.
		this.singleImageCallback = null;
		setAdapter(null);
		setLayoutManager(null);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// On ACTION_DOWN with a page fully visible, super still records the touch but false is
		// returned, so the gesture first goes to the child view.
		if (event.getActionMasked() == 0) {
			event.getX();
			event.getPointerId(0);
			LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
			if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
				super.onInterceptTouchEvent(event);
				return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setSingleImageCallback(MarkerCallback markerCallback) {
		this.singleImageCallback = markerCallback;
	}
}
