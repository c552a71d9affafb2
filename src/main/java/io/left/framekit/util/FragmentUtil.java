/*
 * Creates and swaps BaseFragment instances in an activity's fragment manager or in a fragment's
 * child manager. Each fragment is tagged with its class name, so getFragment first looks that tag
 * up and reuses a fragment already added, creating one by reflection only when none is found.
 * Commits are deferred through AndroidUtil.postDelayedRunnable and skipped if the activity has
 * been destroyed by the time the runnable runs.
 */
package io.left.framekit.util;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;

import io.left.framekit.data.model.Base;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.ui.fragment.BaseFragment;

public final class FragmentUtil {
    private FragmentUtil() {}

    @Nullable
    public static <T extends BaseFragment> T newFragment(Class<T> cls) {
        if (cls != null) {
            try {
                // Needs an accessible no-argument constructor; on failure the stack trace is
                // printed and null is returned.
                return cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static <T extends BaseFragment, E extends Base> T commitFragment(final BaseActivity parentActivity,
            final Class<T> cls, @IdRes final int resID) {
        // The fragment is resolved now and returned at once, before the posted transaction has
        // attached it, so callers must not expect it to be added yet.
        final T fragment = getFragment(parentActivity, cls);
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                // isDestroyed exists only from API 17, so the version test short-circuits it on
                // older devices; commitAllowingStateLoss lets the commit run even after the
                // activity has saved its state.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !parentActivity.isDestroyed()) {
                    parentActivity.getFragmentManager()
                            .beginTransaction()
                            .replace(resID, fragment, cls.getName())
                            .commitAllowingStateLoss();
                }
            }
        });

        return fragment;
    }

    public static <T extends BaseFragment> void commitChildFragment(BaseFragment parentFragment, Class<T> cls
            , @IdRes int resID) {
        // Zero animation IDs mean no custom transition.
        commitChildFragment(parentFragment, cls, resID, 0, 0);
    }

    public static <T extends BaseFragment> void commitChildFragment(final BaseFragment parentFragment, final Class<T> cls
            , @IdRes final int resID, @AnimRes final int enter, @AnimRes final int exit) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                if (parentFragment != null) {
                    Activity activity = parentFragment.getActivity();
                    if (activity != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                            || !activity.isDestroyed())) {
                        // Unlike commitFragment, the lookup happens inside the runnable, after the
                        // activity check, and the result is handed to the parent through
                        // setChildFragment before the replace.
                        final T fragment = getFragment(parentFragment, cls);
                        parentFragment.setChildFragment(fragment);
                        parentFragment.getChildFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(enter, exit)
                                .replace(resID, fragment, cls.getName())
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    @Nullable
    public static <T extends BaseFragment, E extends Base> T getFragment(BaseActivity activity, Class<T> cls) {
        // The class name is also the tag passed to replace, so a second call for the same class
        // returns the fragment already in the manager.
        T fragment = fragmentByTag(activity, cls.getName());

        return fragment == null ? newFragment(cls) : fragment;
    }

    @Nullable
    public static <T extends BaseFragment, E extends Base> T getFragment(BaseFragment fragment, Class<T> cls) {
        T f = childFragmentByTag(fragment, cls.getName());

        return f == null ? newFragment(cls) : f;

    }

    @Nullable
    public static <T extends BaseFragment> T fragmentById(BaseActivity activity, int fragmentResID) {
        // The unchecked cast is not verified here; a fragment of another type fails only where the
        // result is assigned to a concrete type.
        return (T) activity.getFragmentManager().findFragmentById(fragmentResID);
    }

    @Nullable
    public static <T extends BaseFragment> T fragmentByTag(BaseActivity activity, String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Nullable
    public static <T extends BaseFragment> T childFragmentByTag(BaseFragment fragment, String tag) {
        return (T) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }
}
