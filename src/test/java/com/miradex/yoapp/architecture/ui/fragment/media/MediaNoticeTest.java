/*
 * Checks two background notices. The first seeds the media store with video, music and photo rows
 * added before and after a last-use time and registers one nearby buddy. It then runs
 * NewContentSyncJob's onRunJob by reflection and reads the text of the single posted notification.
 * It clears DiscoverControl's static localBuddies list at the end so the buddy does not reach
 * later tests. The second shows DownloadHeadView for a download, finds its progress ring among the
 * window manager's views, and pushes a progress update for the same hash.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.evernote.android.job.Job;
import com.miradex.widget.CircularProgressBar;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.media.ContentProvider;
import com.miradex.yoapp.architecture.data.provider.scheduler.NewContentSyncJob;
import com.miradex.yoapp.architecture.data.provider.scheduler.ScheduledJobCreator;
import com.miradex.yoapp.popup.DownloadHeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the daily job that tells of new media to share, and the floating head that shows a
 * download's progress.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaNoticeTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        SignedInUser.resetApp();
        app = MediaTestSupport.start();
    }

    @Test
    public void dailyJobNotifiesOfMediaAddedSinceTheMediaWereLastSeen() throws Exception {
        // Added times in seconds: 100 lies before the last-use time set below, and 300 and 400
        // after it.
        MediaTestSupport.video("Movies/old.mp4", 100);
        MediaTestSupport.video("Movies/new.mp4", 300);
        MediaTestSupport.music("Music/new.mp3", 400);
        MediaTestSupport.photo("DCIM/Camera/old.jpg", 100);
        MediaTestSupport.photo("DCIM/Camera/new.jpg", 300);
        // 200_000 falls between the 100 s and 300 s rows only when read as milliseconds. The
        // expected counts of one new video and one new photo depend on that.
        ContentProvider.setLastYoUsingTime(app, 200_000);
        // the notice is for sharing with people nearby: one is on the HyperNet
        com.miradex.message.data.model.HyperNetBuddy nearby = new com.miradex.message.data.model.HyperNetBuddy().setUuid(42L);
        nearby.setId("nearby_queue");
        com.miradex.layer.control.DiscoverControl.addOrUpdate(nearby);

        // Built by the same creator the scheduler uses, keyed by the job's TAG.
        Job job = new ScheduledJobCreator().create(NewContentSyncJob.TAG);
        // Job has no accessible way to set its context outside the job manager, so setContext is
        // invoked reflectively.
        Method setContext = Job.class.getDeclaredMethod("setContext", Context.class);
        setContext.setAccessible(true);
        setContext.invoke(job, app);
        // onRunJob is called directly with null params and must return SUCCESS.
        Method run = NewContentSyncJob.class.getDeclaredMethod("onRunJob", Job.Params.class);
        run.setAccessible(true);
        assertEquals(Job.Result.SUCCESS, run.invoke(job, (Object) null));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification can be posted after onRunJob returns, so this polls for it.
        MediaTestSupport.waitFor(() -> shadowOf(manager).getAllNotifications().size() > 0);
        List<Notification> notes = shadowOf(manager).getAllNotifications();
        // A single notification must carry the counts for all three media types.
        assertEquals(1, notes.size());
        String body = String.valueOf(notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        // Each count is 1 because old.mp4 and old.jpg were added before the last-use time.
        assertTrue(body, body.contains(String.format(app.getString(R.string.new_videos), 1)));
        assertTrue(body, body.contains(String.format(app.getString(R.string.new_music_only), 1)));
        assertTrue(body, body.contains(String.format(app.getString(R.string.new_photo_only), 1)));
        // localBuddies is read with a null receiver, so it is static and outlives this test unless
        // cleared.
        java.lang.reflect.Field buddies = com.miradex.layer.control.DiscoverControl.class.getDeclaredField("localBuddies");
        buddies.setAccessible(true);
        ((List<?>) buddies.get(null)).clear();
    }

    @Test
    public void downloadHeadFloatsOverTheScreenAndShowsTheProgress() throws Exception {
        ContentModel download = new ContentModel();
        // The hash id is what ties the progress update below to this head.
        download.setHashId("hash-1");
        download.setFilePath("/sdcard/YO/song.mp3");
        download.setFileType("MUSIC");
        DownloadHeadView head = DownloadHeadView.getInstance(app);
        head.showDownloadHead(7L, download);
        assertTrue(head.isHeadVisible());
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        CircularProgressBar ring = null;
        // The window manager's shadow lists every view added to it; the ring is taken from
        // whichever added view contains it.
        for (View shown : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (shown.findViewById(R.id.downloadProgressBar) != null) ring = (CircularProgressBar) shown.findViewById(R.id.downloadProgressBar);
        }
        assertTrue("the head is a window of its own", ring != null);

        // Progress for "hash-1" matches the shown download. settle lets the main-thread update run
        // before the ring is read.
        head.onProgressUpdate("hash-1", 40);
        MediaTestSupport.settle();
        assertEquals(40, ring.getProgress());
        assertEquals(View.VISIBLE, ring.getVisibility());
    }
}
