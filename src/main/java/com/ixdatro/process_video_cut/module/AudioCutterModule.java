/*
 * Lets the user pick a start and end point in an audio file and play that span, using a waveform
 * with two draggable markers, a range seek bar and time labels that all edit the same startPos,
 * endPos and maxPos. setView stores the root view, builds the controls, then starts loading. One
 * background thread runs a cached seek-accuracy test and prepares a MediaPlayer, while another
 * decodes the file into a SoundFile and posts finishOpeningSoundFile to the main thread. If the
 * file check, the duration check or the decoding fails, enterFallbackMode hides the waveform and
 * positions are kept in milliseconds instead of waveform pixels. updateDisplay is the central
 * redraw, and the waveform's draw callback keeps calling it while anything still moves.
 */
package com.ixdatro.process_video_cut.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdatro.process_video_cut.R;
import com.ixdatro.process_video_cut.audioEditor.MarkerView;
import com.ixdatro.process_video_cut.audioEditor.WaveformView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.albetia.AudioControlClickListener;
import app.albetia.BaseProcessActivity;
import app.albetia.ClearFlagTask;
import app.playback.PlaybackCompletionListener;
import app.playback.PlaybackTimes;
import soundfile.SoundFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AudioCutterModule extends BaseProcessActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener {
    public static final int DEFAULT_INDEX = 0;
    public String extraTitle;
    public File audioFile;
    /**
     * Returned to SoundFile.create by the progress listener on each report; finishOpeningSoundFile
     * is posted only while this is still true after decoding.
     */
    public boolean isLoading2;
    /**
     * Updated by the progress listener at most once per 100 ms of wall time; it starts at the
     * moment loading begins.
     */
    public long lastProgressTime;
    /**
     * False until the seek test thread finishes, then holds that thread's verdict for this run.
     */
    public boolean fastSeekEnabled;
    public WaveformView waveformView;
    public String audioFilePath;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public ImageButton playButton;
    public boolean isPlaying;
    public MediaPlayer mediaPlayer;
    public ImageButton rewButton;
    public ImageButton ffwdButton;
    /**
     * Read, together with sampleRate, at the start of the decode thread and passed to
     * SoundFile.create, so both must be set before setView starts loading.
     */
    public int channelCount;
    public int sampleRate;
    /**
     * -1 while no range bar thumb is held, 0 for the left thumb (start) and 1 for the right (end).
     * updateDisplay pushes positions into the bar only at -1, so it never fights a thumb the user
     * is dragging.
     */
    public int activeMarker = -1;
    public View rootView;
    public SoundFile soundFile;
    /**
     * startPos, maxPos and endPos share one unit: waveform pixels at the current zoom in waveform
     * mode, milliseconds in fallback mode, where time picker values are stored unchanged.
     */
    public int startPos;
    public int maxPos;
    public int endPos;
    /**
     * Mirrors whether the start marker's alpha is 255 or 0, so updateDisplay changes alpha only
     * when visibility flips.
     */
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;
    /**
     * touchStartOffset, touchInitialStartPos and touchInitialEndPos are snapshots taken when a
     * touch begins; move events add the finger's distance to them instead of to the live values.
     */
    public int touchStartOffset;
    public int touchInitialStartPos;
    public int touchInitialEndPos;
    /**
     * The scroll position updateDisplay is heading for; setOffsetClamped writes it and scrollPos
     * eases towards it.
     */
    public int offsetPos;
    /**
     * The scroll position actually drawn, handed to the waveform as its offset and subtracted from
     * marker positions.
     */
    public int scrollPos;
    /**
     * Fling speed stored as the negated touch velocity; updateDisplay turns it into scroll steps
     * and shrinks it by 80 per redraw until it reaches 0.
     */
    public int scrollVelocity;
    /**
     * While true, setOffsetClamped does nothing and updateDisplay neither flings nor eases, so
     * only the touch handlers move the view.
     */
    public boolean userDragging;
    public float touchDragPos;
    /**
     * Set during keyboard marker moves; waveformDraw then stops redrawing just to close the gap
     * between offsetPos and scrollPos. markerKeyUp and scrollToMarker clear it.
     */
    public boolean isAutoScrolling;
    /**
     * playbackStart and playbackEnd bound the span being played, in milliseconds of the player's
     * position; updateDisplay and the playback ticker pause once the position passes playbackEnd.
     */
    public int playbackStart;
    public int playbackEnd;
    /**
     * Added to the player's position in updateDisplay and subtracted on tap-seeks;
     * playFromPosition sets it to 0.
     */
    public int seekOffset;
    /**
     * While set, taps on the start and end time labels are ignored; startDelayedUpdate sets it.
     */
    public boolean delayedUpdatePending;
    public TextView startTimeView, endTimeView;
    public TextView durationView;
    /**
     * Switches updateDurationLabel from showing the selection length to lastPromptTime minus that
     * length.
     */
    public boolean showRemaining;
    public boolean isFallbackMode;
    public String infoText = "";
    public Handler handler3;
    public TextView errorMsgView;
    public TextView infoView;
    public RangeSeekBar rangeSeekBar;
    public ImageButton zoomInButton;
    public ImageButton zoomOutButton;
    /**
     * Width of the waveform view, read on each waveform draw; centering math uses it, so it is 0
     * and centering is off until the first draw.
     */
    public int viewportWidth;
    public float density;
    /**
     * Time of the last waveform touch start; waveformTouchEnd treats a touch shorter than 300 ms
     * as a tap.
     */
    public long lastSeekTime;
    /** Set when the remove-range button starts a run; nothing reads it back. */
    public boolean trimRequested;
    /**
     * Cancelled in onDestroy; createPlayerTimer returns the timer meant to be kept here.
     */
    public Timer playerTimer;


    @Override
    public void onCancelProcessing() {

    }

    @Override
    public void onProcessFailed(String string) {

    }

    @Override
    public void onProcessComplete() {

    }

    @Override
    public void onFileSaved(String file) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The player is released with errors swallowed so the rest of teardown still runs. Nulling
     * waveformView and soundFile makes later posted work go through the waveformView == null
     * branches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayer = null;
        }

        waveformView = null;
        soundFile = null;
        if (playerTimer != null) playerTimer.cancel();
    }

    /**
     * Pausing here stops the audio from playing on while the screen is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * The order matters: setupViews looks controls up through rootView, and loading needs those
     * controls, such as the loading indicator, to exist.
     */
    public void setView(View rootView) {
        this.rootView = rootView;
        setupViews();
        loadWaveformFromFile();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupViews() {
        // Screen density is read first because applyDensity needs it whenever a SoundFile is
        // attached to the waveform.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        zoomInButton = (ImageButton) findViewById(R.id.zoom_in_btn);
        // The zoom buttons share AudioControlClickListener with the play button, told apart by the
        // integer: 1 for zoom in and 2 for zoom out, matching waveformZoomIn and waveformZoomOut.
        zoomInButton.setOnClickListener(new AudioControlClickListener(this, 1));
        zoomOutButton = (ImageButton) findViewById(R.id.zoom_out_btn);
        zoomOutButton.setOnClickListener(new AudioControlClickListener(this, 2));
        handler3 = new Handler();
        playButton = (ImageButton) rootView.findViewById(R.id.play);
        playButton.setOnClickListener(playClickListener);
        // Play, rewind and fast forward stay disabled until finishOpeningSoundFile or
        // enterFallbackMode enables them.
        playButton.setEnabled(false);
        rewButton = (ImageButton) rootView.findViewById(R.id.rew);
        rewButton.setOnClickListener(rewClickListener);
        rewButton.setEnabled(false);
        ffwdButton = (ImageButton) rootView.findViewById(R.id.ffwd);
        ffwdButton.setOnClickListener(ffwdClickListener);
        ffwdButton.setEnabled(false);


        waveformView = (WaveformView) rootView.findViewById(R.id.waveform);
        waveformView.setListener(this);
        infoView = (TextView) rootView.findViewById(R.id.info);
        infoView.setText(infoText);
        // When this method runs again after a SoundFile was decoded, for example from
        // finishOpeningSoundFile with a null waveformView, the new waveform view gets the existing
        // sound and maxPos is recomputed. Otherwise maxPos stays 0 until loading finishes.
        maxPos = 0;
        if (soundFile != null && waveformView.soundFile == null) {
            waveformView.setSoundFile(soundFile);
            waveformView.applyDensity(density);
            maxPos = waveformView.maxPos();
        }
        startMarker = (MarkerView) rootView.findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;
        endMarker = (MarkerView) rootView.findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;
        errorMsgView = findViewById(R.id.waveform_error_msg);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        durationView = findViewById(R.id.audio_duration);

        // A tap opens the time picker with millisecond values: used as is in fallback mode,
        // converted from pixels once the waveform is initialized, and otherwise onProcessFailed
        // gets the wait-for-load message. startDelayedUpdate blocks further taps before the picker
        // is shown.
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delayedUpdatePending) return;
                startDelayedUpdate(AudioCutterModule.this);
                if (isFallbackMode) {
                    showTimePicker(view.getContext(), startPos, endPos, maxPos, true);
                } else if (waveformView != null && waveformView.initialized) {
                    showTimePicker(view.getContext(), waveformView.pixelsToMillisecs(startPos), waveformView.pixelsToMillisecs(endPos), waveformView.pixelsToMillisecs(maxPos), true);
                } else {
                    String string = AudioCutterModule.this.getResources().getString(R.string.wait_till_the_file_loaded);
                    onProcessFailed(string);
                }
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delayedUpdatePending) return;
                startDelayedUpdate(AudioCutterModule.this);
                if (isFallbackMode) {
                    showTimePicker(view.getContext(), startPos, endPos, maxPos, false);
                } else if (waveformView != null && waveformView.initialized) {
                    showTimePicker(view.getContext(), waveformView.pixelsToMillisecs(startPos), waveformView.pixelsToMillisecs(endPos), waveformView.pixelsToMillisecs(maxPos), false);
                } else {
                    String string = AudioCutterModule.this.getResources().getString(R.string.wait_till_the_file_loaded);
                    onProcessFailed(string);
                }
            }
        });
        rangeSeekBar = findViewById(R.id.range_slider);
        // The bar's range is 0..maxPos, set by updateDisplay and resetRangeBar, so its values are
        // in the same unit as startPos and endPos. Only the end whose thumb is held, as recorded
        // in activeMarker, is copied back, and the view then recenters on that marker.
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser) {
                    try {
                        switch (activeMarker) {
                            case 0:
                                startPos = (int) min;
                                scrollToMarker(startMarker);
                                break;
                            case 1:
                                endPos = (int) max;
                                scrollToMarker(endMarker);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The dragged thumb picks the marker that follows it; -1 again once it is let go.
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                activeMarker = isLeft ? 0 : 1;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                activeMarker = -1;
            }
        });
        // In fallback mode this returns at once. Otherwise it draws the initial state, with maxPos
        // possibly still 0.
        updateDisplay();
    }

    /**
     * With showRemaining set, the label shows lastPromptTime minus the selection instead of the
     * selection itself. A negative result, for example with end before start, shows zeros.
     */
    public void updateDurationLabel(long start, long end) {
        // Example: start 1000 and end 4500 give 3500, shown as 00:00:03:500 by formatTime.
        long newDuration = (end - start);
        long finalDuration = showRemaining ? lastPromptTime - newDuration : newDuration;
        String txt;
        if (finalDuration >= 0) {
            txt = formatTime(finalDuration);
        } else {
            txt = "00:00:00:00";
        }
        durationView.setText(txt);
    }

    /**
     * The file must exist and report a positive duration before decoding starts. The duration
     * comes from MediaMetadataRetriever, then from the intent's "duration" extra, and finally
     * falls back to 100, so a readable file is not rejected only for lacking metadata. Any
     * rejection goes to showLoadError and fallback mode.
     */
    public void loadWaveformFromFile() {
        boolean fileError = false;
        try {
            if (audioFilePath == null || !new File(audioFilePath).exists())
                fileError = true;
        } catch (Exception e) {
            fileError = true;
        }
        if (!fileError) {
            long duration = 0;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(audioFilePath);
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    retriever.release();
                }
            } catch (Exception e) {
                try {
                    duration = (long) getIntent().getExtras().get("duration");
                } catch (Exception e2) {
                    duration = 100;
                }
            }
            if (duration <= 0) fileError = true;
        }
        Log.e("AudioCutterModule", "loadWaveViewFromFile: " + (fileError ? 1 : 0));
        if (fileError) {
            showLoadError("");
            return;
        }
        audioFile = new File(audioFilePath);
        // Both load threads see isLoading2 as true from the start, so the first progress report
        // lets decoding continue.
        lastProgressTime = System.currentTimeMillis();
        isLoading2 = true;
        final ProgressBar progressDialog = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
        final SoundFile.ProgressListener progressListener = new SoundFile.ProgressListener() {
            public boolean reportProgress(double fractionComplete) {
                long now = System.currentTimeMillis();
                if (now - lastProgressTime > 100) {
                    lastProgressTime = now;
                }
                return isLoading2;
            }
        };
        fastSeekEnabled = false;
        // Seek test and player setup run off the main thread, because the test sleeps in 10 ms
        // steps for several seconds and prepare() blocks.
        Thread loadSoundFileThread = new Thread() {
            public void run() {
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                Log.i("Ringdroid", "Running CanSeekAccurately");
                boolean canFastSeek = prefs.getBoolean("seek_test_result", false);
                long seekTestDate = prefs.getLong("seek_test_date", 0);
                long now = new Date().getTime();
                // The cached result of the seek test is valid for one week
                if (now - seekTestDate < 604800000L) {
                    Log.i("Ringdroid", "Fast MP3 seek result cached: " + canFastSeek);
                } else {
                    // Play a part of a freshly written silent MP3 file to find out whether seeking is accurate
                    boolean testResult = false;
                    // A random name keeps the test from overwriting an existing file. If the name
                    // is already taken, the test is skipped and testResult stays false.
                    String testFileName = "/sdcard/silence" + new Random().nextLong() + ".mp3";
                    File testFile = new File(testFileName);
                    boolean fileExists = false;
                    try {
                        new RandomAccessFile(testFile, "r");
                        fileExists = true;
                    } catch (Exception e) {
                    }
                    if (fileExists) {
                        Log.i("Ringdroid", "Couldn't find temporary filename");
                    } else {
                        Log.i("Ringdroid", "Writing " + testFileName);
                        boolean created = true;
                        try {
                            testFile.createNewFile();
                        } catch (Exception e) {
                            created = false;
                        }
                        if (!created) {
                            Log.i("Ringdroid", "Couldn't output for writing");
                        } else {
                            try {
                                FileOutputStream fos = new FileOutputStream(testFile);
                                try {
                                    // Writes 80 copies of the silent frame; the player below is
                                    // given only frames 70 to 79 by byte offset and length, so it
                                    // must start decoding mid-file.
                                    for (int i = 0; i < 80; i++) {
                                        fos.write(PlaybackTimes.silenceFrame, 0, PlaybackTimes.silenceFrame.length);
                                    }
                                } finally {
                                    fos.close();
                                }
                                boolean playbackFailed = false;
                                MediaPlayer mp = null;
                                FileInputStream fis = null;

                                try {
                                    Log.i("Ringdroid", "File written, starting to play");
                                    mp = new MediaPlayer();
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    fis = new FileInputStream(testFileName);
                                    mp.setDataSource(fis.getFD(), PlaybackTimes.silenceFrame.length * 70,
                                            PlaybackTimes.silenceFrame.length * 10);
                                    Log.i("Ringdroid", "Preparing");
                                    mp.prepare();
                                    // Both timestamps are cleared before start, so the waits below
                                    // only react to values set during this run.
                                    PlaybackTimes.playStartTime = 0;
                                    PlaybackTimes.playEndTime = 0;
                                    mp.setOnCompletionListener(new PlaybackCompletionListener());
                                    Log.i("Ringdroid", "Starting");
                                    mp.start();
                                    // The player gets up to 200 polls of 10 ms, about 2 s, to
                                    // report a position above 0. Timestamps are reset to 0 before
                                    // the start, so values left over from an earlier run cannot
                                    // end this loop early.
                                    for (int i = 0; i < 200; i++) {
                                        if (PlaybackTimes.playStartTime != 0) break;
                                        if (mp.getCurrentPosition() > 0) {
                                            Log.i("Ringdroid", "Started playing after " + (i * 10) + " ms");
                                            PlaybackTimes.playStartTime = System.currentTimeMillis();
                                        }
                                        Thread.sleep(10);
                                    }
                                    if (PlaybackTimes.playStartTime == 0) {
                                        Log.i("Ringdroid", "Never started playing.");
                                        Log.i("Ringdroid", "Fast MP3 seek disabled by default");
                                        playbackFailed = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("Ringdroid", "Couldn't play: " + e.toString());
                                    Log.i("Ringdroid", "Fast MP3 seek disabled by default");
                                    playbackFailed = true;
                                }
                                // When playback never started, today's date is stored with the
                                // previous cached result, so the test is not retried for a week.
                                if (playbackFailed) {
                                    try {
                                        testFile.delete();
                                    } catch (Exception ignore) {
                                    }
                                    SharedPreferences.Editor prefsEditor = prefs.edit();
                                    prefsEditor.putLong("seek_test_date", now);
                                    prefsEditor.putBoolean("seek_test_result", canFastSeek);
                                    prefsEditor.commit();
                                } else {
                                    boolean completed = false;
                                    boolean fastSeek = false;
                                    try {
                                        Log.i("Ringdroid", "Sleeping");
                                        // Waits up to 300 polls of 10 ms, about 3 s, for
                                        // playEndTime to become nonzero.
                                        for (int i = 0; i < 300; i++) {
                                            if (PlaybackTimes.playEndTime != 0) break;
                                            Log.i("Ringdroid", "Pos: " + mp.getCurrentPosition());
                                            Thread.sleep(10);
                                        }
                                        Log.i("Ringdroid", "Result: " + PlaybackTimes.playStartTime + ", " + PlaybackTimes.playEndTime);
                                        // Accepted when the end comes after the start and less
                                        // than 2000 ms later. For example, start 1000 and end 1300
                                        // is 300 ms and enables fast seek, while a missing end of
                                        // 0 keeps the cached value.
                                        if (PlaybackTimes.playEndTime > PlaybackTimes.playStartTime && PlaybackTimes.playEndTime < PlaybackTimes.playStartTime + 2000) {
                                            Log.i("Ringdroid", "Fast MP3 seek enabled: " + ((PlaybackTimes.playEndTime <= PlaybackTimes.playStartTime) ? -1 : (PlaybackTimes.playEndTime - PlaybackTimes.playStartTime)));
                                            fastSeek = true;
                                        } else {
                                            Log.i("Ringdroid", "Fast MP3 seek disabled");
                                            fastSeek = canFastSeek;
                                        }
                                        SharedPreferences.Editor prefsEditor = prefs.edit();
                                        prefsEditor.putLong("seek_test_date", now);
                                        prefsEditor.putBoolean("seek_test_result", fastSeek);
                                        prefsEditor.commit();
                                        completed = true;
                                    } catch (Exception e) {
                                        try {
                                            testFile.delete();
                                        } catch (Exception ignore) {
                                        }
                                        SharedPreferences.Editor prefsEditor = prefs.edit();
                                        prefsEditor.putLong("seek_test_date", now);
                                        prefsEditor.putBoolean("seek_test_result", canFastSeek);
                                        prefsEditor.commit();
                                    }
                                    if (completed) {
                                        try {
                                            testFile.delete();
                                        } catch (Exception ignore) {
                                        }
                                        testResult = fastSeek;
                                    }
                                }
                                if (mp != null) mp.release();
                                if (fis != null) fis.close();
                            } catch (Exception e) {
                                Log.i("Ringdroid", "Couldn't write temp silence file");
                                try {
                                    testFile.delete();
                                } catch (Exception e2) {
                                }
                            }
                        }
                    }
                    // Paths that did not complete the test leave testResult false, so this run
                    // uses false even where the preferences keep an older true value.
                    canFastSeek = testResult;
                }
                fastSeekEnabled = canFastSeek;
                System.out.println("Seek test done, creating media exoPlayer.");
                try {
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(audioFilePath);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    // Shares the monitor with playFromPosition. If playback already runs on an
                    // existing player, the freshly prepared one is released and the running one
                    // kept; otherwise it replaces and releases any earlier player.
                    synchronized (AudioCutterModule.this) {
                        if (mediaPlayer != null && isPlaying) {
                            player.release();
                        } else {
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = player;
                        }
                    }
                } catch (IOException e) {

                }
            }
        };
        loadSoundFileThread.start();

        // Decoding runs separately from the seek test, so the waveform can appear without waiting
        // for the test's sleeps.
        Thread loadSoundFileThread2 = new Thread() {
            public void run() {
                try {
                    String inputFile = audioFile.getAbsolutePath();
                    int channelCount = AudioCutterModule.this.channelCount;
                    int sampleRate = AudioCutterModule.this.sampleRate;
                    Log.e("AudioCutterModule", "run: " + channelCount + "   " + sampleRate);
                    soundFile = SoundFile.create(inputFile, progressListener, channelCount, sampleRate);
                    Log.e("AudioCutterModule", "run: " + (soundFile == null));
                    // A null SoundFile is treated as an unsupported format. The error is posted
                    // through handler3 because showLoadError changes views and must run on the
                    // main thread.
                    if (soundFile == null) {
                        audioFile.getName().toLowerCase().split("\\.");
                        handler3.post(new Runnable() {
                            public void run() {
                                showLoadError("bad extension");
                            }
                        });
                        return;
                    }
                } catch (final Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    final Throwable failure = e;
                    handler3.post(new Runnable() {
                        public void run() {
                            showLoadError(failure.getMessage());
                        }
                    });
                    return;
                }
                if (isLoading2) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try {
                                Log.e("AudioCutterModule", "run: 已加载波形图");
                                // The activity may be closing by the time the post runs, and
                                // finishing the setup then would touch views that are going away.
                                if (!isFinishing()) {
                                    finishOpeningSoundFile(AudioCutterModule.this);
                                }
                            } catch (final Exception | OutOfMemoryError e) {
                                showLoadError(e.getMessage());
                            }
                        }
                    };
                    handler3.post(runnable);
                }
            }
        };
        loadSoundFileThread2.start();
    }

    /**
     * Static and handed the activity, so it can be called from a posted runnable. It does nothing
     * in fallback mode, because a load error may already have switched the screen over. Scroll
     * state is reset, then the selection opens at pixel 0 (the product with 0.0 is 0 after
     * rounding) and a quarter of the waveform. For example, maxPos 1000 gives endPos 250.
     */
    public static void finishOpeningSoundFile(AudioCutterModule currActivity) {
        if (currActivity.isFallbackMode) return;
        if (currActivity.waveformView == null) {
            currActivity.setupViews();
        }
        currActivity.waveformView.setSoundFile(currActivity.soundFile);
        currActivity.waveformView.applyDensity(currActivity.density);
        Log.e("AudioCutterModule", "finishOpeningSoundFilethis.mMaxPos = this.mWaveformView.maxPos();: " + currActivity.waveformView.maxPos());
        currActivity.maxPos = currActivity.waveformView.maxPos();
        currActivity.userDragging = false;
        currActivity.scrollPos = 0;
        currActivity.offsetPos = 0;
        currActivity.scrollVelocity = 0;
        WaveformView view = currActivity.waveformView;
        currActivity.startPos = (int) (view.zoomFactorByZoomLevel[view.zoomLevel] * 0.0 * view.sampleRate / view.samplesPerFrame + 0.5);
        currActivity.endPos = currActivity.maxPos / 4;
        if (currActivity.endPos > currActivity.maxPos)
            currActivity.endPos = currActivity.maxPos;
        Log.e("AudioCutterModule", "finishOpeningSoundFile: 已完成打开声音");
        currActivity.updateDisplay();
        // Zoom, the waveform controls and the playback buttons become usable only here, after the
        // waveform has a sound and maxPos is known.
        currActivity.zoomInButton.setVisibility(View.VISIBLE);
        currActivity.zoomOutButton.setVisibility(View.VISIBLE);
        currActivity.findViewById(R.id.audio_wave_form_controller).setVisibility(View.VISIBLE);
        currActivity.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        currActivity.playButton.setEnabled(true);
        currActivity.rewButton.setEnabled(true);
        currActivity.ffwdButton.setEnabled(true);
    }

    /**
     * The text is only logged. The loading indicator is hidden in every case, while fallback mode
     * is entered only while the activity is not finishing.
     */
    public final void showLoadError(String text){
        Log.e("AudioCutterModule", "handleException: " + text);
        rootView.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        if (!isFinishing()) {
            enterFallbackMode();
        }
    }

    /**
     * Centers the view on the marker's position through setOffsetClamped and leaves scrollPos to
     * ease there on later redraws. The delayed updateDisplay starts that movement after 100 ms. In
     * fallback mode there is no waveform to scroll, so only the labels refresh.
     */
    public void scrollToMarker(MarkerView marker) {
        if (isFallbackMode) {
            updateTimeLabels();
            return;
        }
        isAutoScrolling = false;
        if (marker == startMarker) {
            setOffsetClamped(startPos - (viewportWidth / 2));
        } else {
            setOffsetClamped(endPos - (viewportWidth / 2));
        }
        handler3.postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    updateDisplay();
                }
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        pausePlayback();
        super.onBackPressed();
    }

    /**
     * Picker times arrive in milliseconds. Fallback mode stores them directly and refreshes the
     * bar and labels, while waveform mode converts them to pixels and redraws. Values above
     * Integer.MAX_VALUE make parseInt throw.
     */
    @Override
    public void onTimeSelected(long time, boolean isStart) {
        if (isFallbackMode) {
            int sec = Integer.parseInt(String.valueOf(time));
            if (isStart) {
                startPos = sec;
            } else {
                endPos = sec;
            }
            // 重置范围条
            resetRangeBar();
            // 更新时间标签
            updateTimeLabels();
        }else{
            if (isStart) {
                startPos = waveformView.millisecsToPixels(Integer.parseInt(String.valueOf(time)));
            } else {
                endPos = waveformView.millisecsToPixels(Integer.parseInt(String.valueOf(time)));
            }
            updateDisplay();
        }
    }

    /**
     * scrollToEnd and scrollToStart set the target so the marker sits mid-view, then redraw once
     * to start the easing.
     */
    public final void scrollToEnd() {
        setOffsetClamped(endPos - (viewportWidth / 2));
        updateDisplay();
    }

    public final void scrollToStart() {
        setOffsetClamped(startPos - (viewportWidth / 2));
        updateDisplay();
    }

    /**
     * Keeps the target so that the view's centre does not pass maxPos and the offset is not
     * negative. Example: maxPos 1000, viewportWidth 400 and offset 900 give 900 + 200 > 1000, so
     * the offset becomes 800. When maxPos is under half the width, the first clamp goes negative
     * and the second makes it 0.
     */
    public final void setOffsetClamped(int offset) {
        if (userDragging) return;
        offsetPos = offset;
        if (offsetPos + (viewportWidth / 2) > maxPos) {
            offsetPos = maxPos - (viewportWidth / 2);
        }
        if (offsetPos < 0) offsetPos = 0;
    }

    /**
     * Hides everything that needs a decoded waveform and shows the message view, which
     * pausePlayback and the playback ticker reuse for text. The marker calls are wrapped because
     * the markers may not have been looked up yet. The three playback buttons are rebound and
     * enabled, since finishOpeningSoundFile, which would enable them, returns early in this mode.
     */
    public void enterFallbackMode() {
        isFallbackMode = true;
        findViewById(R.id.audio_wave_form_controller).setVisibility(View.INVISIBLE);
        findViewById(R.id.zoom_in_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.zoom_out_btn).setVisibility(View.INVISIBLE);
        try {
            startMarker.setVisibility(View.INVISIBLE);
            startMarker.setEnabled(false);
            endMarker.setVisibility(View.INVISIBLE);
            endMarker.setEnabled(false);
        } catch (Exception ignore) {
        }
        findViewById(R.id.waveform_error_msg).setVisibility(View.VISIBLE);
        playButton = rootView.findViewById(R.id.play);
        playButton.setOnClickListener(playClickListener);
        playButton.setEnabled(true);

        rewButton = rootView.findViewById(R.id.rew);
        rewButton.setOnClickListener(rewClickListener);
        rewButton.setEnabled(true);

        ffwdButton = rootView.findViewById(R.id.ffwd);
        ffwdButton.setOnClickListener(ffwdClickListener);
        ffwdButton.setEnabled(true);
    }

    /**
     * Synchronized with pausePlayback and the timer-driven calls so one redraw's reads and writes
     * of the shared positions do not interleave with another's.
     */
    public final synchronized void updateDisplay() {
        if (isFallbackMode) return;
        if (activeMarker == -1) {
            try {
                rangeSeekBar.setRange(0, maxPos, rangeSeekBar.getMinInterval());
                rangeSeekBar.setProgress(startPos, endPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateTimeLabels();

        // During playback the player's millisecond position becomes the waveform cursor in pixels
        // and the view is centered on it; pausing here ends playback once the position reaches
        // playbackEnd.
        if (isPlaying) {
            int now = mediaPlayer.getCurrentPosition() + seekOffset;
            int frames = waveformView.millisecsToPixels(now);
            waveformView.setPlayback(frames);
            setOffsetClamped(frames - (viewportWidth / 2));
            if(now >= playbackEnd) pausePlayback();

        }

        if (!userDragging) {
            // Fling step: velocity / 30 pixels per redraw, with the velocity cut by 80 each time.
            // For example, 1000 moves 33, then 920 moves 30, and so on. Hitting either scroll
            // limit stops the fling, and the target follows scrollPos so no easing follows.
            if (scrollVelocity != 0) {
                int elapsed = scrollVelocity / 30;
                if (scrollVelocity > 80) {
                    scrollVelocity -= 80;
                } else if (scrollVelocity < -80) {
                    scrollVelocity += 80;
                } else {
                    scrollVelocity = 0;
                }
                scrollPos += elapsed;
                if (scrollPos + (viewportWidth / 2) > maxPos) {
                    scrollPos = maxPos - (viewportWidth / 2);
                    scrollVelocity = 0;
                }
                if (scrollPos < 0) {
                    scrollPos = 0;
                    scrollVelocity = 0;
                }
                offsetPos = scrollPos;
            } else {
                // Easing step: a tenth of the remaining gap while it exceeds 10 pixels, then 1
                // pixel at a time, so scrollPos lands exactly on offsetPos. Example: a gap of 55
                // moves 5, and a gap of -55 moves -5 as Java division truncates toward zero.
                int delta = offsetPos - scrollPos;
                if (delta > 10) {
                    delta = delta / 10;
                } else if (delta > 0) {
                    delta = 1;
                } else if (delta < -10) {
                    delta = delta / 10;
                } else if (delta < 0) {
                    delta = -1;
                } else {
                    delta = 0;
                }
                scrollPos += delta;
            }
        }
        waveformView.selectionStart = startPos;
        waveformView.selectionEnd = endPos;
        waveformView.offset = scrollPos;
        // invalidate leads to waveformDraw, which calls updateDisplay again while motion remains;
        // this loop drives the easing and fling.
        waveformView.invalidate();
        // The content descriptions carry the marker positions in seconds for accessibility
        // services; formatSeconds gives an empty string before the waveform is initialized.
        startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " "
                + formatSeconds(startPos));
        endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " "
                + formatSeconds(endPos));
        // The start marker is hidden with alpha 0 once it lies wholly left of the view. Showing it
        // again is posted, so the alpha change happens after this layout pass.
        int startX = startPos - scrollPos - 0;
        if (startX + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0);
                startMarkerVisible = false;
            }
            startX = 0;
        } else {
            if (!startMarkerVisible) {
                handler3.postDelayed(new Runnable() {
                    public void run() {
                        startMarkerVisible = true;
                        startMarker.setAlpha(255);
                    }
                }, 0);
            }
        }
        // endX is the end marker's left edge when its right edge sits on endPos. It counts as
        // visible while endPos is not left of scrollPos.
        int endX = endPos - scrollPos - endMarker.getWidth() + 0;
        if (endX + endMarker.getWidth() >= 0) {
            if (!endMarkerVisible) {
                handler3.postDelayed(new Runnable() {
                    public void run() {
                        endMarkerVisible = true;
                        endMarker.setAlpha(255);
                    }
                }, 0);
            }
        } else {
            if (endMarkerVisible) {
                endMarker.setAlpha(0);
                endMarkerVisible = false;
            }
            endX = 0;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Both markers are centered on their position: the start one at the top, the end one at
        // the bottom of the waveform. Example: endPos 300, scrollPos 100 and width 40 give endX
        // 160 and a left margin of 180, centering the marker at 200.
        params.setMargins(startX - startMarker.getWidth() / 2, 0,
                -startMarker.getWidth(), -startMarker.getHeight());
        startMarker.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.setMargins(endX + endMarker.getWidth() / 2,
                waveformView.getMeasuredHeight() - endMarker.getHeight() - 0,
                -endMarker.getWidth(), -endMarker.getHeight());
        endMarker.setLayoutParams(params);
    }

    /**
     * Unlike updateDisplay, this ignores activeMarker and fallback mode, which is why the fallback
     * paths call it directly.
     */
    public final void resetRangeBar(){
        try {
            rangeSeekBar.setRange(0, maxPos, rangeSeekBar.getMinInterval());
            rangeSeekBar.setProgress(startPos, endPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waveform mode converts pixel positions to milliseconds, and fallback mode shows the stored
     * milliseconds. Before the waveform is initialized and outside fallback mode, the labels are
     * left as they are.
     */
    public final synchronized void updateTimeLabels() {
        if (!isFallbackMode && waveformView != null && waveformView.initialized) {
            try {
                startTimeView.setText(formatTime(waveformView.pixelsToMillisecs(startPos)));
                endTimeView.setText(formatTime(waveformView.pixelsToMillisecs(endPos)));
                updateDurationLabel(waveformView.pixelsToMillisecs(startPos), waveformView.pixelsToMillisecs(endPos));
            } catch (Exception e) {
                Log.d("_TIMER_", "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else if (isFallbackMode) {
            try {
                startTimeView.setText(formatTime(startPos));
                endTimeView.setText(formatTime(endPos));
                updateDurationLabel(startPos, endPos);
            } catch (Exception e) {
                Log.d("_TIMER_", "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounds to hundredths of a second and carries a full 100 into the seconds. Examples: 2.346 s
     * gives 2.35, 1.05 s gives 1.05 with the padding zero, and 2.996 s gives 3.00.
     */
    public String formatSeconds(int pixels) {
        String timerText = "";
        if (waveformView != null && waveformView.initialized) {
            double time = waveformView.pixelsToSeconds(pixels);
            int whole = (int) time;
            int frac = (int) (100 * (time - whole) + 0.5);

            if (frac >= 100) {
                whole++;
                frac -= 100;
                if (frac < 10)
                    frac *= 10;
            }

            if (frac >= 10) {
                timerText = "" + whole + "." + frac;
            } else {
                timerText = "" + whole + ".0" + frac;
            }
        }
        return timerText;
    }

    public View.OnClickListener playClickListener = new AudioControlClickListener(this, 0);

    /**
     * In fallback mode the message view gets its message text back, replacing the time readout.
     * Without a waveform view, the method only tries to rebuild the views, ignoring failures, and
     * returns.
     */
    public final synchronized void pausePlayback() {
        Log.e("AudioCutterModule", "handlePause: " + (errorMsgView == null));
        if (isFallbackMode) {
            if (errorMsgView != null) {
                errorMsgView.setText(getString(R.string.waveform_error_msg));
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            isPlaying = false;
            updatePlayButton();
            return;
        }
        if (waveformView == null) {
            try {
                setupViews();
            } catch (Exception e) {
            }
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // -1 removes the playback cursor from the waveform.
        waveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButton();
    }

    public final void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.avm_pause);
        } else {
            playButton.setImageResource(R.drawable.avm_play);
        }
    }

    /**
     * start_pressed is in milliseconds. playbackEnd is startPos when starting before the
     * selection, endPos when inside it, and maxPos after it. Example with startPos 2000 and endPos
     * 8000: 500 plays to 2000, 3000 to 8000, and 9000 to maxPos. If no player can be created, the
     * call returns without playing.
     */
    public final void playFromPosition(final int start_pressed) {
        Log.e("AudioCutterModule", "onPlayErroredFile: " + start_pressed);
        synchronized (this) {
            try {
                if (mediaPlayer == null) {
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(audioFile.getAbsolutePath());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    mediaPlayer = player;
                }
                audioFile = new File(audioFilePath);
                playbackStart = start_pressed;
                playbackEnd = start_pressed < startPos ? startPos
                        : (start_pressed <= endPos ? endPos : maxPos);
                seekOffset = 0;
            } catch (Exception e) {
                return;
            }
            try {
                // The player is reset and given the file descriptor first. If that fails, it is
                // reset again and given the path instead. A failure there ends the call without
                // starting playback.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                FileInputStream is = new FileInputStream(audioFile.getAbsolutePath());
                try {
                    mediaPlayer.setDataSource(is.getFD());
                } finally {
                    is.close();
                }
                mediaPlayer.prepare();
            } catch (Exception e) {
                try {
                    System.out.println("Exception trying to start_pressed file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        synchronized (this) {
                            pausePlayback();
                        }
                    }
                });
                // seekOffset was reset to 0 above, so this seeks to playbackStart before starting.
                // The ticker is then scheduled for the first time 100 ms after start.
                isPlaying = true;
                if (seekOffset == 0) {
                    mediaPlayer.seekTo(playbackStart);
                }
                mediaPlayer.start();
                handler3.postDelayed(updatePlaybackRunnable, 100);
                updatePlayButton();
            } catch (Exception e) {
                isPlaying = false;
            }
        }
    }

    /**
     * Shows the position in the message view every 100 ms and pauses once it passes playbackEnd.
     * It stops rescheduling when playback stops or the player is gone.
     */
    public Runnable updatePlaybackRunnable = new Runnable() {
        public void run() {
            if (mediaPlayer != null && isPlaying) {
                int now = mediaPlayer.getCurrentPosition();
                if (now <= playbackEnd) {
                    if (errorMsgView != null) {
                        errorMsgView.setText(formatTime(now));
                    }
                    handler3.postDelayed(this, 100);
                } else {
                    pausePlayback();
                }
            }
        }
    };

    /**
     * Example with maxPos 800: -5 gives 0, 900 gives 800, and 300 is kept.
     */
    public final int clampToMaxPos(int pos) {
        if (pos < 0) {
            pos = 0;
        } else if (pos > maxPos) {
            pos = maxPos;
        }
        return pos;
    }

    /**
     * Splits the milliseconds into fields, each taken from the total minus the larger units.
     * Example: 3723456 gives 01:02:03:456.
     */
    public final String formatTime(long milli) {
        long hr = TimeUnit.MILLISECONDS.toHours(milli);

        long min = TimeUnit.MILLISECONDS.toMinutes(milli) -
                TimeUnit.HOURS.toMinutes(hr);

        long sec = TimeUnit.MILLISECONDS.toSeconds(milli) -
                (TimeUnit.HOURS.toSeconds(hr) + TimeUnit.MINUTES.toSeconds(min));

        long ms = TimeUnit.MILLISECONDS.toMillis(milli) -
                (TimeUnit.HOURS.toMillis(hr) + TimeUnit.MINUTES.toMillis(min)
                        + TimeUnit.SECONDS.toMillis(sec));
        return String.format(Locale.US, "%02d:%02d:%02d:%03d", hr, min, sec, ms);
    }

    /**
     * While playing, jumps 5 s back but not before playbackStart. For example, at 3000 with
     * playbackStart 1000, -2000 becomes 1000. When stopped, it focuses the start marker and
     * scrolls to it.
     */
    public View.OnClickListener rewClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            //向前位移
            if (isPlaying) {
                int newPos = mediaPlayer.getCurrentPosition() - 5000;
                int pos = newPos < playbackStart ? playbackStart : newPos;
                mediaPlayer.seekTo(pos);
            } else {
                startMarker.requestFocus();
                scrollToMarker(startMarker);
            }
        }
    };

    /**
     * While playing, jumps 5 s ahead but not past playbackEnd; when stopped, it focuses the end
     * marker and scrolls to it.
     */
    public View.OnClickListener ffwdClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            //向后位移
            if (isPlaying) {
                int newPos = mediaPlayer.getCurrentPosition() + 5000;
                int pos = newPos > playbackEnd ? playbackEnd : newPos;
                mediaPlayer.seekTo(pos);
            } else {
                endMarker.requestFocus();
                scrollToMarker(endMarker);
            }
        }
    };

    /**
     * Sets the selection (pixels, or milliseconds in fallback mode) and shows it.
     */
    public void setSelection(int start, int end) {
        // The values are stored without clamping or ordering, so callers must pass a start not
        // after the end and within maxPos.
        startPos = start;
        endPos = end;
        if (isFallbackMode) {
            resetRangeBar();
            updateTimeLabels();
        } else {
            updateDisplay();
        }
    }

    /**
     * Marks playback as running or stopped and shows the matching play/pause icon.
     */
    public void setPlaybackActive(boolean active) {
        isPlaying = active;
        updatePlayButton();
    }

    /**
     * The playback ticker: every 100 ms while the waveform plays, the cursor and the scroll
     * position are moved to the player's position on the main thread.
     */
    public Timer createPlayerTimer() {
        Timer timer = new Timer("audio-cutter-player", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isPlaying && !isFallbackMode && handler3 != null) {
                    handler3.post(new Runnable() {
                        public void run() {
                            if (isPlaying && waveformView != null && !isFinishing()) {
                                updateDisplay();
                            }
                        }
                    });
                }
            }
        }, 100, 100);
        return timer;
    }

    // Waveform callbacks: a drag scrolls the view, a fling keeps it scrolling, a short tap while
    // playing seeks inside the played range (or pauses outside it), a pinch zooms.

    @Override
    public void waveformTouchStart(float x) {
        // Stops any fling and records the finger and scroll position that move events are measured
        // against.
        userDragging = true;
        touchDragPos = x;
        touchStartOffset = scrollPos;
        scrollVelocity = 0;
        lastSeekTime = System.currentTimeMillis();
    }

    @Override
    public void waveformTouchMove(float x) {
        // Dragging left scrolls forward. Example: start offset 100, first touch at x 300 and the
        // finger now at 250 give scrollPos 150.
        scrollPos = clampToMaxPos((int) (touchStartOffset + (touchDragPos - x)));
        updateDisplay();
    }

    @Override
    public void waveformTouchEnd() {
        // The target follows the dropped scroll position so no easing snaps back. touchDragPos +
        // scrollPos turns the first touch's x into a waveform pixel. A tap inside the played span
        // seeks there, and a tap outside it pauses.
        userDragging = false;
        offsetPos = scrollPos;
        if (System.currentTimeMillis() - lastSeekTime < 300 && isPlaying) {
            int seekMsec = waveformView.pixelsToMillisecs((int) (touchDragPos + scrollPos));
            if (seekMsec >= playbackStart && seekMsec < playbackEnd) {
                mediaPlayer.seekTo(seekMsec - seekOffset);
            } else {
                pausePlayback();
            }
        }
    }

    @Override
    public void waveformFling(float velocityX) {
        userDragging = false;
        offsetPos = scrollPos;
        // Negated so a leftward fling, with a negative velocityX, scrolls forward like a leftward
        // drag.
        scrollVelocity = (int) (-velocityX);
        updateDisplay();
    }

    /** Keeps redrawing while the view still moves towards its goal, plays, or flings. */
    @Override
    public void waveformDraw() {
        // The width is refreshed on every draw, so later centering uses the view's measured size.
        viewportWidth = waveformView.getMeasuredWidth();
        if ((offsetPos != scrollPos && !isAutoScrolling) || isPlaying || scrollVelocity != 0) {
            updateDisplay();
        }
    }

    @Override
    public void waveformZoomIn() {
        // waveformZoomIn and waveformZoomOut reuse the zoom buttons' listener codes, so a pinch
        // behaves like pressing the buttons.
        new AudioControlClickListener(this, 1).onClick(waveformView);
    }

    @Override
    public void waveformZoomOut() {
        new AudioControlClickListener(this, 2).onClick(waveformView);
    }

    // Marker callbacks: dragging a marker, or the left/right keys while it has focus, move that
    // end of the selection; the start never passes the end.

    @Override
    public void markerTouchStart(MarkerView marker, float pos) {
        // Snapshots both ends so each move applies the total finger distance to the positions held
        // at touch start.
        userDragging = true;
        touchDragPos = pos;
        touchInitialStartPos = startPos;
        touchInitialEndPos = endPos;
    }

    @Override
    public void markerTouchMove(MarkerView marker, float pos) {
        float delta = pos - touchDragPos;
        if (marker == startMarker) {
            // Start is clamped to 0..maxPos and then to at most endPos; end is clamped and then to
            // at least startPos. Example: start 100, end 300 and a drag of +250 give a start of
            // 300.
            startPos = Math.min(clampToMaxPos((int) (touchInitialStartPos + delta)), endPos);
        } else {
            endPos = Math.max(clampToMaxPos((int) (touchInitialEndPos + delta)), startPos);
        }
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        userDragging = false;
        // Recenters on the released marker; userDragging is cleared first, since setOffsetClamped
        // ignores calls while it is set.
        if (marker == startMarker) {
            scrollToStart();
        } else {
            scrollToEnd();
        }
    }

    @Override
    public void markerFocus(MarkerView marker) {
        scrollToMarker(marker);
    }

    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        isAutoScrolling = true;
        if (marker == startMarker) {
            startPos = clampToMaxPos(startPos - velocity);
            scrollToStart();
        } else {
            endPos = Math.max(clampToMaxPos(endPos - velocity), startPos);
            scrollToEnd();
        }
    }

    @Override
    public void markerRight(MarkerView marker, int velocity) {
        isAutoScrolling = true;
        if (marker == startMarker) {
            startPos = Math.min(clampToMaxPos(startPos + velocity), endPos);
            scrollToStart();
        } else {
            endPos = clampToMaxPos(endPos + velocity);
            scrollToEnd();
        }
    }

    /** Enter on a marker only keeps its focus; the selection stays. */
    @Override
    public void markerEnter(MarkerView marker) {
    }

    @Override
    public void markerKeyUp() {
        // Clearing the flag lets waveformDraw resume easing towards the target set by the key
        // moves.
        isAutoScrolling = false;
        updateDisplay();
    }

    /** Markers are placed by updateDisplay; drawing one needs nothing more. */
    @Override
    public void markerDraw() {
    }

    /**
     * Static so the time label listeners can call it with the activity. A Handler is created if
     * setupViews has not made one yet, and a ClearFlagTask for this activity is posted 1000 ms
     * later.
     */
    public static void startDelayedUpdate(AudioCutterModule currActivity) {
        currActivity.delayedUpdatePending = true;
        if(currActivity.handler3 == null) currActivity.handler3 = new Handler();
        currActivity.handler3.postDelayed(new ClearFlagTask(currActivity), 1000);
    }
}
