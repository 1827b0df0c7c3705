/*
 * Runs an Android screen for trimming one selected video: a player, a range slider over a strip of
 * frame thumbnails, start and end time pickers, format and resolution spinners and a fast-cut
 * switch. onCreate wires the views, starts a MediaProbe whose callback fills in the media details,
 * and may start an init runnable on a background thread. A cut or save click calls
 * startConversion(), which shows either a save-as dialog or an export dialog; their callbacks call
 * startConversion(name), which builds the output path and starts a VIDEO_CUTTER task. Task results
 * come back through onCancelProcessing and updateProgress, which run a two-cut-then-merge sequence
 * when range mode removes a middle span. startPosition, endPosition, rangeModeEnabled and
 * processingState are shared by playback, seeking, duration display and export.
 */
package com.ixdatro.process_video_cut.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.y_2;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.Group;

import app.clicks.BaseConverterActivity;
import app.clicks.FastModeSwitchListener;
import app.clicks.InitCutterRunnable;
import app.clicks.TrimRangeListener;
import app.clicks.VideoCutterCheckedListener;
import app.clicks.VideoCutterInfoCallback;

import app.common.AppSettings;
import app.common.DialogCallback;
import app.common.FileUtils;
import app.common.Utilities;

import app.audio.convert.MediaProbe;
import app.audio.convert.ProcessStatus;
import app.audio.convert.TaskFactory;

import app.audiodialog.VideoExportDialog;

import layout.LayoutUtil;

import app.encode.EncodeJob;
import app.encode.TrackOption;

import app.media.model.MediaModel;
import app.media.ui.CustomSpinnerAdapter;

import paths.PathUtils;

import app.settings.AppPrefs;
import app.state.VideoFormat;
import app.state.VideoSize;

import com.ixdatro.process_video_cut.R;
import com.waynell.videorangeslider.RangeSlider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Implements the export dialog's listener, so onExportRequested hands the dialog's choices back to
 * this activity.
 */
public class VideoCutterActivity extends BaseConverterActivity implements VideoExportDialog.ExportListener {
    public static final int UNSET_VALUE = 0;
    private static final String TAG = "VideoCutterActivity";
    public LinearLayout thumbnailsContainer;
    public ProgressBar thumbnailProgressBar;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView totalDurationView;
    public RangeSlider rangeSlider;
    public TextView totalDurationHint;
    public ThumbnailLoadTask thumbnailTask;

    /**
     * Selection bounds in milliseconds on the player's timeline, set by the time pickers and
     * slider listener and read by seeking, playback ticks and export.
     */
    public int startPosition;
    public int endPosition;

    public boolean fastCutEnabled;
    /**
     * When true, the selected span is the part to remove and the parts outside it are kept;
     * playback, seeking and duration display all switch on this flag.
     */
    public boolean rangeModeEnabled = false;
    public Switch fastCutSwitch;

    public String lastOutputPath;
    public String selectedFormat2;
    public String outputDirectory;
    public String outputFileBase;

    public String originalFormat;
    public String cutSourcePath;
    public String pendingFormat;

    public VideoSize originalMediaInfo;
    public VideoSize mediaInfo2;

    /**
     * Counts finished segments in the two-cut flow; the merge starts when it reaches 2.
     */
    public int mergeStep;
    /**
     * Run state read by the progress and completion handlers: 1 is idle, 11 a single cut, 12 the
     * two-cut flow, 6 the merge after it.
     */
    public int processingState = 1;
    /**
     * Percent already earned by finished stages of the two-cut flow, in steps of 33.
     */
    public float progressOffset;
    /**
     * Highest percent shown so far in the two-cut flow, so the bar never moves backward.
     */
    public float maxProgress;
    public boolean converting;
    public boolean thumbnailsRunning;
    public boolean cutEnabled = true;
    public boolean ignoreSeek;
    public int videoRotation;

    public ArrayList formatItems;
    public ArrayList resolutionItems;

    public ImageButton cutVideoButton;
    public ImageButton saveButton;
    public AppCompatSpinner resolutionSpinner;
    public AppCompatSpinner formatSpinner2;
    public TextView resolutionSelectorPro;
    public TextView formatSelectorPro;

    public VideoCutterActivity() {
    }

    @Override
    public void initViews() {
        super.initViews();
        // Puts the player error text from resources into the error_msg view.
        String error = this.getString(R.string.vc_player_error_msg);
        if (error != null) {
            TextView tv = this.findViewById(R.id.error_msg);
            tv.setText(error);
        }

        // Splits the probed duration in milliseconds into hours, minutes and seconds; for
        // 3,725,000 ms, hours is 1, minus keeps 125,000, minutes is 125,000 / 60,000 = 2 and
        // seconds is 5,000 / 1,000 = 5.
        if (currentMediaInfo != null) {
            String rawInfo = String.valueOf(currentMediaInfo.duration);

            int duration = Integer.parseInt(rawInfo);

            int hours = duration / (60 * 60 * 1000);
            int minus = duration % (60 * 60 * 1000);
            int seconds = minus % (60 * 1000);

            totalDurationText.setText(Utilities.padTwoDigits(hours) + ":" + Utilities.padTwoDigits(minus / (60 * 1000)) + ":" + Utilities.padTwoDigits(seconds / 1000));
        }
        // The overlay gets an empty listener, so taps on it are consumed and do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            }
        };
        this.playerView.getOverlayFrameLayout().setOnClickListener(onClickListener);
    }

    @Override
    public void onBackPressed() {
        // Temp files are cleared before the back press is dispatched.
        FileUtils.clearTempFiles();
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The layout must be set before any findViewById call below.
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_cutter);

        LayoutUtil.setupWindow(this);
        LayoutUtil.setLightStatusBar(this.getWindow(), true);
        LayoutUtil.fitToolbar(this, findViewById(R.id.toolbar));

        // A recreated screen with no selected file shows a dialog and stops here; paused stays
        // true so onResume skips its work, and only the positive button closes the activity.
        if (this.getSelectedFiles().size() == 0 && bundle != null) {
            paused = true;
            Utilities.showMessageDialog(this, getString(R.string.attention), getString(R.string.no_file_selected_error_msg), false, new DialogCallback() {
                @Override
                public void onPositive() {
                    finish();
                }

                @Override
                public void onNegative() {
                }
            });
            return;
        }

        setupToolbar();
        // Holds 200 dp in pixels; the spinner popups get this value and its negative.
        int time20dp = Utilities.dpToPx(200);

        findViewById(R.id.time_picker).setVisibility(View.VISIBLE);
        findViewById(R.id.range_selector).setVisibility(View.VISIBLE);

        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        totalDurationView = findViewById(R.id.total_duration);
        totalDurationHint = findViewById(R.id.total_duration_hint);

        totalDurationView.setVisibility(View.VISIBLE);
        totalDurationHint.setVisibility(View.VISIBLE);

        // Both time labels open time pickers through onClick.
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        rangeSlider = findViewById(R.id.range_slider);
        thumbnailsContainer = findViewById(R.id.thumbnailsContainer);

        thumbnailProgressBar = findViewById(R.id.thumbnailLoadingBar);
        cutVideoButton = findViewById(R.id.cut_video_btn);
        saveButton = findViewById(R.id.save_btn);
        Group formatResolutionContainer = findViewById(R.id.format_res_group);

        this.resolutionSpinner = findViewById(R.id.resolution_selector);

        this.configureSpinnerPopup(this.resolutionSpinner, this.resolutionSpinner, time20dp, -time20dp);

        resolutionSelectorPro = findViewById(R.id.resolution_selector_pro);
        formatSelectorPro = findViewById(R.id.format_selector_pro);
        TextView cutButtonText = findViewById(R.id.cut_btn_text);
        TextView saveButtonText = findViewById(R.id.save_btn_text);
        formatSpinner2 = findViewById(R.id.format_selector);

        // In audio mode the format and resolution selector labels are hidden.
        formatSelectorPro.setVisibility(isAudioMode() ? View.GONE : View.VISIBLE);
        resolutionSelectorPro.setVisibility(isAudioMode() ? View.GONE : View.VISIBLE);

        this.configureSpinnerPopup(this.formatSpinner2, this.formatSpinner2, time20dp, -time20dp);

        cutVideoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        Switch videoTrimmerSwitch = findViewById(R.id.video_trimmer_switch);
        // The switch, fast-cut switch and slider each get a listener built on this activity, so
        // their changes write back into the fields here.
        videoTrimmerSwitch.setOnCheckedChangeListener(new VideoCutterCheckedListener(this));

        fastCutSwitch = findViewById(R.id.fast_cut_switch);
        fastCutSwitch.setOnCheckedChangeListener(new FastModeSwitchListener(this));

        rangeSlider.setRangeChangeListener(new TrimRangeListener(this));

        Log.e(TAG, "onCreate: ");
        initViews();
        showLoadingDialog();

        // The probe reports back through VideoCutterInfoCallback; a loading dialog is shown first
        // while it runs.
        currentMediaInfo = new MediaProbe(this, new VideoCutterInfoCallback(this));
        Log.e(TAG, "getFileInformation: " + videoUri + "   " + getDuration());
        currentMediaInfo.process(new EncodeJob(videoUri, getDuration()));

        // The extra init runnable runs only when the stored priority equals 2; the default 1 skips
        // it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getLong("video_rotation_parse_priority", 1L) == 2L) {
            new Thread(new InitCutterRunnable(this)).start();
        }
    }

    /**
     * True only when the chosen format equals the source format, ignoring case, and the chosen
     * video size is present and equal to the source size; setSelectedFormat uses this to decide
     * whether fast cut can stay on.
     */
    public final boolean isSameMediaInfo() {
        if (selectedFormat2 != null &&
                originalFormat != null &&
                selectedFormat2.equalsIgnoreCase(originalFormat) &&
                (mediaInfo2 != null && mediaInfo2.isEqual(originalMediaInfo))) {
            return true;
        }
        return false;
    }

    /**
     * The outer loop runs once, since the return ends it after the first pass.
     */
    public final void populateFormatSpinner() {
        this.formatItems = new ArrayList();
        ArrayList list = this.getCompatibleFormats();
        Iterator iterator = list.iterator();

        while (true) {
            String format;
            while (iterator.hasNext()) {
                format = (String) iterator.next();
                // An option gets a false second flag when it is the source format, or when it is
                // MP4 and the source format is non-empty, neither m2ts nor 3gpp and not in the
                // compatible list; every other option gets true unless audio mode is on, where all
                // get false.
                if (!format.equalsIgnoreCase(this.originalFormat) && (!format.equalsIgnoreCase(VideoFormat.MP4.toString()) || this.originalFormat == null || this.originalFormat.isEmpty() || this.originalFormat.equalsIgnoreCase("m2ts") || this.originalFormat.equalsIgnoreCase("3gpp") || list.contains(this.originalFormat.toLowerCase()))) {
                    this.formatItems.add(new TrackOption(format, !isAudioMode()));
                } else {
                    this.formatItems.add(new TrackOption(format, false));
                }
            }

            // For m2ts and 3gpp sources, the selectedQualityA entry goes first; setSelectedFormat
            // maps it back to the source format.
            if (this.originalFormat != null && (this.originalFormat.equalsIgnoreCase("m2ts") || this.originalFormat.equalsIgnoreCase("3gpp"))) {
                this.formatItems.add(0, new TrackOption(AppSettings.selectedQualityA, false));
            }

            formatSpinner2.setAdapter(new CustomSpinnerAdapter(this, 0, this.formatItems, this.originalFormat, true));
            return;
        }
    }

    @Override
    public void onCancelProcessing() {
        // Each finished cut in the two-cut flow (state 12) adds a third of the bar and counts one
        // segment. After the second segment the state moves to 6 and the two temp files from
        // getTempFilePaths are merged, in that order, into cutSourcePath. States 6, 11 and 13 end
        // a run: the state returns to 1, temp segments are deleted and lastPromptTime goes back to
        // the full length.
        if (processingState == 12) {
            // 裁剪进度条完成 33%
            progressOffset += 33;
            mergeStep += 1;

            // mergeStep goes back to 0 only in resetCutState, which onClick calls before each run,
            // so counts from an earlier run cannot trigger a merge.
            if (mergeStep == 2) {
                processingState = 6; // 合并视频文件
                showLoadingDialog();

                // processorManager was created in startConversion(name) before the first cut, so
                // it exists by the time the merge starts.
                conversionTask = processorManager.createTask(TaskFactory.TaskType.FILE_MERGER);
                // From here on pendingFileName names the merged result, so later handlers that
                // read it see the final file, not a segment.
                pendingFileName = cutSourcePath; // 合并后的文件路径。
                EncodeJob job = new EncodeJob(getTempFilePaths(), pendingFileName);
                conversionTask.process(job);
            }
        } else if (processingState == 6 || processingState == 13 || processingState == 11) {
            super.onCancelProcessing();
            processingState = 1;
            Utilities.deleteFilesAsync(getTempFilePaths());
            lastPromptTime = getCurrentDuration();
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The task is cancelled before its output is deleted, then the state is cleared, so the
        // next click starts from state 1 with zero counters.
        conversionTask.cancel();
        FileUtils.deleteFile(pendingFileName);
        processStatus = ProcessStatus.IDEAL;

        finishProcessing(false, "");
        resetCutState();
    }

    public void seekToPosition(int position) {
        // Seeking the player is skipped while it is null, but the slider is still moved; any
        // exception from the slider is swallowed.
        if (player != null) player.seekTo(position);
        try {
            rangeSlider.setProgress(position);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismissed() {
        // converting lets message 9 go out at most once per run. startConversion() clears it again.
        if (!this.converting) {
            this.converting = true;
            if (this.progressFragment != null) {
                this.sendProgressMessage(9, null);
            }
        }
    }

    public void setSelectedFormat(String format) {
        this.selectedFormat2 = format;

        // The selectedQualityA entry stands for the source format, so choosing it sets
        // selectedFormat2 to originalFormat.
        if (format != null && format.equalsIgnoreCase(AppSettings.selectedQualityA)) {
            this.selectedFormat2 = this.originalFormat;
        }

        // Fast cut stays on only while the output format and size match the source; otherwise both
        // the flag and the switch are turned off.
        if (!isSameMediaInfo() && fastCutEnabled) {
            fastCutEnabled = false;
            fastCutSwitch.setChecked(false);
        }
    }

    public final void startConversion(String name) {
        Log.e(TAG, "startConversion: " + name);
        if (this.videoUri != null) {
            // A removed span that touches an end of the video leaves one piece to keep, so the run
            // becomes a single cut. With a 60,000 ms video, removing 0 to 10,000 keeps 10,000 to
            // 60,000; removing 20,000 to 60,000 keeps 0 to 20,000. Any other span keeps state 12
            // and its two cuts.
            if (this.rangeModeEnabled && this.startPosition <= 0) {
                this.startPosition = this.endPosition;
                this.endPosition = (int) this.getCurrentDuration();
                this.processingState = 11;
            } else if (this.rangeModeEnabled && this.getCurrentDuration() - this.endPosition <= 0) {
                this.endPosition = this.startPosition;
                this.startPosition = 0;
                this.processingState = 11;
            }

            // Single cuts write straight to the named output. In state 12, cutSourcePath holds the
            // final output for the merge and the cut writes to a temp file. Any other state writes
            // to a temp file.
            if (processingState == 13 || processingState == 11) {
                this.pendingFileName = this.buildOutputPath(name, false);
            } else if (this.processingState == 12) {
                this.cutSourcePath = this.buildOutputPath(name, false);
                this.pendingFileName = this.buildOutputPath("video_trimmer_", true);
            } else {
                this.pendingFileName = this.buildOutputPath(name, true);
            }

            this.pendingFileName = PathUtils.resolve(this.pendingFileName).toString();
            Log.e(TAG, "startConversion视频裁剪的文件路径: " + this.pendingFileName);

            this.pausePlayback();
            // The task factory is created on first use and kept for later runs and for the merge.
            if (processorManager == null) {
                processorManager = new TaskFactory(this, adHelper);
            }
            conversionTask = processorManager.createTask(TaskFactory.TaskType.VIDEO_CUTTER);

            try {
                // Only a segment run shortens lastPromptTime to the selected span. Single cuts keep
                // the value that is already set.
                if (this.processingState != 13 && this.processingState != 11) {
                    this.lastPromptTime = Long.parseLong(String.valueOf(this.endPosition - this.startPosition));
                }

                // Each bound is widened to long before subtracting, so the span length is computed
                // in long arithmetic.
                EncodeJob job = new EncodeJob(this.videoUri,
                        this.pendingFileName,
                        (long) this.startPosition,
                        (long) this.endPosition - (long) this.startPosition,
                        (long) this.endPosition,
                        this.getCurrentDuration(),
                        this.processingState,
                        this.currentMediaInfo.rawOutput,
                        this.fastCutEnabled,
                        String.valueOf(this.currentMediaInfo.getAudioBitrate()),
                        this.outputDirectory,
                        this.currentMediaInfo.getBitrate(),
                        this.outputFileBase,
                        this.mediaInfo2,
                        this.originalMediaInfo,
                        AppPrefs.getInstance().canUseYuvj420PixFmt(this));
                // sourceId joins the path and title of the first selected file.
                job.sourceId = ((MediaModel) this.getSelectedFiles().get(0)).getPath() + ((MediaModel) this.getSelectedFiles().get(0)).getTitle();
                job.taskType = TaskFactory.TaskType.VIDEO_CUTTER;
                // The rotation value travels in the job's frameWidth field.
                job.frameWidth = this.videoRotation;
                // In state 12 this carries the final merged output path to the task.
                job.description = this.cutSourcePath;
                this.processor.startProcessing(this, TaskFactory.TaskType.VIDEO_CUTTER, (MediaModel) y_2.e().c().get(0), job);
            } catch (Exception | NoClassDefFoundError | UnsatisfiedLinkError e) {
                if (!this.isFinishing()) {
                    Log.e(TAG, "startConversion: 弹出错误弹窗");
                    this.showErrorDialog(this.getResources().getString(R.string.error_opening_file));
                }

            }
        } else {
            // With no video selected, the run fails with a prompt to pick a file.
            this.onProcessFailed(this.getString(R.string.please_select_file));
        }

    }

    @Override
    public void beginProcessing() {
        // In range mode the base class's begin step is skipped.
        if (!rangeModeEnabled) {
            super.beginProcessing();
        }
    }

    @Override
    public void onFileSaved(String path) {
        Log.e(TAG, "startProcessing: " + path);
        // The string from the save dialog becomes the output name for the cut.
        this.startConversion(path);
    }

    @Override
    public void updateProgress(int progress, String title, String message) {
        // During the two-cut flow and the merge, each stage maps its 0 to 100 onto a 33 percent
        // slice on top of progressOffset. The second cut at 50 percent gives 33 + 16.5, truncated
        // to 49. Math.max keeps the bar from dropping when a new stage starts low.
        if (processingState == 12 || processingState == 6) {
            maxProgress = Math.max(maxProgress, (int) (progressOffset + (float) progress / 100 * 33));
            super.updateProgress((int) maxProgress, title, message);

        } else {
            super.updateProgress(progress, title, message);
        }
    }

    @Override
    public void onTimeSelected(long timeInMillis, boolean start) {
        // The slider gets the new start with the current end, or the current start with the new
        // end, before the field and label are updated.
        if (start) {
            rangeSlider.d((int) timeInMillis, endPosition);
            startPosition = Integer.parseInt(String.valueOf(timeInMillis));
            startTimeView.setText(formatDuration(timeInMillis));
        } else {
            rangeSlider.d(startPosition, (int) timeInMillis);
            endPosition = Integer.parseInt(String.valueOf(timeInMillis));
            endTimeView.setText(formatDuration(timeInMillis));
        }
        // The length label and the player follow every picked time, and playback jumps to the
        // start.
        updateDurationText();
        seekToPosition(startPosition);
    }

    @Override
    public void seekPlayerTo(long posMs) {
        long seekPosMs;
        if (rangeModeEnabled) {
            // 落在被剪掉的区间内时跳到区间末尾或视频开头
            if (posMs <= startPosition || posMs >= endPosition)
                seekPosMs = posMs;
            else if (startPosition + ((endPosition - startPosition) / 2) < posMs)
                seekPosMs = endPosition;
            else
                seekPosMs = 0;
        } else {
            // Outside range mode, seeks are clamped to the selection; with 10,000 to 30,000, a
            // request for 5,000 goes to 10,000 and one for 40,000 goes to 30,000.
            if (posMs < startPosition)
                seekPosMs = startPosition;
            else if (posMs > endPosition)
                seekPosMs = endPosition;
            else if (rangeModeEnabled && posMs > startPosition && posMs < endPosition) {
                if (startPosition + ((endPosition - startPosition) / 2) > posMs)
                    seekPosMs = startPosition;
                else
                    seekPosMs = endPosition;
            } else
                seekPosMs = posMs;
        }
        this.seekToPosition((int) seekPosMs);
    }

    @Override
    public void updateCurrentTime(long current) {
        // Forwards to the base class's two-argument progress method with the full duration, not to
        // the three-argument override above.
        this.updateProgress(current, this.getDuration());
    }

    public void onRangeDragEnd() {
    }

    @Override
    public void onPlaybackEnded() {
        pausePlayback();
        // At the end of playback the player rewinds to 0 in range mode, or to the selection start
        // otherwise.
        seekToPosition(this.rangeModeEnabled ? 0 : startPosition);
    }

    @Override
    public void onPositionTick(int currentPosition) {
        // Playback that enters the removed span jumps past it. The +1 puts the next tick beyond
        // endPosition, so the <= test does not fire again.
        if (rangeModeEnabled && currentPosition >= startPosition && currentPosition <= endPosition) {
            seekToPosition(endPosition + 1);
        }
        // An endPosition of 0 counts as not yet set, so playback is not stopped before the
        // selection exists; otherwise reaching the end pauses and rewinds to the start.
        if (!rangeModeEnabled && endPosition != 0 && currentPosition >= endPosition) {
            pausePlayback();
            seekToPosition(startPosition);
        }
        try {
            rangeSlider.setProgress(currentPosition);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void startConversion() {
        // Removing the whole video in range mode is rejected before any dialog opens.
        if (startPosition == 0 && endPosition == getCurrentDuration() && rangeModeEnabled) {
            onProcessFailed(getResources().getString(R.string.invalid_start_end_msg));
            return;
        }
        // Clearing converting lets onDismissed send its message once for this run.
        converting = false;
        if (fastCutEnabled) {
            try {
                // A failing first call is made once more with the same arguments; a second failure
                // is not caught here.
                showSaveAsDialog("video_cutter", getOutputExtension(), TaskFactory.TaskType.VIDEO_CUTTER);
            } catch (Exception e) {
                showSaveAsDialog("video_cutter", getOutputExtension(), TaskFactory.TaskType.VIDEO_CUTTER);
            }
        } else {
            // combined is false when no format is chosen or the format is flv, mpeg, mpg, vob, wmv
            // or webm, and true otherwise.
            boolean combined = selectedFormat2 != null &&
                    !selectedFormat2.equalsIgnoreCase("flv") &&
                    !selectedFormat2.equalsIgnoreCase("mpeg") &&
                    !selectedFormat2.equalsIgnoreCase("mpg") &&
                    !selectedFormat2.equalsIgnoreCase("vob") &&
                    !selectedFormat2.equalsIgnoreCase("wmv") &&
                    !selectedFormat2.equalsIgnoreCase("webm");

            // Without originalFileName, the title of the first selected file is used up to its
            // last dot, or whole when it has no dot.
            String fileName = (originalFileName != null) ? originalFileName : (((MediaModel) getSelectedFiles().get(0)).getTitle().lastIndexOf('.') < 0 ? ((MediaModel) getSelectedFiles().get(0)).getTitle() : ((MediaModel) getSelectedFiles().get(0)).getTitle().substring(0, ((MediaModel) getSelectedFiles().get(0)).getTitle().lastIndexOf('.')));
            // The probe's audio bitrate is passed to the export dialog.
            int bitrate = currentMediaInfo.getAudioBitrate();
            Log.e(TAG, "onConvertVideo: 开始裁剪");
            showVideoController(fileName, "." + selectedFormat2, TaskFactory.TaskType.VIDEO_CUTTER, bitrate, combined, 1, false);
        }
    }

    @Override
    public void onSaveRequested(boolean b) {
        // A save request with a true flag is ignored while a run is in progress, meaning any state
        // other than 1.
        if (b && processingState != 1) return;
        super.onSaveRequested(b);
    }

    @Override
    public String getOutputExtension() {
        // With no chosen format the extension is .mp4; a chosen mkv gives .mkv.
        return this.selectedFormat2 == null ? ".mp4" : ("." + this.selectedFormat2);
    }

    /**
     * Matches option names without regard to case. Both a match at the first position and no match
     * at all return 0, and so does any exception, such as a null format.
     */
    public final int indexOfFormat(ArrayList list, String format) {
        try {
            for (int i = 0; i < list.size(); ++i) {
                if (format.equalsIgnoreCase(((TrackOption) list.get(i)).getName())) {
                    return i;
                }
            }

            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        this.pausePlayback();
        // Every click resets the run state first, so each cut starts with state 1, mergeStep 0 and
        // the full length in lastPromptTime.
        this.resetCutState();
        switch (v.getId()) {
            case R.id.cut_video_btn:
            case R.id.save_btn:
                // Range mode starts the two-cut flow (12); otherwise a single cut (11).
                // startConversion(name) may still turn 12 into 11 when the span touches an end.
                this.processingState = this.rangeModeEnabled ? 12 : 11; // 判断是否有裁剪区间
                this.startConversion();
                return;
            case R.id.start_time:
                // Both pickers get the current bounds and lastPromptTime; the flag tells
                // onTimeSelected which bound to set.
                showTimePicker(this, startPosition, endPosition, lastPromptTime, true);
                return;
            case R.id.end_time:
                showTimePicker(this, startPosition, endPosition, lastPromptTime, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.open_faq_screen_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.thumbnailTask != null) {
            // Clearing the flag makes the thumbnail loop stop at its next check, and cancel(true)
            // interrupts the background thread.
            this.thumbnailsRunning = false;
            this.thumbnailTask.cancel(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_faq) {
            Utilities.showFaqDialog(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is set when onCreate bailed out for lack of a file, so the spinners are not
        // touched then.
        if (this.paused) {
            return;
        }

        // Both blocks run only in audio mode; the resolution spinner is filled only once the
        // chosen size is known.
        if (this.isAudioMode()) {
            if (this.formatSelectorPro != null) {
                this.formatSelectorPro.setVisibility(View.GONE);
            }
            this.populateFormatSpinner();
        }

        if (this.isAudioMode()) {
            if (this.resolutionSelectorPro != null) {
                this.resolutionSelectorPro.setVisibility(View.GONE);
            }

            if (this.mediaInfo2 != null) {
                this.populateResolutionSpinner();
            }
        }
    }

    public final String buildOutputPath(String name, boolean flag) {
        // Temp paths and final paths differ only in task type; both use the current output
        // extension.
        TaskFactory.TaskType type = flag ? TaskFactory.TaskType.TEMP : TaskFactory.TaskType.VIDEO_CUTTER;
        return FileUtils.buildOutputPath(type, name, this.getOutputExtension());
    }

    public final String formatDuration(long duration) {
        // Prints hours, minutes, seconds and milliseconds, each part less the larger units.
        // 3,725,042 ms gives 1 hour, 62 - 60 = 2 minutes, 3,725 - 3,720 = 5 seconds and 42 ms, so
        // 01:02:05:42. The last field is zero-padded to two digits only, so 500 ms prints as 500.
        return String.format("%02d:%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - (TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(duration))
                        + TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)))),
                TimeUnit.MILLISECONDS.toMillis(duration) - (TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(duration))
                        + TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)))
                        + TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(duration) - (TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(duration))
                        + TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)))))));
    }

    /**
     * These two fixed temp names are the ones the merge joins and the cleanup deletes, in this
     * order.
     */
    public final ArrayList getTempFilePaths() {
        ArrayList paths = new ArrayList<>();
        paths.add(this.buildOutputPath("video_trimmer_1", true));
        paths.add(this.buildOutputPath("video_trimmer_2", true));
        return paths;
    }

    public final void populateResolutionSpinner() {
        this.resolutionItems = new ArrayList();
        int[] sizes = new int[]{144, 240, 320, 360, 480, 640, 720, 960, 1080};
        // The source's smaller dimension decides where its own entry goes in the list.
        int dim = Integer.parseInt(this.mediaInfo2.getMinDim());
        boolean added = false;

        // Goes from 1080 down; the source value is inserted before the first smaller standard
        // size. For 400, the list reads 1080, 960, 720, 640, 480, 400 (flag false), 360, 320, 240,
        // 144. An exact match, such as 1080, keeps its standard entry with a false flag instead.
        for (int i = sizes.length - 1; i >= 0; --i) {
            if (sizes[i] == dim) {
                this.resolutionItems.add(new TrackOption(sizes[i] + "P", false));
                added = true;
            } else {
                if (sizes[i] < dim && !added && dim != 1900) {
                    this.resolutionItems.add(new TrackOption(String.valueOf(dim) + "P", false));
                    added = true;
                }

                this.resolutionItems.add(new TrackOption(sizes[i] + "P", !this.isAudioMode()));
            }
        }

        // A source smaller than every standard size, such as 100, is added last. A value of
        // exactly 1900 never gets its own entry.
        if (!added && dim != 1900) {
            this.resolutionItems.add(new TrackOption(String.valueOf(dim) + "P", false));
        }

        this.resolutionSpinner.setAdapter(new CustomSpinnerAdapter(this, 0, this.resolutionItems, this.mediaInfo2.getMinDim() + "P", true));
    }

    /**
     * Puts every counter of the two-cut flow back to zero and the state to idle. lastPromptTime
     * goes back to the full length, which the time pickers and thumbnail task read.
     */
    public final void resetCutState() {
        this.mergeStep = 0;
        this.progressOffset = 0.0F;
        this.maxProgress = 0.0F;
        this.processingState = 1;
        this.lastPromptTime = this.getCurrentDuration();
    }

    @Override
    public void onExportRequested(String speed, String bitRate, String fileName, boolean keepOriginalNames, boolean startNow, boolean keepMetadata) {
        // bitRate is stored in outputDirectory and speed in outputFileBase; both go into the
        // EncodeJob built by startConversion(name).
        this.outputDirectory = bitRate;
        this.outputFileBase = speed;
        // keepOriginalNames picks the source's own name (the field originalFileName) over the typed one.
        this.startConversion(Utilities.getNextAvailableFileName(keepOriginalNames ? this.originalFileName : fileName, "." + this.selectedFormat2, TaskFactory.TaskType.VIDEO_CUTTER));
    }

    public void updateDurationText() {
        long duration;
        // In range mode the shown length is what remains after removal: a 60,000 ms video with
        // 10,000 to 30,000 removed shows 40,000. Otherwise it is the span plus 1, so 10,000 to
        // 30,000 shows 20,001.
        if (this.rangeModeEnabled) {
            duration = startPosition + this.getDuration() - endPosition;
        } else {
            duration = endPosition - startPosition;
            duration += 1;
        }
        totalDurationView.setText(formatDuration(duration));
    }

    /**
     * Builds the thumbnail strip off the main thread and adds the images to thumbnailsContainer
     * once done.
     */
    public class ThumbnailLoadTask extends AsyncTask {
        public Context context;

        public ThumbnailLoadTask(Context context) {
            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Uri[] videoUri = (Uri[]) params;
            Log.e(TAG, "doInBackground: " + Arrays.asList(videoUri).toString());
            // Set thumbnail properties (Thumbs are squares)
            long uY = 1000;
            // Thumbnails are 50 dp squares.
            float thumbWidth = Utilities.dpToPx(50);
            int thumbHeight = (int) thumbWidth;

            LongSparseArray<Bitmap> lsBmp = new LongSparseArray<>();

            Uri video = videoUri[0];

            // retriever
            MediaMetadataRetriever mData = new MediaMetadataRetriever();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels; //屏幕宽

            // Uses enough thumbnails to cover the screen width; a 1080 px screen with 150 px
            // thumbnails needs ceil(7.2) = 8.
            int number = (int) Math.ceil(width / (thumbWidth));
            try {
                // A failing data source is ignored here; later frame calls that throw skip their
                // thumbnail.
                mData.setDataSource(context, video);
            } catch (Exception unused) {
            }
            // Multiplying by 1000 turns the millisecond length into the microseconds that
            // getFrameAtTime takes. For 60,000 ms and 8 thumbnails, the interval is 7,500,000 µs,
            // and frame i is taken at i times that, so the last one sits at the end.
            long videoLengthInMs = lastPromptTime * 1000;
            long interval = videoLengthInMs / number;
            Log.d("RANGE_SLIDER", "doInBackground: " + number);
            thumbLoop:
            for (int i = 1; i <= number; i++) {
                if (!thumbnailsRunning) { // 如果停止了，跳出循环并返回。
                    break;
                }
                long frameTime = i * interval;

                int num2 = 0;
                Bitmap bitmap = null;
                // When no frame comes back, it tries again 1,000 µs later, for at most 10 tries or
                // until the end of the video.
                do {
                    try {
                        bitmap = mData.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, thumbHeight, thumbHeight, false);
                        }
                        frameTime += uY;
                        num2++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception skips this thumbnail entirely, so no entry is stored under
                        // its index.
                        continue thumbLoop;
                    }

                    if (num2 >= 10 || frameTime >= videoLengthInMs) {
                        break;
                    }
                } while (bitmap == null && thumbnailsRunning);

                try {
                    lsBmp.put(i, bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // release() declares IOException on newer platforms; nothing is left to do if it fails.
            try { mData.release(); } catch (java.io.IOException ignored) { }
            return lsBmp;
        }

        @Override
        public void onPostExecute(Object result) {
            // Clears the spinner and any old thumbnails before adding the new ones.
            LongSparseArray thumbnailList = (LongSparseArray) result;
            super.onPostExecute(thumbnailList);
            int h = thumbnailsContainer.getHeight();
            try {
                thumbnailProgressBar.setVisibility(View.GONE);
                thumbnailsContainer.removeAllViews();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (thumbnailList != null) {
                // Keys were stored from 1, so the loop reads 1 to size(). Each view is a square as
                // tall as the container, and FIT_XY stretches the bitmap to fill it.
                for (int i = 1; i <= thumbnailList.size(); ++i) {
                    Bitmap bitmap = (Bitmap) thumbnailList.get(i);

                    ImageView thumb = new ImageView(VideoCutterActivity.this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(h, h);
                    thumb.setLayoutParams(params);
                    thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    thumb.setImageBitmap(bitmap);

                    thumbnailsContainer.addView(thumb);
                }
            }
        }
    }
}
