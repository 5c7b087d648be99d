/*
 * Requests Android runtime permissions through a headless PermissionsFragment and reports one
 * combined result to a ResultCallback. The constructor resolves a FragmentActivity from a Fragment
 * or FragmentActivity and attaches the fragment at once; given an Application it launches
 * PermissionsActivity and relies on lifecycle callbacks to reach that activity's fragment later.
 * request() either runs immediately or stores a callback that fires on fragment attach. The RxJava
 * chain request → oneOf/pending → requestImplementation yields one Permission per name, sharing a
 * PublishSubject per in-flight name stored in the fragment, and ensure() folds each round into one
 * boolean.
 */
package com.alsavo.runtime.permisson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

public class DDPermissions {
    static final String TAG = "DDPermissions";
    /**
     * Set by request() while the fragment is missing, and run by the fragment attach callback
     * registered in the Application path.
     */
    private OnFragmentAttachCallback mOnFragmentAttachCallback;
    /**
     * Stays null after the Application constructor returns until PermissionsActivity is created.
     */
    PermissionsFragment mPermissionsFragment;

    /**
     * isGrand is true only when every requested permission came back granted.
     */
    public interface ResultCallback {
        void onGetResult(boolean isGrand);
    }

    interface OnFragmentAttachCallback {
        void onFragmentAttach();
    }

    public static DDPermissions in(Fragment from) {
        return new DDPermissions(from);
    }

    /**
     * Only FragmentActivity and Application contexts are handled; any other Context, such as a
     * plain Activity or a Service, makes the constructor throw RuntimeException.
     */
    public static DDPermissions in(Context from) {
        return new DDPermissions(from);
    }

    private DDPermissions(@NonNull Object object) {
        FragmentActivity activity = null;
        if(object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        } else if(object instanceof FragmentActivity) {
            activity = ((FragmentActivity) object);
        } else if(object instanceof Application){

            ((Application) object).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (activity instanceof PermissionsActivity) {
                        mPermissionsFragment = getPermissionsFragment((PermissionsActivity) activity);
                        ((PermissionsActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                                super.onFragmentAttached(fm, f, context);
                                if(mOnFragmentAttachCallback != null) {
                                    mOnFragmentAttachCallback.onFragmentAttach();
                                }
                            }

                            @Override
                            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                                super.onFragmentDetached(fm, f);
                                ((PermissionsActivity)activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                            }
                        },false);
                    }
                }
                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The Application callback removes itself once a PermissionsActivity is
                    // destroyed.
                    if (activity instanceof PermissionsActivity) {
                        ((Application) object).unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
            ((Application) object).startActivity(new Intent((Context) object,PermissionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Skips the direct fragment lookup below; mPermissionsFragment is set only when the
            // activity is created.
            return;
        }else{
            throw new RuntimeException("can't handle the object"+object);
        }
        mPermissionsFragment = getPermissionsFragment(activity);
    }

    public void request(final ResultCallback callback, final String... permissions) {
        // A missing fragment defers the request to the attach event. The field holds a single
        // callback, so a second deferred request replaces the first.
        if(mPermissionsFragment == null) {
            mOnFragmentAttachCallback = new OnFragmentAttachCallback() {

                @Override
                public void onFragmentAttach() {
                    requestInner(callback, permissions);
                }
            };
        }else{
            requestInner(callback, permissions);
        }
    }

    private void requestInner(final ResultCallback callback, final String[] permissions) {
        // The callback runs once for each boolean emitted by request(permissions).
        request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                callback.onGetResult(aBoolean);
            }
        });
    }

    private PermissionsFragment getPermissionsFragment(FragmentActivity activity) {
        // Reusing the fragment already added under TAG lets several DDPermissions instances on one
        // activity share its subjects.
        PermissionsFragment fragment = findRxPermissionsFragment(activity);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionsFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(fragment, TAG)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private PermissionsFragment findRxPermissionsFragment(FragmentActivity activity) {
        return (PermissionsFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private void setLogging(boolean logging) {
        mPermissionsFragment.setLogging(logging);
    }

    private FlowableTransformer<Object, Boolean> ensure(final String... permissions) {
        return new FlowableTransformer<Object, Boolean>() {
            @Override
            public Publisher<Boolean> apply(@NonNull Flowable<Object> o) {
                // Each round produces one Permission per name, so buffer(permissions.length)
                // groups exactly one round. For example, CAMERA granted, RECORD_AUDIO denied and
                // LOCATION granted form one list that emits false.
                return request(o, permissions)
                        // Transform Flowable<Permission> to Flowable<Boolean>
                        .buffer(permissions.length)
                        .flatMap(new Function<List<Permission>, Publisher<Boolean>>() {
                            @Override
                            public Publisher<Boolean> apply(@NonNull List<Permission> permissions) throws Exception {
                                if (permissions.isEmpty()) {
                                    // An empty list is not propagated to the subscriber.
                                    return Flowable.empty();
                                }
                                // Return true if all permissions are granted.
                                for (Permission p : permissions) {
                                    if (!p.granted) {
                                        return Flowable.just(false);
                                    }
                                }
                                return Flowable.just(true);
                            }
                        });
            }
        };
    }

    private FlowableTransformer<Object, Permission> ensureEach(final String... permissions) {
        return new FlowableTransformer<Object, Permission>() {
            @Override
            public Publisher<Permission> apply(Flowable<Object> o) {
                return request(o, permissions);
            }
        };
    }

    /**
     * Requests permissions immediately.
     *
     * @param permissions The permissions names to request.
     * @return A flowable that emits whether all permissions are granted.
     */
    private Flowable<Boolean> request(final String... permissions) {
        // Flowable.empty() never emits, so work starts only through pending(). If the fragment
        // already contains every name, nothing is emitted and no result reaches the callback.
        return Flowable.empty()
                .compose(ensure(permissions));
    }

    /**
     * Requests permissions immediately.
     *
     * @param permissions The permissions names to request.
     * @return A flowable that emits each permission as it's granted or denied.
     */
    private Flowable<Permission> requestEach(final String... permissions) {
        return Flowable.empty()
                .compose(ensureEach(permissions));
    }

    Flowable<Permission> request(final Flowable<?> trigger, final String... permissions) {
        // Rejecting null or empty input here also keeps buffer() from being given a size of zero.
        if(permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("DDPermissions.request/requestEach requires at least one input permission");
        }
        // Every item of the merged streams triggers a full requestImplementation pass over all
        // names.
        return oneOf(trigger, pending(permissions))
                .flatMap(new Function<Object, Flowable<Permission>>() {
                    @Override
                    public Flowable<Permission> apply(@NonNull Object o) throws Exception {
                        return requestImplementation(permissions);
                    }
                });
    }

    private Flowable<?> pending(final String... permissions) {
        for(String permission : permissions) {
            if(!mPermissionsFragment.containsByPermission(permission)) {
                // One item carrying the whole array is enough, because flatMap ignores the item's
                // value.
                return Flowable.just((Object) permissions);
            }
        }
        return Flowable.empty();
    }

    private Flowable<?> oneOf(Flowable<?> trigger, Flowable<?> pending) {
        if(trigger == null) {
            return Flowable.empty();
        }
        return Flowable.merge(trigger, pending);
    }

    @TargetApi(Build.VERSION_CODES.M)
    Flowable<Permission> requestImplementation(final String... permissions) {
        // Per-name streams are kept in input order, and concat emits their results in that order.
        List<Flowable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            mPermissionsFragment.log("Requesting permission " + permission);

            Flowable<Permission> o;
            // Already granted or not Android M
            // Return a granted Permission object.
            if (isGranted(permission)) {
                o = Flowable.just(new Permission(permission, true, false));

            // Revoked permission
            // Return a denied Permission object.
            } else if (isRevoked(permission)) {
                o = Flowable.just(new Permission(permission, false, false));

            } else {
                // An existing subject means the name was already asked for, so this pass joins it
                // instead of sending a second system request.
                PublishSubject<Permission> subject = mPermissionsFragment.getSubjectByPermission(permission);
                // Create a new subject if not exists
                if (subject == null) {
                    unrequestedPermissions.add(permission);
                    // The subject is stored in the fragment before the batched request below is
                    // sent.
                    subject = PublishSubject.create();
                    mPermissionsFragment.setSubjectForPermission(permission, subject);
                }

                o = subject.toFlowable(BackpressureStrategy.LATEST);
            }
            list.add(o);
        }

        // Only names that had no subject are sent, all in one call.
        if(!unrequestedPermissions.isEmpty()){
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
            requestPermissionsFromFragment(unrequestedPermissionsArray);
        }
        return Flowable.concat(Flowable.fromIterable(list));
    }

    private Flowable<Boolean> shouldShowRequestPermissionRationale(final Activity activity, final String... permissions) {
        // Before API 23, permissions are granted at install time, so no rationale is reported.
        if (isMarshmallow()) {
            return Flowable.just(shouldShowRequestPermissionRationaleImplementation(activity, permissions));
        }
        return Flowable.just(false);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean shouldShowRequestPermissionRationaleImplementation(final Activity activity, final String... permissions) {
        for (String p : permissions) {
            // The result is true only if every ungranted name should show a rationale; granted
            // names are skipped. For example, [CAMERA granted, MIC with rationale true] gives
            // true, while any ungranted name returning false gives false.
            if (!isGranted(p) && !activity.shouldShowRequestPermissionRationale(p)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissionsFromFragment(String[] permissions) {
        mPermissionsFragment.log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
        mPermissionsFragment.requestPermissions(permissions);
    }

    /**
     * Returns true if the permission is already granted.
     * <p>
     * Always true if SDK &lt; 23.
     */
    private boolean isGranted(String permission) {
        return !isMarshmallow() || mPermissionsFragment.isGranted(permission);
    }

    /**
     * Returns true if the permission has been revoked.
     * <p>
     * Always false if SDK &lt; 23.
     */
    private boolean isRevoked(String permission) {
        return isMarshmallow() && mPermissionsFragment.isRevoked(permission);
    }

    boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    void onRequestPermissionsResult(String permissions[], int[] grantResults) {
        // The third argument is an all-false array of the same length as permissions.
        mPermissionsFragment.onRequestPermissionsResult(permissions, grantResults, new boolean[permissions.length]);
    }

    public static void toSetting(Context context){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name opens the app's own details screen in
        // Settings.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
