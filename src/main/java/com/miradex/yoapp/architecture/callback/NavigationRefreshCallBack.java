/*
 * Callbacks to refresh a navigation item by position, the header, or Facebook onboarding state.
 */
package com.miradex.yoapp.architecture.callback;

public interface NavigationRefreshCallBack {
    public void onNavigationRefresh(int position);

    public void onNavigationHeaderRefresher();

    public void onNavigationOnBoardingFbRefresh(boolean isFb);
}
