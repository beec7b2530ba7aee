package jp.co.fenrovex.ic.cameraconnect.sas;

import androidx.activity.m_2;
import androidx.fragment.app.f0_2;
import androidx.lifecycle.t_2;

import app.result.LifecycleHolder;
import app.result.ResultLauncher;
import app.result.ResultObserver;
import app.util.ParameterChecks;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import android.content.Intent;

/**
 * The body of androidx.activity's registerForActivityResult and ActivityResultLauncher.launch, which
 * R8 inlined into RedirectActivity (it reads the activity result registry's private fields). The
 * activity now calls those public methods; the inlined library code is kept here word for word and
 * stays out of the build (README).
 */
final class RedirectActivityLibraryRoles {
    public ResultLauncher loginLauncher;

    // The moved constructor, under this class's name.
    public RedirectActivityLibraryRoles() {
        f0_2 contract = new f0_2(2);
        ParentPanel callback = new ParentPanel(
                20,
                this);
        m_2 registry = this.h0;
        ParameterChecks.checkNotNull(registry, "registry");
        String key = "activity_rq#" + g0.getAndIncrement();
        ParameterChecks.checkNotNull(key, "key");

        // Registers the launcher with the activity result registry before the activity is started
        LinkedHashMap map = registry.c;
        t_2 lifecycleOwner = b;
        if (lifecycleOwner.c.compareTo(androidx.lifecycle.m_2.STARTED) >= 0) {
            throw new IllegalStateException(
                    ("LifecycleOwner " + this + " is attempting to register while current state is " + lifecycleOwner.c + ". LifecycleOwners must call register before they are STARTED.").toString());
        } else {
            registry.d(key);
            LifecycleHolder lifecycleContainer = (LifecycleHolder) map.get(key);
            if (lifecycleContainer == null) {
                lifecycleContainer = new LifecycleHolder(lifecycleOwner);
            }

            ResultObserver observer = new ResultObserver(registry, key, callback, contract);
            lifecycleContainer.lifecycle.a(observer);

            ArrayList observers = lifecycleContainer.observers;
            observers.add(observer);

            map.put(key, lifecycleContainer);
            ResultLauncher result = new ResultLauncher(registry, key, contract);

            this.loginLauncher = result;
        }
    }

    public final void launch(Intent launchIntent) {
        ResultLauncher launcher = this.loginLauncher;
        m_2 registry = launcher.registry;
        LinkedHashMap requestCodes = registry.b;
        ArrayList launchedKeys = registry.d;
        String key = launcher.key;
        Object requestCode = requestCodes.get(key);
        f0_2 contract = launcher.contract;
        if (requestCode == null) {
            throw new IllegalStateException(
                    ("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input "
                            + launchIntent + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
        }
        int intValue = ((Number) requestCode).intValue();
        launchedKeys.add(key);
        try {
            registry.b(intValue, contract, launchIntent);
        } catch (Exception e) {
            launchedKeys.remove(key);
            throw e;
        }
    }

}
