/*
 * Callbacks for the show and hide ends of a reveal animation.
 */
package com.miradex.wizard;

public interface OnRevealAnimationListener {

  void onRevealShow();

  void onRevealHide();
}
