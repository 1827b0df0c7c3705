/*
 * Configures and starts video conversion for one or more selected media files, and keeps the
 * options screen consistent with the user's choices. onCreate binds the views and restores the
 * last format and the advanced-panel state from default shared preferences. For one file it probes
 * the source with MediaProbe; for several files it fills "Original" defaults and a resolution
 * list. Public fields hold every choice (format, codecs, resolution, fps, rotation, flip, audio
 * and subtitle tracks, bitrate bars), and the setters refresh labels, codec hints, quality colours
 * and the size estimate whenever one changes. startConversion() opens the export controller. Its
 * callbacks then either build one EncodeJob and pass it to processor.startProcessing, or build one
 * job per file and enqueue each as a VideoTask.
 */
package com.ixdatro.process_video_cut.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.util.ArrayUtils;
import com.ixdatro.process_video_cut.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.callbacks.OptionDialogCallback;
import androidx.core.content.ContextCompat;
import app.common.AppSettings;
import app.common.DialogCallback;
import app.common.FileUtils;
import app.common.Utilities;
import app.clicks.AudioCodecClickListener;
import app.clicks.BaseConverterActivity;
import app.clicks.CodecPickerClickListener;
import app.clicks.CompressionCheckListener;
import app.clicks.ConverterInitRunnable;
import app.clicks.ConverterStartClickListener;
import app.clicks.ConverterStopClickListener;
import app.clicks.EncodingPresetSeekListener;
import app.clicks.FlipOptionClickListener;
import app.clicks.FormatOptionClickListener;
import app.clicks.FrameRateClickListener;
import app.clicks.PanelToggleListener;
import app.clicks.PercentSeekListener;
import app.clicks.PremiumPurchaseListener;
import app.clicks.QualityCheckedListener;
import app.clicks.QualityClickListener;
import app.clicks.ResolutionClickListener;
import app.clicks.ResolutionSeekBarListener;
import app.clicks.RotationClickListener;
import app.clicks.SubtitleSelectorClickListener;
import app.clicks.SubtitleSelectorOnClickListener;
import app.clicks.ToggleViewsClickListener;
import app.clicks.ToggleVisibilityListener;
import app.clicks.VideoConverterInfoCallback;
import app.clicks.VideoConverterQualitySeekListener;
import app.dialogs.BottomListDialogFragment;
import app.encode.EncodeJob;
import app.encode.TrackOption;
import app.audiodialog.OutputFileInfo;
import app.audiodialog.VideoExportDialog;
import codec.command.EncoderSettings;
import codec.command.FfmpegCommandBuilder;
import codec.command.VideoCommandBuilder;
import app.media.DocumentPathResolver;
import app.media.model.MediaModel;
import layout.LayoutUtil;
import app.audio.convert.CommandProcessor;
import app.audio.convert.MediaProbe;
import app.audio.convert.MediaProcessor;
import app.audio.convert.ProcessStatus;
import app.audio.convert.TaskFactory.TaskType;
import app.state.CodecType;
import app.state.FlipMode;
import app.state.IdCounter;
import app.state.VideoFormat;
import app.state.VideoSize;
import paths.PathUtils;
import app.settings.AppPrefs;
import app.videoqueue.VideoQueue;
import app.videoqueue.VideoTask;
import android.util.Pair;

public class VideoConverterActivity extends BaseConverterActivity
        implements VideoExportDialog.ExportListener, MediaProcessor.ProcessorListener {

    /**
     * Log tag for the error-level diagnostics written throughout the class.
     */
    private static final String TAG = "VideoConverterActivity";

    public static final int INITIAL_STATE = 0;

    public ArrayList<TrackOption> videoStreams;
    /**
     * Shows either the estimated output size in MB or a status text; only updateOutputSizeEstimate
     * writes it.
     */
    public TextView outputSizeView;
    /**
     * Resolution picked through setResolution. Code that decides whether the resolution changed,
     * and the size estimate, compare it with targetResolution.
     */
    public VideoSize currentResolution;
    /**
     * Audio bitrate of the input as read in startConversion(String, boolean), with 125 when there
     * is no probe; passed to EncodeJob as a string.
     */
    public int sourceBitrate;
    public String outputResolutionLabel;
    public String outputAspectLabel;
    public String selectedResolution;
    public TextView audioSelectorHint;
    /**
     * Copied into job.bitrateKbps and passed to isCodecSupported when deciding whether the video
     * stream can be copied.
     */
    public int videoBitrateKbps;
    public TextView audioSelector;
    public String outputCodecName;
    public TextView subtitleSelectorHint;
    public ArrayList<TrackOption> pendingAudioTracks;
    public TextView subtitleSelector;
    public SeekBar presetSeekBar;
    public TextView formatSelector;
    public TextView presetValueView;
    public TextView resolutionValueView;
    public ArrayList<TrackOption> videoTrackList;
    public TextView fpsSelector;
    /**
     * This flag and the three below are recomputed by updateQualityColors on each call; any of
     * them being true greys out the quality selector.
     */
    public boolean isCompressEnabled;
    public TextView videoCodecSelector;
    public boolean isFastMode;
    public TextView audioCodecSelector;
    public boolean isH264Codec;
    public TextView videoQualitySelector;
    public boolean isH265Codec;
    public TextView highQualityTextView;
    public ArrayList<TrackOption> subtitleTrackBackup;
    public TextView proTextView;
    public TextView audioProView;
    public TextView subtitleProView;
    /**
     * One-shot guard: setVideoCodec lowers an over-large resolution to AppSettings.maxResolution
     * at most once per activity instance.
     */
    public boolean resolutionAdjusted;
    /**
     * Audio bitrate text for the job. startConversion fills it with the input audio bitrate when
     * null, and canCopyAudioStream treats "original" and "100" as meaning the source bitrate.
     */
    public String bitrateSetting;
    public TextView audioBitratePercentView;
    public ArrayList<TrackOption> pendingSubtitleTracks;
    public SeekBar audioBitrateSeekBar;
    public String crfValue;
    public TextView audioBitrateView;
    /**
     * Chosen audio codec. Once it is CodecType.NONE, setAudioCodec ignores every later change.
     */
    public CodecType audioCodec2;
    public String outputFps;
    public TextView rotationProView;
    public CodecType videoCodec;
    public TextView flipProView;
    public String presetSpeed;
    /**
     * Title received from the export dialog; it goes into every EncodeJob built afterwards.
     */
    public String batchTitle;
    public SeekBar crfSeekBar;
    /**
     * Name of a FlipMode constant. Job building calls FlipMode.valueOf on it, so it must match a
     * constant name exactly.
     */
    public String flipType;
    public TextView crfValueView;
    public String videoQualityLevel;
    public TextView rotationSelector;
    public String rotationValue;
    /**
     * True when the user dropped the audio. It zeroes the audio share of the size estimate and is
     * passed into each job.
     */
    public boolean audioStreamRemoved;
    public TextView flipSelector;
    /**
     * Seeded in onCreate from isAudioMode(); onResume sets it when IdCounter.nextId is 2. It
     * controls the pro badge beside high quality.
     */
    public boolean isProUser;
    public ArrayList<TrackOption> queuedTracks;
    public Group advancedGroup;
    public int computedBitrate;
    public RelativeLayout highQualityLayout;
    public TextView videoBitratePercentView;
    public LinearLayout bitrateContainer;
    public SeekBar videoBitrateSeekBar;
    public CheckBox highQualityCheckBox;
    public TextView videoBitrateView;
    public LinearLayout crfPresetContainer;
    public TextView videoCodecHint;
    public VideoSize targetResolution;
    public TextView videoQualityHint;
    public LinearLayout outputSizeHolder;
    /**
     * Set to the inverse of the quality-disabled decision in updateQualityColors.
     */
    public boolean isOutputLocked;
    /**
     * Audio choices shown in the picker. For several files it is rebuilt to two synthetic entries
     * (default, add all); for one file it holds the listed tracks plus any external files added
     * through request 314.
     */
    public ArrayList<TrackOption> audioStreams;
    /**
     * Subtitle counterpart of audioStreams. External subtitles are added through request 313.
     */
    public ArrayList<TrackOption> subtitleStreams;
    /**
     * Format list marked by onFormatSelected; onResume clears the pro flag on each entry once
     * unlocked.
     */
    public ArrayList<TrackOption> proStreams;
    public TextView advanceSwitchView;
    public Switch compressSwitch;
    public ArrayList<TrackOption> resolutionOptions;
    /**
     * Index in the resolution list of the entry that stands for the source dimension, set by
     * buildResolutionList. It stays unchanged when no such entry is added.
     */
    public int defaultResolutionIndex = 0;
    public int rotationDegrees = 0;
    /**
     * Set by setRotation to true for any non-zero angle; copied to job.hasRotation and given to
     * isCodecSupported.
     */
    public boolean copyAudio = false;
    /**
     * When true, the pro badge next to the rotation selector stays hidden even for non-premium
     * users; flipLocked does the same for flip.
     */
    public boolean rotationLocked = false;
    public boolean isFlipped = false;
    public boolean flipLocked = false;
    /**
     * Rewarded unlocks: they lift the premium checks for extra subtitle or audio tracks just as a
     * premium account does.
     */
    public boolean isRewardedSubtitle = false;
    public boolean isRewardedAudio = false;
    /**
     * Stream modes used for multi-file jobs: audio starts at the default stream and subtitles
     * start with none.
     */
    public EncodeJob.StreamType audioType = EncodeJob.StreamType.TYPE_DEFAULT_STREAM;
    public EncodeJob.StreamType subtitleType = EncodeJob.StreamType.TYPE_NO_STREAM;
    public boolean subtitleEnabled = false;
    /**
     * Combined in setResolution with the vcon_force_maintain_ratio preference; copied to each job.
     */
    public boolean maintainAspectRatio = true;
    /**
     * Output file of the conversion; the single-file path also stores it in pendingFileName, which
     * the progress dialog opens and shares.
     */
    public String outputPath;

    /**
     * Returns the name and index of the first checked TrackOption, scanning from the front. A null
     * list, or one with nothing checked, yields (null, 0), so callers can't tell "nothing" from
     * "first entry" by the index alone.
     */
    public static Pair findSelectedOption(VideoConverterActivity activity, ArrayList list) {
        if (list != null) {
            Log.e(TAG, "getSelectedOption: " + list.size());
            for (int i = 0; i < list.size(); i++) {
                Log.e(TAG, "getSelectedOption: " + i + "   " + (list.get(i) == null));
                if (((TrackOption) list.get(i)).isChecked()) {
                    return new Pair<>(((TrackOption) list.get(i)).getName(), Integer.valueOf(i));
                }
            }
        }
        return new Pair<>(null, Integer.valueOf(0));
    }

    // 0：不可用，1：可直接复制流，2：第一个选项
    public static int resolveStreamMode(VideoConverterActivity activity, int position, boolean forVideo) {
        // Only positions 0 and 1 can give a non-zero result; position 0 is always 2. Position 1
        // gives 1 when several files are selected, or for one file when the stream can be copied
        // and a codec is found in the probe output: canCopyVideoStream with getFallbackCodec when
        // forVideo, otherwise canCopyAudioStream with getPrimaryCodec. Example: position 2 returns
        // 0.
        int state = 0;
        if (position <= 1) {
            if (position == 0) {
                state = 2;
            } else if (position == 1 && activity.hasMultipleFiles() || (forVideo
                    ? activity.hasSingleFile() && activity.canCopyVideoStream() && position == 1
                    && activity.getFallbackCodec() != null
                    : activity.hasSingleFile() && activity.canCopyAudioStream() && position == 1
                    && activity.getPrimaryCodec() != null)) {
                state = 1;
            }
        }
        return state;
    }

    /**
     * Warns first, through warnUnsupportedFormat, when the new format fails isSupportedFormat;
     * then applies the format, checks the list entry whose name matches, keeps the marked list as
     * proStreams and refreshes the size estimate.
     */
    public static void onFormatSelected(VideoConverterActivity activity, ArrayList list, String format) {
        if (!VideoCommandBuilder.getInstance().isSupportedFormat(format)) {
            activity.warnUnsupportedFormat();
        }
        activity.setOutputFormat(format);
        ArrayList marked = activity.markSelectedByName(list, activity.selectedFormat, null);
        if (marked != null) {
            activity.proStreams = marked;
        }
        activity.updateOutputSizeEstimate();
    }

    public static void openSubtitlePicker(VideoConverterActivity activity) {
        // Launches the system chooser for any openable file. Request code 313 routes the result to
        // the subtitle branch of onActivityResult.
        new Bundle();
        Intent selectSubtitleIntent = new Intent("android.intent.action.GET_CONTENT");
        selectSubtitleIntent.addCategory("android.intent.category.OPENABLE");
        selectSubtitleIntent.setType("*/*");
        selectSubtitleIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        activity.startActivityForResult(Intent.createChooser(selectSubtitleIntent, "Select Subtitle"), 313);
    }

    /**
     * Asks the command builder which audio codec the probe output carries for the chosen
     * container. Without a probe it passes null output, and the answer may be null;
     * updateAudioCodecHint then falls back to the container default.
     */
    public final CodecType getPrimaryCodec() {
        VideoFormat format = CommandProcessor.parseVideoFormat(selectedFormat);
        return VideoCommandBuilder.getInstance()
                .findAudioCodec(currentMediaInfo == null ? null : currentMediaInfo.rawOutput, format);
    }

    /**
     * Video counterpart of getPrimaryCodec. updateVideoCodec and resolveStreamMode use it to offer
     * copying the source video codec.
     */
    public final CodecType getFallbackCodec() {
        VideoFormat format = CommandProcessor.parseVideoFormat(selectedFormat);
        return VideoCommandBuilder.getInstance()
                .findVideoCodec(currentMediaInfo == null ? null : currentMediaInfo.rawOutput, format);
    }

    public final String formatCodecInfo(String text1, int index) {
        // getVideoHints returns two strings: the first is shown after "+" and a tab, the second
        // after a blank line and "-" and a tab.
        String[] codecInfo = VideoCommandBuilder.getInstance().getVideoHints(this, text1, index);

        String line1 = (codecInfo[0] == "") ? "" : "+\t" + codecInfo[0];
        String line2 = (codecInfo[1] == "") ? "" : "\n\n-\t" + codecInfo[1];

        return line1 + line2;
    }

    /**
     * Maps quality-level names "1" to "5" onto the numbers 2, 3, 4, 6 and 8; any other name gives
     * 0. The result is the level argument passed to each EncodeJob, so "3" gives 4.
     */
    public final int mapPresetToLevel(String presetName) {
        switch (presetName) {
            case "1":
                return 2;
            case "2":
                return 3;
            case "3":
                return 4;
            case "4":
                return 6;
            case "5":
                return 8;
            default:
                return 0;
        }
    }

    public final void updateCodecHint() {
        // Transport-stream sources (.mts or .ts) converted to mp4, with one file selected, get the
        // h264 baseline label in recommended mode (2) instead of the copy/recommended choice made
        // by updateVideoCodec.
        if (hasSingleFile() && (equalsNullSafe(Utilities.getExtension(fileName), "mts")
                || equalsNullSafe(Utilities.getExtension(fileName), "ts")) && equalsNullSafe(selectedFormat, "mp4")) {
            String codecDesc = hasSingleFile() ? "h264 (baseline)" : getString(R.string.codec_recommendation);
            setVideoCodec(codecDesc, 2);
        } else {
            updateVideoCodec();
        }
        // The audio codec hint is refreshed on both paths, because copy ability depends on the
        // container just chosen.
        updateAudioCodecHint();
    }

    public void setOutputFormat(String format) {
        // A null format is ignored, so selectedFormat and the label keep their old values.
        if (format == null) return;
        this.selectedFormat = format;
        this.formatSelector.setText(format);
        updateCodecHint();
        // Persisted synchronously with commit(); onCreate reads LAST_SELECTED_FORMAT back to
        // preselect the format next time.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("LAST_SELECTED_FORMAT", format).commit();
    }

    public void setResolution(VideoSize size) {
        if (size == null) return;

        boolean isMaintainRatio = size.isMaintainAspectRatio();
        // Non-short-circuit OR: the preference can force keeping the ratio on, but never turns off
        // a size that asks for it.
        maintainAspectRatio = isMaintainRatio
                | PreferenceManager.getDefaultSharedPreferences(this).getBoolean("vcon_force_maintain_ratio", false);

        String minDim = size.getMinDim();
        String label;
        // The label is the minimum dimension with "P" appended, unless it equals
        // AppSettings.originalResolution, which is shown as is. Example: VideoSize("", "", "720")
        // shows "720P".
        if (equalsNullSafe(size.getMinDim(), AppSettings.originalResolution)) {
            label = size.getMinDim();
        } else {
            label = minDim + "P";
        }

        // When both sides are given and one is "-1", the other side becomes the label. Example:
        // width "-1" and height "480" give "480P".
        if (!size.getWidth().isEmpty() && !size.getHeight().isEmpty()) {
            if (equalsNullSafe(size.getWidth(), "-1")) {
                label = size.getHeight() + "P";
            } else if (equalsNullSafe(size.getHeight(), "-1")) {
                label = size.getWidth() + "P";
            }
        }

        // "Original", in any letter case, is shown as the Chinese word for original; other labels
        // are shown unchanged.
        String resLabel = label.toLowerCase().equals("Original".toLowerCase()) ? "原始" : label;

        resolutionValueView.setText(resLabel);
        this.currentResolution = size;
        // Colours are refreshed because a resolution change can enable or disable the quality
        // selector.
        updateQualityColors();
    }

    public void setVideoCodec(String codecText, int codecMode) {
        // codecMode 0 parses the text into a codec; 1 means CodecType.FAST; any other value means
        // CodecType.RECOMMENDED.
        if (codecMode == 0) {
            this.videoCodec = CommandProcessor.parseVideoCodec(codecText);
        } else {
            this.videoCodec = (codecMode == 1) ? CodecType.FAST : CodecType.RECOMMENDED;
        }

        videoCodecSelector.setText(codecText);

        // For any codec that re-encodes, a picked resolution above AppSettings.maxResolution is
        // lowered once. Example: max 1080 and picked "2160" become VideoSize("", "", "1080"). A
        // missing or non-numeric resolution such as "Original" keeps currentMax at the maximum, so
        // nothing changes.
        if (videoCodec != CodecType.FAST) {
            int currentMax = AppSettings.maxResolution;
            try {
                currentMax = Integer.parseInt(currentResolution.getMinDim());
            } catch (Exception ignored) {
            }
            if (!resolutionAdjusted) {
                int maxResolution = AppSettings.maxResolution;
                if (currentMax > maxResolution) {
                    resolutionAdjusted = true;
                    setResolution(new VideoSize("", "", String.valueOf(maxResolution)));
                }
            }
        }

        updateOutputSizeEstimate();
        updateQualityColors();

        try {
            // mpeg1video needs at least 23 fps, so a lower numeric fps is raised to 23.98; a
            // non-numeric fps such as "Original" fails to parse and is left alone.
            if (this.videoCodec == CodecType.mpeg1video && Double.parseDouble(this.outputFps) < 23.0d) {
                setFps("23.98");
            }
        } catch (Exception ignored) {
        }

        // Choosing libx265 turns the compress switch off.
        if (videoCodec == CodecType.libx265) {
            compressSwitch.setChecked(false);
        }
    }

    public final void setPreset(String presetName) {
        // The preset is stored even when the label view or the name is null; only the display
        // update is skipped.
        this.presetSpeed = presetName;
        TextView view = presetValueView;
        if (view == null || presetName == null) return;

        // "fast" and any unknown preset name show the fast speed text.
        int textResId = R.string.conv_speed_fast;
        switch (presetName) {
            case "veryfast":
                textResId = R.string.conv_speed_veryfast;
                break;
            case "veryslow":
                textResId = R.string.conv_speed_veryslow;
                break;
            case "fast":
                break;
            case "slow":
                textResId = R.string.conv_speed_slow;
                break;
            case "ultrafast":
                textResId = R.string.conv_speed_ultrafast;
                break;
            default:
                break;
        }
        view.setText(getResources().getString(textResId));
    }

    /**
     * Single-file conversion: resolves the input, builds the output path, fills an EncodeJob from
     * the screen state and hands it to processor.startProcessing. The "please select file" message
     * is reached only when no input URI can be found.
     */
    public final void startConversion(String filenameBase, boolean mergeAudio) {
        dismissLoadingDialog();

        try {
            // Falls back to the first selected file. A title without a dot throws in substring;
            // the catch then leaves originalFileName unchanged, but videoUri and fileName are
            // already set.
            if (videoUri == null) {
                ArrayList<MediaModel> files = this.selectedFiles;
                if (files != null && files.size() >= 1) {
                    videoUri = Uri.parse(this.selectedFiles.get(0).getUri());
                    String title = this.selectedFiles.get(0).getTitle();
                    fileName = title;
                    originalFileName = title.substring(0, title.lastIndexOf('.'));
                }
            }
        } catch (Exception ignore) {
        }

        if (videoUri != null) {
            TaskType type = TaskType.vide_compressor;
            String format = selectedFormat;
            // The extension follows the chosen format unless that is exactly "Original"; then the
            // source's own extension is kept. Example: "mkv" gives ".mkv", while "Original" with
            // clip.mp4 gives ".mp4".
            String extension = "." + (format != null && !format.equals("Original")
                    ? selectedFormat : Utilities.getExtension(fileName));

            // The built path is resolved to its final form, and the same string is kept in
            // outputPath and pendingFileName.
            pendingFileName = outputPath = PathUtils.resolve(outputPath = FileUtils.buildOutputPath(type, filenameBase, extension))
                    .toString();
            Log.e(TAG, "startConversion: " + outputPath);

            // The parent folder must exist before the processor writes the output.
            ensureOutputDirectory();

            conversionTask = processorManager.createTask(type);

            // Without a probe the input audio bitrate is taken as 125, and it also becomes the
            // default bitrateSetting.
            int inputAudioBitrate = (currentMediaInfo == null) ? 125 : currentMediaInfo.getAudioBitrate();
            sourceBitrate = inputAudioBitrate;

            if (bitrateSetting == null) {
                bitrateSetting = String.valueOf(inputAudioBitrate);
            }

            MediaProbe probe = currentMediaInfo;
            String rawOutput = (probe == null) ? null : probe.rawOutput;

            CheckBox hqCheck = highQualityCheckBox;
            boolean highQuality = (hqCheck == null) ? false : hqCheck.isChecked();

            try {
                EncodeJob job;
                try {
                    Uri uri = Uri.parse(((MediaModel) getSelectedFiles().get(0)).getUri());
                    job = new EncodeJob(uri, outputPath, filenameBase, String.valueOf(sourceBitrate), bitrateSetting,
                            null, targetResolution, currentResolution, selectedFileIndex, type,
                            lastPromptTime.longValue(), rawOutput, batchTitle, videoBitrateSeekBar.getProgress(),
                            audioBitrateSeekBar.getProgress(), audioStreamRemoved, highQuality, videoCodec,
                            audioCodec2, mapPresetToLevel(videoQualityLevel), outputResolutionLabel, outputFps,
                            outputAspectLabel, outputCodecName, crfValue, presetSpeed, mergeAudio,
                            AppPrefs.getInstance().isHardwareEncoderEnabled(this));
                } catch (Exception e) {
                    // Job creation failed. While the activity is still visible, a retry dialog is
                    // shown and nothing is started.
                    if (!isFinishing()) {
                        showErrorDialog(getString(R.string.try_again_msg_on_fail));
                        return;
                    }
                    job = null;
                }

                try {
                    MediaModel media = (MediaModel) getSelectedFiles().get(0);
                    job.sourceId = media.getPath() + ((MediaModel) getSelectedFiles().get(0)).getTitle();
                    job.totalBytes = ((MediaModel) getSelectedFiles().get(0)).getSize();
                    // A single file always maps individual streams rather than using the default
                    // or add-all modes.
                    job.defaultStreamType = job.streamType = EncodeJob.StreamType.TYPE_MAPPING_STREAM;

                    ArrayList<TrackOption> internalAudio = new ArrayList<>();
                    ArrayList<TrackOption> externalAudio = new ArrayList<>();
                    // Each track is cloned into the external list (files added through the
                    // pickers) or the internal list (streams of the source), because the job keeps
                    // the two kinds apart.
                    for (TrackOption track : audioStreams) {
                        if (track.isExternal()) {
                            externalAudio.add(track.clone());
                            continue;
                        }
                        internalAudio.add(track.clone());
                    }
                    job.externalAudioTracks = externalAudio;
                    job.tracks = internalAudio;

                    ArrayList<TrackOption> internalSub = new ArrayList<>();
                    ArrayList<TrackOption> externalSub = new ArrayList<>();
                    for (TrackOption track : this.subtitleStreams) {
                        if (track.isExternal()) {
                            externalSub.add(track.clone());
                            continue;
                        }
                        internalSub.add(track.clone());
                    }
                    job.externalSubtitleTracks = externalSub;
                    job.subtitleTracks = internalSub;
                } catch (Exception ignore) {
                }

                try {
                    MediaProbe info = this.currentMediaInfo;
                    if (info == null) {
                        // Without a probe the job assumes a video bitrate of 1000.
                        job.videoBitrate = 1000;
                    } else {
                        job.videoBitrate = info.getBitrate();
                        // A negative probed bitrate sets encoding to 3 unless encoding is already
                        // 1.
                        if (this.currentMediaInfo.getBitrate() < 0 && job.encoding != 1) {
                            job.encoding = 3;
                        }
                    }

                    // hasRotation comes from copyAudio, which setRotation sets for any non-zero
                    // angle.
                    job.hasRotation = copyAudio;
                    job.bitrateKbps = videoBitrateKbps;
                    job.rotationDegrees = rotationDegrees;
                    job.flip = this.isFlipped;
                    // valueOf throws for a name that is not a FlipMode constant; the catch below
                    // then shows the retry dialog instead of starting.
                    job.flipCommand = FlipMode.valueOf(this.flipType).getCommand();
                    job.maintainAspectRatio = maintainAspectRatio;

                    MediaModel media = (MediaModel) getSelectedFiles().get(0);
                    processor.startProcessing(this, TaskType.vide_compressor, media, job);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isFinishing()) {
                        showErrorDialog(getString(R.string.try_again_msg_on_fail));
                    }
                }
                return;
            } catch (NoClassDefFoundError | UnsatisfiedLinkError e) {
                if (!isFinishing()) {
                    showErrorDialog(getString(R.string.try_again_msg_on_fail));
                    return;
                }
            }
        }
        showToast(getString(R.string.please_select_file));
    }

    /**
     * Creates the folder of the output file (outputPath) when it is missing.
     */
    public final void ensureOutputDirectory() {
        File folder = new File(outputPath).getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
    }

    public final void showToast(String message) {
        // Messages are routed through onProcessFailed rather than shown directly.
        onProcessFailed(message);
    }

    /**
     * The codec and fps lists offer the source's own values (copy codec, source fps) only for a
     * single file.
     */
    public final boolean isSourceCodecAllowed() {
        return hasSingleFile();
    }

    /**
     * Several files get the "recommended"/"original" entries instead of the source's own values.
     */
    public final boolean isOriginalFormatAllowed() {
        return hasMultipleFiles();
    }

    public final ArrayList presetQualityLevel(ArrayList list, String targetName, String defaultText) {
        // Marks the entry named targetName as checked, through markSelectedByName.
        return markSelectedByName(list, targetName, defaultText);
    }

    public final void setAdvancedVisible(boolean visible) {
        // The arrow points up while the panel is open and down while it is closed.
        advanceSwitchView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                visible ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp, 0);

        advancedGroup.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Saved so that onCreate reopens the panel in the same state.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("IS_ADVANCE_GROUP_VISIBLE", visible)
                .commit();

        // Rotation and flip pro badges show only while the panel is open, the user is not premium
        // and the option is not locked; in every other case both are hidden. onResume applies the
        // same rule.
        if (visible && !Utilities.isPremiumUser(this)) {
            this.rotationProView.setVisibility(this.rotationLocked ? View.GONE : View.VISIBLE);
            this.flipProView.setVisibility(this.flipLocked ? View.GONE : View.VISIBLE);
            return;
        }
        this.rotationProView.setVisibility(View.GONE);
        this.flipProView.setVisibility(View.GONE);
    }

    public final void setAudioStreamType(EncodeJob.StreamType type) {
        this.audioType = type;
        MediaProbe info = currentMediaInfo;

        // When the probe found no audio, the label always reads "remove" and audioStreamRemoved is
        // left untouched.
        if (info != null && !info.hasAudio) {
            audioSelector.setText(getResources().getString(R.string.remove_txt));
            return;
        }

        // Only TYPE_NO_STREAM marks the audio as removed; add-all and every other type clear the
        // flag.
        if (type == EncodeJob.StreamType.TYPE_NO_STREAM) {
            audioStreamRemoved = true;
            audioSelector.setText(getResources().getString(R.string.delete_audio));
        } else if (type == EncodeJob.StreamType.TYPE_ADDALL_STREAM) {
            audioSelector.setText(getResources().getString(R.string.add_all_audio));
            audioStreamRemoved = false;
        } else {
            audioSelector.setText(getResources().getString(R.string.default_txt));
            audioStreamRemoved = false;
        }
    }

    public final void setHighQualityVisible(boolean visible) {
        if (visible) {
            highQualityLayout.setVisibility(View.VISIBLE);
            highQualityTextView.setVisibility(View.VISIBLE);
            // The pro badge appears only for users without pro access.
            if (!isProUser) {
                proTextView.setVisibility(View.VISIBLE);
            }
        } else {
            highQualityLayout.setVisibility(View.GONE);
            proTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startConversion() {
        // selectedFileIndex is the conversion mode: onCreate starts it at 3, and modes 1 and 2 are
        // handled separately here and in onFinalizing.
        int mode = this.selectedFileIndex;

        boolean h264Output = false;
        // In mode 3, any h264 profile counts as h264 output.
        if (mode == 3) {
            h264Output = videoCodec == CodecType.h264baseline || videoCodec == CodecType.h264high
                    || videoCodec == CodecType.h264main;
        }

        // The keep-quality flag is set in mode 3 for h264 output, for recommended codecs that
        // resolve to h264 baseline, or for several files kept in their original format with the
        // recommended codec. Non-short-circuit ORs evaluate every part.
        boolean keepQuality = (mode == 3 && videoCodec == CodecType.RECOMMENDED
                && getRecommendedCodec() == CodecType.h264baseline)
                | h264Output
                | (hasMultipleFiles() && equalsNullSafe(selectedFormat, "original")
                && videoCodec == CodecType.RECOMMENDED && this.selectedFileIndex == 3);

        boolean compressedH264 = false;
        // Mode 2 has its own h264 test: baseline or high (not main), the multi-file
        // original/recommended case, or recommended resolving to baseline.
        if (this.selectedFileIndex == 2) {
            compressedH264 = videoCodec == CodecType.h264baseline || videoCodec == CodecType.h264high
                    || hasMultipleFiles() && equalsNullSafe(selectedFormat, "original")
                    && videoCodec == CodecType.RECOMMENDED
                    || videoCodec == CodecType.RECOMMENDED && getRecommendedCodec() == CodecType.h264baseline;
        }

        String format = this.selectedFormat;
        boolean keepStreams;
        // "original" keeps the streams. A null or unparseable format drops them, and a parsed
        // container whose ordinal maps to 7 through 12 in containerOrdinals drops them too; every
        // other container keeps them.
        if (format == null || !format.equalsIgnoreCase("original")) {
            VideoFormat videoFormat = CommandProcessor.parseVideoFormat(format);
            if (videoFormat != null) {
                switch (FfmpegCommandBuilder.CodecOrdinalTables.containerOrdinals[videoFormat.ordinal()]) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        keepStreams = false;
                        break;
                    default:
                        keepStreams = true;
                        break;
                }
            } else {
                keepStreams = false;
            }
        } else {
            keepStreams = true;
        }

        // Without a probe the audio bitrate passed to the controller is 320, unlike the 125 used
        // when building a job.
        int audioBitrate = (currentMediaInfo == null) ? 320 : currentMediaInfo.getAudioBitrate();

        String jobName = originalFileName;
        // Without a stored base name, the first file's title up to its last dot is used. A title
        // without a dot is used whole.
        if (jobName == null) {
            String firstTitle = ((MediaModel) getSelectedFiles().get(0)).getTitle();
            int lastDot = firstTitle.lastIndexOf('.');
            jobName = lastDot == -1 ? firstTitle : firstTitle.substring(0, lastDot);
        }

        // Both quality flags are merged into one argument; the file count lets the controller
        // choose between the single and the batch flow.
        showVideoController(jobName, "." + selectedFormat, TaskType.vide_compressor,
                audioBitrate, keepQuality | compressedH264, getSelectedFiles().size(), keepStreams);
    }

    @Override
    public void onFinalizing() {
        int mode = this.selectedFileIndex;
        // Only modes 1 and 2 report savings. The saving is sent as message 7 only when the output
        // is smaller. Example: 50 MB in and 30 MB out gives the formatted size of the 20 MB
        // difference.
        if (mode == 2 || mode == 1) {
            long inputSize = Utilities.getFileSize(videoUri.getPath());
            long outputSize = Utilities.getFileSize(outputPath);

            if (outputSize < inputSize) {
                String savedSize = Utilities.formatFileSize(inputSize - outputSize);
                sendProgressMessage(7, new OutputFileInfo(savedSize));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. Code 313 is the subtitle chooser and 314 the audio picker; any
        // other code except 666, including a cancelled 313 or 314, shows the "invalid selection"
        // toast.
        if (resultCode == -1 && requestCode == 313 && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                String subPath = DocumentPathResolver.getFilePath(this, uri);
                // The type is the lower-cased text after the last dot and the name the lower-cased
                // text after the last slash; each falls back to "UNKNOWN" when the path lacks that
                // separator.
                String subType = (subPath == null || !subPath.contains(".")) ? "UNKNOWN"
                        : subPath.substring(subPath.lastIndexOf(".") + 1);
                subType = subType.toLowerCase();
                String subName = (subPath == null || !subPath.contains("/")) ? "UNKNOWN"
                        : subPath.substring(subPath.lastIndexOf("/") + 1);
                subName = subName.toLowerCase();

                // A path that can't be resolved, or that points to no existing file, gets a report
                // dialog instead of a track.
                if (subPath == null || !new File(subPath).exists()) {
                    Utilities.showReportDialog(this,
                            getResources().getString(R.string.attention),
                            getResources().getString(R.string.error_parsing_file_path),
                            getResources().getString(R.string.report_issue),
                            getResources().getString(R.string.cancel),
                            true,
                            new DialogCallback() {
                                @Override
                                public void onPositive() {
                                    Bundle err = new Bundle();
                                    err.putString("uri", uri.toString());
                                    err.putString("path", subPath);
                                    err.putString("requestedFor", "subtitle");
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                } else if (ArrayUtils.contains(EncoderSettings.subtitleExtensions, subType)) {
                    FfmpegCommandBuilder builder = VideoCommandBuilder.getInstance();
                    // Encoding choice: when fileHasSpecialChars reports true for UTF-8 with mode
                    // 2, a second check with Cp1256 picks WINDOWS-1256, otherwise ISO-8859-9; when
                    // the first check is false, UTF-8 is used.
                    String charEnc = builder.fileHasSpecialChars(subPath, "UTF-8", 2)
                            ? builder.fileHasSpecialChars(subPath, "Cp1256", 1) ? "WINDOWS-1256" : "ISO-8859-9"
                            : "UTF-8";

                    TrackOption newTrack = new TrackOption(subName);
                    newTrack.setExternal(true);
                    newTrack.setExternalInputPath(subPath);
                    newTrack.setSubCharEnc(charEnc);
                    newTrack.setType("Subtitle");
                    newTrack.setAppendText(String.format("%s%s%s", "(", subName, ")"));
                    newTrack.setCodec(subType);

                    // The new track starts checked only when the container passes
                    // isSupportedFormat.
                    if (VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat)) {
                        newTrack.setChecked(true);
                    }

                    // A track equal to one already listed is not added again. Without premium or a
                    // reward, existing tracks are unchecked first, so the new external subtitle
                    // becomes the only checked one.
                    if (!subtitleStreams.contains(newTrack)) {
                        if (!Utilities.isPremiumUser(this) && !isRewardedSubtitle) {
                            for (TrackOption sub : subtitleStreams) {
                                sub.setChecked(false);
                            }
                        }
                        subtitleStreams.add(newTrack);
                        updateSubtitleLabel(subtitleStreams);
                    }

                    // Reopens the subtitle picker so the user sees the added entry.
                    subtitleSelectorClicked(subtitleSelector);

                } else {
                    showToast("选择的文件格式不支持");
                }
            } catch (Exception ignore) {
                showToast("Something went wrong");
            }
        } else if (resultCode == -1 && requestCode == 314 && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                String audioPath = DocumentPathResolver.getFilePath(this, uri);
                String audioExt = (audioPath == null || !audioPath.contains(".")) ? "UNKNOWN"
                        : audioPath.substring(audioPath.lastIndexOf(".") + 1);
                audioExt = audioExt.toLowerCase();
                String audioName = (audioPath == null || !audioPath.contains("/")) ? "UNKNOWN"
                        : audioPath.substring(audioPath.lastIndexOf("/") + 1);
                audioName = audioName.toLowerCase();

                // Same path checks as for subtitles. An audio file whose extension is in
                // audioExtensions becomes an external track; a checked new track also clears
                // audioStreamRemoved.
                if (audioPath == null || !new File(audioPath).exists()) {
                    Utilities.showReportDialog(this,
                            getResources().getString(R.string.attention),
                            getResources().getString(R.string.error_parsing_file_path),
                            getResources().getString(R.string.report_issue),
                            getResources().getString(R.string.cancel),
                            true,
                            new DialogCallback() {
                                @Override
                                public void onPositive() {
                                    Bundle err = new Bundle();
                                    err.putString("uri", uri.toString());
                                    err.putString("path", audioPath);
                                    err.putString("requestedFor", "subtitle");
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                } else if (ArrayUtils.contains(EncoderSettings.audioExtensions, audioExt)) {
                    TrackOption newTrack = new TrackOption(audioName);
                    newTrack.setExternal(true);
                    newTrack.setExternalInputPath(audioPath);
                    newTrack.setType("Audio");
                    newTrack.setAppendText(String.format("%s%s%s", "(", audioName, ")"));
                    newTrack.setCodec(audioExt);

                    if (VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat)) {
                        newTrack.setChecked(true);
                        audioStreamRemoved = false;
                    }

                    if (!audioStreams.contains(newTrack)) {
                        if (!Utilities.isPremiumUser(this) && !isRewardedAudio) {
                            for (TrackOption audioTrack : audioStreams) {
                                audioTrack.setChecked(false);
                            }
                        }
                        audioStreams.add(newTrack);
                        updateAudioLabel(audioStreams, audioStreamRemoved);
                    }

                    // Reopens the audio picker and refreshes the audio codec hint, since extra
                    // tracks change copy ability.
                    openAudioPicker();
                    updateAudioCodecHint();
                } else {
                    showToast("选择的文件格式不支持");
                }
            } catch (Exception ignore) {
                showToast("Something went wrong");
            }
        } else if (requestCode != 666) {
            showToast("选择无效");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vide_compressor);
        LayoutUtil.setupWindow(this);
        LayoutUtil.setLightStatusBar(getWindow(), true);
        LayoutUtil.fitToolbar(this, findViewById(R.id.toolbar));

        // The activity was recreated with no files left. paused makes onResume skip its badge
        // logic, and the dialog's positive button finishes the activity; the return skips all view
        // binding.
        if (getSelectedFiles().size() == 0 && savedInstanceState != null) {
            paused = true;
            Utilities.showMessageDialog(this,
                    getString(R.string.attention),
                    getString(R.string.no_file_selected_error_msg),
                    false,
                    new DialogCallback() {
                        @Override
                        public void onPositive() {
                            VideoConverterActivity.this.finish();
                        }

                        @Override
                        public void onNegative() {

                        }

                    });

            return;
        }

        setupToolbar();

        this.isProUser = isAudioMode();

        this.videoBitrateView = (TextView) findViewById(R.id.video_bitrate_holder);
        this.audioBitrateView = (TextView) findViewById(R.id.audio_bitrate_holder);
        this.crfValueView = (TextView) findViewById(R.id.crf_value_holder);
        this.presetValueView = (TextView) findViewById(R.id.preset_value_holder);
        this.outputSizeView = (TextView) findViewById(R.id.output_file_size);
        // Starts in mode 3, which startConversion, updateVideoCodec and onFinalizing treat as
        // keeping original quality.
        this.selectedFileIndex = 3;
        this.compressSwitch = (Switch) findViewById(R.id.compress_switch);
        this.advanceSwitchView = (TextView) findViewById(R.id.advance_switch);
        this.videoCodecHint = (TextView) findViewById(R.id.video_codec_hint);
        TextView audioCodecHint = (TextView) findViewById(R.id.audio_codec_hint);
        this.videoQualityHint = (TextView) findViewById(R.id.video_quality_hint);
        TextView videoRotationHint = (TextView) findViewById(R.id.video_rotation_hint);
        this.formatSelector = (TextView) findViewById(R.id.format_selector2);
        this.videoCodecSelector = (TextView) findViewById(R.id.video_codec_selector);
        this.audioCodecSelector = (TextView) findViewById(R.id.audio_codec_selector);
        this.videoQualitySelector = (TextView) findViewById(R.id.video_quality_selector);
        this.rotationSelector = (TextView) findViewById(R.id.video_rotation_selector);
        this.flipSelector = (TextView) findViewById(R.id.video_flip_selector);
        this.highQualityTextView = (TextView) findViewById(R.id.high_quality_textview);
        this.proTextView = (TextView) findViewById(R.id.pro_textview);
        this.audioProView = (TextView) findViewById(R.id.audio_pro);
        this.subtitleProView = (TextView) findViewById(R.id.subtitle_pro);
        this.rotationProView = (TextView) findViewById(R.id.rotation_pro);
        this.flipProView = (TextView) findViewById(R.id.flip_pro);
        this.highQualityLayout = (RelativeLayout) findViewById(R.id.rl_high_quality);
        RelativeLayout videoBitrateContainer = (RelativeLayout) findViewById(R.id.rl_video_bitrate);
        RelativeLayout audioBitrateContainer = (RelativeLayout) findViewById(R.id.rl_audio_bitrate);
        RelativeLayout crfContainer = (RelativeLayout) findViewById(R.id.rl_crf);
        RelativeLayout presetContainer = (RelativeLayout) findViewById(R.id.rl_preset);
        this.bitrateContainer = (LinearLayout) findViewById(R.id.bitrate_container);
        this.crfPresetContainer = (LinearLayout) findViewById(R.id.crf_preset_container);
        this.advancedGroup = (Group) findViewById(R.id.advanced_group);
        this.outputSizeHolder = (LinearLayout) findViewById(R.id.output_size_holder);
        this.compressSwitch.setVisibility(View.VISIBLE);
        this.advanceSwitchView.setVisibility(View.VISIBLE);

        // Restores the advanced panel, then makes the bitrate rows follow the compress switch's
        // current state.
        setAdvancedVisible(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("IS_ADVANCE_GROUP_VISIBLE", false));
        this.compressSwitch.setOnCheckedChangeListener(new CompressionCheckListener(this));

        this.advanceSwitchView.setOnClickListener(new PanelToggleListener(this));
        updateBitrateVisibility(this.compressSwitch.isChecked());
        String converString = getString(R.string.convert);
        ((TextView) findViewById(R.id.btnHint)).setText(converString);
        AppCompatSpinner resolutionSelector = (AppCompatSpinner) findViewById(R.id.resolution_selector);

        this.subtitleSelector = (TextView) findViewById(R.id.subtitleSelector);
        this.audioSelectorHint = (TextView) findViewById(R.id.audio_selector_hint);
        this.audioSelector = (TextView) findViewById(R.id.audioSelector);
        this.subtitleSelectorHint = (TextView) findViewById(R.id.subtitle_selector_hint);
        this.highQualityCheckBox = (CheckBox) findViewById(R.id.high_quality_checkbox);
        this.resolutionValueView = (TextView) findViewById(R.id.resolution_selector2);
        this.fpsSelector = (TextView) findViewById(R.id.fps_selectior);

        ArrayList compatibleFormats = getCompatibleFormats();
        // Default "original". With several files it becomes null, so the spinner falls back to its
        // first entry; with one file it becomes the source extension so that entry is preselected.
        String lastSelectedFormat = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("LAST_SELECTED_FORMAT", "original");

        if (lastSelectedFormat.equalsIgnoreCase("original") && hasMultipleFiles()) {
            lastSelectedFormat = null;
        } else if (lastSelectedFormat.equalsIgnoreCase("original") && hasSingleFile()) {
            lastSelectedFormat = Utilities.getExtension(fileName);
        }
        setupFormatSpinner(compatibleFormats, lastSelectedFormat);

        // Several files: the cutter UI is hidden and every option starts at "Original". The
        // resolution list is built with 1900, which adds no source dimension, so
        // defaultResolutionIndex keeps its initial 0 and the leading "Original" entry becomes the
        // checked target resolution.
        if (getSelectedFiles().size() > 1) {

            Utilities.isPremiumUser(this);
            this.audioSelector.setText(getString(R.string.default_txt));
            this.subtitleSelector.setText(getString(R.string.default_txt));

            if (getSelectedFiles().size() > 1) {
                findViewById(R.id.cutterUi).setVisibility(View.GONE);
                setupRecyclerView();
                getSupportActionBar().setTitle(getString(R.string.vide_compressor));
                this.selectedResolution = "Original";
                this.outputFps = "Original";
                this.outputResolutionLabel = "Original";
                this.targetResolution = this.currentResolution = new VideoSize("", "", "Original");
                this.rotationValue = String.valueOf(this.rotationDegrees);
                setResolution(this.targetResolution);

                if (this.resolutionOptions == null) {
                    this.resolutionOptions = new ArrayList<>();
                }

                this.resolutionOptions.clear();
                ArrayList resolutions = this.buildResolutionList(1900);

                for (int i = 0; i < resolutions.size(); i++) {
                    if (i == this.defaultResolutionIndex) {
                        this.resolutionOptions.add(new TrackOption(this.targetResolution, "", true));
                    } else {
                        this.resolutionOptions.add(
                                new TrackOption(new VideoSize("", "", (String) resolutions.get(i)), "", false));
                    }
                }

                // Applies the Original defaults through the setters so that labels and codec hints
                // match.
                this.updateCodecHint();
                this.setFps(this.outputFps);
                this.setRotation(this.rotationValue);
            }

            this.subtitleSelector.setOnClickListener(new SubtitleSelectorClickListener(this));
            this.subtitleSelectorHint.setOnClickListener(new SubtitleSelectorOnClickListener(this));
        } else {
            // One file: a loading dialog stays up while MediaProbe reads the source. Its result
            // comes back through VideoConverterInfoCallback, which fills the stream and bitrate
            // state later.
            setupRecyclerView();
            getSupportActionBar().setTitle(this.getString(R.string.vide_compressor));
            this.initViews();
            this.showLoadingDialog();
            rotationDegrees = 0;

            // The separate init runnable runs only when the video_rotation_parse_priority
            // preference is 2.
            if (PreferenceManager.getDefaultSharedPreferences(this).getLong("video_rotation_parse_priority", 1L) == 2L) {
                new Thread(new ConverterInitRunnable(this)).start();
            }

            this.setRotation(this.rotationValue = String.valueOf(this.rotationDegrees));
            (this.currentMediaInfo = new MediaProbe(this, new VideoConverterInfoCallback(this)))
                    .process(new EncodeJob(Uri.parse(((MediaModel) getSelectedFiles().get(0)).getUri()),
                            this.getDuration()));
            this.subtitleSelector.setOnClickListener(new SubtitleSelectorClickListener(this));
            this.subtitleSelectorHint.setOnClickListener(new SubtitleSelectorOnClickListener(this));
        }

        this.audioSelector.setOnClickListener(new ConverterStopClickListener(this));
        this.audioSelectorHint.setOnClickListener(new ConverterStartClickListener(this));

        // The track lists must be non-null before pickers, labels or job building iterate over
        // them.
        if (this.audioStreams == null) {
            this.audioStreams = new ArrayList<>();
        }

        if (this.subtitleStreams == null) {
            this.subtitleStreams = new ArrayList<>();
        }

        (this.videoBitratePercentView = (TextView) findViewById(R.id.video_bitrate_percentage))
                .setOnClickListener(new ToggleViewsClickListener(this));
        (this.audioBitratePercentView = (TextView) findViewById(R.id.audio_bitrate_percentage))
                .setOnClickListener(new ToggleVisibilityListener(this));
        this.videoBitrateSeekBar = (SeekBar) findViewById(R.id.video_bitrate_seekbar);
        this.audioBitrateSeekBar = (SeekBar) findViewById(R.id.audio_bitrate_seekbar);
        this.crfSeekBar = (SeekBar) findViewById(R.id.crf_seekbar);
        this.presetSeekBar = (SeekBar) findViewById(R.id.preset_seekbar);

        // Each seek bar and selector gets its own listener class, which writes back into this
        // activity's public fields and setters.
        this.videoBitrateSeekBar.setOnSeekBarChangeListener(new PercentSeekListener(this));
        this.audioBitrateSeekBar.setOnSeekBarChangeListener(new VideoConverterQualitySeekListener(this));
        this.crfSeekBar.setOnSeekBarChangeListener(new ResolutionSeekBarListener(this));
        this.presetSeekBar.setOnSeekBarChangeListener(new EncodingPresetSeekListener(this));
        this.formatSelector.setOnClickListener(new FormatOptionClickListener(this));
        this.resolutionValueView.setOnClickListener(new ResolutionClickListener(this));
        this.fpsSelector.setOnClickListener(new FrameRateClickListener(this));
        this.videoCodecSelector.setOnClickListener(new CodecPickerClickListener(this));
        this.audioCodecSelector.setOnClickListener(new AudioCodecClickListener(this));
        this.videoQualitySelector.setOnClickListener(new QualityClickListener(this));
        this.rotationSelector.setOnClickListener(new RotationClickListener(this));
        this.flipSelector.setOnClickListener(new FlipOptionClickListener(this));
        this.highQualityCheckBox.setOnCheckedChangeListener(new QualityCheckedListener(this));
        // Quality level, CRF and preset start from the values of the inherited fields
        // audioBitRate, crf and preset.
        setVideoQualityLevel(audioBitRate);
        String crf = this.crfValue = this.crf;
        TextView crfView = this.crfValueView;
        if (crfView != null) {
            crfView.setText(crf);
        }
        this.setPreset(preset);
        // Sets flipType to a valid FlipMode name before any job can be built.
        this.setFlipMode(FlipMode.NO_FLIP);
        // Several files: stream modes are reset to defaults and the audio and subtitle labels
        // redrawn.
        if (this.getSelectedFiles().size() > 1) {
            this.resetStreamSelection();
            this.setSubtitleType(subtitleType);
            this.setAudioStreamType(audioType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when onCreate found no files, since the views were never bound.
        if (paused) return;

        boolean premium = Utilities.isPremiumUser(this);
        // Premium or a rewarded unlock hides the pro badges on the audio and subtitle pickers.
        if (premium || isRewardedAudio) {
            if (audioProView != null) audioProView.setVisibility(View.GONE);
        }

        if (Utilities.isPremiumUser(this) || isRewardedSubtitle) {
            if (subtitleProView != null) subtitleProView.setVisibility(View.GONE);
        }

        // When IdCounter.nextId is 2, every entry in proStreams is unlocked and the badge is
        // hidden.
        if (IdCounter.nextId == 2) {
            isProUser = true;
            if (proTextView != null) proTextView.setVisibility(View.GONE);
            if (proStreams != null) {
                for (int i = 0; i < proStreams.size(); i++) {
                    proStreams.get(i).setIsPro(false);
                }
            }
        } else if (compressSwitch.isChecked() && !isProUser) {
            if (proTextView != null) proTextView.setVisibility(View.VISIBLE);
        }

        // Same badge rule as setAdvancedVisible, re-applied here because premium status can change
        // while the activity is paused.
        if (advancedGroup.getVisibility() == View.VISIBLE && !Utilities.isPremiumUser(this)) {
            if (rotationProView != null)
                rotationProView.setVisibility(rotationLocked ? View.GONE : View.VISIBLE);
            if (flipProView != null)
                flipProView.setVisibility(flipLocked ? View.GONE : View.VISIBLE);
        } else {
            if (rotationProView != null) rotationProView.setVisibility(View.GONE);
            if (flipProView != null) flipProView.setVisibility(View.GONE);
        }
    }

    public void updateQualityColors() {
        // Any h264 profile, or the recommended codec resolving to h264 baseline, counts as h264.
        isH264Codec = videoCodec == CodecType.h264baseline || videoCodec == CodecType.h264high
                || videoCodec == CodecType.h264main
                || videoCodec == CodecType.RECOMMENDED && getRecommendedCodec() == CodecType.h264baseline;

        isH265Codec = videoCodec == CodecType.h265 || videoCodec == CodecType.libx265 || videoCodec == CodecType.hevc;

        isCompressEnabled = compressSwitch.isChecked();
        isFastMode = videoCodec == CodecType.FAST;

        boolean resolutionChanged;
        // For several files, a target resolution different from the current one counts as changed.
        // For one file, a null selectedResolution counts as changed; otherwise only a numerically
        // smaller current dimension does (480 against 720 is changed), and a non-numeric value is
        // not.
        if (!hasSingleFile()) {
            resolutionChanged = targetResolution != null && !targetResolution.isEqual(currentResolution);
        } else if (selectedResolution == null) {
            resolutionChanged = true;
        } else {
            boolean smaller;
            try {
                smaller = Integer.parseInt(currentResolution.getMinDim())
                        < Integer.parseInt(targetResolution.getMinDim());
            } catch (Exception ignore) {
                smaller = false;
            }
            resolutionChanged = smaller;
        }

        // 为 true 时画质选项不可用（置灰）
        boolean qualityDisabled = isFastMode || isH264Codec || isH265Codec || isCompressEnabled || resolutionChanged;

        // isOutputLocked is true exactly when the quality selector stays usable.
        isOutputLocked = !qualityDisabled;

        videoQualityHint.setTextColor(qualityDisabled
                ? getResources().getColor(R.color.color_999999)
                : getResources().getColor(R.color.color_1A1A1A));

        videoQualitySelector.setTextColor(qualityDisabled
                ? getResources().getColor(R.color.color_999999)
                : getResources().getColor(R.color.color_b73dee));

        // Compound drawables are tinted like the text; grey means disabled.
        try {
            Drawable[] hintDrawables = videoQualityHint.getCompoundDrawables();
            for (int i = 0; i < hintDrawables.length; i++) {
                if (hintDrawables[i] != null) {
                    int colorRes = qualityDisabled ? R.color.color_999999 : R.color.color_1A1A1A;
                    hintDrawables[i].setColorFilter(
                            new PorterDuffColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN));
                }
            }

            Drawable[] selectorDrawables = videoQualitySelector.getCompoundDrawables();
            for (int j = 0; j < selectorDrawables.length; j++) {
                if (selectorDrawables[j] != null) {
                    int colorRes = qualityDisabled ? R.color.color_999999 : R.color.color_1A1A1A;
                    selectorDrawables[j].setColorFilter(
                            new PorterDuffColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN));
                }
            }

            // While disabled, the current quality level is kept; once enabled, it resets to the
            // audioBitRate default. The catch makes the same call, so the level is updated even if
            // tinting throws.
            setVideoQualityLevel(qualityDisabled ? videoQualityLevel : audioBitRate);
        } catch (Exception e) {
            setVideoQualityLevel(qualityDisabled ? videoQualityLevel : audioBitRate);
        }
    }

    /**
     * Builds and shows the subtitle picker. Argument keys configure BottomListDialogFragment, and
     * the callbacks validate choices and write the result back into subtitleType and
     * subtitleStreams.
     */
    public void subtitleSelectorClicked(View view) {
        BottomListDialogFragment dialog = new BottomListDialogFragment();
        Bundle args = new Bundle();

        args.putString("title", getResources().getString(R.string.select_subtitle));

        if (subtitleStreams == null) {
            this.subtitleStreams = new ArrayList<>();
        }

        // Several files: the list is rebuilt with two radio entries, default and add all, and the
        // one matching subtitleType is checked. TYPE_NO_STREAM checks neither and turns the delete
        // state on.
        if (hasMultipleFiles()) {
            args.putBoolean("ismultiple", true);
            args.putBoolean("multiple", true);
            args.putBoolean("divider", true);
            args.putBoolean("deletebutton", true);
            args.putString("deletetext", getResources().getString(R.string.remove_txt));
            args.putBoolean("deletestatus", subtitleType == EncodeJob.StreamType.TYPE_NO_STREAM);
            args.putBoolean("radiobutton", true);

            subtitleStreams.clear();

            TrackOption defaultOption = new TrackOption(getResources().getString(R.string.default_txt),
                    "", false, EncodeJob.StreamType.TYPE_DEFAULT_STREAM);
            defaultOption.setItemHint(getString(R.string.default_stream_hint));
            subtitleStreams.add(defaultOption);

            TrackOption addAllOption = new TrackOption(getResources().getString(R.string.add_all_subtitle),
                    "", false, EncodeJob.StreamType.TYPE_ADDALL_STREAM);
            addAllOption.setItemHint(getString(R.string.all_stream_hint));
            subtitleStreams.add(addAllOption);

            if (subtitleType == EncodeJob.StreamType.TYPE_ADDALL_STREAM) {
                subtitleStreams.get(1).setChecked(true);
            } else if (subtitleType == EncodeJob.StreamType.TYPE_DEFAULT_STREAM) {
                subtitleStreams.get(0).setChecked(true);
            }
        } else {
            // One file: the real tracks are listed, plus a custom entry for adding an external
            // subtitle.
            args.putBoolean("ismultiple", false);
            args.putBoolean("deletebutton", true);
            args.putBoolean("originalname", false);
            args.putBoolean("deletestatus", subtitleType == EncodeJob.StreamType.TYPE_NO_STREAM);
            args.putString("deletetext", getResources().getString(R.string.remove_txt));
            args.putString("emptymessage", getResources().getString(R.string.no_subtitle));
            args.putBoolean("custom_event", true);
            args.putString("custom_event_title", getResources().getString(R.string.add_subtitle));
            args.putBoolean("is_rewarded_for_custom_option", isRewardedSubtitle);
            args.putInt("custom_event_icon", R.drawable.ic_outline_create_new_folder_24);

            dialog.customEventListener = new OptionDialogCallback.CustomEventListener() {
                @Override
                public void onCustomEvent() {
                    dialog.dismiss();
                    // Without premium or a reward, the custom entry shows the premium prompt;
                    // otherwise it opens the file chooser with code 313.
                    if (!Utilities.isPremiumUser(VideoConverterActivity.this) && !isRewardedSubtitle) {
                        AppPrefs prefs = AppPrefs.getInstance();
                        String msg = VideoConverterActivity.this.getResources()
                                .getString(R.string.external_sub_premium);
                        boolean showAd = prefs.isRewardedAdAvailable(VideoConverterActivity.this);

                        Utilities.showPremiumPrompt(VideoConverterActivity.this, R.id.root, showAd, false, msg,
                                new PremiumPurchaseListener(VideoConverterActivity.this, null));
                        return;
                    }
                    openSubtitlePicker(VideoConverterActivity.this);
                }
            };
        }

        args.putSerializable("data", subtitleStreams);
        dialog.setArguments(args);

        dialog.checkListener = new OptionDialogCallback() {

            // Removing always sets TYPE_NO_STREAM; returning true lets the dialog accept the
            // removal.
            @Override
            public boolean onDeleteChecked(boolean isStreamRemoved) {
                if (isStreamRemoved) {
                    subtitleSelector.setText(getResources().getString(R.string.remove_txt));
                }
                setSubtitleType(EncodeJob.StreamType.TYPE_NO_STREAM);
                return true;
            }

            @Override
            public void onSingleSelected(EncodeJob.StreamType type) {
                subtitleType = type;
                setSubtitleType(type);
            }

            @Override
            public int checkSelection(EncodeJob.StreamType type) {
                if (type == EncodeJob.StreamType.TYPE_NO_STREAM) {
                    return 1;
                }
                if (type == EncodeJob.StreamType.TYPE_ADDALL_STREAM) {
                    if (!Utilities.isPremiumUser(VideoConverterActivity.this) && !isRewardedSubtitle) {
                        AppPrefs prefs = AppPrefs.getInstance();
                        String msg = VideoConverterActivity.this.getResources()
                                .getString(R.string.subtitle_all_premium);
                        boolean showAd = prefs.isRewardedAdAvailable(VideoConverterActivity.this);

                        Utilities.showPremiumPrompt(VideoConverterActivity.this, R.id.root, showAd, false, msg,
                                new PremiumPurchaseListener(VideoConverterActivity.this, null));
                        dialog.dismiss();
                        return 0;
                    }
                }

                if (!VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat)) {
                    warnUnsupportedFormat();
                    return 0;
                }
                return 1;
            }

            @Override
            public int checkSelections(ArrayList list) {
                int selectedItemsCount = countCheckedItems(list);
                boolean supported = VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat);

                if (!supported) {
                    warnUnsupportedFormat();
                    return 0;
                }

                if (!Utilities.isPremiumUser(VideoConverterActivity.this) && !isRewardedSubtitle
                        && selectedItemsCount > 1) {
                    ArrayList<TrackOption> tempList = new ArrayList<>();
                    for (TrackOption selectedItem : (ArrayList<TrackOption>) list) {
                        tempList.add(selectedItem.clone());
                    }

                    AppPrefs prefs = AppPrefs.getInstance();
                    String msg = VideoConverterActivity.this.getResources().getString(R.string.subtitle_premium);
                    boolean showAd = prefs.isRewardedAdAvailable(VideoConverterActivity.this);

                    Utilities.showPremiumPrompt(VideoConverterActivity.this, R.id.root, showAd, false, msg,
                            new PremiumPurchaseListener(VideoConverterActivity.this, null));
                    dialog.dismiss();
                    return -1;
                }

                if (!supported && selectedItemsCount <= 0 || supported
                        && (Utilities.isPremiumUser(VideoConverterActivity.this) || isRewardedSubtitle
                        || selectedItemsCount <= 1)) {
                    for (TrackOption selectedItem : (ArrayList<TrackOption>) list) {
                        if (selectedItem.getCodec() != null) {
                            if (ArrayUtils.contains(EncoderSettings.subtitleExtensions,
                                    selectedItem.getCodec().toLowerCase())) {
                                continue;
                            }
                            Utilities.showMessageDialog(VideoConverterActivity.this,
                                    getResources().getString(R.string.caution_txt),
                                    getResources().getString(R.string.cannot_copy_subtitle_txt),
                                    false, null);
                            return 0;
                        }
                    }
                }
                return 1;
            }

            @Override
            public void onMultipleSelected(ArrayList list) {
                subtitleStreams = list;
                updateSubtitleLabel(list);
            }
        };

        dialog.show(getSupportFragmentManager(), "tag3");
    }

    /**
     * Audio counterpart of subtitleSelectorClicked. The custom entry opens MediaPickerActivity
     * with code 314, and an unsupported container is rejected only when more than one track is
     * checked.
     */
    public final void openAudioPicker() {
        BottomListDialogFragment dialog = new BottomListDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "音乐");
        args.putBoolean("deletebutton", true);
        args.putString("deletetext", getResources().getString(R.string.remove_txt));
        args.putBoolean("divider", true);

        if (audioStreams == null) {
            this.audioStreams = new ArrayList<>();
        }

        // Several files: two radio entries, default and add all, checked from audioType; the
        // delete state follows audioStreamRemoved.
        if (hasMultipleFiles()) {
            args.putBoolean("ismultiple", true);
            args.putBoolean("multiple", true);
            args.putBoolean("radiobutton", true);
            args.putBoolean("deletestatus", audioStreamRemoved);
            audioStreams.clear();
            TrackOption defaultOption = new TrackOption(getResources().getString(R.string.default_txt),
                    "", false, EncodeJob.StreamType.TYPE_DEFAULT_STREAM);
            defaultOption.setItemHint(getString(R.string.default_stream_hint));
            audioStreams.add(defaultOption);
            TrackOption addAllOption = new TrackOption(getResources().getString(R.string.add_all_audio),
                    "", false, EncodeJob.StreamType.TYPE_ADDALL_STREAM);
            addAllOption.setItemHint(getString(R.string.all_stream_hint));
            audioStreams.add(addAllOption);
            if (audioType == EncodeJob.StreamType.TYPE_ADDALL_STREAM) {
                audioStreams.get(1).setChecked(true);
            } else if (audioType == EncodeJob.StreamType.TYPE_DEFAULT_STREAM) {
                audioStreams.get(0).setChecked(true);
            }
        } else {
            args.putBoolean("ismultiple", false);
            args.putBoolean("originalname", false);
            args.putBoolean("deletestatus", audioStreamRemoved);
            args.putString("emptymessage", getResources().getString(R.string.no_audio_available));
            args.putBoolean("custom_event", true);
            args.putString("custom_event_title", getResources().getString(R.string.add_audio));
            args.putBoolean("is_rewarded_for_custom_option", isRewardedAudio);
            args.putInt("custom_event_icon", R.drawable.ic_outline_create_new_folder_24);
            dialog.customEventListener = new OptionDialogCallback.CustomEventListener() {
                @Override
                public void onCustomEvent() {
                    dialog.dismiss();
                    if (!Utilities.isPremiumUser(VideoConverterActivity.this) && !isRewardedAudio) {
                        AppPrefs prefs = AppPrefs.getInstance();
                        String audioPremiumMsg = VideoConverterActivity.this.getResources()
                                .getString(R.string.external_audio_premium);
                        Utilities.showPremiumPrompt(VideoConverterActivity.this, R.id.root,
                                prefs.isRewardedAdAvailable(VideoConverterActivity.this),
                                false, audioPremiumMsg, new PremiumPurchaseListener(VideoConverterActivity.this, null));
                        return;
                    }
                    VideoConverterActivity.this.startActivityForResult(
                            new Intent(VideoConverterActivity.this, MediaPickerActivity.class), 314);
                }
            };
        }
        args.putSerializable("data", audioStreams);
        dialog.setArguments(args);
        dialog.checkListener = new OptionDialogCallback() {
            @Override
            public boolean onDeleteChecked(boolean isStreamRemoved) {
                audioStreamRemoved = isStreamRemoved;
                updateAudioLabel(audioStreams, isStreamRemoved);
                audioType = EncodeJob.StreamType.TYPE_NO_STREAM;
                return true;
            }

            @Override
            public void onSingleSelected(EncodeJob.StreamType type) {
                Log.d("debugging", "result there " + type.toString());
                boolean audio_removed = audioStreamRemoved;
                setAudioStreamType(type);
            }

            @Override
            public int checkSelection(EncodeJob.StreamType type) {
                if (type == EncodeJob.StreamType.TYPE_ADDALL_STREAM) {
                    if (!Utilities.isPremiumUser(VideoConverterActivity.this) && !isRewardedAudio) {
                        AppPrefs prefs = AppPrefs.getInstance();
                        String mediaCodecMsg = getResources().getString(R.string.audio_all_premium);
                        boolean showAd = prefs.isRewardedAdAvailable(VideoConverterActivity.this);
                        Utilities.showPremiumPrompt(VideoConverterActivity.this, R.id.root, showAd, false,
                                mediaCodecMsg, new PremiumPurchaseListener(VideoConverterActivity.this, null));
                        dialog.dismiss();
                        return 0;
                    }
                }
                if (!VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat)) {
                    warnUnsupportedFormat();
                    return 0;
                }
                return 1;
            }

            @Override
            public int checkSelections(ArrayList selectedOutStreams) {
                int total = countCheckedItems(selectedOutStreams);
                if (!VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat) && total > 1) {
                    warnUnsupportedFormat();
                    return 0;
                }
                if (!Utilities.isPremiumUser(VideoConverterActivity.this) && total > 1 && !isRewardedAudio) {
                    ArrayList<TrackOption> unPick = new ArrayList<>();
                    for (TrackOption track : (ArrayList<TrackOption>) selectedOutStreams) {
                        unPick.add(track.clone());
                    }
                    AppPrefs prefs = AppPrefs.getInstance();
                    String audioPremiumMsg = getResources().getString(R.string.audio_premium_txt);
                    boolean showAd = prefs.isRewardedAdAvailable(VideoConverterActivity.this);
                    Utilities.showPremiumPrompt(VideoConverterActivity.this, R.id.root, showAd, false,
                            audioPremiumMsg, new PremiumPurchaseListener(VideoConverterActivity.this, null));
                    dialog.dismiss();
                    return -1;
                }
                return 1;
            }

            @Override
            public void onMultipleSelected(ArrayList selectedOutStreams) {
                Log.d("debugging", "result here");
                audioStreams = selectedOutStreams;
                audioStreamRemoved = countCheckedItems(selectedOutStreams) == 0;
                updateAudioLabel(audioStreams, audioStreamRemoved);
            }
        };
        dialog.show(getSupportFragmentManager(), "tag2");
    }

    /**
     * Estimates output size for one probed file; with several files or no probe nothing is
     * updated.
     */
    public final void updateOutputSizeEstimate() {
        if (currentMediaInfo == null || hasMultipleFiles()) return;

        int audioBitrateLimit = audioBitrateSeekBar.getProgress();
        // Removed or missing audio contributes nothing to the estimate.
        if (audioStreamRemoved || !currentMediaInfo.hasAudio) {
            audioBitrateLimit = 0;
        }

        this.computedBitrate = currentMediaInfo.getBitrate();

        double scale = 1.0;
        // Scales the source bitrate by the dimension ratio, capped at 1 so upscaling never raises
        // it. Non-numeric dimensions leave it at 1.
        try {
            if (targetResolution != null && !targetResolution.isEqual(currentResolution)) {
                scale = Math.min(1.0, (double) Integer.parseInt(currentResolution.getMinDim().trim())
                        / Integer.parseInt(targetResolution.getMinDim().trim()));
            }
        } catch (NumberFormatException ignore) {
        }

        double scaledBitrate = computedBitrate * scale;

        // Example: 4000 kb/s source at 480 against 720 gives about 2666.7, and the video bar at 50
        // gives ceil(1333.3) = 1334 kb/s.
        computedBitrate = (int) Math.ceil(videoBitrateSeekBar.getProgress() / 100.0 * scaledBitrate);
        videoBitrateView.setText(String.format(Locale.US, "%d kb/s", Integer.valueOf(computedBitrate)));

        // lastPromptTime is the value jobs receive as duration; without it the size can't be
        // computed and an error text is shown.
        if (lastPromptTime == null) {
            outputSizeView.setTextSize(13.0f);
            outputSizeView.setText(getString(R.string.error_calculating_osize));
            return;
        }

        int audioMaxBitrate = (int) (audioBitrateLimit / 100.0 * currentMediaInfo.getAudioBitrate());
        double totalEstimatedBitrate = computedBitrate + audioMaxBitrate;
        // Duration in ms becomes minutes, and kb/s × 60 / 8 / 1000 = 0.0075 converts to MB per
        // minute. Example: 120000 ms at 1334 + 128 kb/s gives 2 × 1462 × 0.0075 ≈ 21.93 MB.
        double estimatedSizeMb = lastPromptTime.longValue() / 60000.0 * totalEstimatedBitrate * 0.0075;

        boolean isH264 = videoCodec == CodecType.h264baseline || videoCodec == CodecType.h264high
                || videoCodec == CodecType.h264main
                || (videoCodec == CodecType.RECOMMENDED && getRecommendedCodec() == CodecType.h264baseline);

        // Only h264 output shows a number. Other codecs show "unavailable" when a format is set,
        // and nothing changes when the format is null.
        if (isH264) {
            outputSizeView.setTextSize(24.0f);
            outputSizeView.setText(String.format(Locale.US, "%.2f MB", Double.valueOf(estimatedSizeMb)));
        } else if (selectedFormat != null) {
            outputSizeView.setTextSize(16.0f);
            outputSizeView.setText(getString(R.string.unavailable));
        }

        audioBitrateView.setText(String.format(Locale.US, "%d kb/s", Integer.valueOf(audioMaxBitrate)));
    }

    /**
     * Asks the command builder whether the listed audio tracks can be copied into the chosen
     * container at the target bitrate.
     */
    public final boolean canCopyAudioStream() {
        VideoFormat format = CommandProcessor.parseVideoFormat(selectedFormat);
        String infoOutput = (currentMediaInfo == null) ? null : currentMediaInfo.rawOutput;
        String currentBitrateStr = String.valueOf(
                (currentMediaInfo == null) ? 125 : currentMediaInfo.getAudioBitrate());

        Log.e(TAG, "checkIfCanCopyAudioStream: " + currentBitrateStr + "   " + bitrateSetting);

        String targetBitrateStr;
        // A null, "original" or "100" setting means the target bitrate equals the current one.
        if (bitrateSetting != null && !equalsNullSafe(bitrateSetting, "original")
                && !equalsNullSafe(bitrateSetting, "100")) {
            targetBitrateStr = bitrateSetting;
        } else {
            targetBitrateStr = currentBitrateStr;
        }
        return VideoCommandBuilder.getInstance()
                .isAudioSupported(audioStreams, infoOutput, format, currentBitrateStr, targetBitrateStr);
    }

    public final boolean canCopyVideoStream() {
        VideoFormat format = CommandProcessor.parseVideoFormat(selectedFormat);
        String infoOutput = (currentMediaInfo == null) ? null : currentMediaInfo.rawOutput;

        String codecInfo = "";
        // Takes the probe text after "Video:" up to the next newline (char 10). Example: "Video:
        // h264 (High), yuv420p\n" gives " h264 (High), yuv420p". Missing output or no following
        // newline leaves it empty through the catch.
        try {
            if (infoOutput.indexOf("Video:") >= 0)
            codecInfo = infoOutput.substring(infoOutput.indexOf("Video:") + 6,
                    infoOutput.indexOf(10, infoOutput.indexOf("Video:")));
        } catch (Exception ignore) {
        }

        int mode = this.selectedFileIndex;
        // Copy ability also depends on flip, rotation, bitrate, the compress modes 1 and 2,
        // resolution and fps, so any of these can force re-encoding.
        return VideoCommandBuilder.getInstance().isCodecSupported(
                codecInfo,
                format,
                isFlipped,
                copyAudio,
                videoBitrateKbps,
                mode == 2 || mode == 1,
                targetResolution,
                currentResolution,
                outputResolutionLabel,
                outputFps
        );
    }

    @Override
    public void onExportRequested(String videoTitle, String outputDir, String outputName, boolean rename,
                                  boolean saveAudio, boolean saveSubtitle) {
        this.batchTitle = videoTitle;

        // With saveAudio set and at most one job in total between the queue and the selection, the
        // single-file path runs directly; saveSubtitle becomes its mergeAudio flag.
        if (saveAudio) {
            int size = getSelectedFiles().size();
            if (VideoQueue.getInstance().getTaskCount() + size <= 1) {
                startConversion(outputName, saveSubtitle);
                return;
            }
        }

        for (Object item : getSelectedFiles()) {
            MediaModel currentVideo = (MediaModel) item;
            if (rename) {
                currentVideo.getTitle();
            }
            String format = selectedFormat;
            String formatExt;
            // Each file keeps its own extension when no format is set or the format is the
            // recommended one.
            if (format != null && !format.equals(AppSettings.recommendedFormat)) {
                formatExt = selectedFormat;
            } else {
                formatExt = Utilities.getExtension(currentVideo.getTitle());
            }

            VideoCommandBuilder.getInstance();
            int lastDot = currentVideo.getTitle().lastIndexOf('.');
            String baseTitle = Utilities.sanitizeFileName(lastDot == -1 ? currentVideo.getTitle()
                    : currentVideo.getTitle().substring(0, lastDot));
            // With rename, each file keeps its sanitized base name, made unique only when that
            // file already exists; otherwise the shared outputName is made unique per file so
            // outputs don't overwrite each other.
            String refinedOutputName = rename ? baseTitle : outputName;

            if (rename) {
                TaskType type = TaskType.vide_compressor;
                if (new File(FileUtils.buildOutputPath(type, baseTitle, "." + formatExt)).exists()) {
                    baseTitle = Utilities.getUniqueFileName(baseTitle, "." + formatExt, type);
                }
            } else {
                baseTitle = Utilities.getUniqueFileName(outputName, "." + formatExt, TaskType.vide_compressor);
            }

            // Built from the batch_output_file_name resource with the converter folder, base name
            // and extension, then resolved. outputPath keeps the last file's path after the loop.
            outputPath = getString(R.string.batch_output_file_name, AppSettings.videoConverterDir, baseTitle,
                    formatExt);
            Log.e(TAG, "addFileToBatch: " + outputPath);
            outputPath = PathUtils.resolve(outputPath).toString();
            Log.e(TAG, "startConversion: " + outputPath);

            CheckBox hqCheckBox = highQualityCheckBox;
            boolean highQuality = hqCheckBox == null ? false : hqCheckBox.isChecked();

            Uri inputUri = Uri.parse(currentVideo.getUri());
            long videoDuration = lastPromptTime;

            EncodeJob job = new EncodeJob(inputUri, outputPath, refinedOutputName, null, outputDir, null,
                    targetResolution, currentResolution, selectedFileIndex, TaskType.vide_compressor,
                    videoDuration, null, batchTitle, videoBitrateSeekBar.getProgress(),
                    audioBitrateSeekBar.getProgress(), audioStreamRemoved, highQuality, videoCodec, audioCodec2,
                    mapPresetToLevel(videoQualityLevel), outputResolutionLabel, outputFps, outputAspectLabel,
                    outputCodecName, crfValue, presetSpeed, saveSubtitle,
                    AppPrefs.getInstance().isHardwareEncoderEnabled(this));

            try {
                job.sourceId = currentVideo.getPath() + currentVideo.getTitle();
                job.totalBytes = currentVideo.getSize();
                // A batch job is enabled only when exactly one file is selected; stream modes come
                // from the multi-file picker state.
                job.enabled = getSelectedFiles().size() == 1;
                job.streamType = subtitleType;
                job.defaultStreamType = audioType;

                ArrayList<TrackOption> internalAudio = new ArrayList<>();
                ArrayList<TrackOption> externalAudio = new ArrayList<>();
                for (TrackOption track : audioStreams) {
                    if (track.isExternal()) {
                        externalAudio.add(track.clone());
                        continue;
                    }
                    internalAudio.add(track.clone());
                }
                job.externalAudioTracks = externalAudio;
                job.tracks = internalAudio;

                ArrayList<TrackOption> internalSub = new ArrayList<>();
                ArrayList<TrackOption> externalSub = new ArrayList<>();
                for (TrackOption track : this.subtitleStreams) {
                    if (track.isExternal()) {
                        externalSub.add(track.clone());
                        continue;
                    }
                    internalSub.add(track.clone());
                }
                job.externalSubtitleTracks = externalSub;
                job.subtitleTracks = internalSub;

                // Display names of the chosen codecs are stored for the queue list.
                job.containerName = getCodecDisplayName(audioCodec2);
                job.title = getCodecDisplayName(videoCodec);

                // Modes 3 and 1 label the bitrate "original". Mode 2 shows the bar percentage for
                // several files, such as "70%", or the computed kb/s for one file; other modes
                // leave it unset.
                int mode = this.selectedFileIndex;
                if (mode != 3 && mode != 1) {
                    if (mode == 2) {
                        job.videoBitrateLabel = hasMultipleFiles() ? videoBitrateSeekBar.getProgress() + "%"
                                : String.valueOf(computedBitrate);
                    }
                } else {
                    job.videoBitrateLabel = getResources().getString(R.string.original);
                }

                job.hasRotation = copyAudio;
                job.bitrateKbps = videoBitrateKbps;
                job.rotationDegrees = rotationDegrees;
                job.flip = this.isFlipped;
                job.flipCommand = FlipMode.valueOf(flipType).getCommand();
                job.maintainAspectRatio = maintainAspectRatio;
            } catch (Exception ignore) {
            }

            ArrayList<MediaModel> processingFiles = new ArrayList<>();
            processingFiles.add(currentVideo);
            TaskType type = TaskType.vide_compressor;
            try {
                // Each file gets its own queue task with status 4 and the "in queue" message.
                VideoTask task = new VideoTask();
                task.segments = processingFiles;
                task.inputVideo = job;
                task.cutRequest = type;
                task.status = 4;
                task.statusMessage = getString(R.string.in_queue);
                task.abandoned = 3;
                task.attemptCount = 1;
                if (type == null) {
                    task = null;
                }
                enqueueTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The batch list opens after all files are queued; the batch button updates only when
        // saveAudio was set.
        openBatchList(true);
        if (saveAudio) {
            updateBatchButton(true);
        }
    }

    public final String getCodecDetail(String text1, int index) {
        // Unlike formatCodecInfo, both audio hint lines are always joined.
        String[] info = VideoCommandBuilder.getInstance().getAudioHints(this, text1, index);
        return "+\t" + info[0] + "\n\n-\t" + info[1];
    }

    @Override
    public void onReset() {
        // Saves with the reset flag, then cancels the running processing.
        onSaveRequested(true);
        onCancelProcessing();
    }

    /**
     * Builds resolution labels from largest to smallest, inserting the source dimension before the
     * first smaller preset. An odd dimension is lowered by one, so 1081 becomes 1080 and marks the
     * existing "1080". Example: 700 gives 1080, 960, 720, 700, 640, … with defaultResolutionIndex
     * 3.
     */
    public ArrayList buildResolutionList(int videoFileDimension) {
        // 可选的清晰度分辨率
        int[] resolutionOptions = {144, 240, 320, 360, 480, 640, 720, 960, 1080};
        ArrayList<String> resolutionDisplayList = new ArrayList<>();

        // 多个文件时增加“原始”选项
        if (getSelectedFiles().size() > 1) {
            resolutionDisplayList.add("Original");
        }

        if (videoFileDimension % 2 != 0) {
            videoFileDimension--;
        }

        boolean isExtra = false;
        int listIndex = 0;

        // 从大到小遍历，1900 表示不插入视频自身的尺寸
        for (int count = 8; count >= 0; count--) {
            // An exact match marks that preset as the source size without inserting a duplicate.
            if (resolutionOptions[count] != videoFileDimension) {
                // 在第一个小于视频尺寸的选项前插入视频自身的尺寸
                if (resolutionOptions[count] < videoFileDimension && !isExtra && videoFileDimension != 1900) {
                    resolutionDisplayList.add(String.valueOf(videoFileDimension));
                    defaultResolutionIndex = listIndex;
                    isExtra = true;
                }
            } else {
                defaultResolutionIndex = listIndex;
                isExtra = true;
            }

            // listIndex counts only presets. With one file it equals the position of the inserted
            // entry; with several files the leading "Original" shifts positions, but 1900 inserts
            // nothing there.
            resolutionDisplayList.add("" + resolutionOptions[count]);
            listIndex++;
        }

        // A dimension below 144 is appended last. Example: 100 gives defaultResolutionIndex 9.
        if (!isExtra && videoFileDimension != 1900) {
            defaultResolutionIndex = listIndex;
            resolutionDisplayList.add(String.valueOf(videoFileDimension));
        }

        return resolutionDisplayList;
    }

    /**
     * Bundle keys that BottomListDialogFragment reads for a multi-choice radio list with a divider
     * and an optional delete button.
     */
    public final Bundle buildStreamDialogArgs(String title, boolean showDelete, String deleteText) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("ismultiple", true);
        bundle.putBoolean("divider", true);
        bundle.putBoolean("endline", false);
        bundle.putBoolean("radiobutton", true);
        bundle.putBoolean("deletebutton", showDelete);
        bundle.putString("deletetext", deleteText);
        return bundle;
    }

    public final String getCodecDisplayName(CodecType codecObj) {
        // Labels for the queue list. The recommended and fast modes use localized text, libx265
        // uses the inherited codec field, and any other codec uses its enum name.
        switch (codecObj) {
            case RECOMMENDED:
                return getResources().getString(R.string.codec_recommendation);
            case FAST:
                return getResources().getString(R.string.fast_codec);
            case mpeg1video:
                return "mpeg1";
            case mpeg2video:
                return "mpeg2";
            case libxvid:
                return "divx";
            case h264baseline:
                return "h264 (baseline)";
            case h264high:
                return "h264 (high)";
            case h264main:
                return "h264 (main)";
            case libx265:
                return codec;
            default:
                return codecObj.toString();
        }
    }

    public final CodecType getCodecForFormat() {
        VideoFormat format = CommandProcessor.parseVideoFormat(selectedFormat);
        // Default audio codec for the chosen container; updateAudioCodecHint uses it when the
        // stream can't be copied.
        return VideoCommandBuilder.getInstance().defaultAudioCodec(format);
    }

    public final CodecType getRecommendedCodec() {
        VideoFormat format = CommandProcessor.parseVideoFormat(selectedFormat);
        // Default video codec for the chosen container. Several checks compare it with
        // h264baseline to decide whether "recommended" means h264.
        return VideoCommandBuilder.getInstance().defaultVideoCodec(format);
    }

    @Override
    public void onFileSaved(String outputName) {
        startConversion(outputName, false);
    }

    public final int countCheckedItems(ArrayList streams) {
        // A null list gives -1, so comparisons such as "> 0" and "> 1" treat it like an empty
        // list.
        if (streams == null) return -1;
        int streamCount = 0;
        for (TrackOption track : (ArrayList<TrackOption>) streams) {
            if (!track.isChecked()) {
                continue;
            }
            streamCount++;
        }
        return streamCount;
    }

    public final String getCodecName(CodecType codecObj) {
        // Same names as getCodecDisplayName but null-safe; the recommended and fast modes fall
        // back to their enum names.
        if (codecObj == null) return null;
        switch (codecObj) {
            case mpeg1video:
                return "mpeg1";
            case mpeg2video:
                return "mpeg2";
            case libxvid:
                return "divx";
            case h264baseline:
                return "h264 (baseline)";
            case h264high:
                return "h264 (high)";
            case h264main:
                return "h264 (main)";
            case libx265:
                return codec;
            default:
                return codecObj.toString();
        }
    }

    public final boolean isListedFormat(String selFormat) {
        // A null format counts as listed; otherwise the lower-cased format must appear in the
        // inherited problematicExtensions.
        return selFormat == null ? true : problematicExtensions.contains(selFormat.toLowerCase());
    }

    public final boolean equalsNullSafe(String str1, String str2) {
        // Case-insensitive; two nulls are equal, and one null against a value is not.
        return (str1 == null) ? (str2 == null) : str1.equalsIgnoreCase(str2);
    }

    public final void refreshFastCodec() {
        // Only the fast mode is replaced, by the recommended label (several files) or the
        // container's default codec name (one file).
        if (videoCodec == CodecType.FAST) {
            setVideoCodec(hasMultipleFiles() ? getString(R.string.codec_recommendation)
                    : getCodecName(getRecommendedCodec()), 2);
        }
    }

    public final void updateAudioCodecHint() {
        // One file with more than one audio track: a bar below 100 needs re-encoding
        // (recommended), and a full bar keeps the fast label. One or no track: the copyable source
        // codec name in fast mode, otherwise the container default in recommended mode.
        if (hasSingleFile()) {
            ArrayList<TrackOption> tracks = this.audioStreams;
            if (tracks != null && tracks.size() > 1) {
                SeekBar bar = audioBitrateSeekBar;
                if (bar != null && bar.getProgress() != 100) {
                    setAudioCodec(getString(R.string.codec_recommendation), 2);
                    return;
                }
                setAudioCodec(getString(R.string.fast_codec), 1);
                return;
            }
            boolean canCopy = canCopyAudioStream();
            String primaryCodecName = getCodecName(getPrimaryCodec());
            String fallbackCodecName = getCodecName(getCodecForFormat());
            if (canCopy && primaryCodecName != null) {
                setAudioCodec(primaryCodecName, 1);
                return;
            }
            setAudioCodec(fallbackCodecName, 2);
            return;
        }
        // Several files follow only the bar rule.
        SeekBar bar = audioBitrateSeekBar;
        if (bar != null && bar.getProgress() != 100) {
            setAudioCodec(getString(R.string.codec_recommendation), 2);
            return;
        }
        setAudioCodec(getString(R.string.fast_codec), 1);
    }

    public void setAudioCodec(String codecText, int codecType) {
        // Once the codec is NONE, audio codec changes are ignored.
        if (audioCodec2 == CodecType.NONE) return;

        if (codecType == 0) {
            audioCodec2 = CommandProcessor.parseAudioCodec(codecText);
        } else {
            audioCodec2 = (codecType == 1) ? CodecType.FAST : CodecType.RECOMMENDED;
        }

        // mp2 disables the audio bitrate bar. The bar always goes back to 100, which uses the full
        // source audio bitrate in the estimate.
        if (audioBitrateSeekBar != null) {
            audioBitrateSeekBar.setEnabled(audioCodec2 != CodecType.mp2);
            audioBitrateSeekBar.setProgress(100);
        }

        audioCodecSelector.setText(codecText);
    }

    public void onPlaybackReady() {
    }

    public void setFps(String val) {
        // mpeg1video refuses numeric rates below 23 with a dialog and keeps the previous fps;
        // non-numeric values such as "Original" pass.
        try {
            if (videoCodec == CodecType.mpeg1video && Double.parseDouble(val) < 23.0d) {
                Utilities.showMessageDialog(this,
                        getResources().getString(R.string.attention),
                        getResources().getString(R.string.warning_lower_fps_for_mpeg1),
                        false, null);
                return;
            }
        } catch (Exception ignore) {
        }

        outputFps = val;
        // "Original", in any letter case, is shown in Chinese; other values are shown as given.
        String displayVal = val.toLowerCase().equals("Original".toLowerCase()) ? "原始" : val;
        fpsSelector.setText(displayVal);
    }

    public void setRotation(String rotationVal) {
        int degree = 0;
        try {
            // Keeps only digits, signs and dots before parsing. "90°" gives 90 and "-90" gives
            // -90, while "90.0" fails to parse and gives 0.
            degree = Integer.parseInt(rotationVal.replaceAll("[^\\d-+.]", ""));
        } catch (NumberFormatException ignored) {
        }

        this.copyAudio = (degree != 0);
        this.rotationValue = rotationVal;
        this.rotationDegrees = degree;
        rotationSelector.setText(rotationVal);
    }

    public final void updateVideoCodec() {
        // One file: a copyable source codec goes in fast mode under its own name, otherwise the
        // container default goes in recommended mode.
        if (hasSingleFile()) {
            boolean canCopy = canCopyVideoStream();
            String codecName = canCopy ? getCodecName(getFallbackCodec()) : null;
            String recName = getCodecName(getRecommendedCodec());

            if (canCopy && codecName != null) {
                setVideoCodec(codecName, 1);
                return;
            }
            setVideoCodec(recName, 2);
            return;
        }
        // Several files in mode 3 with unchanged resolution and "original" fps keep the fast
        // label; everything else gets the recommended label.
        if (selectedFileIndex == 3) {
            if (targetResolution != null && targetResolution.isEqual(currentResolution)
                    && equalsNullSafe(outputFps, "original")) {
                setVideoCodec(getString(R.string.fast_codec), 1);
                return;
            }
        }
        setVideoCodec(getString(R.string.codec_recommendation), 2);
    }

    public void setFlipMode(FlipMode flipMode) {
        this.isFlipped = (flipMode == null || flipMode != FlipMode.NO_FLIP);
        // The flip type name is stored as is; the display turns underscores into spaces, and the
        // three known modes are shown in Chinese.
        String flipDisplay = (this.flipType = flipMode.getFlipType()).replaceAll("_", " ");

        Log.e(TAG, "setOutputVideoFlip值为: " + flipDisplay);

        if (flipDisplay.toLowerCase().equals("NO FLIP".toLowerCase())) {
            flipDisplay = "不翻转";
        } else if (flipDisplay.toLowerCase().equals("FLIP HORIZONTAL".toLowerCase())) {
            flipDisplay = "水平翻转";
        } else if (flipDisplay.toLowerCase().equals("FLIP VERTICAL".toLowerCase())) {
            flipDisplay = "垂直翻转";
        }

        flipSelector.setText(flipDisplay);
    }

    public final void setVideoQualityLevel(String qualityName) {
        this.videoQualityLevel = qualityName;
        videoQualitySelector.setText(qualityName);
    }

    public void setupRecyclerView() {
        (this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView)).setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = 5;
        recyclerView.setLayoutParams(params);
    }

    public void refreshPreview() {
    }

    /**
     * Shows a caution dialog when any subtitle, or more than one audio track, is checked; then
     * resets the stream selection. One file ends with the first subtitle unchecked; several files
     * fall back to default audio and no subtitles.
     */
    public final void warnUnsupportedFormat() {
        if (subtitleStreams.size() > 0 && countCheckedItems(subtitleStreams) > 0
                || countCheckedItems(audioStreams) > 1) {
            Utilities.showMessageDialog(this,
                    getResources().getString(R.string.caution_txt),
                    getResources().getString(R.string.format_not_support_multiple),
                    false, null);
        }
        if (hasSingleFile()) {
            resetStreamSelection();
            if (subtitleStreams.size() > 0) {
                subtitleStreams.get(0).setChecked(false);
            }
            updateSubtitleLabel(subtitleStreams);
            return;
        }
        setAudioStreamType(EncodeJob.StreamType.TYPE_DEFAULT_STREAM);
        setSubtitleType(EncodeJob.StreamType.TYPE_NO_STREAM);
    }

    public void onError() {
        onRetry();
    }

    public final void updateAudioLabel(ArrayList tracks, boolean isStreamRemoved) {
        // Removal wins. Otherwise several checked tracks show their count, and a single one shows
        // its 1-based position (prefixed with the Chinese word for audio for one file). Nothing
        // checked shows "remove".
        if (isStreamRemoved) {
            audioSelector.setText(getResources().getString(R.string.remove_txt));
            audioStreamRemoved = isStreamRemoved;
            return;
        }

        int selectedCount = countCheckedItems(tracks);

        if (selectedCount > 1) {
            audioSelector.setText(selectedCount + " 个音频");
            return;
        }
        for (int i = 0; i < tracks.size(); i++) {
            if (((TrackOption) tracks.get(i)).isChecked()) {
                boolean multipleFiles = getSelectedFiles().size() > 1;
                audioSelector.setText((multipleFiles ? "" : "音频 ") + (i + 1) + "");
                return;
            }
        }
        audioSelector.setText(getResources().getString(R.string.remove_txt));
    }

    public final ArrayList markSelectedByName(ArrayList list, String targetName, String defaultText) {
        // A null list gives null and a null target leaves the list unchanged. Each entry is
        // checked exactly when its name matches the target, ignoring case, and entries without a
        // name are tagged "original".
        if (list == null) return null;
        if (targetName == null) return list;

        for (int i = 0; i < list.size(); i++) {
            String name = (list.get(i) == null) ? "" : ((TrackOption) list.get(i)).getName();
            ((TrackOption) list.get(i)).setChecked(equalsNullSafe(name, targetName));

            if (name == null) {
                ((TrackOption) list.get(i)).setExtratext(getResources().getString(R.string.original));
            }
        }
        return list;
    }

    @Override
    public void onPrepare() {
    }

    public final void updateSubtitleLabel(ArrayList streams) {
        if (streams == null) return;

        // Example: none checked gives TYPE_NO_STREAM and "remove"; one checked at position 2 gives
        // "Subtitle 2"; three give "3 streams". Any checked subtitle means TYPE_MAPPING_STREAM.
        int numSelected = countCheckedItems(streams);

        if (numSelected == 0) {
            subtitleType = EncodeJob.StreamType.TYPE_NO_STREAM;
            subtitleSelector.setText(getResources().getString(R.string.remove_txt));
            return;
        }

        if (numSelected <= 1) {
            for (int i = 0; i < streams.size(); i++) {
                if (((TrackOption) streams.get(i)).isChecked()) {
                    subtitleSelector.setText("Subtitle " + (i + 1));
                    subtitleType = EncodeJob.StreamType.TYPE_MAPPING_STREAM;
                    return;
                }
            }
            subtitleType = EncodeJob.StreamType.TYPE_MAPPING_STREAM;
            return;
        }

        subtitleSelector.setText(numSelected + " streams");
        subtitleType = EncodeJob.StreamType.TYPE_MAPPING_STREAM;
    }

    @Override
    public void onProgress(int percent, String message1, String message2) {
        updateProgress(percent, message1, message2);
    }

    public void onStatusMessage(String message) {
    }

    public final void setSubtitleType(EncodeJob.StreamType type) {
        this.subtitleType = type;
        TextView selector = subtitleSelector;

        // Both mapping and no-stream modes display the "remove" text.
        if (type == EncodeJob.StreamType.TYPE_ADDALL_STREAM) {
            selector.setText(getResources().getString(R.string.add_all_subtitle));
        } else if (type == EncodeJob.StreamType.TYPE_DEFAULT_STREAM) {
            selector.setText(getResources().getString(R.string.default_txt));
        } else {
            selector.setText(getResources().getString(R.string.remove_txt));
        }
    }

    public final void updateVideoCodecColors(boolean isEnabled) {
        Log.e(TAG, "updateVideoCodecVisibility: " + isEnabled);

        // Enabled shows the purple selector and dark hint; disabled greys both, and drawable tint
        // errors are ignored.
        videoCodecSelector.setTextColor(isEnabled
                ? getResources().getColor(R.color.color_b73dee)
                : getResources().getColor(R.color.color_999999));

        videoCodecHint.setTextColor(isEnabled
                ? getResources().getColor(R.color.color_1A1A1A)
                : getResources().getColor(R.color.color_999999));

        try {
            Drawable[] hintDrawables = videoCodecHint.getCompoundDrawables();
            for (Drawable drawable : hintDrawables) {
                if (drawable != null) {
                    int colorRes = isEnabled ? R.color.color_1A1A1A : R.color.color_999999;
                    drawable.setColorFilter(
                            new PorterDuffColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN));
                }
            }

            Drawable[] selectorDrawables = videoCodecSelector.getCompoundDrawables();
            for (Drawable drawable : selectorDrawables) {
                if (drawable != null) {
                    int colorRes = isEnabled ? R.color.color_1A1A1A : R.color.color_999999;
                    drawable.setColorFilter(
                            new PorterDuffColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN));
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setupFormatSpinner(ArrayList list, String format) {
        // Looks up the lower-cased format in the list, so list entries must be lower case; a
        // missing or out-of-range index becomes 0. Example: "MKV" in ["mp4", "mkv"] gives 1.
        int selectedIndex = 0;
        int indexOf = format != null ? list.indexOf(format.toLowerCase()) : 0;
        if (indexOf >= list.size() || indexOf < 0) {
            indexOf = 0;
        }
        // A format is applied here only when none is set yet.
        if (selectedFormat == null) {
            setOutputFormat((String) list.get(indexOf));
        }
        // A listed format outside audio mode switches to the first entry; otherwise the looked-up
        // entry is applied.
        if (isListedFormat(selectedFormat) && !isAudioMode()) {
            selectedFormat = (String) list.get(0);
        } else {
            selectedIndex = indexOf;
        }
        setOutputFormat((String) list.get(selectedIndex));
    }

    @Override
    public void onComplete() {
        onSaveRequested(false);
    }

    public void updateBitrateVisibility(boolean visible) {
        // The bitrate rows hide when high quality is checked, or when the probe reports bitrate -1
        // without high quality.
        if (visible && highQualityCheckBox.isChecked()) {
            visible = false;
        }

        if (currentMediaInfo != null && currentMediaInfo.getBitrate() == -1 && !highQualityCheckBox.isChecked()) {
            visible = false;
        }

        bitrateContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Value labels and the size holder also hide with several files or no probe, since the
        // estimate needs a single probed source.
        if (getSelectedFiles().size() > 1 || currentMediaInfo == null) {
            visible = false;
        }

        videoBitrateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        audioBitrateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        outputSizeHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.open_faq_black_screen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_open_faq) {
            Utilities.showFaqDialog(this);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void resetStreamSelection() {
        // A null format counts as supported for this first check.
        boolean supported = selectedFormat == null
                || VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat);

        // Several files with a supported format just use default streams for both audio and
        // subtitles.
        if (hasMultipleFiles() && supported) {
            subtitleType = audioType = EncodeJob.StreamType.TYPE_DEFAULT_STREAM;
            return;
        }

        // One file maps individual streams. Below, only the first subtitle whose codec is a known
        // subtitle extension stays checked, and only in a supported container; the first audio
        // track alone is checked.
        if (getSelectedFiles().size() == 1) {
            audioType = subtitleType = EncodeJob.StreamType.TYPE_MAPPING_STREAM;
        }

        if (subtitleStreams != null) {
            boolean firstSupportedFound = false;
            for (int i = 0; i < subtitleStreams.size(); i++) {
                TrackOption currentStream = subtitleStreams.get(i);
                if (VideoCommandBuilder.getInstance().isSupportedFormat(selectedFormat) && !firstSupportedFound
                        && currentStream.getCodec() != null) {
                    if (ArrayUtils.contains(EncoderSettings.subtitleExtensions,
                            currentStream.getCodec().toLowerCase())) {
                        subtitleStreams.get(i).setChecked(true);
                        firstSupportedFound = true;
                        continue;
                    }
                }
                subtitleStreams.get(i).setChecked(false);
            }
            updateSubtitleLabel(subtitleStreams);
        }

        if (audioStreams != null) {
            for (int k = 0; k < audioStreams.size(); k++) {
                audioStreams.get(k).setChecked(k == 0);
            }
            updateAudioLabel(audioStreams, audioStreamRemoved);
        }
    }

    @Override
    public void onStatusChanged(ProcessStatus status) {
        // Keeps the latest processor status for the inherited progress handling.
        processStatus = status;
    }
}
