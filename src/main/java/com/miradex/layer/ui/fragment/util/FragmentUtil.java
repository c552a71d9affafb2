/*
 * Finds or creates fragments by class and swaps them into a container. Lookups use the class name
 * as the fragment manager tag, and commits use the same name, so a fragment committed here is
 * found again on the next call instead of being recreated. Each commit is wrapped in a runnable
 * passed to AndroidUtil.postDelayedRunnable and rechecks the activity when it runs.
 */
package com.miradex.layer.ui.fragment.util;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.miradex.layer.ui.fragment.base.BaseFragment;

import io.left.framekit.util.AndroidUtil;

public final class FragmentUtil {
  private FragmentUtil() {
  }

  @Nullable
  private static <T extends BaseFragment> T newFragment(Class<T> tClass) {
    T fragment = null;
    try {
      fragment = tClass.newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return fragment;

  }

  //
  // Get Fragment
  //

  @Nullable
  public static <T extends BaseFragment> T getFragment(@Nullable AppCompatActivity appActivity,
                                                       Class<T> tClass) {

    if (appActivity == null || appActivity.isDestroyed()) {
      return null;
    }

    BaseFragment fragment = (BaseFragment) appActivity.getSupportFragmentManager().findFragmentByTag(tClass.getName());
    // The unchecked cast holds as long as the tag, which is the class name, is only ever used for
    // tClass.
    return fragment == null ? newFragment(tClass) : (T) fragment;
  }

  public static <T extends BaseFragment> T getFragment(BaseFragment parentFragment,
                                                       Class<T> tClass) {
    BaseFragment fragment = (BaseFragment) parentFragment
        .getChildFragmentManager()
        .findFragmentByTag(tClass.getName());
    // Same lookup, but in the parent fragment's child fragment manager.
    return fragment == null ? newFragment(tClass) : (T) fragment;
  }

  //
  // Commit
  //

  public static <T extends BaseFragment> void commitFragment(@Nullable final AppCompatActivity appActivity,
                                                             final Class<T> tClass, @IdRes final int parentResourceId) {
    AndroidUtil.postDelayedRunnable(new Runnable() {
      @Override
      public void run() {
        if (appActivity == null || appActivity.isDestroyed()) {
          return;
        }

        FragmentTransaction fragmentTransaction = appActivity.getSupportFragmentManager()
            .beginTransaction();
        // Replaces whatever the container holds and records the step on the back stack under the
        // class name, so Back restores the previous fragment. The commit is allowed even after
        // state is saved, in which case that state may be lost.
        fragmentTransaction.replace(parentResourceId, getFragment(appActivity, tClass), tClass.getName())
            .addToBackStack(tClass.getName())
            .commitAllowingStateLoss();
      }
    });
  }

  public static <T extends BaseFragment> void commitChildFragment(final BaseFragment parentFragment,
                                                                  final Class<T> tClass, @IdRes final int parentResourceId) {
    // Animation ids of 0 mean no custom transition.
    commitChildFragment(parentFragment, tClass, parentResourceId, 0, 0);
  }

  public static <T extends BaseFragment> void commitChildFragment(final BaseFragment parentFragment,
                                                                  final Class<T> tClass, @IdRes final int parentResourceId, final int enterAnimation,
                                                                  final int exitAnimation) {
    AndroidUtil.postDelayedRunnable(new Runnable() {
      @Override
      public void run() {
        Activity activity = parentFragment != null ? parentFragment.getActivity() : null;

        if (activity == null || activity.isDestroyed()) {
          return;
        }

        T fragment = getFragment(parentFragment, tClass);
        // The parent is told about its new child before the transaction; unlike commitFragment,
        // nothing is added to the back stack.
        parentFragment.setChildFragment(fragment);

        FragmentTransaction fragmentTransaction = parentFragment.getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation);
        fragmentTransaction.replace(parentResourceId, fragment, tClass.getName())
            .commitAllowingStateLoss();
      }
    });
  }
}
