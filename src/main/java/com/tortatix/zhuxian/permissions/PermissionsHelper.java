/*
 * Turns a PermissionRequest into a one-shot Observable<Boolean>. On subscribe it checks the
 * request's permissions on the UI thread: with none missing it emits true at once, and otherwise
 * it shows a rationale dialog or asks the system straight away. Each system request gets a fresh
 * request code and a Pending entry holding the activity, the request and the emitter.
 * onRequestPermissionsResult, passed on by the activity, removes that entry, may show the settings
 * dialog, and emits the result. Nothing happens until the Observable is subscribed, and no result
 * comes unless the activity forwards its callback.
 */
package com.tortatix.zhuxian.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * Runtime permission requests as an Observable that emits once: true when every permission of the
 * request is granted. The activity hands its onRequestPermissionsResult on to this.
 */
public final class PermissionsHelper {
    /**
     * Created on first use by getInstance and shared by every caller after that.
     */
    private static PermissionsHelper instance;

    /**
     * An entry lives from ask until the result with its request code arrives.
     */
    private final Map<Integer, Pending> pending = new HashMap<>();
    /**
     * Codes start at 0x5A00 and go up by one for each system request.
     */
    private int nextRequestCode = 0x5A00;

    private static final class Pending {
        final Activity activity;
        final PermissionRequest request;
        final ObservableEmitter<Boolean> emitter;

        Pending(Activity activity, PermissionRequest request, ObservableEmitter<Boolean> emitter) {
            this.activity = activity;
            this.request = request;
            this.emitter = emitter;
        }
    }

    public static PermissionsHelper getInstance() {
        if (instance == null) {
            instance = new PermissionsHelper();
        }
        return instance;
    }

    public boolean isGranted(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final Activity activity, final PermissionRequest request) {
        // The check runs again for each subscription, so each subscriber gets its own check and
        // possibly its own dialog.
        return Observable.create(emitter -> activity.runOnUiThread(() -> {
            List<String> denied = new ArrayList<>();
            boolean rationale = false;
            for (String permission : request.permissions) {
                if (!isGranted(activity, permission)) {
                    denied.add(permission);
                    // A single denied permission that warrants a rationale is enough to show the
                    // dialog for the whole request.
                    rationale |= activity.shouldShowRequestPermissionRationale(permission);
                }
            }
            if (denied.isEmpty()) {
                emit(emitter, true);
            } else if (request.showRationale && rationale) {
                showRationale(activity, request, denied, emitter);
            } else {
                ask(activity, request, denied, emitter);
            }
        }));
    }

    private void showRationale(final Activity activity, final PermissionRequest request, final List<String> denied,
                               final ObservableEmitter<Boolean> emitter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, PermissionsInit.rationaleTheme)
                .setTitle(PermissionUtils.text(activity, PermissionsInit.rationaleTitle))
                .setMessage(PermissionUtils.text(activity, request.rationaleMsg))
                .setPositiveButton(PermissionUtils.text(activity, PermissionsInit.rationalePositiveButtonText),
                        (dialog, which) -> ask(activity, request, denied, emitter));
        // A dialog that cannot be cancelled and has no negative button leaves the positive button,
        // which asks, as its only exit.
        if (request.rationaleHasNoNegativeButton) {
            builder.setCancelable(false);
        } else {
            // Declining emits false without ever asking the system.
            builder.setNegativeButton(PermissionUtils.text(activity, PermissionsInit.negativeButtonText),
                    (dialog, which) -> emit(emitter, false));
        }
        builder.show();
    }

    private void ask(Activity activity, PermissionRequest request, List<String> denied, ObservableEmitter<Boolean> emitter) {
        // e.g. the first request is 0x5A00 and the next one 0x5A01.
        int requestCode = nextRequestCode++;
        pending.put(requestCode, new Pending(activity, request, emitter));
        // Only the missing permissions are asked for, so grantResults covers just those.
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means a repeated result for the same code, or a code this helper
        // never issued, is ignored.
        Pending p = pending.remove(requestCode);
        if (p == null) {
            return;
        }
        // An empty result, as when the request was interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        boolean askableAgain = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // One denied permission that no longer warrants a rationale (the player chose not
                // to be asked again) makes askableAgain false.
                askableAgain &= p.activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // Denied for good: only the system settings can grant it now.
        if (!granted && !askableAgain && p.request.showRationale) {
            // The settings dialog is shown but not waited for: false is emitted right after it.
            PermissionUtils.showAppSettingeDialog(p.activity, p.request);
        }
        emit(p.emitter, granted);
    }

    private static void emit(ObservableEmitter<Boolean> emitter, boolean granted) {
        // onNext followed by onComplete, so each subscriber gets exactly one value.
        emitter.onNext(granted);
        emitter.onComplete();
    }
}
