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
import androidx.camera.lifecycle.c_2;
import androidx.camera.lifecycle.f_2;
import androidx.camera.lifecycle.j_2;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.b0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c0.g1_2;
import c0.j0_2;
import c0.r_2;
import c0.s0_2;
import c0.t_2;
import c0.v1_2;

import com.google.android.material.datepicker.k_2;

import app.macaddr.MacAddrResultAdapter;
import app.macaddr.MacAddrController;

import g.g0_2;

import app.analytics.v3_2;

import i0.a1_2;
import i0.e1_2;
import i0.m1_2;
import i0.n1_2;
import i0.o0_2;
import i0.x0;
import i0.y0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.ctp.R;

import k0.a_2;

import app.concurrent.h;

import app.camera.BaseCompatActivity;

import app.task.d_2;

import o8.q_2;

import database.CallbackDispatcher;

import dialog.ParentPanelCallback;

import app.versioninfo.ParentPanel;

import v.n_2;
import v.x_2;

import x2.l_2;
import x2.t0_2;

/**
 * Two-state screen: a capture view with live preview and a running count, and a result view
 * listing collected items. A single click listener serves every button in both orientations.
 */
public class MIXCameraMacAddrQRActivity extends BaseCompatActivity {
	public static final int DEFAULT_VALUE;
	private static final int STATE_CAPTURE = 1;

	public j_2 cameraBinding;
	public l0.b_2 cameraProviderFuture;

	public int state = STATE_CAPTURE;
	public PreviewView previewView;
	public g1_2 preview;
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

	public final k_2 clickListener = new k_2(1, this);

	static {
		DEFAULT_VALUE = 0;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera_mac_addr_qr_activity);

		g0_2 actionBar = l();
		if (actionBar != null && !actionBar.q) {
			actionBar.q = true;
			actionBar.E(false);
		}

		// Obtain the camera provider, initializing CameraX on first use
		f_2 providerImpl = j_2.b.a;
		d_2 providerFuture;
		// Locking keeps concurrent callers from building a second initialization chain. Later
		// calls reuse providerImpl.b.
		synchronized (providerImpl.a) {
			providerFuture = providerImpl.b;
			if (providerFuture == null) {
				t_2 cameraX = new t_2(this, null);
				l0.d_2 initFuture = l0.d_2.b(providerImpl.c);
				androidx.camera.lifecycle.b_2 initFunction = new androidx.camera.lifecycle.b_2(0, cameraX);
				l0.d_2 chain = l0.i.g(initFuture, new c_2(0, initFunction), j0.d_2.d());
				providerImpl.b = chain;
				androidx.camera.lifecycle.e_2 callback = new androidx.camera.lifecycle.e_2(providerImpl, cameraX, this, 0);
				a_2 callbackExecutor = j0.d_2.d();
				chain.a(new h(chain, 0, callback), callbackExecutor);
				providerFuture = l0.i.d(chain);
			}
		}
		androidx.camera.lifecycle.h providerHolder = new androidx.camera.lifecycle.h(0);
		androidx.camera.lifecycle.i transform = new androidx.camera.lifecycle.i(providerHolder);
		a_2 transformExecutor = j0.d_2.d();
		cameraProviderFuture = l0.i.g(providerFuture, new v3_2(22, transform), transformExecutor);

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

		updateViews();
		setState(STATE_CAPTURE);

		// Rotation 0 or 2 keeps the display in its natural orientation
		int rotation = getDisplay().getRotation();
		portrait = rotation == 0 || rotation != 1 && rotation == 2;

		h().a(this, new b0_2(this, 1));
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateViews();
	}
	
	/**
	 * Branch 0 unbinds the camera, drops the controller's collected items and closes the activity.
	 * Branch 1 goes back to capture and keeps the results.
	 */
	public static void closeScreen(MIXCameraMacAddrQRActivity mixCameraMacAddrQRActivity) {
		j_2 camera = mixCameraMacAddrQRActivity.cameraBinding;
		if (camera != null) {
			camera.a.e();
		}

		switch (x_2.g(mixCameraMacAddrQRActivity.state)) {
			case 0:
				j_2 camera2 = mixCameraMacAddrQRActivity.cameraBinding;
				if (camera2 != null) {
					camera2.a.e();
				}
				MacAddrController.getInstance().finalize();
				MacAddrController controller = MacAddrController.getInstance();
				CallbackDispatcher scanResult = controller.scanResult;
				// scanResult is null if scanning never started, so there is nothing to clear.
				if (scanResult != null) {
					((ArrayList) scanResult.items).clear();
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
	 * Builds preview, analysis and capture use cases and binds all three to this activity's
	 * lifecycle. The analysis size depends on portrait, so portrait must be current before this
	 * runs.
	 */
	public final void bindCamera(j_2 holder) {
		int concurrencyMode = 0;
		previewView.setImplementationMode(w0.f_2.COMPATIBLE);

		b0.g_2 previewBuilder = new b0.g_2(4);
		n1_2 previewConfig = new n1_2(m1_2.f(previewBuilder.b));
		a1_2.s(previewConfig);
		g1_2 previewUseCase = new g1_2(previewConfig);
		previewUseCase.q = g1_2.x;
		preview = previewUseCase;

		LinkedHashSet cameras = new LinkedHashSet<>();
		cameras.add(new e1_2(1));
		r_2 cameraSelector = new r_2(cameras);
		preview.D(previewView.getSurfaceProvider());

		b0.g_2 analysisBuilder = new b0.g_2(2);
        analysisBuilder.b.p(u.a_2.U(CaptureRequest.CONTROL_AF_MODE),
				o0_2.ALWAYS_OVERRIDE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        analysisBuilder.b.p(u.a_2.U(CaptureRequest.CONTROL_AE_MODE),
				o0_2.ALWAYS_OVERRIDE, CaptureRequest.CONTROL_AE_MODE_ON);
        analysisBuilder.b.p(u.a_2.U(CaptureRequest.CONTROL_AWB_MODE),
				o0_2.ALWAYS_OVERRIDE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        analysisBuilder.b.p(u.a_2.U(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE),
				o0_2.ALWAYS_OVERRIDE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);

		// The long edge follows the display's long edge: 720x1280 when upright, 1280x720
		// otherwise.
		Size size = portrait ? new Size(720, 1280) : new Size(1280, 720);
		analysisBuilder.b.q(a1_2.x, size);
        analysisBuilder.b.q(x0.r, 0);
        analysisBuilder.b.q(x0.Z, 2);

		x0 analysisConfig = new x0(m1_2.f(analysisBuilder.b));
		a1_2.s(analysisConfig);
		c0.g0_2 analysis = new c0.g0_2(analysisConfig);

		Executor executor = o1.d_2.a(this);
		MacAddrController controller = MacAddrController.getInstance();

		synchronized (analysis.p) {
			j0_2 session = analysis.q;
			if (session != null) {
				c_2 wrapper = new c_2(2, controller);
				synchronized (session.s0) {
					session.b = wrapper;
					session.f0 = executor;
				}
			}

			// This runs only when the analysis had no analyzer before this assignment.
			if (analysis.s == null) {
				analysis.c = 1;
				analysis.o();
			}
			analysis.r = executor;
			analysis.s = controller;
		}

		b0.g_2 captureBuilder = new b0.g_2(3);
		captureBuilder.b.q(y0_2.r, 0);
		s0_2 captureUseCase = captureBuilder.b();

		MacAddrController.getInstance().host = new ParentPanel(18, this);

		v1_2[] arr = {captureUseCase, analysis, preview};

		holder.getClass();
		f_2 camera = holder.a;
		v1_2[] useCases = Arrays.copyOf(arr, 3);
		c9.h.e(useCases, "useCases");

		Trace.beginSection(k0.g_2.q("CX:bindToLifecycle"));
		LifecycleCamera lifecycleCamera;
		try {
			t_2 provider = camera.e;
			if (provider != null) {
				n_2 cameraXState = provider.g;
				if (cameraXState == null) {
					throw new IllegalStateException("CameraX not initialized yet.");
				}
				// concurrencyMode stays 0 when no provider is attached, so the check below passes.
				concurrencyMode = cameraXState.b.b();
			}
			if (concurrencyMode == 2) {
				throw new UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first");
			}
			f_2.b(camera, 1);
			lifecycleCamera = f_2.c(camera, this, cameraSelector, new c0.a1_2(o8.h.z(useCases), q_2.b));
		} finally {
			Trace.endSection();
		}
		lifecycleCamera.X.b.X.c();
	}

	public final void setState(int state) {
		
		int g = x_2.g(state);
		
		// Branch 1 (results) stops capture before reading the list so no scan adds items while it
		// is copied. Branch 0 (capture) refreshes the count and resumes scanning.
		if (g != 0) {
			if (g == 1) {
				if (cameraBinding != null) {
					cameraBinding.a.e();
				}
				MacAddrController.getInstance().finalize();
				
				// Entering the result state requires scanResult to be non-null.
				ArrayList list = (ArrayList) MacAddrController.getInstance().scanResult.items;
				
				resultAdapter = new MacAddrResultAdapter();
				// The adapter gets its own copy, so clearing the controller's list in closeScreen
				// leaves the shown rows unchanged.
				resultAdapter.values = new ArrayList<String>(list);

				RecyclerView listView = (RecyclerView) findViewById(R.id.camera_mac_addr_qr_result_listview);
				listView.setHasFixedSize(true);
				listView.setAdapter(resultAdapter);
				listView.setLayoutManager(new LinearLayoutManager(1));
				t0_2 itemAnimator = listView.getItemAnimator();
				if (itemAnimator instanceof l_2) {
					((l_2) itemAnimator).g = false;
				}
				
				CallbackDispatcher scanResult = MacAddrController.getInstance().scanResult;
				resultCountText.setText(getString(R.string.str_camera_mac_addr_qr_capture_count_text) + ": " + (scanResult != null ? ((ArrayList) scanResult.items).size() : 0));
			}
		} else {
			CallbackDispatcher scanResult = MacAddrController.getInstance().scanResult;
			int count;
			if (scanResult != null) {
				count = ((ArrayList) scanResult.items).size();
			} else {
				count = 0;
			}

			// Finishing needs at least one result. With zero items both finish buttons are
			// disabled.
			boolean hasResults = count > 0;
			finishButton.setEnabled(hasResults);
			finishButtonLand.setEnabled(hasResults);

			updateCaptureCount(count);
			startScanning();
		}

		// Assigned after the branch work because updateViews reads this.state to choose what to
		// show.
		this.state = state;
		updateViews();
	}
	
	/**
	 * Reuses existing results, so restarting after a rotation keeps items already collected. A
	 * missing or terminated executor is replaced by a fresh single-thread one.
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
		// Reset so the next scan is not compared against a timestamp from a previous session.
		controller.timestamp = 0L;
		cameraProviderFuture.a(new ParentPanelCallback(12, this), o1.d_2.a(this));
	}
	
	public final void updateCaptureCount(int count)
	{
		this.capturedCountText.setText(getString(R.string.str_camera_mac_addr_qr_capture_count_text) + ": " + count);
	}

	public final void updateViews() {
		boolean portraitNow = true;
		int i;
		// 1 is Configuration.ORIENTATION_PORTRAIT. Portrait uses the bottom-area buttons, anything
		// else uses the *Land variants.
		if (getResources().getConfiguration().orientation == 1) {
			i = 1;
		} else {
			i = 0;
		}
		switch(x_2.g(state)) {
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
				// As in setState, the result state requires scanResult to be non-null.
				ArrayList list = (ArrayList) MacAddrController.getInstance().scanResult.items;
				resultCountText.setText(getString(R.string.str_camera_mac_addr_qr_capture_count_text) + ": " + list.size());
				break;
		}

		LinearLayout bottomArea = (LinearLayout) findViewById(R.id.camera_mac_addr_qr_bottom_area);
		int bottomVisibility = View.GONE;
		if (i != 0) {
			bottomVisibility = View.VISIBLE;
		}
		bottomArea.setVisibility(bottomVisibility);

		// preview is null until bindCamera has run, so rotation handling is skipped before the
		// first bind.
		if (preview != null) {
            int rotation = getDisplay().getRotation();

			g1_2 previewUseCase = preview;
			a1_2 config = (a1_2) previewUseCase.g;
			// -1 is the fallback returned when no target rotation is stored.
			int currentRotation = config.B(-1);

			// Update the preview's target rotation when the display rotation changed
			if (currentRotation == -1 || currentRotation != rotation) {
				b0.g_2 builder = previewUseCase.k(previewUseCase.e);
				a1_2 current = (a1_2) builder.e();
				int builderRotation = current.B(-1);
				if (builderRotation == -1 || builderRotation != rotation) {
                    // Every builder kind stores the rotation. Only the default kind also sets
                    // a1_2.v.
                    switch (builder.a) {
						case 2:
							builder.b.q(a1_2.u, rotation);
							break;
						case 3:
							builder.b.q(a1_2.u, rotation);
							break;
						default:
							builder.b.q(a1_2.u, rotation);
							builder.b.q(a1_2.v, rotation);
							break;
                    }
                }

				if (builderRotation != -1 && rotation != -1 && builderRotation != rotation) {
					int r1 = y2.t_2.r(builderRotation);
					int r2 = y2.t_2.r(rotation);
					// A quarter turn swaps the target resolution's width and height
					if (Math.abs(r1 - r2) % 180 == 90) {
						Size size = (Size) current.c(a1_2.x, null);
						if (size != null) {
							Size rotatedSize = new Size(size.getHeight(), size.getWidth());
							
							switch (builder.a) {
								case 2:
									builder.b.q(a1_2.x, rotatedSize);
									break;
								case 3:
									builder.b.q(a1_2.x, rotatedSize);
									break;
								default:
									builder.b.q(a1_2.x, rotatedSize);
									break;
                            }
                        }
                    }
                }

				// With no attached camera the built config is used as is. Otherwise it is
				// recombined with the camera's data.
				previewUseCase.e = builder.e();
				i0.b0_2 useCaseCamera = previewUseCase.c();
				if (useCaseCamera == null) {
					previewUseCase.g = previewUseCase.e;
				} else {
					previewUseCase.g = previewUseCase.m(useCaseCamera.n(), previewUseCase.d, previewUseCase.i_2);
				}

                previewUseCase.C();
            }

			if (rotation == 0 || rotation != 1 && rotation == 2) {
				portraitNow = true;
			} else {
				portraitNow = false;
			}
			// Crossing between portrait and landscape unbinds the camera and restarts scanning,
			// keeping collected results. portrait is updated only after this comparison, so each
			// change triggers one restart.
			if (portrait != portraitNow) {
				j_2 camera = cameraBinding;
				if (camera != null) {
					camera.a.e();
				}
				MacAddrController.getInstance().finalize();
				startScanning();
			}

			portrait = portraitNow;
        }
    }
}
