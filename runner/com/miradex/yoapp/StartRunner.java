package com.miradex.yoapp;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: starts the app the way the launcher does, on Robolectric (the app's
 * host here), and follows it from screen to screen; see {@link LaunchSession}. Arguments are steps
 * a person takes on the screens that come up, in order:
 * <ul>
 * <li>{@code click:<id name>} clicks the view with that id on the current screen ({@code <parent id>/<id>} within a part;
 * a view that only reads touches gets a finger tap; windows the app shows over other apps count too),</li>
 * <li>{@code text:<id name>=<text>} types text into it,</li>
 * <li>{@code menu:<id name>} picks an item of the pop-up menu on screen, or else of the options menu,</li>
 * <li>{@code longclick:<id name>} long-presses the view, {@code item:<id name>=<position>} taps a list item (or a tab of a tab bar), {@code longitem:<id name>=<position>} long-presses one,</li>
 * <li>{@code dialog:positive|negative|neutral} taps a button of the dialog on top,</li>
 * <li>{@code share:<mime type>=<text or path>} another app shares text or a file with this one,</li>
 * <li>{@code notification:open|<action title>} taps the latest notification or one of its actions,</li>
 * <li>{@code hold:<id name>=<seconds>} holds a finger on the view for that long (e.g. to record a voice note),</li>
 * <li>{@code camera} the camera app the app opened takes a photo or video and returns,</li>
 * <li>{@code alarms} the clock reaches the alarms the app set,</li>
 * <li>{@code contact:<name>=<number>} adds a person to the phone's contacts,</li>
 * <li>{@code media:<path>} a photo (.jpg), video (.mp4) or song (.mp3) saved on the phone, each with content of its own,</li>
 * <li>{@code wifi:<ssid>} joins that Wi-Fi network in the phone's settings,</li>
 * <li>{@code hotspot:<ssid>|off} switches the phone's Wi-Fi hotspot on with that name, or off, in the phone's settings
 * (the other copies of the app on this machine see it in their Wi-Fi scans),</li>
 * <li>{@code user:<name>=<number>} is someone else who registered with the app on their phone,</li>
 * <li>{@code say:<name>=<text>} that user (a user: step) writes a text to this phone from their own phone, over the chat server,</li>
 * <li>{@code launch} opens the app again from the launcher (its task comes back as it was left; with no screen left it starts anew),
 * {@code launch:<versionCode>} after installing that version of it (which ends the running app),</li>
 * <li>{@code push:<type>=<json>} the backend pushes that to this phone on an operator's command (general, updateApk and
 * reminder as a notice the app fetches; a link in it that is a file here, /..., is served by the backend),</li>
 * <li>{@code facebook:<name>=<email>} the person signs in to Facebook on the login page the app opened, and accepts,</li>
 * <li>{@code fbuser:<name>=<facebook id>} is someone who registered with the app through Facebook, a Facebook friend of this phone's person,</li>
 * <li>{@code back} presses back, {@code home} goes to the phone's home screen (the app in the background),
 * {@code wait:<seconds>} lets the app's own timers run.</li>
 * </ul>
 * Each screen goes through its lifecycle as the system drives it (paused and stopped when another covers it,
 * destroyed when it finishes, the one below resumed), with the intent flags and the manifest's launch modes honoured.
 * A screen started for a result hands its result back to the screen that asked when it finishes.
 * A step that can't be done as written stops the run with a message naming it.
 * An id {@code android:<name>} is a platform id, e.g. {@code item:android:list=3} taps a row of a settings screen.
 * The services the app starts run as the system runs them.
 * Every screen reached is printed (class, title, visible texts, a dialog on top; toasts as they come) and saved as screens/NN-Class.png.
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
