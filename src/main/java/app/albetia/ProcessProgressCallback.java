package app.albetia;

import android.util.Log;

import app.audio.convert.ProcessStatus;
import app.report.BugReporter;
import app.common.Utilities;
import app.callback.MergeCallback;

public class ProcessProgressCallback extends MergeCallback {

    public final BaseProcessActivity activity;

    public ProcessProgressCallback(BaseProcessActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        // The status is reset before cleanup and saving.
        activity.processStatus = ProcessStatus.IDEAL;
        activity.onCancelProcessing();
        activity.onSaveRequested(true);
    }

    @Override
    public void onFinish() {
        activity.processStatus = ProcessStatus.IDEAL;
    }

    @Override
    public void onFailure(String message) {
        Log.d("debugging", "failed "+message);
        // Saving happens only for a run that has not finished. hasFinished is passed on below and
        // must be reset only after that.
        if (!(activity).hasFinished) {
            activity.onSaveRequested(false);
        }
        activity.processStatus = ProcessStatus.IDEAL;
        activity.onRetry();
        // A null message is logged as a placeholder, but handleProcessResult still receives the
        // raw value.
        BugReporter.getInstance().log(message == null ? "message not found " : message);
        activity.handleProcessResult(activity.hasFinished, message);
        activity.hasFinished = false;
    }

    @Override
    public void onProgress(final String line) {
        // Lines come on the main thread (CommandTask posts them), so they are handled here in order.
        // The line holds the processed time first and a second numeric value after a space
        String[] parts = line.split(" ");
        // The line needs at least two numeric tokens; anything else throws.
        int time = Integer.parseInt(parts[0]);
        Log.d("APP_FFMPEG", "calculateAndUpdateProgress: " + time + " " + activity.lastPromptTime);
        // Example: 30 of 120 gives 25. The result is clamped to 0..100. A zero duration
        // gives 100, or 0 when time is also zero.
        activity.updateProgress(Math.max(0, Math.min(100, Math.round((float) ((double) time / activity.lastPromptTime.longValue() * 100.0)))),
                Utilities.formatDuration(time), Utilities.formatFileSize(Long.parseLong(parts[1])));
    }

    @Override
    public void onStart() {
        // Processing begins and the dialog is dismissed before the status becomes PROCESSING.
        activity.beginProcessing();
        activity.onDismissed();
        activity.processStatus = ProcessStatus.PROCESSING;
    }

}
