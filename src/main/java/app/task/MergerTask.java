package app.task;

import app.callback.MergeCallback;
import app.queue.CommandTask;
import app.queue.ThreadPool;

/**
 * Runs the merge service's ffmpeg commands, one at a time, on the app's one ffmpeg queue. The
 * running command is kept in session, so a cancel can stop it; cancelled marks that the failure
 * that follows was asked for.
 */
public class MergerTask {

    /**
     * What the merge service hears of a command: the time (ms) it has written so far, then success
     * or failure (retry is true when it was cancelled), either one followed by finishService.
     */
    public interface CommandListener {
        void onProgress(long time);

        void onSuccess();

        void handleFailure(boolean retry, String message);

        void finishService();
    }

    public final ThreadPool pool;
    public CommandTask session;
    public boolean cancelled;

    public MergerTask(ThreadPool pool) {
        this.pool = pool;
    }

    public void runCommand(String[] command, final CommandListener listener) {
        session = new CommandTask(command, new MergeCallback(3) {
            @Override
            public void onProgress(String statistics) {
                listener.onProgress(Long.parseLong(statistics.split(" ")[0]));
            }

            @Override
            public void onSuccess(String output) {
                listener.onSuccess();
                listener.finishService();
            }

            @Override
            public void onFailure(String log) {
                listener.handleFailure(cancelled, lastLine(log));
                listener.finishService();
            }
        });
        pool.getQueue().add(session);
        pool.start();
    }

    /**
     * ffmpeg ends its report with the reason it stopped.
     */
    public static String lastLine(String log) {
        String[] lines = log == null ? new String[0] : log.trim().split("\n");
        return lines.length == 0 ? "" : lines[lines.length - 1].trim();
    }
}
