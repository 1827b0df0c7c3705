package com.ixdatro.process_video_cut.batch_processing.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.ixdatro.process_video_cut.R;
import com.nightcode.mediapicker.domain.serializers.MediaModelSerializerAdapter;
import com.nightcode.mediapicker.domain.serializers.UriSerializerAdapter;

import app.audio.convert.MediaProbe;
import app.audio.convert.TaskFactory;
import app.common.AppSettings;
import app.common.Utilities;
import app.encode.EncodeJob;
import app.media.model.MediaModel;
import app.report.BugReporter;
import app.text.FormatUtils;
import app.ui.BatchListFileReader;
import app.ui.ProcessingNotifier;
import app.videoqueue.VideoQueue;
import app.videoqueue.VideoTask;
import batch.tasks.CancelReceiver;
import batch.tasks.ConversionSetupCallback;
import batch.tasks.ProgressCallback;
import batch.tasks.ServiceCallback;
import paths.PathUtils;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Foreground service that runs the VideoQueue tasks one after another: each task in status 4 is
 * probed (MediaProbe), then run through the processor TaskFactory makes for its type, and ends in
 * status 1 (done) or 2 (failed). Progress and results go out as local broadcasts; the queue is
 * saved to batch_list.json while the batch runs, so it can be restored after the process dies.
 */
public class BatchProcessingService extends Service {
    public ProcessingNotifier notifier;
    public Handler handler;
    public BroadcastReceiver cancelReceiver;
    /**
     * The probe of the current task's input; its callback fills the job and starts the task.
     */
    public MediaProbe mediaProbe;
    public VideoTask currentTask;
    /**
     * The processor running the current task's ffmpeg command(s); null while probing.
     */
    public app.audio.convert.ProcessingTask runningTask;
    /**
     * Worker-thread steps of the current task: the probe's start and the processor's start.
     */
    public Future<?> asyncTask;
    public Future<?> secondaryTask;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True from the start of a batch until it finishes or is cancelled.
     */
    public boolean batchActive;
    public boolean cancelRequested;
    public boolean canceledByUser;
    /**
     * Set when a run starts, cleared by its first statistics message.
     */
    public boolean waitingForProgress;
    /**
     * The length in ms the current run's progress is measured against.
     */
    public long totalDuration;
    /**
     * Finished steps of a remove-range cut: two pieces, then their join.
     */
    private int cutSteps;

    /**
     * One job of the queue on its way to the probe. run() starts the probe on the worker thread.
     */
    public static class ProcessingTask implements Runnable {
        public final EncodeJob job;
        public final BatchProcessingService service;

        public ProcessingTask(EncodeJob job, BatchProcessingService service) {
            this.job = job;
            this.service = service;
        }

        @Override
        public void run() {
            try {
                service.mediaProbe.process(job);
            } catch (final Exception e) {
                service.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        service.handleFailure(false, String.valueOf(e));
                    }
                });
            }
        }
    }

    public static void onQueueFinished(BatchProcessingService service) {
        service.finishBatch(true);
    }

    /**
     * Scales size by target / base, keeping the aspect ratio, rounded to an even number of pixels
     * as the encoders need. For 1920 with target 720 and base 1080 it gives 1280.
     */
    public static int scaleDimension(BatchProcessingService service, int size, int target, int base) {
        int scaled = Math.round((float) size * target / base);
        return scaled % 2 == 0 ? scaled : scaled + 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new ProcessingNotifier(this);
        handler = new Handler(Looper.getMainLooper());
        cancelReceiver = new CancelReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("CANCEL_CONVERSION");
        filter.addAction("CANCEL_CURRENT_PROCESS");
        filter.addAction("UPDATE_NOTIFICATION_COUNTER");
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(111, notifier.buildNotification(getString(R.string.batch_processing), ""));
        if (batchActive) {
            // A start while a batch runs picks up the new tasks when the running one ends.
            return START_STICKY;
        }
        batchActive = true;
        notifier.cancelled = false;
        VideoQueue queue = VideoQueue.getInstance();
        queue.currentIndex = 0;
        if (queue.getTaskCount() == 0) {
            // Restarted after the process died: the saved queue is read back, or the batch ends.
            new BatchListFileReader().readFromFile(this, new ServiceCallback(this));
        } else {
            queue.isRunning = true;
            queue.isFinished = false;
            processNext();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Starts the next task in status 4, or finishes the batch when there is none.
     */
    public void processNext() {
        if (!batchActive) {
            return;
        }
        VideoQueue queue = VideoQueue.getInstance();
        int index = Math.max(0, queue.currentIndex);
        while (index < queue.getTaskCount() && queue.getTask(index).status != 4) {
            index++;
        }
        if (index >= queue.getTaskCount()) {
            onQueueFinished(this);
            return;
        }
        final VideoTask next = queue.getTask(index);
        queue.currentIndex = index;
        queue.progress = 0;
        queue.progressStep = 0;
        currentTask = next;
        runningTask = null;
        cancelRequested = false;
        canceledByUser = false;
        waitingForProgress = false;
        cutSteps = 0;
        next.status = 3;
        next.statusMessage = getString(R.string.running);

        Intent intent = new Intent("NEW_CONVERSION");
        intent.putExtra("current_pos", index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        notifier.showNotification(getCounterText(next.inputVideo), "");
        updateTaskState();

        // Audio jobs only need the bitrate and the probe log; video jobs also take their size,
        // rotation and frame rate from the probe. Either way the task starts after the probe.
        ProcessingTask job = new ProcessingTask(next.inputVideo, this);
        if (Utilities.isAudioMode(next.cutRequest)) {
            mediaProbe = new MediaProbe(this, new ConversionFailureHandler(job, next.cutRequest) {
                @Override
                public void onComplete() {
                    startTask(next);
                }
            });
        } else {
            mediaProbe = new MediaProbe(this, new ConversionSetupCallback(this, next));
        }
        asyncTask = executor.submit(job);
    }

    /**
     * Runs a probed task through the processor for its type, with ProgressCallback reporting back.
     */
    public void startTask(VideoTask task) {
        if (task != currentTask || task.status != 3) {
            return;
        }
        if (cancelRequested) {
            task.status = 2;
            task.statusMessage = getString(R.string.failed_canceled_by_user);
            onCanceled();
            return;
        }
        final EncodeJob job = task.inputVideo;
        totalDuration = job.timestamp > 0 ? job.timestamp : mediaProbe != null ? mediaProbe.duration : 0;
        final app.audio.convert.ProcessingTask processor =
                new TaskFactory(this, new ProgressCallback(this)).createTask(task.cutRequest);
        if (processor == null) {
            handleFailure(false, "No processor for " + task.cutRequest);
            return;
        }
        runningTask = processor;
        secondaryTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    processor.process(job);
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleFailure(false, String.valueOf(e));
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the running ffmpeg command of the current task; its failure then ends the task as
     * cancelled by the user.
     */
    public void cancelCurrentProcess() {
        if (currentTask == null || currentTask.status != 3) {
            return;
        }
        cancelRequested = true;
        canceledByUser = true;
        if (runningTask != null) {
            runningTask.cancel();
        } else if (mediaProbe != null) {
            mediaProbe.cancel();
        }
    }

    /**
     * A successful ffmpeg run of the current task.
     */
    public void onProcessFinished() {
        VideoTask task = currentTask;
        if (task == null || task.status != 3) {
            return;
        }
        if (cancelRequested) {
            task.status = 2;
            task.statusMessage = getString(R.string.failed_canceled_by_user);
            onCanceled();
            return;
        }
        EncodeJob job = task.inputVideo;
        if (task.cutRequest == TaskFactory.TaskType.VIDEO_CUTTER && job.rotation == 12) {
            // A remove-range cut writes two pieces, each worth a third of the progress, and then
            // joins them into the final file.
            cutSteps++;
            if (cutSteps < 3) {
                VideoQueue.getInstance().progressStep += 33;
            }
            if (cutSteps == 1) {
                return;
            }
            if (cutSteps == 2) {
                runningTask = new TaskFactory(this, new ProgressCallback(this)).createTask(TaskFactory.TaskType.FILE_MERGER);
                runningTask.process(new EncodeJob(getCutPieces(job), job.description));
                return;
            }
            Utilities.deleteFilesAsync(getCutPieces(job));
            job.outputLocation = PathUtils.resolve(job.description).toString();
        }
        task.status = 1;
        task.statusMessage = getString(R.string.processing_successful);
        endTask();
    }

    /**
     * A failed ffmpeg run of the current task; the log goes to the bug report.
     */
    public void handleFailure(boolean canceled, String message) {
        VideoTask task = currentTask;
        if (task == null || task.status != 3) {
            return;
        }
        BugReporter.getInstance().log(message);
        task.status = 2;
        task.statusMessage = getString(canceled ? R.string.failed_canceled_by_user : R.string.processing_failed);
        endTask();
    }

    /**
     * The current task can't be run; message tells why.
     */
    public void showError(String message) {
        VideoTask task = currentTask;
        if (task == null || task.status != 3) {
            return;
        }
        task.status = 2;
        task.statusMessage = message;
        endTask();
    }

    /**
     * The current task was cancelled; ProgressCallback has already marked it failed.
     */
    public void onCanceled() {
        endTask();
    }

    /**
     * The current task has ended with the status it now holds (1 done, else failed): it is
     * counted, saved, and the next task starts.
     */
    private void endTask() {
        VideoQueue queue = VideoQueue.getInstance();
        if (currentTask.status == 1) {
            queue.completedCount++;
        } else {
            queue.failedCount++;
        }
        runningTask = null;
        cancelRequested = false;
        updateTaskState();
        if (!batchActive) {
            // the stopped task of a cancelled batch: the screens take the final counts again
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("PROCESS_COMPLETE"));
        }
        processNext();
    }

    /**
     * Progress of the current run: percent, elapsed ffmpeg time and output size as text.
     */
    public void updateProgress(int progress, String time, String size) {
        VideoQueue queue = VideoQueue.getInstance();
        Intent intent = new Intent("UPDATE_PROGRESS");
        intent.putExtra("progress", progress);
        intent.putExtra("current_processing_time", time);
        intent.putExtra("output_file_size", size);
        intent.putExtra("current", queue.currentIndex + 1);
        intent.putExtra("total", queue.getTaskCount());
        if (currentTask != null && currentTask.segments != null && !currentTask.segments.isEmpty()) {
            MediaModel input = (MediaModel) currentTask.segments.get(0);
            intent.putExtra("input_file_name", input.getTitle());
            intent.putExtra("input_file_path", (input.getPath() == null ? "" : input.getPath()) + input.getTitle());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        notifier.setProgress(progress);
    }

    /**
     * Saves the queue while the batch runs and tells the screens its tasks changed.
     */
    public void updateTaskState() {
        if (batchActive) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(MediaModel.class, new MediaModelSerializerAdapter());
                gsonBuilder.registerTypeAdapter(Uri.class, new UriSerializerAdapter());
                try (FileWriter writer = new FileWriter(new BatchListFileReader().getFile(this))) {
                    writer.write(gsonBuilder.create().toJson(VideoQueue.getInstance()));
                }
            } catch (Exception e) {
                Log.e("BATCH_PROCESSING", "updateTaskState: " + e);
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DATASET_CHANGE"));
    }

    /**
     * Drops the saved queue, so a finished or cancelled batch is not restored.
     */
    public void clearState() {
        new BatchListFileReader().getFile(this).delete();
    }

    /**
     * Ends the batch: the queue is marked finished, notification 111 gives way to the result 222,
     * and the service stops. complete also sends PROCESS_COMPLETE (a cancel sends its own).
     */
    public void finishBatch(boolean complete) {
        batchActive = false;
        VideoQueue queue = VideoQueue.getInstance();
        queue.isRunning = false;
        queue.isFinished = true;
        clearState();
        int[] counts = queue.getStatusCounts();
        String title = AppSettings.isSingleProcessing && currentTask != null
                ? currentTask.statusMessage : getString(R.string.batch_processing);
        stopForeground(true);
        notifier.updateProgress(title, getString(R.string.batch_result, counts[0], counts[1]));
        notifier.cancelled = true;
        if (complete) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("PROCESS_COMPLETE"));
        }
        stopSelf();
    }

    /**
     * The notification title for a task: its place in the queue and its output file name.
     */
    public String getCounterText(EncodeJob job) {
        VideoQueue queue = VideoQueue.getInstance();
        String name = job == null || job.outputLocation == null ? ""
                : job.outputLocation.substring(job.outputLocation.lastIndexOf('/') + 1);
        return getString(R.string.running) + "  "
                + getString(R.string.counter_format, queue.currentIndex + 1, queue.getTaskCount()) + "  " + name;
    }

    /**
     * The two pieces of a remove-range cut as CutProcessor names them: beside job.outputLocation,
     * with the final file's name (job.description) and _1 or _2.
     */
    private ArrayList getCutPieces(EncodeJob job) {
        String finalPath = job.description;
        String extension = finalPath.substring(finalPath.lastIndexOf('.'));
        String base = job.outputLocation.substring(0, job.outputLocation.lastIndexOf('/') + 1)
                + finalPath.substring(finalPath.lastIndexOf('/') + 1, finalPath.lastIndexOf('.'));
        ArrayList pieces = new ArrayList();
        pieces.add(PathUtils.resolve(FormatUtils.insertSuffix(base, "_1", extension)).toString());
        pieces.add(PathUtils.resolve(FormatUtils.insertSuffix(base, "_2", extension)).toString());
        return pieces;
    }
}
