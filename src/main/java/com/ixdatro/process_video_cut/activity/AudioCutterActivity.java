/*
 * Lets the user mark a range on an audio file and either export only that range (cut) or remove it
 * and join what is left (trim), with undo and save. Buttons set processingState first, then
 * startCutting checks the selection. In keep mode it opens AudioExportDialog, whose onExport
 * starts one AUDIO_CUTTER job. In remove mode splitIntoParts exports the audio before and after
 * the selection as temp parts, and onCancelProcessing counts finished parts, then starts
 * AudioMergeCommand and, once joined, pushes the old path onto editHistory and loads the result.
 * processingState, tempPath, audioFilePath and editHistory are shared by every step, so the order
 * of assignments matters.
 */
package com.ixdatro.process_video_cut.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.y_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.clicks.AudioCutterLoadCallback;
import app.clicks.AudioCutterResetRunnable;

import com.ixdatro.process_video_cut.R;
import com.ixdatro.process_video_cut.audioEditor.WaveformView;
import com.ixdatro.process_video_cut.module.AudioCutterModule;

import app.common.AppPrefs;
import app.common.AppSettings;
import app.common.DialogCallback;
import app.common.FileCopyTask;
import app.common.FileUtils;
import app.common.Utilities;
import app.audiodialog.AudioExportDialog;
import app.encode.EncodeJob;
import app.callback.MergeCallback;
import layout.LayoutUtil;
import app.logging.DebugLog;
import app.audio.convert.AudioMergeCommand;
import app.audio.convert.MediaProbe;
import app.audio.convert.MediaProcessor;
import app.audio.convert.ProcessStatus;
import app.audio.convert.ProcessingTask;
import app.audio.convert.TaskFactory;
import app.media.model.MediaModel;
import paths.PathUtils;
import app.report.BugReporter;
import state.ProcessStates;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

/**
 * Serves as the export dialog's ExportCallback (onExport, onSave) and as the processor's listener,
 * so both the dialog and a running job report back into this single activity.
 */
public class AudioCutterActivity extends AudioCutterModule implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AudioExportDialog.ExportCallback, MediaProcessor.ProcessorListener {
    public static final int DEFAULT_VALUE;
    public TextView cutButton;
    public TextView trimButton, saveButton, undoButton;
    public View rootView2;
    /**
     * Probe for the current file's codec, bitrate, sample rate and duration; it stays null until
     * loadAudioInfo runs, which enterFallbackMode and showSaveDialog both check for.
     */
    public MediaProbe audioInfoLoader;
    /**
     * Used to build the default export name with its extension removed; a path with no dot makes
     * substring throw, and the callers then pass the whole path instead.
     */
    public String originalFilePath;
    /**
     * Length in milliseconds of the audio the current step will produce, set by startCutting;
     * values under 5 are rejected, and each finished part copies it into lastPromptTime.
     */
    public long trimDurationMs;
    // 1 idle, 6 merging parts, 11 cut, 12 trim, 13 save
    public int processingState = 1;
    /**
     * Paths of earlier versions with the base file at the bottom; resetHistory leaves one entry,
     * and saveCurrentAudio needs more than one, so a save is only offered after an edit.
     */
    public Stack editHistory;
    public String outputPrefix = "output";
    /**
     * Set when a save completes; onDestroy then adds one more to AppSettings.savedCount before
     * storing it.
     */
    public boolean savedOnce2 = false;
    public TextView undoLabel;
    /**
     * Set by onProcessComplete and cleared by startCutting; while true, onResult and
     * onCancelProcessingAction call finishProcessing(false, "").
     */
    public boolean canceled = false;
    /**
     * Base percentage earned by finished parts, raised by 33 per part; updateProgress adds the
     * running part's share on top.
     */
    public int processingProgress = 0;
    /**
     * Highest progress reported so far in trim and merge states, so the bar never moves backwards
     * when a new part restarts at 0.
     */
    public int maxProgress = 0;
    /**
     * Becomes true after the first join finishes; undo does nothing before that.
     */
    public boolean hasCut;
    /**
     * Temp part paths in the order they are added (before the selection, then after), which is the
     * order AudioMergeCommand joins them.
     */
    public ArrayList partFiles;
    public String cachedFilePath;
    /** The file the running step writes (a temp part, the joined file, or the saved output). */
    public String tempPath;

    public String audioOutputPath;

    /**
     * Raised after each join and used in the temp name output_N, so each joined result is built
     * from a different name than the previous one kept for undo.
     */
    public int splitCount;
    /**
     * Number of parts finished in the current trim; the merge starts when it equals
     * partFiles.size().
     */
    public int splitIterator;

    public Switch trimmerSwitch;

    /**
     * The task that receives part jobs; replaced by AudioMergeCommand for the join and cancelled
     * by onProcessComplete.
     */
    public ProcessingTask processingTask;
    public TaskFactory processorFactory;
    public Toolbar toolbar;
    public AudioExportDialog rateDialog;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onComplete() {
        // Goes straight to the base onSaveRequested, skipping this class's idle-state check.
        super.onSaveRequested(false);
    }

    /**
     * 文件保存文件处理流程
     */
    @Override
    public void onExport(String fileName, String bit, String videoOption, String audioOption) {

        // States are compared through ProcessStates.ordinal on both sides, so each branch matches
        // the mapped value of the raw code.
        int proxy = ProcessStates.ordinal(processingState);

        if (proxy == ProcessStates.ordinal(13)) {
            audioOutputPath = FileUtils.buildOutputPath(TaskFactory.TaskType.AUDIO_CUTTER, fileName, "." + bit);

            try {
                Log.e("AUDIO_CUTTER_ACTIVITY", "saveAudio: "+videoOption+"   "+audioOption+"   "+bit+"   "+isTargetFormat(videoOption, audioOption, bit) );
                // When both codec options match and the current extension equals the chosen one,
                // no re-encode is needed and the current file is copied byte for byte; for example
                // a current "aac" file with bit "m4a" counts as a match.
                if (isTargetFormat(videoOption, audioOption, bit)) {
                    // Removes the extension from the built path so the chosen one can be appended.
                    String fileName_ = audioOutputPath.substring(0, audioOutputPath.lastIndexOf('.'));
                    File currentFiles = new File(tempPath);
                    Log.e("AUDIO_CUTTER_ACTIVITY", "saveAudio: "+fileName_+"   "+bit+"   "+TaskFactory.TaskType.AUDIO_CUTTER+"   "+currentFiles);
                    showLoadingDialog();
                    int result = copyFile(currentFiles.toString(), PathUtils.resolve(fileName_ + "." + bit).toString());
                    // tempPath now names the saved copy, so the state-13 branch of
                    // onCancelProcessing makes it the current file.
                    tempPath = PathUtils.resolve(fileName_ + "." + bit).toString();
                    Log.e("AUDIO_CUTTER_ACTIVITY", "saveAudio: 旧版储存剪辑"+result);
                    dismissLoadingDialog();
                    // copyFile returns 0 on success and -1 on any exception.
                    if (result == 0) {
                        onCancelProcessing();
                    }else {
                        showErrorDialog(getString(R.string.try_again_msg_on_fail));
                    }
                } else {
                    if (audioFilePath != null) {
                        // Switching to 11 sends the finished job through the state-11 branch of
                        // onCancelProcessing, which opens the written file and completes the save.
                        processingState = 11;
                        tempPath = PathUtils.resolve(audioOutputPath).toString();
                        // Null start and end ask for the whole file, re-encoded with the chosen
                        // options.
                        startProcessing(audioFilePath, tempPath, null, null, videoOption, audioOption, bit);
                    } else {
                        onProcessFailed(getString(R.string.please_select_file));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!isFinishing()) {
                    showErrorDialog(getString(R.string.try_again_msg_on_fail));
                }
            }catch (NoClassDefFoundError e) {
                e.printStackTrace();
                if (!isFinishing()) {
                    showErrorDialog(getString(R.string.try_again_msg_on_fail));
                }
            }catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                if (!isFinishing()) {
                    showErrorDialog(getString(R.string.try_again_msg_on_fail));
                }
            }

        } else if (proxy == ProcessStates.ordinal(11)) {
            BugReporter.getInstance();
            TaskFactory.TaskType.AUDIO_CUTTER.name();
            String errorMessage = "";

            if (audioFilePath != null) {
                tempPath = FileUtils.buildOutputPath(TaskFactory.TaskType.AUDIO_CUTTER, fileName, "." + bit);
                Log.e("AUDIO_CUTTER_ACTIVITY", "startTrimming音频剪辑: 直接剪辑");
                tempPath = PathUtils.resolve(tempPath).toString();
                DebugLog.append(android.support.v4.media.a_2.a("startTrimming剪辑文件保存路径: "), tempPath, "AUDIO_CUTTER_ACTIVITY");
                String startPosString = "";
                String endPosString = "";
                // In fallback mode positions are milliseconds; they are divided by 1000 and
                // printed with two decimals in Locale.US so the separator is a dot, e.g. 12340
                // becomes "12.34".
                if (isFallbackMode) {
                    endPosString = String.format(Locale.US, "%.02f", (endPos / 1000.00));
                    startPosString = String.format(Locale.US, "%.02f", (startPos / 1000.00));
                } else {
                    startPosString = formatSeconds(startPos);
                    endPosString = formatSeconds(endPos);
                }

                // A range shorter than 0.009 s is reported instead of processed.
                if (isValidRange(startPosString, endPosString)) {
                    startProcessing(audioFilePath, tempPath, startPosString, endPosString, videoOption, audioOption, bit);
                    return;
                } else {
                    errorMessage = getResources().getString(R.string.check_start_and_end_time);
                }
            } else {
                errorMessage = getString(R.string.please_select_file);
            }

            // onProcessFailed only shows a short toast, so it also carries plain notices.
            onProcessFailed(errorMessage);
        }
    }
    /**
     * True only when the two codec options are equal ignoring case and the current extension, with
     * "aac" read as "m4a", equals bit; a null option, extension or bit gives false.
     */
    public final boolean isTargetFormat(String videoCodec, String audioCodec, String bit) {
        if (videoCodec != null && videoCodec.equalsIgnoreCase(audioCodec)) {
            String currentCodec = getFileExtension();
            if (currentCodec != null && bit != null) {
                if (currentCodec.equalsIgnoreCase("aac")) {
                    currentCodec = "m4a";
                }
                return currentCodec.equalsIgnoreCase(bit);
            }
        }
        return false;
    }
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        showRemaining = isChecked;
        if (isChecked) {
            findViewById(R.id.audioCutterController).setVisibility(View.GONE);
            findViewById(R.id.audioTrimmerController).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.audioCutterController).setVisibility(View.VISIBLE);
            findViewById(R.id.audioTrimmerController).setVisibility(View.GONE);
        }
        // The selection is re-applied so the view matches the new mode; if the waveform is not
        // ready and fallback is off, nothing is set, and exceptions from a ready waveform are
        // ignored.
        boolean fallback = isFallbackMode;
        if (!fallback) {
            WaveformView view = waveformView;
            if (view != null && view.initialized) {
                try {
                    // Without fallback, the selection is set in waveform pixels.
                    setSelection(startPos, endPos);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
        if (fallback) {
            setSelection(startPos, endPos);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cut_audio_btn:
                processingState = 11;
                startCutting();
                return;
            case R.id.save_btn:
                processingState = 13;
                saveCurrentAudio();
                return;
            case R.id.trim_audio_btn:
                trimRequested = true;
                processingState = 12;
                startCutting();
                return;
            case R.id.undo_btn: {
                pausePlayback();
                // Created on demand with the current file as its base entry.
                if (editHistory == null) {
                    (editHistory = new Stack<>()).add(audioFilePath);
                }
                // Undo reloads the path on top of the history and deletes the file that was
                // current. The bottom entry is the base file, which stays.
                if (hasCut && editHistory.size() > 1) {
                    String previousPath = audioFilePath;
                    tempPath = audioFilePath = (String) editHistory.peek();
                    editHistory.pop();
                    FileUtils.deleteFile(previousPath);
                    loadWaveformFromFile();
                }
                // Runs AudioCutterResetRunnable 100 ms later on the looper of the calling thread.
                new Handler().postDelayed(new AudioCutterResetRunnable(this), 100L);
                return;
            }
            default:
                return;
        }
    }
    /**
     * Removes the partial output; if the run was cancelled, processing is also finished without
     * success.
     */
    public void onCancelProcessingAction() {
        FileUtils.deleteFile(tempPath);
        if (canceled) {
            finishProcessing(false, "");
        }
    }
    public void syncDuration() {
        lastPromptTime = lastPromptTime;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Also called lazily by startProcessing and startCutting when processorFactory is null; it
     * recreates editHistory, so such a call leaves only the current path in the history.
     */
    public final void initViews() {
        cutButton = findViewById(R.id.cut_audio_btn);
        trimButton = findViewById(R.id.trim_audio_btn);

        saveButton = findViewById(R.id.save_btn);
        undoButton = findViewById(R.id.undo_btn);
        undoLabel = findViewById(R.id.tv_undo);
        trimmerSwitch = findViewById(R.id.audio_trimmer_switch);

        processorFactory = new TaskFactory(this, adHelper);

        editHistory = new Stack();
        resetHistory();

    }

    /**
     * Leaves exactly one entry, the current path, so undo and save both need a new edit
     * afterwards.
     */
    public final void resetHistory() {
        Stack history = this.editHistory;
        if (history != null) {
            history.clear();
            this.editHistory.add(audioFilePath);
        }
    }

    @Override
    public void onStatusChanged(ProcessStatus newStatus) {
        processStatus = newStatus;
    }
    @Override
    public void onCancelProcessing() {
        int proxy = ProcessStates.ordinal(processingState);
        if (proxy == ProcessStates.ordinal(12)) {
            // With two parts: the first makes the iterator 1 and progress 33; the second makes it
            // 2, equal to the size, so progress is 66 and the join starts and can add 33 more.
            splitIterator++;
            processingProgress += 33;
            if (splitIterator == partFiles.size()) {
                //合并文件
                processingState = 6;
                // The join writes to tempPath, which startCutting set to the output_N temp file.
                processingTask = new AudioMergeCommand(this, adHelper);
                EncodeJob job = new EncodeJob(partFiles, tempPath);
                processingTask.process(job);
            }
            // startProcessing copies lastPromptTime into each job's timestamp.
            lastPromptTime = trimDurationMs;
        } else if (proxy == ProcessStates.ordinal(13)) {
            // Save finished: the saved file becomes current and its name becomes the toolbar
            // title.
            audioFilePath = tempPath;
            getSupportActionBar().setTitle(audioOutputPath.substring(audioOutputPath.lastIndexOf('/') + 1));
            onSaveComplete();
            checkRatingPrompt();
        } else if (proxy == ProcessStates.ordinal(6)) {
            // Join finished: undo is styled active and the joined file replaces the current one.
            splitCount++;
            undoButton.setBackgroundResource(R.drawable.shape_while_fillet_90_gery_stroke_1);
            undoLabel.setTextColor(getResources().getColor(R.color.white));
            hasCut = true;
            // Fallback has no waveform, so only the file info is reloaded; otherwise pushUndoState
            // reloads the waveform and probe.
            if (isFallbackMode) {
                editHistory.push(audioFilePath);
                audioFilePath = tempPath;
                loadAudioInfo(audioFilePath);
            } else {
                pushUndoState();
            }
            processingState = 1;
        } else if (proxy == ProcessStates.ordinal(11)) {
            openFile(tempPath);
            onSaveComplete();
        } else if (proxy == ProcessStates.ordinal(14)) {
            pushUndoState();
            resetHistory();
        }
    }
    /**
     * 文件保存完成后会调至此处
     */
    public final void onSaveComplete() {
        openFile(tempPath);
        onProcessFailed(getString(R.string.file_saved));

        savedOnce2 = true;
        resetHistory();
        AppSettings.savedCount++;
        saveCounter();
        persistCounters();
        new Handler().postDelayed(new AudioCutterResetRunnable(this), 100L);

        processingState = 1;
    }
    /**
     * Pushes the current path for undo, switches to tempPath, reloads the waveform and starts a
     * fresh probe with no callback.
     */
    public final void pushUndoState() {
        editHistory.push(audioFilePath);
        audioFilePath = tempPath;
        loadWaveformFromFile();
        mediaInfo = new MediaProbe(this, null);
        mediaInfo.process(new EncodeJob(audioFilePath, 0L));
    }
    /**
     * Both strings are parsed as seconds; "12.00" to "12.01" passes (0.01 ≥ 0.009), equal values
     * fail.
     */
    public final boolean isValidRange(String startPosString, String endPosString) {
        return ( ( (Double.parseDouble(endPosString)-Double.parseDouble(startPosString)) >= 0.009) ) ;
    }

    /**
     * 启动引擎处理
     * @param filePath 原文件
     * @param outPath 输出文件
     * @param startPos 开始
     * @param endPos 结束
     * @param fileExtension 文件格式
     */
    public final void startProcessing(String filePath,String outPath,String startPos ,String endPos,String videoCodec ,String audioCodec,String fileExtension){
        // The task is created only when processorFactory is ready; the job carries the source
        // extension and the chosen one, and is handed to processor together with the selected
        // file.
        try {
            if (processorFactory == null) {
                initViews();
            }
            processingTask = processorFactory.createTask(TaskFactory.TaskType.AUDIO_CUTTER);
            EncodeJob job = new EncodeJob(filePath, outPath,startPos, endPos, videoCodec, audioCodec, getFileExtension(),fileExtension);
            job.timestamp = lastPromptTime;
            job.taskType = TaskFactory.TaskType.AUDIO_CUTTER;
            MediaModel model = getCurrentFile();
            processor.startProcessing(this, TaskFactory.TaskType.AUDIO_CUTTER,model,job);
        } catch (Exception e) {
            if (!isFinishing()) {
                showErrorDialog(getResources().getString(R.string.try_again_msg_on_fail));
            }
        }catch (NoClassDefFoundError e) {
            if (!isFinishing()) {
                showErrorDialog(getResources().getString(R.string.try_again_msg_on_fail));
            }
        }catch (UnsatisfiedLinkError e) {
            if (!isFinishing()) {
                showErrorDialog(getResources().getString(R.string.try_again_msg_on_fail));
            }
        }
    }
    /**
     * 执行文件剪辑操作
     */
    public void startCutting() {
        pausePlayback();
        setPlaybackActive(false);
        canceled = false;

        // Work needs fallback mode or a ready waveform, since the positions come from one of them.
        boolean isInitialized = isFallbackMode || (waveformView != null && waveformView.initialized);
        if (!isInitialized) {
            onProcessFailed(getResources().getString(R.string.wait_till_the_file_loaded));
            return;
        }

        if (showRemaining) {
            // the selection is removed, so it must not cover the whole file
            int difference = endPos - startPos;
            // Remove mode rejects an empty selection and one covering the whole file, which would
            // leave nothing.
            if (difference <= 0 || (startPos == 0 && endPos == maxPos)) {
                onProcessFailed(getResources().getString(R.string.make_select_to_trim));
                return;
            }
        } else {
            int difference = endPos - startPos;
            if (difference <= 0) {
                onProcessFailed(getResources().getString(R.string.check_start_and_end_time));
                return;
            }
        }

        // Remaining length is everything outside the selection, e.g. fallback with maxPos 60000,
        // start 10000, end 20000 gives 50000 ms; otherwise formatSeconds gives seconds, multiplied
        // by 1000.
        if (showRemaining) {
            double remaining;

            if (isFallbackMode) {
                remaining = Double.parseDouble(String.valueOf( (maxPos - endPos) + startPos ));
            } else {
                remaining = Double.parseDouble(formatSeconds( (maxPos - endPos) + startPos ));
                remaining = remaining * 1000;
            }

            trimDurationMs = (long) remaining;

            // Less than 5 ms of audio left is treated as a bad range.
            if(trimDurationMs < 5L) {
                onProcessFailed(getResources().getString(R.string.check_start_and_end_time));
                return;
            }
        } else {
            // Keep mode: the length is just end minus start, in the same units as above.
            if (isFallbackMode) {
                trimDurationMs = (long) Double.parseDouble(String.valueOf(endPos - startPos));
            } else {
                trimDurationMs = (long) (Double.parseDouble(formatSeconds( endPos - startPos )) * 1000);
            }
            if(trimDurationMs < 5L) {
                onProcessFailed(getResources().getString(R.string.check_start_and_end_time));
                return;
            }
        }

        if (showRemaining) {
            if (audioFilePath == null) {
                onProcessFailed(getString(R.string.please_select_file));
                return;
            }

            String trimStart, trimEnd;

            // Integer division gives whole seconds, e.g. 12345 becomes "12", so fallback trims run
            // on second boundaries.
            if (isFallbackMode) {
                trimStart = String.valueOf(startPos / 1000);
                trimEnd = String.valueOf(endPos / 1000);
            } else {
                trimStart = formatSeconds(startPos);
                trimEnd = formatSeconds(endPos);
            }

            if (!isValidRange(trimStart, trimEnd)) {
                onProcessFailed(getResources().getString(R.string.check_start_and_end_time));
                return;
            }

            // A start at zero becomes "0.01", which splitIntoParts reads as no audio before the
            // selection.
            if (trimStart.equals("0.00") || trimStart.equals("0")) {
                trimStart = "0.01";
            }

            try {
                if (processorFactory == null) {
                    initViews();
                }
                processingTask = processorFactory.createTask(TaskFactory.TaskType.AUDIO_CUTTER);
                String fileExtension = getOutputExtension();
                // The joined result's path; parts go to their own fixed names in
                // AppSettings.tempDir.
                tempPath = FileUtils.buildOutputPath(TaskFactory.TaskType.TEMP, outputPrefix + "_" + splitCount, fileExtension);
                processingProgress = 0;
                maxProgress = 0;
                // Resetting these three keeps progress and the part count from carrying over from
                // a previous trim.
                splitIterator = 0;  // 初始化分段进度索引
                partFiles = new ArrayList();
                splitIntoParts( audioFilePath,  trimStart,  trimEnd);
            } catch (Exception e) {
                e.printStackTrace();
                if (!isFinishing()) {
                    showErrorDialog(getString(R.string.try_again_msg_on_fail));
                }
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
                if (!isFinishing()) {
                    showErrorDialog(getString(R.string.try_again_msg_on_fail));
                }
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                if (!isFinishing()) {
                    showErrorDialog(getString(R.string.try_again_msg_on_fail));
                }
            }
        } else {
            try {
                String originalPath = this.originalFilePath;
                String fileExtension = getFileExtension();
                String targetSampleRate = extraTitle;
                // Keep mode: the export dialog collects name and format, then onExport in state 11
                // runs the cut.
                showSaveDialog(
                    originalPath.substring(0, originalPath.lastIndexOf('.')),
                    fileExtension,
                    TaskFactory.TaskType.AUDIO_CUTTER,
                    targetSampleRate
                );
            } catch (Exception e) {
                showSaveDialog(this.originalFilePath, getFileExtension(), TaskFactory.TaskType.AUDIO_CUTTER, extraTitle);
            }
        }
    }

    /**
     * 将选区之前与之后的部分分别导出为临时文件
     * @param old 原文件
     * @param s 开始
     * @param e 结束
     */
    public final void splitIntoParts(String old, String s, String e) {
        BugReporter.getInstance();
        TaskFactory.TaskType.AUDIO_TRIMMER.name();
        boolean hasParts = false;
        if (!s.equals("0.01")) {
            partFiles.add(AppSettings.tempDir + "part_1" + getOutputExtension());
            processingTask.process(new EncodeJob(old, AppSettings.tempDir + "part_1" + getOutputExtension(), "0.01", s));
            hasParts = true;
        }

        // Formatted the same way as e so the string comparison can detect a selection ending at
        // the file end.
        String maxDuration = isFallbackMode ? String.valueOf(maxPos / 1000) : formatSeconds(maxPos);
        if (!e.equals(maxDuration)) {
            partFiles.add(AppSettings.tempDir + "part_2" + getOutputExtension());
            processingTask.process(new EncodeJob(old, AppSettings.tempDir + "part_2" + getOutputExtension(), e, maxDuration));
            hasParts = true;
        }
        // Calls the base beginProcessing directly, because this class's override skips state 12.
        if(hasParts) {
            super.beginProcessing();
        }
    }

    public final String getFileExtension() {
        // Drops the leading dot of the output extension, e.g. ".mp3" becomes "mp3". An empty
        // extension stays empty.
        return getOutputExtension().replaceFirst("^\\.", "");
    }

    @Override
    public void onResult(boolean success, String message) {
        // The temp output is deleted before the result is handled, whatever the outcome.
        FileUtils.deleteFile(tempPath);
        if (canceled)
            finishProcessing(false, "");
        handleProcessResult(success, message);
    }
    @Override
    public void onReset() {
        // Requests the save with the idle check, then runs the completion branch for the current
        // state.
        super.onSaveRequested(true);
        onCancelProcessing();
    }
    @Override
    public void onSave() {
        processingState = 13;
        saveCurrentAudio();
    }
    /**
     * 保存操作
     */
    public void saveCurrentAudio() {
        // A save needs at least one edit since the last reset and a current file; otherwise a hint
        // is shown.
        if (editHistory.size() > 1 && audioFilePath != null) {
            try {
                String originalPath = this.originalFilePath;
                String fileExtension = getFileExtension();
                String targetSampleRate = extraTitle;
                showSaveDialog(
                    originalPath.substring(0, originalPath.lastIndexOf('.')),
                    fileExtension,
                    TaskFactory.TaskType.AUDIO_CUTTER,
                    targetSampleRate
                );
            } catch (Exception e) {
                showSaveDialog(this.originalFilePath, getFileExtension(), TaskFactory.TaskType.AUDIO_CUTTER, extraTitle);
            }
            return;
        }
        onProcessFailed(getString(R.string.trim_or_cut_first));
    }


    @Override
    public void onPrepare() {
        // Uses the base version so the start is never skipped by the state check below.
        super.beginProcessing();
    }
    @Override
    public void beginProcessing() {
        int proxy = ProcessStates.ordinal(processingState);
        if (proxy != ProcessStates.ordinal(12) && proxy != ProcessStates.ordinal(13) && proxy != ProcessStates.ordinal(6)) {
            super.beginProcessing();
        }
    }
    @Override
    public void onProcessFailed(String message) {
        // On API 25 the message goes through Utilities.showToast; elsewhere the toast text is
        // centred, and any failure while centring is ignored so the toast still shows.
        if (Build.VERSION.SDK_INT != 25) {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            try {
                TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
                if (textView != null) textView.setGravity(Gravity.CENTER);
            } catch (Exception e) {
            }
            toast.show();
            return;
        }
        Utilities.showToast(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onFinalizing() {
    }
    @Override
    public void onProgress(int progress, String elapsedTime, String totalTime) {
        super.updateProgress(progress, elapsedTime, totalTime);
    }
    @Override
    public void updateProgress(int progress, String elapsedTime, String totalTime) {
        int proxy = ProcessStates.ordinal(processingState);
        if (proxy != ProcessStates.ordinal(12) && proxy != ProcessStates.ordinal(6)) {
            super.updateProgress(progress, elapsedTime, totalTime);
            return;
        }
        // each exported part counts for a third of the whole progress
        super.updateProgress(maxProgress = Math.max(maxProgress, (int) (progress / 100.0F * 33.0F + processingProgress)), elapsedTime, totalTime);
    }
    @Override
    public void onProcessComplete() {
        canceled = true;
        processingTask.cancel();
        FileUtils.deleteFile(tempPath);
        processStatus = ProcessStatus.IDEAL;
    }
    @Override
    public void enterFallbackMode() {
        // After the base switch, the file info is loaded once, or refreshed if a probe already
        // exists.
        super.enterFallbackMode();

        if (audioInfoLoader == null) {
            loadAudioInfo(audioFilePath);
        } else {
            updateAudioInfo();
        }
    }
    /**加载 音频/视频 文件的技术信息（如比特率、时长、编码格式等）。
     */
    public final void loadAudioInfo(String gutentag) {
        audioInfoLoader = new MediaProbe(this, new MergeCallback(2) {

            @Override
            public void onFailure(String message) {
                AudioCutterActivity activity = AudioCutterActivity.this;
                int defaultValue = AudioCutterActivity.DEFAULT_VALUE;
                activity.updateAudioInfo();
                restoreRootView(AudioCutterActivity.this);
            }

        });
        audioInfoLoader.process(new EncodeJob(gutentag, 0L));
    }
    /**
     * Builds the info line "codec, bitrate kbps, seconds", leaving the bitrate out when it equals
     * AppSettings.selectedQualityB; a duration of 95400 ms shows as 95.
     */
    public final void updateAudioInfo() {
        if (audioInfoLoader == null) {
            return;
        }
        boolean fuckyouinsan;
        fuckyouinsan = !audioInfoLoader.getAudioBitrateText().equalsIgnoreCase(AppSettings.selectedQualityB);
        StringBuilder builder = new StringBuilder();
        builder.append(audioInfoLoader.audioCodec).append(", ");
        if (fuckyouinsan) {
            builder.append(audioInfoLoader.getAudioBitrateText()).append(" kbps, ");
        }
        StringBuilder destBuilder = builder.append(audioInfoLoader.duration / 1000L).append(" ")
                .append(getResources().getString(R.string.time_seconds));
        lastPromptTime = audioInfoLoader.duration;
        syncDuration();
        extraTitle= audioInfoLoader.getAudioBitrateText();
        String sampleRateText = audioInfoLoader.getSampleRate();
        String channels = audioInfoLoader.getAudioBitrateText();
        // A value that does not parse leaves channelCount and sampleRate unchanged.
        try {
            channelCount = Integer.parseInt(channels);
            sampleRate = Integer.parseInt(sampleRateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long duration = audioInfoLoader.duration;
        // Fallback resets the selection from the probed duration, e.g. 60000 ms gives 0 to 30000.
        if (isFallbackMode) {
            Log.e("AudioCutterModule", "B0值为: " + duration);
            maxPos = (int) duration;
            startPos = 0;
            endPos = (maxPos / 2);
            updateTimeLabels();
            resetRangeBar();
        }
        String detailsText = infoText = destBuilder.toString();
        if (infoView != null) {
            infoView.setText(detailsText);
        }
    }

    @Override
    public void onSaveRequested(boolean canhit) {
        if (processingState == 0) {
            processingState = 1;
        }

        if (canhit && processingState != 1) {
            return;
        }
        super.onSaveRequested(canhit);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cutter);

        LayoutUtil.setupWindow(this);
        LayoutUtil.setLightStatusBar(getWindow(), true);

        // Set up toolbar as action bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        LayoutUtil.fitToolbar(this, toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        rootView2 = findViewById(R.id.root);
        // The ad holder and remove-ad button that AudioCutterShowRunnable reveals.
        adHolder = setupAdHolder();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayList selectedFiles = y_2.e().c();

        if (selectedFiles.size() == 0 && savedInstanceState != null) {
            paused = true;
            Utilities.showMessageDialog(this, getString(R.string.attention), getString(R.string.no_file_selected_error_msg), false, (new DialogCallback() {

                @Override
                public void onPositive() {
                    finish();
                }
                @Override
                public void onNegative() {

                }
            }));
            return;
        } else {
            playerTimer = createPlayerTimer();
        }

        String localPath = AppSettings.storageRoot + "/" + getCurrentFile().getTitle();
        showLoadingDialog();
        try {
            Uri uri = Uri.parse(getCurrentFile().getUri());
            AudioCutterLoadCallback callback = new AudioCutterLoadCallback(this, localPath);
            Handler handler = new Handler(getMainLooper());
            new Thread(new FileCopyTask(this, uri, localPath, handler, callback)).start();
        } catch (Exception e) {
            dismissLoadingDialog();
            showErrorAndExit();
        }

    }

    /**
     * Static so the probe's anonymous failure callback can put the saved root view back.
     */
    public static void restoreRootView(AudioCutterActivity audioCutterActivity) {
        if (audioCutterActivity.rootView2 != null) {
            audioCutterActivity.setView(audioCutterActivity.rootView2);
        }
    }

    /**
     * Always the first selected file, also kept in selectedFile.
     */
    public final MediaModel getCurrentFile() {
        return selectedFile = ((MediaModel)((y_2.e()).c()).get( 0));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.open_faq_screen_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_open_faq) {
            Utilities.showFaqDialog(this);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a message whose positive button closes the activity.
     */
    public final void showErrorAndExit() {
        Utilities.showMessageDialog(this, getString(R.string.attention), getString(R.string.try_again_msg_on_fail), false, new DialogCallback() {

            @Override
            public void onPositive() {
                AudioCutterActivity.this.finish();
            }

            @Override
            public void onNegative() {
            }

        });
    }

    /**
     * Passes name, format, bitrate, task type and sample rate to AudioExportDialog; SAMPLE_RATE is
     * null when no probe exists yet.
     */
    public void showSaveDialog(String originalFileName,String fileFormatName, TaskFactory.TaskType processorType,String CURRENT_AUDIO_BIT_RATE) {
        FragmentManager manager = this.getSupportFragmentManager();
        this.rateDialog = new AudioExportDialog();
        Bundle args = new Bundle();
        args.putString("ORIGINAL_FILE_NAME",originalFileName);
        args.putString("CURRENT_AUDIO_BIT_RATE",CURRENT_AUDIO_BIT_RATE);
        args.putSerializable("PROCESSOR_TYPE", processorType);
        args.putString("SELECTED_FORMAT", fileFormatName);
        String sampleAux = audioInfoLoader == null ? null : audioInfoLoader.getSampleRate();
        args.putString("SAMPLE_RATE", sampleAux);
        args.putBoolean("REWARDED_FOR_FORMAT", false);
        rateDialog.setArguments(args);
        rateDialog.show(manager, "controllerDialog");
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        int saveInt;
        if (savedOnce2) {
            saveInt = AppSettings.savedCount + 1;
            AppSettings.savedCount = saveInt;
        } else {
            saveInt = AppSettings.savedCount;
        }
        AppPrefs.setCounter(this, saveInt);
        FileUtils.deleteFile(cachedFilePath);
        FileUtils.clearTempFiles();
    }
    /**
     * Copies in 1 KB chunks until read reports the end; returns 0 on success and -1 on any
     * exception.
     */
    public int copyFile(String oldPath, String newPath) {
        try {

            int byteread = 0;
            FileInputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ( (byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();fs.close();
            return 0;
        } catch (Exception e) {
            return-1;
        }
    }
}
