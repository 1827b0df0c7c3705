/*
 * Runs a video merge inside a foreground Android service by handing ffmpeg argument arrays to
 * MergerTask and moving a ConversionTask through statuses as each command succeeds. After a
 * null-intent restart, the saved task is read back and passed to startComplexMerging. That method
 * either replays a stored SUCCESS or FAILED result or builds one filter_complex command for the
 * whole merge. The stepwise path in tryNextProcess transcodes each clip to temp_N.mkv,
 * concatenates them into no_audio, extracts audio.aac and muxes both into the output, with
 * onSuccess picking the next stage from the status. updateStatus writes the task back after each
 * status it sets, and the bound listener is driven as a ProcessingPresenter.
 */
package com.ixdatro.process_video_cut.module.videoMergerModule.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.y_2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.ixdatro.process_video_cut.R;

import app.audio.convert.TaskFactory;
import app.cleanup.ProcessCleanup;
import app.common.AppPrefs;
import app.common.AppSettings;
import app.common.Utilities;
import app.queue.ThreadPool;
import app.filetask.FileManagingTask;
import app.filetask.MergeProcessInfoTrackingTask;
import app.media.model.MediaModel;
import app.media.model.MediaQuery;
import result.LoadResult;
import app.media.output.OutputMediaRepository;
import app.media.source.MediaDataSource;
import app.callback.MergeCallback;
import app.model.ArgumentList;
import app.model.ConversionTask;
import app.model.FfmpegCommand;
import app.model.InputFileInfo;
import app.processing.ProcessingPresenter;
import app.share.MediaScanHelper;
import app.state.MergeType;
import app.task.MergerTask;
import app.task.ThreadLauncher;
import app.task.VideoTaskStatus;
import app.timeline.SegmentTimeline;
import app.ui.ProcessingNotifier;
import paths.PathUtils;
import app.video.merge.InfoFormatter;
import app.video.merge.VideoMerger;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This foreground service runs a video merge as a chain of ffmpeg commands. It saves progress
 * after each step so it can resume after a restart, and it reports to a bound ProcessingPresenter.
 */
public class MergerService extends Service
        implements
        MergerTask.CommandListener,
        MergeProcessInfoTrackingTask.ReadCallback,
        MergeProcessInfoTrackingTask.WriteCallback {
    /**
     * The task being processed. startComplexMerging assigns it and updateStatus persists it, while
     * initTimeline, updateStatus and tryNextProcess return early while it is null.
     */
    public ConversionTask task;
    /**
     * Builds the foreground notification posted under id 111 and changes its text as steps finish;
     * finishService flags it cancelled and removes that id.
     */
    public ProcessingNotifier notifier;
    /**
     * Broadcasts SHOW_FULL_SCREEN_AD once and does not repost itself; scheduleAdRunnable posts it
     * one threshold interval after its own broadcast.
     */
    public Runnable showAdRunnable;
    /**
     * Clip durations built from the task's input list; initTimeline and tryNextProcess read
     * running sums or maxima from it.
     */
    public SegmentTimeline timeline;
    /**
     * Expected merged length set by initTimeline: the sum of all clip durations for SEQUENTIAL,
     * otherwise the longest clip.
     */
    public Long estimatedDuration = 0L;
    public ProcessingListener processingListener;
    /**
     * Created in onStartCommand to time the ad runnables; onDestroy and finishService drop
     * everything still pending on it.
     */
    public Handler handler;
    public LocalBinder binder = new LocalBinder();
    /**
     * Runs ffmpeg argument arrays on the ThreadPool singleton and reports back to this service as
     * its CommandListener.
     */
    public MergerTask mergerTask;
    /**
     * Produces the VideoMerger whose formatter and MergeTask build each command;
     * startComplexMerging replaces it with the callback it receives.
     */
    public MergeCallback mergeCallback;
    /**
     * Reads a saved task, answering through onParsed or onReadFailed, and writes the current task
     * back whenever updateStatus runs.
     */
    public MergeProcessInfoTrackingTask processInfoTask;
    /**
     * Latest output time reported by the running command. When a clip's transcode succeeds it is
     * added to the task's processed duration, and tryNextProcess resets it to 0 before the next
     * command.
     */
    public long previousDuration = 0L;
    /**
     * Sends the first ad broadcast one threshold interval after a start command, then schedules
     * showAdRunnable for the second.
     */
    public Runnable scheduleAdRunnable;

    public int currentIndex = -1;
    /**
     * Combined length of the clips before the current one, taken from the timeline up to the
     * previous index: a running total for SEQUENTIAL, the largest duration otherwise.
     * tryNextProcess recomputes it when it moves to the next index.
     */
    public long durationUpToIndex = 0L;
    /**
     * Raised just before a command is passed to mergerTask; while it is true startComplexMerging
     * refuses to start. onCreate and finishService are where it is cleared.
     */
    public boolean commandRunning;
    /**
     * Raised by startComplexMerging, handleFailure and the final mux callback. finishService does
     * nothing until it is set, and while it is set tryNextProcess ends the task as SUCCESS instead
     * of building another command.
     */
    public boolean mergeStarted;
    public boolean cancelled;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MERGER_SERVICE", "onCreate: ");
        commandRunning = false;
        notifier = new ProcessingNotifier(MergerService.this);
        // 合并关键实现类
        mergerTask = new MergerTask(ThreadPool.getInstance());
        mergeCallback = new MergeCallback(3);
        processInfoTask = new MergeProcessInfoTrackingTask(
                new FileManagingTask(),
                new y_2(7)
        );
        // Only raises flagH: a true VIDEO_MERGER_PROCESS preference sets it, while a false or
        // missing preference leaves the flag as it was.
        if (!AppSettings.flagH && PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("VIDEO_MERGER_PROCESS", false)) {
            AppSettings.flagH = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MERGER_SERVICE", "onDestroy: ");
        if (handler != null) {
            // Passing null removes every pending runnable and message, so no ad broadcast is sent
            // after the service is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onReadFailed() {
        Log.d("MERGER_SERVICE", "infoRetrievingFailed: ");
        // With no saved task, startComplexMerging gets null and goes straight to finishService,
        // which stops the service because mergeStarted was set just before.
        startComplexMerging(null, mergeCallback);

    }

    @Override
    public void onParsed(ConversionTask task) {
        // 直接执行合并任务
        Log.d("MERGER_SERVICE", "infoRetrieved: ");
        // A restored task goes through startComplexMerging, which replays a stored SUCCESS or
        // FAILED result and otherwise rebuilds and reruns the whole merge command.
        startComplexMerging(task, mergeCallback);
    }


    /**
     * Write results are not acted on, so updateStatus and the merge continue whether or not the
     * save succeeded.
     */
    @Override
    public void onWriteSucceeded() {
    }

    @Override
    public void onWriteFailed() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("MERGER_SERVICE", "onBind:");
        // Binding calls AppPrefs.setVideoMergerProcess and raises flagH; handleMergeSuccess and
        // handleFailure lower the flag again.
        AppPrefs.setVideoMergerProcess(this, true);
        AppSettings.flagH = true;
        return binder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Entering the foreground before the intent check means even a system restart posts the
        // notification; finishService later cancels the same id 111.
        startForeground(111, notifier.buildNotification(getString(R.string.app_name), getString(R.string.merging_videos)));// 创建通知
        // A START_STICKY service recreated by the system receives a null intent, so the saved task
        // is read back and resumed through onParsed or onReadFailed.
        if (intent == null) {
            if (processInfoTask != null) {
                processInfoTask.readFromFile(MergerService.this);
            }
        }
        showAdRunnable = new Runnable() {
            @Override
            public void run() {
                // 发送广播显示广告
                LocalBroadcastManager.getInstance(MergerService.this).sendBroadcast(new Intent("SHOW_FULL_SCREEN_AD"));
            }
        };

        // First ad runnable: it broadcasts and then posts showAdRunnable after the same threshold,
        // giving at most two broadcasts per start command.
        scheduleAdRunnable = new Runnable() {
            @Override
            public void run() {
                // 显示广告
                LocalBroadcastManager.getInstance(MergerService.this).sendBroadcast(new Intent("SHOW_FULL_SCREEN_AD"));

                // 显示完广告后，重新调度广告显示任务
                handler.postDelayed(showAdRunnable, app.settings.AppPrefs.getInstance().getMsThresholdForShowingInterstitialAd(MergerService.this));
            }
        };

        // 创建一个新的Handler对象
        handler = new Handler();

        // 使用Handler对象的postDelayed方法来安排任务
        handler.postDelayed(scheduleAdRunnable, app.settings.AppPrefs.getInstance().getMsThresholdForShowingInterstitialAd(this));
        // START_STICKY asks Android to recreate the service after it is killed, which leads to the
        // null-intent resume path above.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("MERGER_SERVICE", "onUnbind: ");
        // Returning true asks Android to call onRebind on the next bind. processingListener is not
        // cleared here, so a presenter set earlier stays attached until setListener replaces it.
        return true;
    }


    public void setListener(ProcessingListener processingListener) {
        // The log prints whether the listener is null. Passing null detaches the presenter, and
        // each later callback to it is skipped.
        Log.d("MERGER_SERVICE", "setCallBack: " + (processingListener == null));
        this.processingListener = processingListener;
    }

    public final void initTimeline() {
        // Needs task to be set first; with no task, timeline and estimatedDuration keep their
        // previous values.
        if (task == null) return;
        // 把所有需要合并的文件项的 名字 转换时间 片段开始时间等成员进行赋值  形成时间轴对象
        timeline = new SegmentTimeline(task.getInputFilesPath());
        estimatedDuration = task.getMergerType() == MergeType.SEQUENTIAL
                ? timeline.totalDurationUpTo(-1)   // = 所有文件的时长总和
                : timeline.maxDurationUpTo(-1);   // = 所有文件中最长文件的时长
    }


    public final void handleMergeSuccess() {
        try {
            Log.e("MERGER_SERVICE", "setOutputMediaModel: 获取视频信息转为MediaModel");
            // Looks up the merged file's media details for the presenter. Any exception here,
            // including one from a null task, is caught and printed so the notification and status
            // below still update.
            OutputMediaRepository repository = new OutputMediaRepository(
                    new MediaDataSource(this), 2);
            // The lookup path is the VIDEO_MERGER mode suffix prefixed to the output file name and
            // resolved by PathUtils. It is then split into a parent directory ending in '/' and a
            // bare file name for the MediaQuery.
            File outputFileToCheck = PathUtils
                    .resolve(Utilities.getModeSuffix(TaskFactory.TaskType.VIDEO_MERGER) + this.task.getoutputFileName());
            LoadResult result = repository.getDetails(
                    new MediaQuery(null, outputFileToCheck.getParentFile() + "/", outputFileToCheck.getName(), null, null)
            );
            Log.e("MERGER_SERVICE", "setOutputMediaModel 合并视频的输出获取文件信息的路径: "+outputFileToCheck.getParentFile() + "/"+"    "+outputFileToCheck.getName()+"   "+ outputFileToCheck) ;
            // Only a Success result stores a model on the task; a Failure only logs its message,
            // and the task keeps whatever model it had.
            if (result instanceof LoadResult.Success) {
                MediaModel model = (MediaModel) ((LoadResult.Success) result).data;
                this.task.setOutputMediaModel(model);
            } else if (result instanceof LoadResult.Failure) {
                LoadResult.Failure failure = (LoadResult.Failure) result;
                Log.d("MERGER_SERVICE", "setOutputMediaModel: fetch error " + failure.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing flagH happens before the status is saved. Saving SUCCESS means a restart that
        // reads this task replays this handler instead of merging again.
        AppSettings.flagH = false;
        String successMessage = getString(R.string.merge_success_message);
        notifier.updateProgress(successMessage, task == null ? "" : task.getoutputFileName());
        String statusMessage = getString(R.string.merging_Success);
        updateStatus(VideoTaskStatus.SUCCESS, statusMessage);
        // 通知系统扫描输出文件
        try {
            String outputFilePath = task.getOutputFilePath();
            // The extension runs from the last '.' onward, e.g. '/out/merged.mp4' gives '.mp4'.
            // With no dot, Math.max turns -1 into 0 and the whole path is passed. Any scan error
            // is ignored.
            new MediaScanHelper(this, Utilities.getMediaMimeType(outputFilePath.substring(Math.max(outputFilePath.lastIndexOf("."), 0))))
                    .scanFile(outputFilePath);
        } catch (Exception ignored) {
        }
        // The listener must be a ProcessingPresenter, because the cast fails otherwise.
        if (processingListener != null) {
            ((ProcessingPresenter) processingListener).showOutputInfo();
        }
        ProcessCleanup.run();
    }

    /**
     * referenceDirect is passed unchanged to the presenter's showFailure. key becomes both the
     * stored output message and the notification text.
     */
    public final void handleFailure(boolean referenceDirect, String key) {
        AppSettings.flagH = false;
        // Saving FAILED lets a restart replay this failure from the file instead of running ffmpeg
        // again.
        updateStatus(VideoTaskStatus.FAILED, key);
        // Setting mergeStarted lets a later finishService call actually stop the service.
        mergeStarted = true;
        String outputFileName = task == null ? "" : task.getoutputFileName();
        notifier.updateProgress(key, outputFileName);
        if (processingListener != null) {
            ((ProcessingPresenter) processingListener).showFailure(referenceDirect, key);
        }
        ProcessCleanup.run();
    }

    public void startComplexMerging(ConversionTask conversionTask, MergeCallback callback) {
        // A command already handed to mergerTask blocks re-entry, so a second read or call cannot
        // start a parallel merge.
        if (commandRunning) return;
        Log.e("MERGER_SERVICE", "进入了 startComplexMerging: " );
        // Set before any other check, so finishService will act and tryNextProcess will close the
        // task after this single command succeeds.
        mergeStarted = true;
        // A null task, as sent by onReadFailed, stops the service at once without touching the
        // task field.
        if (conversionTask == null) {
            mergeStarted = true;
            finishService();
            return;
        }
        Log.e("MERGER_SERVICE", "startComplexMerging: 合并服务调用");
        Log.d("MERGER_SERVICE", "startMerging: merger service call ");
        task = conversionTask;
        // A stored final status is replayed by the matching handler and no ffmpeg command runs.
        if (conversionTask.getProcessStatus() == VideoTaskStatus.SUCCESS) {
            handleMergeSuccess();
            return;
        }
        Log.e("MERGER_SERVICE", "startComplexMerging: 不是SUCCESS" );

        if (conversionTask.getProcessStatus() == VideoTaskStatus.FAILED) {
            handleFailure(false, conversionTask.getOutputMessage());
            return;
        }
        Log.e("MERGER_SERVICE", "startComplexMerging: 不是FAILED" );

        task = conversionTask;
        mergeCallback = callback;
        timeline = new SegmentTimeline(conversionTask.getInputFilesPath());
        // Posting again under the same id 111 refreshes the notification; initTimeline then fills
        // timeline and estimatedDuration from the task just stored.
        startForeground(111, notifier.buildNotification(
                getString(R.string.app_name),
                getString(R.string.merging_videos)));
        initTimeline();
        Log.e("MERGER_SERVICE", "startComplexMerging: 执行到最后" );

        // The VideoMerger supplies the formatter (durations, offsets, output size) and the
        // MergeTask used at the end. That MergeTask is given commandCallback, whose onMerged
        // receives the argument array.
        VideoMerger commandGenerator = callback.createVideoMerger(this, conversionTask);
        // 命令生成后在此回调中交给 mergerTask 执行
        VideoMerger.MergeCallback commandCallback =
                new VideoMerger.MergeCallback() {
                    @Override
                    public void onMerged(String[] command) {
                        // The status becomes MERGING_VIDEOS before running, so the following
                        // onSuccess takes that branch. Because mergeStarted is set, tryNextProcess
                        // then turns it into SUCCESS.
                        ThreadLauncher.startIdleThread();
                        commandRunning = true;
                        updateStatus(VideoTaskStatus.MERGING_VIDEOS, "SuccessMessage");
                        mergerTask.runCommand(command, MergerService.this);
                        Log.e("MERGER_SERVICE", "onMerged回调 " );
                    }
                };
        Log.e("VideoMergerCmd", "getComplexMergeCommand: " );
        // From here on this local task shadows the field and refers to the formatter's session.
        ConversionTask task = commandGenerator.formatter.session;
        FfmpegCommand.Builder builder = new FfmpegCommand.Builder();
        builder.overwrite();
        builder.hideBanner();
        MergeType type = commandGenerator.formatter.session.getMergerType();
        // Total merged duration for the session's merge type; it only serves to trim an external
        // audio track.
        long totalDuration = commandGenerator.formatter.totalDuration(type);
        int audioCount = 0;
        // index counts clips and is also each clip's ffmpeg input number, since each clip adds one
        // input in list order. After the loop it equals the clip count, which is also the number
        // the next input gets.
        int index = 0;
        Iterator iterator = commandGenerator.formatter.session.getInputFilesPath().iterator();
        Log.e("VideoMergerCmd", "getComplexMergeCommand: 开始while" );

        while (true) {
            boolean hasNext = iterator.hasNext();
            String padFilter = null;
            if (!hasNext) break;
            Log.e("VideoMergerCmd", "getComplexMergeCommand: 循环中" );
            InputFileInfo fileInfo = (InputFileInfo) iterator.next();
            // A seek is added only for a clip with a start offset. It is placed before that clip's
            // input, so it applies to that input alone.
            if (commandGenerator.formatter.hasOffset(index)) {
                builder.seek(commandGenerator.formatter.formatStartTime(index));
            }
            Log.e("VideoMergerCmd", "getComplexMergeCommand: inputFilePath" );

            // 根据Uri解析路径
            String inputFilePath = FFmpegKitConfig.d(commandGenerator.context, Uri.parse(fileInfo.uri));
            builder.input(inputFilePath);
            int outHeight = (int) commandGenerator.formatter.getOutputHeight();
            int minWidth = commandGenerator.formatter.session.getMinimumWidth();
            int minHeight = commandGenerator.formatter.session.getMinimumHeight();
            Log.e("VideoMergerCmd", "getComplexMergeCommand: addFilter" );

            int outWidth = (int) commandGenerator.formatter.getOutputWidth();
            // v<i> is the clip's final video label; v__<i> is the intermediate label used only
            // between scale and pad in SEQUENTIAL mode.
            String videoLabel = String.format(Locale.US, "v%d", index);
            commandGenerator.formatter.formatEstimatedSize(index);
            String duration = commandGenerator.formatter.formatDuration(index);
            MergeType mergeType = commandGenerator.formatter.getMergeType();
            String scaledLabel = String.format(Locale.US, "v__%d", index);
            // The trim prefix is left out when the formatted duration is not positive, so that
            // clip is used uncut.
            String trimFilter = builder.isPositive(duration) ? String.format(Locale.US, "trim=duration=%s,", duration) : "";
            String scaleFilter;
            if (mergeType == MergeType.SEQUENTIAL) {
                // Fits the clip inside the output box while keeping its aspect. Example: 1280x720
                // into 720x1280 gives min(0.5625, 1.78)=0.5625, so 720x405. The escaped \, keeps
                // min's commas from being read as filter separators.
                scaleFilter = String.format(Locale.US,
                        "[%d:v]%sscale=iw*min(%d/iw\\,%d/ih):ih*min(%d/iw\\,%d/ih):force_original_aspect_ratio=decrease,setsar=1[%s];"
                        , index, trimFilter, outWidth, outHeight, outWidth, outHeight, scaledLabel);
                // Centres the scaled frame on a black output-sized canvas. For the 720x405 frame
                // in a 720x1280 box, min(...) is 1, so x=(720-720)/2=0 and y=(1280-405)/2=437.5.
                padFilter = String.format(Locale.US, "[%s]pad=%d:%d:(%d-iw*min(%d/iw\\,%d/ih))/2:(%d-ih*min(%d/iw\\,%d/ih))/2:color=black[%s];"
                        , scaledLabel, outWidth, outHeight, outWidth, outWidth, outHeight, outHeight, outWidth, outHeight, videoLabel);
            } else {
                // Stacking needs matching edges: TOP_BOTTOM scales each clip to the smallest
                // width, and every other non-sequential type scales to the smallest height. The
                // stacked result is fitted to the output size after the loop.
                if (mergeType == MergeType.TOP_BOTTOM) {
                    scaleFilter = String.format(Locale.US, "[%d:v]%sscale=%d:ih:force_original_aspect_ratio=decrease,setsar=1[%s];"
                            , index, trimFilter, minWidth, videoLabel);
                } else {
                    scaleFilter = String.format(Locale.US, "[%d:v]%sscale=iw:%d:force_original_aspect_ratio=decrease,setsar=1[%s];", index,
                            trimFilter, minHeight, videoLabel);
                }
            }

            builder.filterChain.append(scaleFilter);
            if (padFilter != null) {
                builder.filterChain.append(padFilter);
            }

            // Despite its name, audioFilterChain first collects the video labels [v0][v1]...,
            // which concat or xstack consume below.
            builder.audioFilterChain.append(String.format(Locale.US, "[%s]", videoLabel));
            Log.e("VideoMergerCmd", "getComplexMergeCommand: if(v1.getInfoFor(v13_1).isHasAudio()) {" );

            // 有音频流时为该输入添加音频滤镜
            if (task.getInfoFor(index).hasAudio) {
                Log.e("VideoMergerCmd", "getComplexMergeCommand: 有音频");

                // Only clips with an audio stream get an [i:a] filter; audioCount counts them and
                // outputChain gathers their a__<i> labels in input order.
                ++audioCount;
                // enabled marks a clip whose audio the user deleted: the XOR gives it volume=0,
                // and every other clip volume=1, as in the extract-audio stage.
                int volume = (fileInfo.enabled ? 1 : 0) ^ 1;
                commandGenerator.formatter.formatEstimatedSize(index);
                String audioDuration = commandGenerator.formatter.formatDuration(index);
                String audioLabel = String.format(Locale.US, "a__%d", index);
                String atrimFilter = String.format(Locale.US, "atrim=duration=%s,", audioDuration);
                if (!builder.isPositive(audioDuration)) {
                    atrimFilter = "";
                }

                // For clip 1 with audio this appends [1:a]atrim=duration=D,volume=V[a__1]; with a
                // non-positive duration the atrim part is omitted.
                builder.filterChain.append(String.format(Locale.US, "[%d:a]%svolume=%d[%s];", index, atrimFilter, volume, audioLabel));
                builder.outputChain.append(String.format(Locale.US, "[%s]", audioLabel));
            }else {
                Log.e("VideoMergerCmd", "getComplexMergeCommand: 无音频" );
            }

            Log.e("VideoMergerCmd", "getComplexMergeCommand: v12 = v13_1 + 1;" );

            index = index + 1;
            Log.e("VideoMergerCmd", "getComplexMergeCommand: while底部" );

        }
        Log.e("VideoMergerCmd", "getComplexMergeCommand: 出了while" );

        // An external track is added after all clips, so its input number is index. It is trimmed
        // to the total merged duration and labelled ex_a.
        String externalAudioPath = commandGenerator.formatter.session.getExternalAudioPath();
        String audioOutLabel = "ex_a";
        boolean hasExternalAudio;
        if (externalAudioPath == null) {
            hasExternalAudio = false;
        } else {
            builder.input(commandGenerator.formatter.session.getExternalAudioPath());
            String externalDuration = commandGenerator.formatter.formatSeconds(totalDuration);
            builder.filterChain.append(
                    String.format(Locale.US, "[%d:a]%svolume=1[%s];", index,
                            builder.isPositive(externalDuration) ?
                                    String.format(Locale.US, "atrim=duration=%s,", externalDuration) : "", "ex_a"));
            hasExternalAudio = true;
        }

        String videoOutLabel = "merged";
        // Two clips with audio give
        // [v0][v1]concat=n=2:v=1:a=0[merged];[a__0][a__1]concat=n=2:v=0:a=1[audio]. The video
        // concat counts every clip, but the audio concat only counts clips with audio.
        if (task.getMergerType() == MergeType.SEQUENTIAL) {
            builder.audioFilterChain.append(String.format(Locale.US,
                    "concat=n=%d:v=1:a=0[%s];", index, "merged"));
            if (audioCount > 0) {
                builder.audioFilterChain.append(String.format(Locale.US, "%sconcat=n=%d:v=0:a=1[%s]"
                        , builder.outputChain.toString(), audioCount, "audio"));
            }

        } else {
            // The layout strings put the second input to the right of the first (w0) or below it
            // (h0); a null merge type yields unknown_merge_type.
            String layout = commandGenerator.formatter.session.getMergerType() == null
                    ? "unknown_merge_type"
                    : (commandGenerator.formatter.session.getMergerType() == MergeType.SIDE_BY_SIDE
                    ? "0_0|w0_0"
                    : (commandGenerator.formatter.session.getMergerType() == MergeType.TOP_BOTTOM ?
                    "0_0|0_h0" : "unknown_merge_type"));
            builder.audioFilterChain.append(String.format(Locale.US, "xstack=inputs=%d:layout=%s[%s]",
                    index, layout, "merged"));
            // Clips play at the same time in a stack, so their audio is mixed with amix instead of
            // concatenated.
            if (audioCount > 0) {
                builder.audioFilterChain.append(String.format(Locale.US, ";%samix=inputs=%d[%s]"
                        , builder.outputChain.toString(), audioCount, "audio"));

            }
        }

        // Final audio label: clip audio plus external gives mix_audio after a two-input amix,
        // external alone gives ex_a, clip audio alone gives audio, and neither gives null, so no
        // audio map is added.
        if (hasExternalAudio) {
            if (audioCount > 0) {
                builder.audioFilterChain.append(
                        String.format(Locale.US, ";[%s][%s]amix=inputs=2[%s]", "audio", "ex_a", "mix_audio"));
                audioOutLabel = "mix_audio";
            }
        } else {
            audioOutLabel = "audio";
        }
        if (!hasExternalAudio && audioCount == 0) {
            audioOutLabel = null;
        }

        // For stacks, the xstack chain moves into filterChain, followed by a fit-scale and a pad
        // whose -1:-1 offsets centre the frame. audioFilterChain is emptied so it is not joined
        // twice, and the mapped video becomes vout.
        if (commandGenerator.formatter.getMergeType() == MergeType.TOP_BOTTOM || commandGenerator.formatter.getMergeType()
                == MergeType.SIDE_BY_SIDE) {
            int scaledHeight = (int) commandGenerator.formatter.getOutputHeight();
            int scaledWidth = (int) commandGenerator.formatter.getOutputWidth();
            String padChain = String.format(Locale.US, "[scaled_video]pad=%d:%d:-1:-1:color=black[%s]", scaledWidth, scaledHeight,
                    "vout");
            String scaleChain = String.format(Locale.US, "%s;[%s]scale=iw*min(%d/iw\\,%d/ih):ih*min(%d/iw\\," +
                            "%d/ih):force_original_aspect_ratio=decrease,setsar=1[scaled_video];%s", builder.audioFilterChain.toString(),
                    "merged", scaledWidth, scaledHeight, scaledWidth, scaledHeight, padChain);
            builder.audioFilterChain = new StringBuilder();
            builder.filterChain.append(scaleChain);
            videoOutLabel = "vout";
        }

        // True when any clip has audio or an external track is set; it decides whether the
        // trailing ';' below is removed.
        boolean hasAnyAudio = audioCount + (task.getExternalAudioPath() == null ? 0 : 1) > 0;

        // --- 组装命令 ---
        builder.arguments.add("-filter_complex");
        String videoFilters = builder.filterChain.toString();
        String audioFilters = builder.audioFilterChain.toString();
        // 没有任何音频时去掉结尾的分号
        if (!hasAnyAudio && audioFilters.endsWith(";")) {
            audioFilters = audioFilters.substring(0, audioFilters.length() - 1);
        }

        StringBuilder combinedFilters = new StringBuilder();

        // 组合视频滤镜
        combinedFilters.append(videoFilters);

        // 只有在音频滤镜不为空且不只是个分号时，才拼接
        if (!audioFilters.trim().isEmpty() && !audioFilters.trim().equalsIgnoreCase(";")) {
            combinedFilters.append(audioFilters);
        }

        // 将最终合并后的字符串作为一个参数添加
        String finalFilter = combinedFilters.toString();
        // These trims ensure that, whichever parts were joined, the graph passed after
        // -filter_complex neither starts nor ends with a ';' separator.
        if (!finalFilter.isEmpty() && finalFilter.startsWith(";")) {
            finalFilter = finalFilter.substring(1); // 去掉开头的分号
        }
        if (!finalFilter.isEmpty() && finalFilter.endsWith(";")) {
            finalFilter = finalFilter.substring(0, finalFilter.length() - 1); // 去掉结尾的分号
        }

        builder.arguments.add(finalFilter);

        // The mapped video label is merged for SEQUENTIAL and vout for stacks; audio is mapped
        // only when a label was chosen above.
        builder.map(videoOutLabel);
        if (audioOutLabel != null) {
            builder.map(audioOutLabel);
        }
        Log.e("VideoMergerCmd", "getComplexMergeCommand: 执行到底部"  );

        // Encoding settings come from the task: frame rate, audio codec, sample rate and stereo,
        // video codec, profile at level 3.0, yuv420p, CRF, regenerated timestamps, preset and
        // track timescale. The per-clip transcode in tryNextProcess uses the same set.
        double frameRate = task.getFrameRate();

        builder.arguments.add("-r");
        builder.arguments.add(String.valueOf(frameRate));

        builder.audioCodec(task.geAudioCodec().toString());
        long sampleRate = task.getSampleRate();
        builder.arguments.add("-ar");
        builder.arguments.add(String.valueOf(sampleRate));
        builder.arguments.add("-ac");
        builder.arguments.add("2");
        String videoCodec = task.getVideoCodec().toString();
        builder.arguments.add("-vcodec");
        builder.arguments.add(videoCodec);
        String conversionProfile = task.getConversionProfile();
        builder.arguments.add("-profile:v");
        builder.arguments.add(conversionProfile);
        builder.arguments.add("-level");
        builder.arguments.add("3.0");
        builder.arguments.add("-pix_fmt");
        builder.arguments.add("yuv420p");
        String crfValue = String.valueOf(task.getCrfValue());
        builder.arguments.add("-crf");
        builder.arguments.add(crfValue);
        builder.arguments.add("-fflags");
        builder.arguments.add("+genpts");
        String preset = task.getPreset();
        builder.arguments.add("-preset");
        builder.arguments.add(preset);
        builder.videoTimescale(task.getVideo_track_timeScale());
        Log.e("VideoMergerCmd", "getComplexMergeCommand: 开始TASK");
        // The output path is passed to MergeTask, which finishes the command and calls
        // commandCallback.onMerged; ffmpeg is only started from there.
        commandGenerator.new MergeTask(builder, commandCallback).execute(new String[]{
                commandGenerator.formatter.session.getOutputFilePath()
        });
    }

    public void finishService() {
        // Ignored until a merge has been started or has failed, so an earlier call leaves the
        // service running.
        if (!mergeStarted) return;
        commandRunning = false;
        // Saves the current status and message once more, so the stored task matches the task when
        // the service stops.
        if (task != null) {
            updateStatus(task.getProcessStatus(), task.getOutputMessage());
        }
        if (processingListener != null) {
            ((ProcessingPresenter) processingListener).failed = true;
        }
        // Only a successful task runs cleanup here and records VIDEO_MERGER as the recent
        // processor.
        if (task != null && task.getProcessStatus() == VideoTaskStatus.SUCCESS) {
            ProcessCleanup.run();
            AppPrefs.setRecentProcessor(this, TaskFactory.TaskType.VIDEO_MERGER);
        }
        // stopForeground(false) keeps the notification; it is then removed explicitly by id 111
        // after notifier is flagged cancelled.
        stopForeground(false);
        stopSelf();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        notifier.cancelled = true;
        notifier.getNotificationManager().cancel(111);
    }

    public void updateStatus(VideoTaskStatus status, String message) {
        // No-op without a task. Otherwise status and message are set and saved through
        // processInfoTask, whose outcome goes to onWriteSucceeded or onWriteFailed.
        if (task == null) return;
        task.setProcessStatus(status);
        task.setOutputMessage(message);
        processInfoTask.writeToFile(task, this);
    }

    /**
     * The running command's output time; the screen shows it added to the inputs done so far.
     */
    public void onProgress(long time) {
        previousDuration = time;
        if (processingListener != null) {
            ((ProcessingPresenter) processingListener).updateViews();
        }
    }

    public void onSuccess() {
        Log.d("MERGER_SERVICE", "onSuccess: " + task.getProcessStatus());
        // Retry flags are cleared after every successful command, so they only affect the one
        // command they were added to.
        task.setRetryFlags(null);
        // The status names the step that just finished. The order is CONVERTING_VIDEOS once per
        // clip, then MERGING_VIDEOS, EXTRACTING_AUDIO, CONCATENATING_VIDEO and SUCCESS, with each
        // branch saving the next status before continuing.
        switch (task.getProcessStatus()) {
            case SUCCESS:
                handleMergeSuccess();
                return;
            case FAILED:
                handleFailure(false, "Unknown Error");
                return;
            case CONVERTING_VIDEOS:
                Log.d("MERGER_SERVICE", "onSuccess: vc branch" + task.getProcessStatus());
                Log.d("MERGER_SERVICE", "onSuccess: vc branch " + task.getCurrentProcessIndex());
                // For index 2 the line reads file <cacheTempDir>temp_2.mkv, the concat demuxer
                // syntax that the final branch of tryNextProcess feeds to ffmpeg.
                String mergeLine = "file " + AppSettings.cacheTempDir + "temp_" + task.getCurrentProcessIndex() + ".mkv" + "\n";
                boolean isFirstFile = task.getCurrentProcessIndex() == 0;
                try {
                    String mergeTxtPath = AppSettings.cacheTempDir + "merge.txt";
                    File mergeTxtFile = new File(mergeTxtPath);
                    if (!mergeTxtFile.exists()) {
                        mergeTxtFile.createNewFile();
                    }
                    // The first clip truncates merge.txt, so lines from an earlier run are
                    // dropped; later clips append in the order their transcodes succeed.
                    boolean shouldAppend = !isFirstFile;
                    try (FileWriter writer = new FileWriter(mergeTxtPath, shouldAppend)) {
                        writer.write(mergeLine);
                    }
                    Log.d("_FileOperationHandler", "updateMergerTxtfile: success");
                } catch (Exception e) {
                    Log.d("_FileOperationHandler", "updateMergerTxtfile: exception " + e.getMessage());
                }

                // The finished clip's last progress time is added to the running processed total
                // shown to the user.
                long processedDuration = task.getProcessedDuration();
                task.setProcessedDuration(processedDuration + previousDuration);
                // Before the last index the next clip is transcoded; otherwise MERGING_VIDEOS
                // sends tryNextProcess to the concat step. Passing true also advances the index.
                updateStatus(task.isBeforeLastIndex() ? VideoTaskStatus.CONVERTING_VIDEOS
                        : VideoTaskStatus.MERGING_VIDEOS, null);
                tryNextProcess(true);
                return;
            case MERGING_VIDEOS:
                // MERGING_VIDEOS success means the video-only file, or the single complex command,
                // has finished, so audio extraction comes next.
                updateStatus(VideoTaskStatus.EXTRACTING_AUDIO, null);
                tryNextProcess(false);
                return;
            case EXTRACTING_AUDIO:
                updateStatus(VideoTaskStatus.CONCATENATING_VIDEO, null);
                tryNextProcess(false);
                return;
            case CONCATENATING_VIDEO:
                // The final mux finished, so SUCCESS is saved and reported.
                updateStatus(VideoTaskStatus.SUCCESS, null);
                handleMergeSuccess();
                break;
            default:
        }
    }

    public final void tryNextProcess(boolean moveToNext) {
        if (task == null) return;
        // While mergeStarted is set, no further command is built. The status becomes SUCCESS
        // without being saved, and onSuccess's SUCCESS branch runs handleMergeSuccess. This is how
        // the single-command path and the mux stage end.
        if (mergeStarted) {
            task.setProcessStatus(VideoTaskStatus.SUCCESS);
            onSuccess();
            return;
        }

        // The next command reports its own progress from zero.
        previousDuration = 0L;
        if (moveToNext) {
            // The index is advanced first, e.g. from 0 to 1, and durationUpToIndex is then
            // computed up to index 0.
            task.setCurrentProcessIndex(task.getCurrentProcessIndex() + 1);
            if (task.getCurrentProcessIndex() > 0) {
                MergeType merger = task.getMergerType();
                int lastIndex = task.getCurrentProcessIndex() - 1;
                if (merger == MergeType.SEQUENTIAL) {
                    durationUpToIndex = timeline.totalDurationUpTo(lastIndex);
                } else {
                    durationUpToIndex = timeline.maxDurationUpTo(lastIndex);
                }
            }
        }


        if (processingListener != null) {
            // Progress is 1-based. The notification clamps it to the clip count because the index
            // runs past the end after the last clip, e.g. 3 of 3 rather than 4 of 3.
            int current = task.getCurrentProcessIndex() + 1;
            int total = task.getInputFilesPath().size();
            ((ProcessingPresenter) processingListener).updateProgressText(current, total); // 更新文本
        }

        notifier.showNotification(
                getString(R.string.merging_videos),
                getString(R.string.merging_file) + " " +
                        (Math.min(task.getInputFilesPath().size(), task.getCurrentProcessIndex() + 1)) +
                        "/" + task.getInputFilesPath().size()
        );

        Log.d("MERGER_SERVICE", "tryNextProcess: " + task.getProcessStatus().getStatusValue());

        // 阶段 1: 提取音频
        if (task.getProcessStatus() == VideoTaskStatus.EXTRACTING_AUDIO) {
            VideoMerger merger = mergeCallback.createVideoMerger(this, task);
            FfmpegCommand.Builder builder = new FfmpegCommand.Builder();
            builder.overwrite();
            builder.hideBanner();

            List<InputFileInfo> inputPaths = merger.formatter.session.getInputFilesPath();
            InfoFormatter formatter = merger.formatter;
            long totalDuration = formatter.totalDuration(formatter.getMergeType());

            StringBuilder scaleFilterComplex = new StringBuilder();
            StringBuilder scaleFilterComplexOutput = new StringBuilder();
            int index = 0;
            int audioCount = 0;

            // Every clip is still added as an input, with its seek, so clip i stays input i and
            // [i:a] names the right file even when earlier clips lack audio.
            for (InputFileInfo file : inputPaths) {
                if (merger.formatter.hasOffset(index)) {
                    builder.seek(merger.formatter.formatStartTime(index));
                }
                String filePathStr = merger.formatter.session.getInfoFor(index).uri;
                String resolvedFile = FFmpegKitConfig.d(merger.context, Uri.parse(filePathStr));
                builder.input(resolvedFile);

                if (file.hasAudio) {
                    String duration = merger.formatter.formatDuration(index);
                    // volume here is 0 for a clip whose audio was deleted and 1 otherwise.
                    String optionalTrim = builder.isPositive(duration) ? String.format(Locale.US, "atrim=duration=%s,", duration) : "";
                    Log.e("VideoMergerCmd", "getExtractAudioCommand: 此处有个布尔值改int");
                    scaleFilterComplex.append(
                            String.format(Locale.US, "[%d:a]%svolume=%d[a_%d];", index, optionalTrim, file.enabled ? 0 : 1, index)
                    );
                    scaleFilterComplexOutput.append(
                            String.format(Locale.US, "[a_%d]", index)
                    );
                    audioCount++;
                }
                index++;
            }

            // Appending the labels after the per-clip filters gives e.g.
            // [0:a]...[a_0];[1:a]...[a_1];[a_0][a_1], which the concat below joins into [audio].
            scaleFilterComplex.append(scaleFilterComplexOutput);

            StringBuilder audioFilterComplex = new StringBuilder();
            if (audioCount > 0) {
                audioFilterComplex.append(
                        String.format(Locale.US, "%sconcat=n=%d:v=0:a=1[audio]", scaleFilterComplex.toString(), audioCount)
                );
            }

            String finalAudio = "audio";


            // The external track is input number index, trimmed to the merged total. It is mixed
            // with [audio] when clips have audio and used alone otherwise, in which case the text
            // starts with ';' and is trimmed below.
            if (merger.formatter.session.getExternalAudioPath() != null) {
                builder.input(merger.formatter.session.getExternalAudioPath());
                audioFilterComplex.append(
                        String.format(Locale.US, ";[%d:a]atrim=duration=%s[ex_a]", index, merger.formatter.formatSeconds(totalDuration))
                );
                if (audioCount > 0) {
                    audioFilterComplex.append(
                            String.format(Locale.US, ";[audio][ex_a]amix=inputs=2[mixAudio]")
                    );
                    finalAudio = "mixAudio";
                } else {
                    finalAudio = "ex_a";
                }
            }

            String finalFilterComplex = audioFilterComplex.toString();

            // 去掉 filterComplex 开头的 ";"
            if (!finalFilterComplex.isEmpty() && finalFilterComplex.startsWith(";")) {
                finalFilterComplex = finalFilterComplex.substring(1);
            }

            // 如果结尾带分号，也去掉
            if (!finalFilterComplex.isEmpty() && finalFilterComplex.endsWith(";")) {
                finalFilterComplex = finalFilterComplex.substring(0, finalFilterComplex.length() - 1);
            }

            // 如果没有音频的情况
            if (audioCount == 0 && merger.formatter.session.getExternalAudioPath() == null) {
                // With no audio source at all, no extraction command is built: onSuccess moves the
                // status to CONCATENATING_VIDEO and starts the mux, then finishService runs.
                String[] result = new String[0];
                if (result.length == 0) {
                    onSuccess();
                    finishService();
                } else {
                    ThreadLauncher.startIdleThread();
                    commandRunning = true;
                    AppSettings.flagH = true;
                    mergerTask.runCommand(result, this);
                }
                return;
            }

            builder.arguments.add("-filter_complex");
            builder.arguments.add(finalFilterComplex);

            builder.map(finalAudio);
            builder.arguments.add("-acodec");
            builder.arguments.add("aac");
            builder.addArgs("-vn");

            // extraArgument carries the output path, audio.aac in the cache directory, and -vn
            // keeps video out of it. The mux stage decides whether to map audio by checking that
            // this file exists.
            builder.extraArgument = AppSettings.cacheTempDir + "audio.aac";
            String[] result = builder.build().toArgs();
            if (result.length == 0) {
                onSuccess();
                finishService();
            } else {
                ThreadLauncher.startIdleThread();
                commandRunning = true;
                AppSettings.flagH = true;
                mergerTask.runCommand(result, this);
            }
            return;
        }

        // 阶段 2: 合并视频
        if (task.getProcessStatus() == VideoTaskStatus.CONCATENATING_VIDEO) {
            VideoMerger merger = mergeCallback.createVideoMerger(this, task);
            VideoMerger.MergeCallback finalCallback = new VideoMerger.MergeCallback() {
                @Override
                public void onMerged(String[] result) {
                    // Setting mergeStarted as this mux starts makes its success finish the task
                    // and the service instead of scheduling more work; the success of the step
                    // before it, which runs this stage, leaves the service running.
                    mergeStarted = true;
                    ThreadLauncher.startIdleThread();
                    commandRunning = true;
                    AppSettings.flagH = true;
                    mergerTask.runCommand(result, MergerService.this);
                }

            };

            // Inputs are the video-only no_audio.<format> from the concat step and, when present,
            // audio.aac as input 1.
            ArgumentList.EmptyArgumentList args = new ArgumentList.EmptyArgumentList();
            args.items.add("-hide_banner");
            args.items.add("-y");

            String noAudioPath = AppSettings.cacheTempDir + "no_audio." + merger.formatter.session.getOutputFormat().toString().toLowerCase();
            args.items.add("-i");
            args.items.add(noAudioPath);

            // An error while checking for the file counts as no audio.
            boolean audioExist = false;
            try {
                audioExist = new File(AppSettings.cacheTempDir + "audio.aac").exists();
            } catch (Exception ignored) {
            }

            int mapAudio = audioExist ? 1 : 0;
            if (audioExist) {
                try {
                    String audioPath = AppSettings.cacheTempDir + "audio.aac";
                    args.items.add("-i");
                    // 合并音频
                    args.items.add(audioPath);
                } catch (Exception ignored) {
                }
            }

            // The trailing ? makes each map optional, so a missing stream does not fail the mux.
            // The string is split on spaces into separate arguments, and both streams are then
            // copied without re-encoding.
            String streams = "-map 0:v:0?";
            streams += mapAudio == 0 ? "" : (" -map 1:a?");

            if (streams != null && !streams.isEmpty()) {
                Collections.addAll(args.items, streams.trim().split(" "));
            }

            args.items.add("-vcodec");
            args.items.add("copy");
            args.items.add("-acodec");
            args.items.add("copy");



            merger.new MergeTask(args, finalCallback).execute(new String[]{merger.formatter.session.getOutputFilePath()});
            return;
        }

        // 阶段 3: 转码视频
        if (!task.isConvertingFinished() && task.getProcessStatus() != VideoTaskStatus.MERGING_VIDEOS) {
            // Runs while clips remain to be transcoded, unless the status is MERGING_VIDEOS, which
            // falls through to the concat step below.
            VideoMerger merger = mergeCallback.createVideoMerger(this, task);
            ConversionTask session = merger.formatter.session;
            int currentIndex = session.getCurrentProcessIndex();
            // Each clip goes to temp_<index>.mkv, the same name onSuccess writes into merge.txt.
            String tempOutputPath = AppSettings.cacheTempDir + "temp_" + session.getCurrentProcessIndex() + ".mkv";

            FfmpegCommand.Builder mergeVideoCommand = new FfmpegCommand.Builder();
            mergeVideoCommand.overwrite();
            mergeVideoCommand.hideBanner();


            if (merger.formatter.hasOffset(currentIndex)) {
                mergeVideoCommand.seek(merger.formatter.formatStartTime(currentIndex));
            }
            String filePath = session.getCurrentFilUri();
            String inputFile = FFmpegKitConfig.d(merger.context, Uri.parse(filePath));
            mergeVideoCommand.input(inputFile);

            String audioFilterComplex = "";
            // A clip without audio gets an endless silent stereo 48 kHz anullsrc as input 1, so
            // the maps always find an audio stream; -shortest below ends the output with the
            // video.
            if (session.geCurrentFileAudiStatus()) {
                audioFilterComplex = "-map 0:a:0 -map 0:v:0";
            } else {
                // 如果输入文件没有音频，则需要创建一个静音的虚拟音频流，不然后面合并时候会无音频
                mergeVideoCommand.arguments.add("-f");
                mergeVideoCommand.arguments.add("lavfi");
                mergeVideoCommand.arguments.add("-i");
                mergeVideoCommand.arguments.add("anullsrc=channel_layout=stereo:sample_rate=48000");
                audioFilterComplex = "-map 1:a -map 0:v:0";
            }
            mergeVideoCommand.addArgs(audioFilterComplex);


            // -an after the maps keeps audio out of the temporary clip, so the concatenated file
            // is video-only and its sound comes from audio.aac later.
            mergeVideoCommand.arguments.add("-an");


            double frameRate = session.getFrameRate();


            mergeVideoCommand.arguments.add("-r");
            mergeVideoCommand.arguments.add(String.valueOf(frameRate));

            mergeVideoCommand.audioCodec(session.geAudioCodec().toString());


            long sampleRate = session.getSampleRate();

            mergeVideoCommand.arguments.add("-ar");
            mergeVideoCommand.arguments.add(String.valueOf(sampleRate));

            int channels = 2;
            mergeVideoCommand.arguments.add("-ac");
            mergeVideoCommand.arguments.add(String.valueOf(channels));

            String formattedDuration = merger.formatter.formatDuration(currentIndex);

            long outWidth = merger.formatter.getOutputWidth();

            String outHeight = String.valueOf(merger.formatter.getOutputHeight());
            String outputWidthStr = String.valueOf(outWidth);

            String trimStr = mergeVideoCommand.isPositive(formattedDuration) ? String.format(Locale.US, "trim=duration=%s,", formattedDuration) : "";

            // Same fit-inside and centre-pad geometry as the SEQUENTIAL complex filter, here in
            // one -vf chain, so each clip comes out at the same size before the stream-copy
            // concat.
            mergeVideoCommand.arguments.add("-vf");
            mergeVideoCommand.arguments.add(
                    String.format("%sscale=iw*min(%s/iw\\,%s/ih):ih*min(%s/iw\\,%s/ih):force_original_aspect_ratio=decrease,pad=%s:%s:(%s-iw*min(%s/iw\\,%s/ih))/2:(%s-ih*min(%s/iw\\,%s/ih))/2,setsar=1",
                            trimStr,                                       // for trim
                            outputWidthStr, outHeight,                     // for scale
                            outputWidthStr, outHeight,                     // for scale force_width/height
                            outputWidthStr, outHeight,                     // for pad size
                            outputWidthStr, outputWidthStr, outHeight,     // for pad x
                            outHeight, outputWidthStr, outHeight           // for pad y
                    )
            );


            String vCodec = session.getVideoCodec().toString();
            mergeVideoCommand.arguments.add("-vcodec");
            mergeVideoCommand.arguments.add(vCodec);

            String vProfile = session.getConversionProfile();
            mergeVideoCommand.arguments.add("-profile:v");
            mergeVideoCommand.arguments.add(vProfile);

            mergeVideoCommand.arguments.add("-level");
            mergeVideoCommand.arguments.add("3.0");

            mergeVideoCommand.arguments.add("-pix_fmt");
            mergeVideoCommand.arguments.add("yuv420p");

            String crfValue = String.valueOf(session.getCrfValue());
            mergeVideoCommand.arguments.add("-crf");
            mergeVideoCommand.arguments.add(crfValue);

            mergeVideoCommand.arguments.add("-fflags");
            mergeVideoCommand.arguments.add("+genpts");

            String preset = session.getPreset();
            mergeVideoCommand.arguments.add("-preset");
            mergeVideoCommand.arguments.add(preset);
            mergeVideoCommand.videoTimescale(session.getVideo_track_timeScale());
            mergeVideoCommand.extraArgument = tempOutputPath;
            // 结束时间跟随最短的那个输入流
            if (!session.geCurrentFileAudiStatus()){
                mergeVideoCommand.arguments.add("-shortest");
            }
            // Retry flags are appended last; onSuccess clears them after this command succeeds.
            if (session.getRetryFlags() != null) {
                mergeVideoCommand.addArgs(session.getRetryFlags());
            }

            String[] finalCommand = mergeVideoCommand.build().toArgs();

            ThreadLauncher.startIdleThread();
            commandRunning = true;
            AppSettings.flagH = true;
            mergerTask.runCommand(finalCommand, this);
            return;
        }

        // 阶段 4: 合并无音频视频为中间文件
        VideoMerger merger = mergeCallback.createVideoMerger(this, task);
        // Reached for MERGING_VIDEOS or once conversion is finished: stream-copies the clips
        // listed in merge.txt, in file order, into one video-only file.
        FfmpegCommand.Builder builder = new FfmpegCommand.Builder();
        builder.overwrite();
        builder.hideBanner();
        builder.arguments.add("-f");
        builder.arguments.add("concat");
        // -safe 0 lets the list file hold absolute paths such as those written by onSuccess.
        builder.arguments.add("-safe");
        builder.arguments.add("0");
        String mergeTxtPath = AppSettings.cacheTempDir + "merge.txt";
        builder.input(mergeTxtPath);
        builder.arguments.add("-c");
        builder.arguments.add("copy");
        // The lowercased output format becomes the extension, e.g. a format printing as MP4 gives
        // no_audio.mp4, the name the mux stage opens.
        builder.extraArgument = AppSettings.cacheTempDir + "no_audio." + merger.formatter.session.getOutputFormat().toString().toLowerCase();
        String[] result = builder.build().toArgs();

        ThreadLauncher.startIdleThread();
        commandRunning = true;
        AppSettings.flagH = true;
        mergerTask.runCommand(result, this);
    }

    /**
     * Gives in-process clients this service instance, through which setListener and the public
     * fields are reached.
     */
    public class LocalBinder extends Binder {
        public MergerService getService() {
            return MergerService.this;
        }
    }

    // 调用方实现的回调对象，使用时转换为 ProcessingPresenter
    public interface ProcessingListener {
    }
}
