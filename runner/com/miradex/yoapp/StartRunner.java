package com.miradex.yoapp;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: starts the app the way the launcher does, on Robolectric (the app's
 * host here), and follows it from screen to screen; see {@link LaunchSession}. Arguments are steps
 * a person takes on the screens that come up, in order:
 * <ul>
 * <li>{@code click:<id name>} clicks the view with that id on the current screen ({@code <parent id>/<id>} within a part),</li>
 * <li>{@code text:<id name>=<text>} types text into it,</li>
 * <li>{@code menu:<id name>} picks an options-menu item,</li>
 * <li>{@code longclick:<id name>} long-presses the view, {@code item:<id name>=<position>} taps a list item,</li>
 * <li>{@code dialog:positive|negative|neutral} taps a button of the dialog on top,</li>
 * <li>{@code share:<mime type>=<text or path>} another app shares text or a file with this one,</li>
 * <li>{@code notification:open|<action title>} taps the latest notification or one of its actions,</li>
 * <li>{@code alarms} the clock reaches the alarms the app set,</li>
 * <li>{@code contact:<name>=<number>} adds a person to the phone's contacts,</li>
 * <li>{@code media:<path>} a photo (.jpg), video (.mp4) or song (.mp3) saved on the phone,</li>
 * <li>{@code wifi:<ssid>} joins that Wi-Fi network in the phone's settings,</li>
 * <li>{@code user:<name>=<number>} is someone else who registered with the app on their phone,</li>
 * <li>{@code back} presses back, {@code wait:<seconds>} lets the app's own timers run.</li>
 * </ul>
 * Every screen reached is printed (class, title, visible texts) and saved as screens/NN-Class.png.
 */
public class StartRunner {

    public static void main(String[] args) {
        // the session runs in Robolectric's own class loader: the steps go over as a property
        System.setProperty(LaunchSession.STEPS, String.join("\n", args));
        Result result = new JUnitCore().run(LaunchSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
