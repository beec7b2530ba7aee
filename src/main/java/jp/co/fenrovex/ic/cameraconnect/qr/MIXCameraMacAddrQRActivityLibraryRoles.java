/*
 * Walks through the CameraX steps behind the screen's camera. onCreateCameraProvider hides the
 * action bar, then gets or starts the shared provider initialization and stores a transformed
 * future in cameraProviderFuture. bindCamera builds the preview, analysis and capture use cases,
 * attaches MacAddrController as the analyzer and binds all three to the screen's lifecycle.
 * updatePreviewTargetRotation changes the bound preview's target rotation, so it needs bindCamera
 * to have stored preview first. The methods share the screen's previewView, preview, portrait,
 * rotation and cameraProviderFuture.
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
import androidx.camera.lifecycle.c_2;
import androidx.camera.lifecycle.f_2;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.ScreenBackPressedCallback;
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

import app.analytics.FunctionStep;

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
import app.util.LayoutModes;

import x2.l_2;
import x2.t0_2;

/**
 * The CameraX internals that R8 had inlined into MIXCameraMacAddrQRActivity, kept here word for
 * word: ProcessCameraProvider.getInstance, ActionBar.hide, the use-case builders with
 * ImageAnalysis.setAnalyzer and bindToLifecycle, and Preview.setTargetRotation. The activity now
 * calls those public CameraX methods (the CameraX stand-in in stubs/main); this file stays out of
 * the build, because its lines reach into private fields of CameraX, which no registry here serves.
 */
public final class MIXCameraMacAddrQRActivityLibraryRoles {

	/** The action bar hiding and camera provider start-up of onCreate, as inlined. */
	public final void onCreateCameraProvider() {
		g0_2 actionBar = l();
		// The hide runs only while the flag is unset, and it sets the flag first, so repeated
		// calls change nothing.
		if (actionBar != null && !actionBar.q) {
			actionBar.q = true;
			actionBar.E(false);
		}

		// Obtain the camera provider, initializing CameraX on first use
		f_2 providerImpl = ProcessCameraProvider.instance.lifecycleCameraProvider;
		d_2 providerFuture;
		// Locking keeps concurrent callers from building a second initialization chain. Later
		// calls reuse providerImpl.b.
		synchronized (providerImpl.a) {
			providerFuture = providerImpl.b;
			if (providerFuture == null) {
				t_2 cameraX = new t_2(this, null);
				l0.d_2 initFuture = l0.d_2.b(providerImpl.c);
				androidx.camera.lifecycle.UnnamedSourcesQuery initFunction = new androidx.camera.lifecycle.UnnamedSourcesQuery(0, cameraX);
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
		// This transform runs outside the lock, so each call gets its own cameraProviderFuture
		// even when the initialization chain is shared.
		cameraProviderFuture = l0.i.g(providerFuture, new FunctionStep(22, transform), transformExecutor);
	}

	public final void bindCamera(ProcessCameraProvider cameraProvider) {
		int concurrencyMode = 0;
		// The mode is set on the view before its surface provider is handed to the preview below.
		previewView.setImplementationMode(w0.f_2.COMPATIBLE);

		b0.g_2 previewBuilder = new b0.g_2(4);
		n1_2 previewConfig = new n1_2(m1_2.f(previewBuilder.b));
		a1_2.s(previewConfig);
		g1_2 previewUseCase = new g1_2(previewConfig);
		previewUseCase.q = g1_2.x;
		// Stored in the shared preview field, which updatePreviewTargetRotation later reads.
		preview = previewUseCase;

		LinkedHashSet cameras = new LinkedHashSet<>();
		cameras.add(new e1_2(1));
		r_2 cameraSelector = new r_2(cameras);
		// The preview draws into previewView through its surface provider.
		preview.D(previewView.getSurfaceProvider());

		b0.g_2 analysisBuilder = new b0.g_2(2);
        // Each option uses ALWAYS_OVERRIDE priority, so these four capture request values win over
        // any other value for the same key: continuous-picture autofocus, auto exposure on, auto
        // white balance and optical stabilisation on.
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

		// The analysis lock, and the session's own lock when a session exists, are held while
		// analyzer and executor change, so readers under the same locks never see a new analyzer
		// with the old executor.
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

		// Each bind replaces the host of the shared controller singleton with a new ParentPanel
		// for this screen.
		MacAddrController.getInstance().host = new ParentPanel(18, this);

		// All three use cases are bound together in one call, in this order.
		v1_2[] arr = {captureUseCase, analysis, preview};

		cameraProvider.getClass();
		f_2 camera = cameraProvider.lifecycleCameraProvider;
		v1_2[] useCases = Arrays.copyOf(arr, 3);
		c9.h.e(useCases, "useCases");

		// The trace section is closed in finally, so it stays balanced even when binding throws.
		Trace.beginSection(k0.g_2.q("CX:bindToLifecycle"));
		LifecycleCamera lifecycleCamera;
		try {
			t_2 provider = camera.e;
			if (provider != null) {
				n_2 cameraXState = provider.g;
				if (cameraXState == null) {
					// Binding before CameraX has finished initializing fails here with this
					// message.
					throw new IllegalStateException("CameraX not initialized yet.");
				}
				// concurrencyMode stays 0 when no provider is attached, so the check below passes.
				concurrencyMode = cameraXState.b.b();
			}
			// Only mode 2 aborts, and the message asks for unbindAll() first.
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

	/** The preview target rotation update of updateViews, as inlined. */
	public final void updatePreviewTargetRotation() {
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

				// Skipped when no rotation was stored before (-1) or the new rotation is -1, since
				// there is then no old orientation to compare.
				if (builderRotation != -1 && rotation != -1 && builderRotation != rotation) {
					int r1 = y2.t_2.r(builderRotation);
					int r2 = y2.t_2.r(rotation);
					// A quarter turn swaps the target resolution's width and height
					if (Math.abs(r1 - r2) % 180 == 90) {
						Size size = (Size) current.c(a1_2.x, null);
						// A builder with no target resolution keeps none; only a stored size is
						// swapped.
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
	}
}
