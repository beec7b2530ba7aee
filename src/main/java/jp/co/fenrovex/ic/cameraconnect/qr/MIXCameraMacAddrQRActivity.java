/*
 * Runs a QR scanning screen that streams back-camera frames to the shared MacAddrController and
 * then lists what was collected. onCreate builds the camera-provider future and enters the capture
 * state. startScanning prepares the controller's result holder and executor, then queues work on
 * that future. setState switches between the capture and result layouts, unbinding the camera and
 * copying the controller's results into a list adapter when it shows the result layout.
 * updateViews reapplies visibility for the current state and orientation. Results live in the
 * controller singleton rather than the activity, so they survive camera restarts until closeScreen
 * clears them.
 */
package jp.co.fenrovex.ic.cameraconnect.qr;

import android.content.res.Configuration;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.util.Size;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.ScreenBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.camera.core.Preview;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.core.UseCase;

import com.google.android.material.datepicker.k_2;

import app.macaddr.MacAddrResultAdapter;
import app.macaddr.MacAddrController;

import androidx.appcompat.app.ActionBar;

import app.analytics.FunctionStep;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.core.content.ContextCompat;
import app.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.ctp.R;

import app.versioninfo.ParentPanel;


import app.camera.BaseCompatActivity;



import app.database.CallbackDispatcher;

import app.dialog.DispatchRunnable;

import app.util.LayoutModes;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator;

public class MIXCameraMacAddrQRActivity extends BaseCompatActivity {
	public static final int DEFAULT_VALUE;
	private static final int STATE_CAPTURE = 1;

	public ProcessCameraProvider cameraProvider;
	public ListenableFuture cameraProviderFuture;

	/**
	 * Layout mode read through LayoutModes.ordinalOf: ordinal 0 shows the capture layout and
	 * ordinal 1 the result layout.
	 */
	public int state = STATE_CAPTURE;
	public PreviewView previewView;
	public Preview preview;
	/**
	 * True when the display rotation was 0 or 2 at the last check; updateViews compares it with
	 * the current rotation, and bindCamera uses it to pick the analysis resolution.
	 */
	public boolean portrait = false;

	public final Handler handler = new Handler();
	public TextView toastView;

	public View captureView;
	public TextView capturedCountText;
	
	public View resultView;
	public TextView resultCountText;
	public MacAddrResultAdapter resultAdapter;
	
	public ImageButton backButton;
	public ImageButton helpButton;
	public ImageButton helpButtonLand;
	public TextView finishButton;
	public TextView finishButtonLand;
	public TextView shareButton;
	public TextView shareButtonLand2;

	/**
	 * The same listener instance is attached to all seven buttons below.
	 */
	public final k_2 clickListener = new k_2(1, this);

	static {
		DEFAULT_VALUE = 0;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera_mac_addr_qr_activity);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		// Obtain the camera provider, initializing CameraX on first use
		LifecycleCameraProviderImpl providerImpl = ProcessCameraProvider.instance.lifecycleCameraProvider;
		// Later calls reuse the first initialization.
		ListenableFuture providerFuture = providerImpl.initAsync(this);
		androidx.camera.lifecycle.h providerHolder = new androidx.camera.lifecycle.h(0);
		androidx.camera.lifecycle.i transform = new androidx.camera.lifecycle.i(providerHolder);
		Executor transformExecutor = CameraXExecutors.directExecutor();
		// The transform runs on the direct executor, so it runs on whichever thread completes
		// initialization; startScanning later attaches its task to the resulting future.
		cameraProviderFuture = Futures.transform(providerFuture, new FunctionStep(22, transform), transformExecutor);

		// Views must be looked up before updateViews and setState below, because both dereference
		// these fields without null checks.
		backButton = (ImageButton) findViewById(R.id.camera_mac_addr_qr_back_image_btn);
		backButton.setOnClickListener(clickListener);

		helpButton = (ImageButton) findViewById(R.id.camera_mac_addr_qr_help_image_btn);
		helpButton.setOnClickListener(clickListener);

		helpButtonLand = (ImageButton) findViewById(R.id.camera_mac_addr_qr_help_image_btn_land);
		helpButtonLand.setOnClickListener(clickListener);

		finishButtonLand = (TextView) findViewById(R.id.camera_mac_addr_qr_finish_btn_land);
		finishButtonLand.setOnClickListener(clickListener);

		shareButtonLand2 = (TextView) findViewById(R.id.camera_mac_addr_qr_share_btn_land);
		shareButtonLand2.setOnClickListener(clickListener);

		captureView = findViewById(R.id.camera_mac_addr_qr_capture_view);
		capturedCountText = (TextView) findViewById(R.id.camera_mac_addr_qr_capture_captured_count_text);
		
		resultView = findViewById(R.id.camera_mac_addr_qr_result_view);
		resultCountText = (TextView) findViewById(R.id.camera_mac_addr_qr_capture_result_count_text);

		finishButton = (TextView) findViewById(R.id.camera_mac_addr_qr_finish_btn);
		finishButton.setOnClickListener(clickListener);

		shareButton = (TextView) findViewById(R.id.camera_mac_addr_qr_share_btn);
		shareButton.setOnClickListener(clickListener);

		previewView = (PreviewView) findViewById(R.id.camera_mac_addr_qr_capture_preview_view);

		toastView = (TextView) findViewById(R.id.camera_mac_addr_qr_toast_view);

		// setState calls startScanning, which adds a listener to cameraProviderFuture, so the
		// future has to exist by this point.
		updateViews();
		setState(STATE_CAPTURE);

		// Rotation 0 or 2 keeps the display in its natural orientation
		int rotation = getDisplay().getRotation();
		// Set after setState has queued its listener; the main executor posts that listener, so it
		// cannot run before onCreate returns.
		portrait = rotation == 0 || rotation != 1 && rotation == 2;

		// Registered with this activity as lifecycle owner, so the dispatcher removes the callback
		// when the activity is destroyed.
		getOnBackPressedDispatcher().addCallback(this, new ScreenBackPressedCallback(this, 1));
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The activity is not recreated here, so state and portrait keep their values and
		// updateViews can compare the old and new rotation.
		updateViews();
	}
	
	/**
	 * Leaves the screen. In the capture layout it finalizes the controller, empties and drops the
	 * collected results, and finishes the activity. In the result layout it returns to
	 * STATE_CAPTURE and keeps the results. The camera is unbound first in every case.
	 */
	public static void closeScreen(MIXCameraMacAddrQRActivity mixCameraMacAddrQRActivity) {
		ProcessCameraProvider camera = mixCameraMacAddrQRActivity.cameraProvider;
		if (camera != null) {
			camera.lifecycleCameraProvider.unbindAll();
		}

		switch (LayoutModes.ordinalOf(mixCameraMacAddrQRActivity.state)) {
			case 0:
				ProcessCameraProvider camera2 = mixCameraMacAddrQRActivity.cameraProvider;
				if (camera2 != null) {
					camera2.lifecycleCameraProvider.unbindAll();
				}
				MacAddrController.getInstance().finalize();
				MacAddrController controller = MacAddrController.getInstance();
				CallbackDispatcher scanResult = controller.scanResult;
				// The list is cleared in place before the reference is dropped, so any other
				// holder of the same list also sees it empty.
				if (scanResult != null) {
					((ArrayList) scanResult.objB).clear();
					controller.scanResult = null;
				}
				mixCameraMacAddrQRActivity.finish();
				return;
			case 1:
				mixCameraMacAddrQRActivity.setState(STATE_CAPTURE);
				return;
		}
	}
	
	/**
	 * Binds preview, analysis and still-capture use cases for the back camera to this activity's
	 * lifecycle, with the MacAddrController singleton as the frame analyzer.
	 */
	public final void bindCamera(ProcessCameraProvider cameraProvider) {
		// COMPATIBLE makes PreviewView render through a TextureView instead of a SurfaceView.
		previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);

		Preview previewUseCase = new Preview.Builder().build();
		preview = previewUseCase;

		CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
		preview.setSurfaceProvider(previewView.getSurfaceProvider());

		ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
		Camera2Interop.Extender extender = new Camera2Interop.Extender(analysisBuilder);
        // These Camera2 options are set on the analysis use case: continuous autofocus, auto
        // exposure, auto white balance and optical stabilization.
        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE,
				CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE,
				CaptureRequest.CONTROL_AE_MODE_ON);
        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE,
				CaptureRequest.CONTROL_AWB_MODE_AUTO);
        extender.setCaptureRequestOption(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
				CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);

		// Follows portrait as last recorded. For example, rotation 1 gives portrait false and a
		// 1280x720 target, while rotation 0 gives 720x1280.
		Size size = portrait ? new Size(720, 1280) : new Size(1280, 720);
		analysisBuilder.setTargetResolution(size);
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy, so frames
        // never queue up behind a slow decode.
        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        analysisBuilder.setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888);

		ImageAnalysis analysis = analysisBuilder.build();

		Executor executor = ContextCompat.getMainExecutor(this);
		MacAddrController controller = MacAddrController.getInstance();

		// The analyzer runs on the main thread, so analysis work shares that thread with UI
		// updates.
		analysis.setAnalyzer(executor, controller);

		ImageCapture captureUseCase = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build();

		MacAddrController.getInstance().host = new ParentPanel(18, this);

		UseCase[] arr = {captureUseCase, analysis, preview};

		cameraProvider.getClass();
		LifecycleCameraProviderImpl camera = cameraProvider.lifecycleCameraProvider;
		// Binding to this activity ties the camera to its lifecycle, so the camera stops when the
		// activity does.
		UseCase[] useCases = Arrays.copyOf(arr, 3);
		camera.bindToLifecycle(this, cameraSelector, useCases);
	}

	/**
	 * Switches layout mode. The ordinal 1 branch stops the camera and snapshots the results into
	 * the list. The ordinal 0 branch refreshes the count and restarts scanning. Any other ordinal
	 * only updates the stored state and views.
	 */
	public final void setState(int state) {
		
		int ordinal = LayoutModes.ordinalOf(state);
		
		if (ordinal != 0) {
			if (ordinal == 1) {
				if (cameraProvider != null) {
					cameraProvider.lifecycleCameraProvider.unbindAll();
				}
				MacAddrController.getInstance().finalize();
				
				// Requires scanResult to be set here. The adapter gets its own copy, so later
				// changes to the controller's list do not reach the displayed rows.
				ArrayList list = (ArrayList) MacAddrController.getInstance().scanResult.objB;
				
				resultAdapter = new MacAddrResultAdapter();
				resultAdapter.items = new ArrayList(list);

				RecyclerView listView = (RecyclerView) findViewById(R.id.camera_mac_addr_qr_result_listview);
				listView.setHasFixedSize(true);
				listView.setAdapter(resultAdapter);
				listView.setLayoutManager(new LinearLayoutManager(this));
				ItemAnimator itemAnimator = listView.getItemAnimator();
				// Turning off change animations stops updated rows from cross-fading.
				if (itemAnimator instanceof SimpleItemAnimator) {
					((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
				}
				
				CallbackDispatcher scanResult = MacAddrController.getInstance().scanResult;
				resultCountText.setText(getString(R.string.str_camera_mac_addr_qr_capture_count_text) + ": " + (scanResult != null ? ((ArrayList) scanResult.objB).size() : 0));
			}
		} else {
			CallbackDispatcher scanResult = MacAddrController.getInstance().scanResult;
			int count;
			if (scanResult != null) {
				count = ((ArrayList) scanResult.objB).size();
			} else {
				count = 0;
			}

			// Finish is enabled only when at least one result exists; a count of 0 disables both
			// the portrait and landscape finish buttons.
			boolean hasResults = count > 0;
			finishButton.setEnabled(hasResults);
			finishButtonLand.setEnabled(hasResults);

			updateCaptureCount(count);
			startScanning();
		}

		// Stored after the branch so that updateViews lays out the new mode.
		this.state = state;
		updateViews();
	}
	
	/**
	 * The result holder is created only if absent, so earlier results are kept. The executor is
	 * replaced only if it is missing or terminated. timestamp restarts at 0 on each run.
	 */
	public final void startScanning() {
		MacAddrController controller = MacAddrController.getInstance();
		if (controller.scanResult == null) {
			controller.scanResult = new CallbackDispatcher(controller);
		}
		ExecutorService executorService = controller.executor;
		if (executorService == null || executorService.isTerminated()) {
			controller.executor = Executors.newSingleThreadExecutor();
		}
		controller.timestamp = 0L;
		// Runs on the main thread once the provider is ready, or is posted right away if the
		// provider already is; each call adds another listener.
		cameraProviderFuture.addListener(new DispatchRunnable(12, this), ContextCompat.getMainExecutor(this));
	}
	
	public final void updateCaptureCount(int count)
	{
		// A count of 3, for example, shows the label followed by ": 3".
		this.capturedCountText.setText(getString(R.string.str_camera_mac_addr_qr_capture_count_text) + ": " + count);
	}

	/**
	 * Reapplies visibility for the current mode and orientation and keeps the preview's target
	 * rotation in step with the display.
	 */
	public final void updateViews() {
		boolean portraitNow = true;
		int i;
		// Configuration orientation 1 is ORIENTATION_PORTRAIT: i is 1 in portrait, which shows the
		// plain buttons and the bottom area, and 0 otherwise, which shows the Land variants.
		if (getResources().getConfiguration().orientation == 1) {
			i = 1;
		} else {
			i = 0;
		}
		switch(LayoutModes.ordinalOf(state)) {
			case 0:
				captureView.setVisibility(View.VISIBLE);
				previewView.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				shareButtonLand2.setVisibility(View.GONE);
				backButton.setImageResource(R.drawable.common_close_btn);
				finishButton.setVisibility(i != 0 ? View.VISIBLE : View.GONE);
				finishButtonLand.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
				helpButton.setVisibility(i != 0 ? View.VISIBLE : View.GONE);
				helpButtonLand.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
				break;
			case 1:
				captureView.setVisibility(View.GONE);
				previewView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
				finishButtonLand.setVisibility(View.GONE);
				helpButton.setVisibility(View.GONE);
				helpButtonLand.setVisibility(View.GONE);
				backButton.setImageResource(R.drawable.common_back_btn);
				int shareVisibility = View.GONE;
				if (i != 0) {
					shareVisibility = View.VISIBLE;
				}
				this.shareButton.setVisibility(shareVisibility);

				int shareLandVisibility = View.GONE;
				if (i == 0) {
					shareLandVisibility = View.VISIBLE;
				}
				this.shareButtonLand2.setVisibility(shareLandVisibility);
				// Requires scanResult to be set whenever the result layout is shown.
				ArrayList list = (ArrayList) MacAddrController.getInstance().scanResult.objB;
				resultCountText.setText(getString(R.string.str_camera_mac_addr_qr_capture_count_text) + ": " + list.size());
				break;
		}

		LinearLayout bottomArea = (LinearLayout) findViewById(R.id.camera_mac_addr_qr_bottom_area);
		int bottomVisibility = View.GONE;
		if (i != 0) {
			bottomVisibility = View.VISIBLE;
		}
		bottomArea.setVisibility(bottomVisibility);

		// preview stays null until bindCamera has run, so rotation handling is skipped before the
		// first bind.
		if (preview != null) {
            int rotation = getDisplay().getRotation();

			// Applied even when no restart follows. For example, turning from rotation 1 to 3
			// keeps portrait false and only updates this rotation.
			preview.setTargetRotation(rotation);

			if (rotation == 0 || rotation != 1 && rotation == 2) {
				portraitNow = true;
			} else {
				portraitNow = false;
			}
			// In the capture state, crossing between portrait and landscape unbinds the camera and
			// restarts scanning, keeping collected results. portrait is updated only after this
			// comparison, so each change triggers one restart.
			if (portrait != portraitNow && state == STATE_CAPTURE) {
				ProcessCameraProvider camera = cameraProvider;
				if (camera != null) {
					camera.lifecycleCameraProvider.unbindAll();
				}
				MacAddrController.getInstance().finalize();
				startScanning();
			}

			portrait = portraitNow;
        }
    }
}
