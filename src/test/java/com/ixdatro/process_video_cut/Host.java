package com.ixdatro.process_video_cut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.AppSettings;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import paths.PathConstants;

/**
 * The host's part that Robolectric's Android lacks, done by the start and the tests before the app
 * starts (the test classes load the application lazily): external storage whose public Movies and
 * Music folders lie inside it, as on a device, and the MediaStore provider stand-in; then what a
 * device does on its own: run the services the app starts, let background work and posted
 * callbacks run, and make media files with Debian's ffmpeg.
 */
public final class Host {
    private Host() {
    }

    public static Application start() {
        // Each test is a new app process: FileProvider's static cache of path roots starts empty
        // instead of holding the storage folders of the previous test.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // nor does LocalBroadcastManager (a static) still hold the previous test's receivers
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Nor is a tap still held back by the previous test's one-second double-tap guard, whose
        // reset was dropped with that test's main looper.
        app.common.Utilities.delayPending = false;
        // Nor do the job queue and the ffmpeg queue still hold the previous test's jobs, or the
        // single-job flag stay set.
        app.videoqueue.VideoQueue.instance = null;
        app.queue.ThreadPool.getInstance().cancelAll();
        app.common.AppSettings.isSingleProcessing = false;
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        Application app = RuntimeEnvironment.getApplication();
        // The concat list path is read once per process from the temp folder the application just
        // set: a fresh process names this test's folder, not the first test's.
        PathConstants.concatListPath = AppSettings.tempDir + "audioVideoManager.txt";
        PathConstants.progressFile = PathConstants.concatListPath;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return app;
    }

    /**
     * Runs the main looper until the condition holds, letting the device clock pass as the loop
     * waits; fails after the given seconds.
     */
    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still waiting after " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Creates and starts the service the app last asked for, as the system would. */
    public static <T extends Service> T startNextService(Application app, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no start of " + type.getSimpleName() + " was asked for: " + intent);
        }
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Makes a media file with ffmpeg's lavfi sources, e.g. ("sine=d=5", "testsrc=d=5:s=320x240"). */
    public static File media(File file, String... sources) throws Exception {
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        for (String source : sources) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", source));
        }
        command.add(file.getAbsolutePath());
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new AssertionError("ffmpeg could not make " + file);
        }
        return file;
    }

    /** The duration of a media file in seconds, as ffprobe reports it. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** One ffprobe entry of the file, e.g. "stream=codec_name" with a stream selector in select. */
    public static String probe(File file, String entry, String... select) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        command.addAll(Arrays.asList(select));
        command.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getAbsolutePath()));
        Process process = new ProcessBuilder(command).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }
}
