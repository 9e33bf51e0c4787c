// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served by the registries here): asks Android's real permission state.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Permission requests as an Observable. On subscribe: when every permission is already granted,
 * emits true and completes; otherwise asks for them through the system dialog (a headless
 * fragment calls requestPermissions, which goes through ActivityCompat.requestPermissions) and,
 * when the answer comes back, emits whether every permission is granted now and completes. No
 * answer, no emission.
 */
public class RxPermissions {

    static final String TAG = "RxPermissionsStub";

    private final FragmentActivity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Whether the permission is granted now. */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one input permission");
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                Runnable ask = new Runnable() {
                    @Override
                    public void run() {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        // Asks for all, granted ones too; RxPermissions asks only for those not
                        // granted.
                        fragment().request(permissions, new RxPermissionsFragment.Answer() {
                            @Override
                            public void answered() {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(allGranted(permissions));
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                };
                // Asked after the running transaction (a caller may be inside one), on the main thread.
                main.post(ask);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
