/*
 * Binds each VideoTask in items to one row of a batch processing list. Each row shows the task's
 * input files, a coloured status line, the output path, success controls and a three-column grid
 * of encoding details, which is built fresh on every bind. ProcessViewHolder looks up a row's
 * views once and is the click listener for all of that row's buttons. Each click works on the task
 * last given to setItem. Button actions cast the callback to BatchListActivity, and the cancel
 * action changes the shared VideoQueue before asking that activity to refresh.
 */
package com.ixdatro.process_video_cut.batch_processing.batchlistscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.state.CodecType;

import codec.command.FfmpegCommandBuilder;
import codec.command.VideoCommandBuilder;

import com.bumptech.glide.Glide;
import com.ixdatro.process_video_cut.R;
import com.ixdatro.process_video_cut.feedback.FeedbackActivity;

import app.common.Utilities;

import app.encode.EncodeJob;

import batchlist.listeners.DeleteConfirmListener;

import app.media.model.MediaModel;

import app.media.ui.ProcessInfoAdapter;

import app.audio.convert.TaskFactory;

import state.ProcessStates;

import paths.PathUtils;

import app.text.StringJoiner;

import app.videoqueue.VideoQueue;
import app.videoqueue.VideoTask;

import java.util.HashMap;
import java.util.List;

/**
 * A raw adapter: items is an untyped List, and every element is cast to VideoTask when its row is
 * bound.
 */
public class BatchListAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case the list shows no rows; when set, each element must be a
     * VideoTask.
     */
    public List items;
    /**
     * Only the row at this index shows the ad holder; the default of 0 puts it on the first row.
     */
    public int adPosition = 0;
    /**
     * Row index of the task now processing, as the last NEW_CONVERSION broadcast gave it.
     */
    public int currentPosition;
    public Context context;
    /**
     * When null, every button click is ignored; otherwise the click handler casts it to
     * BatchListActivity.
     */
    public AdapterCallback callback;

    public BatchListAdapter(Context context, AdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never asks to bind a row before items
        // is set.
        return (this.items == null) ? 0 : this.items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.process_info_single_item, parent, false);
        return new ProcessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = this.context;
        ProcessViewHolder viewHolder = (ProcessViewHolder) holder;

        boolean audio = false;
        VideoTask videoTask = (VideoTask) this.items.get(position);

        // The holder keeps the task so that later clicks act on the task this row currently shows.
        viewHolder.setItem(videoTask);
        String inputVideo = videoTask.cutRequest.name();
        // A request name such as AUDIO_CONVERTER becomes "audio converter" here.
        inputVideo = inputVideo.replace("_", " ").toLowerCase();
        // The capitalized characters are computed but not stored.
        for (int i = 0; i < inputVideo.length(); i++) {
            if (i == 0 || inputVideo.charAt(i - 1) == ' ') {
                Character.toUpperCase(inputVideo.charAt(i));
            } else {
                inputVideo.charAt(i);
            }
        }

        //Showing the selected Files
        View rItem;

        // Holders are recycled, so file views left from a previous task are removed before this
        // task's segments are added.
        viewHolder.getFilesContainer().removeAllViews();
        // Both audio task types skip thumbnail loading and get a plain no_color background
        // instead.
        if (videoTask.cutRequest == TaskFactory.TaskType.AUDIO_CONVERTER || videoTask.cutRequest == TaskFactory.TaskType.AUDIO_MERGER) {
            audio = true;
        }
        for (MediaModel model : videoTask.segments) {
            Uri videoUri = Uri.parse(model.getUri());
            // A null path is treated as empty, so the shown path is just the title rather than one
            // starting with "null".
            String path = (model.getPath() == null) ? "" : model.getPath();
            path += model.getTitle();

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rItem = inflater.inflate(R.layout.single_batch_file, null, false);

            TextView fileName = rItem.findViewById(R.id.file_name_txt_view);
            TextView filePath = rItem.findViewById(R.id.file_path_txt_view);
            ImageView iconImg = rItem.findViewById(R.id.file_icon);

            // For path "/storage/Movies/" and title "clip.mp4", the full string is
            // "/storage/Movies/clip.mp4" and the text after the last '/' is "clip.mp4"; with no
            // '/', lastIndexOf gives -1 and the whole string is kept.
            String fileNameStr = path.substring(path.lastIndexOf('/') + 1);
            fileName.setText(fileNameStr);
            filePath.setText(path);
            if (audio) {
                iconImg.setBackgroundColor(this.context.getResources().getColor(R.color.no_color));
            } else {
                try {
                    // The placeholder shows while Glide loads the thumbnail; an exception thrown
                    // by the call itself falls back to the same placeholder image.
                    Glide.with(this.context).load(videoUri).centerCrop().placeholder(R.drawable.placeholdeer_video).into(iconImg);
                } catch (Exception e) {
                    iconImg.setImageResource(R.drawable.placeholdeer_video);
                }
            }
            viewHolder.getFilesContainer().addView(rItem);
        }
        viewHolder.getCancelBtn().setOnClickListener(viewHolder);
        // The task's status message is inserted into the status_msg format string.
        viewHolder.getStatusTxt().setText(context.getString(R.string.status_msg, videoTask.statusMessage));
        // The encoder settings' path plus title is preferred; outputLocation is used only when
        // there is no settings path, and if neither exists the text is not set here.
        if (videoTask.inputVideo.encoderSettings != null && videoTask.inputVideo.encoderSettings.getPath() != null) {
            viewHolder.getOutputPathTxt().setText(videoTask.inputVideo.encoderSettings.getPath() + videoTask.inputVideo.encoderSettings.getTitle());
        } else if (videoTask.inputVideo.outputLocation != null) {
            viewHolder.getOutputPathTxt().setText(videoTask.inputVideo.outputLocation + "");
        }
        int status = videoTask.status;
        // Statuses are compared through ProcessStates.ordinal against fixed codes: code 3 gets
        // updateBtnColor, 1 green, 2 and 5 red, and anything else light grey. The status line is
        // visible in every case.
        if (ProcessStates.ordinal(status) == ProcessStates.ordinal(3)) {
            viewHolder.getStatusTxt().setVisibility(View.VISIBLE);
            viewHolder.getStatusTxt().setTextColor(context.getResources().getColor(R.color.updateBtnColor));
        } else if (ProcessStates.ordinal(status) == ProcessStates.ordinal(1)) {
            viewHolder.getStatusTxt().setVisibility(View.VISIBLE);
            viewHolder.getStatusTxt().setTextColor(Color.GREEN);
        } else if (ProcessStates.ordinal(status) == ProcessStates.ordinal(2) || ProcessStates.ordinal(status) == ProcessStates.ordinal(5)) {
            viewHolder.getStatusTxt().setVisibility(View.VISIBLE);
            viewHolder.getStatusTxt().setTextColor(Color.RED);
        } else {
            viewHolder.getStatusTxt().setVisibility(View.VISIBLE);
            viewHolder.getStatusTxt().setTextColor(Color.LTGRAY);
        }
        // The output path and success panel are shown only for code 1; every other status hides
        // them, so a recycled row never keeps them from an earlier task.
        if (ProcessStates.ordinal(status) == ProcessStates.ordinal(1)) {
            viewHolder.getOutputPathTxt().setVisibility(View.VISIBLE);
            viewHolder.getSuccessPanel().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getOutputPathTxt().setVisibility(View.GONE);
            viewHolder.getSuccessPanel().setVisibility(View.GONE);
        }

        // Any exception while toggling the ad views is swallowed, and binding goes on with the
        // file details.
        try {
            if (position == adPosition) {
                viewHolder.getAdHolder().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getAdHolder().setVisibility(View.GONE);
                // Rows other than adPosition also hide the remove-ad button and empty the ad
                // frame, so a recycled row does not carry an ad view into another position.
                viewHolder.getRemoveAdButton().setVisibility(View.GONE);
                ((FrameLayout) viewHolder.getAdHolder().findViewById(R.id.adFrameLayout)).removeAllViews();
            }
        } catch (Exception e) {
        }

        // Every button shares the holder as its listener, and onClick tells them apart by view id.
        viewHolder.getShareBtn().setOnClickListener(viewHolder);
        viewHolder.getOpenFileBtn().setOnClickListener(viewHolder);
        viewHolder.getFaqBtn().setOnClickListener(viewHolder);
        viewHolder.getDeleteFileBtn().setOnClickListener(viewHolder);
        viewHolder.getFeedbackBtn().setOnClickListener(viewHolder);


        // A new ProcessInfoAdapter is made for each bind. Each of its rows is a HashMap with the
        // keys title, value, hint and optionally subhint.
        ProcessInfoAdapter adapter = new ProcessInfoAdapter(context);
        FfmpegCommandBuilder ffmpegCommandBuilder = VideoCommandBuilder.getInstance();
        adapter.rows.clear();
        adapter.notifyDataSetChanged();
        EncodeJob encodeJob = videoTask.inputVideo;

        HashMap<String, String> map;
        // Detail rows are added only for non-null fields, in the order format, video codec, audio
        // codec, quality, bitrate, resolution.
        if (encodeJob.getFormatName() != null) {
            map = new HashMap<>();
            map.put("title", viewHolder.getString2(R.string.format_txt));
            map.put("value", "" + encodeJob.getFormatName());
            map.put("hint", null);
            adapter.rows.add(map);
        }
        if (encodeJob.title != null) {
            map = new HashMap<>();
            map.put("title", viewHolder.getString2(R.string.video_codec_text));
            map.put("value", encodeJob.title);
            String hint = null;
            try {
                String format;
                // With the FAST video config, hints are looked up by that config's string instead
                // of by the codec title.
                if (encodeJob.videoConfig != null && encodeJob.videoConfig == CodecType.FAST) {
                    format = encodeJob.videoConfig.toString();
                } else {
                    format = encodeJob.title;
                }
                String[] res = ffmpegCommandBuilder.getVideoHints(context, format, 0);
                // res[0] gets a "+   " prefix and res[1] a "-    " prefix, and null or empty parts
                // are dropped. For example {"a","b"} gives "+   a\n\n-    b\n", and two empty
                // parts give "". Any exception, such as an array shorter than two, leaves hint
                // null.
                hint = ((res[0] != null && res[0].length() > 0) ? "+   " + res[0] + "\n\n" : "") + ((res[1] != null && res[1].length() > 0) ? "-    " + res[1] + "\n" : "");
            } catch (Exception e) {
            }
            map.put("hint", hint);
            // The job's tag is shown as the video row's secondary line.
            map.put("subhint", encodeJob.tag);
            adapter.rows.add(map);
        }

        if (encodeJob.containerName != null) {
            map = new HashMap<>();
            map.put("title", viewHolder.getString2(R.string.audio_codec_text));
            map.put("value", encodeJob.containerName + "");
            String hint = null;
            try {
                // Same choice as for video: the FAST audio config's string replaces the container
                // name when looking up hints.
                String format = (encodeJob.audioConfig != null && encodeJob.audioConfig == CodecType.FAST) ? encodeJob.audioConfig.toString() : encodeJob.containerName;
                String[] res = ffmpegCommandBuilder.getAudioHints(context, format, 0);
                hint = ((res[0] != null && res[0].length() > 0) ? "+   " + res[0] + "\n\n" : "") + ((res[1] != null && res[1].length() > 0) ? "-    " + res[1] + "\n" : "");
            } catch (Exception e) {
            }
            map.put("hint", hint);
            // displayName is the audio row's secondary line.
            map.put("subhint", encodeJob.displayName);
            adapter.rows.add(map);
        }

        if (encodeJob.quality != null) {
            map = new HashMap<>();
            map.put("title", viewHolder.getString2(R.string.quality));
            map.put("value", encodeJob.quality + "");
            map.put("hint", null);
            adapter.rows.add(map);
        }

        if (encodeJob.videoBitrateLabel != null) {
            map = new HashMap<>();
            map.put("title", viewHolder.getString2(R.string.bitrate));
            String bitrate;
            // The label must not be empty, or charAt(0) throws outside any try. A label that
            // starts with a digit and has no '%' is joined with "K"; any other label is shown as
            // it is.
            if (Character.isDigit(encodeJob.videoBitrateLabel.charAt(0)) && !encodeJob.videoBitrateLabel.contains("%")) {
                bitrate = StringJoiner.join(encodeJob.videoBitrateLabel, "K");
            } else {
                bitrate = encodeJob.videoBitrateLabel;
            }
            map.put("value", bitrate);
            map.put("hint", null);

            // A bitrate starting with '-' builds a map but adds no row.
            if (bitrate.charAt(0) != '-') {
                adapter.rows.add(map);
            }
        }

        String preset = encodeJob.presetName;
        if (encodeJob.presetName != null) {
            preset = encodeJob.presetName;
        }

        // A preset starting with a digit is joined with "P". An empty preset string would throw
        // here.
        if (preset != null && Character.isDigit(preset.charAt(0))) {
            preset = StringJoiner.join(preset, "P");
        }

        if (preset != null) {
            map = new HashMap<>();
            map.put("title", viewHolder.getString2(R.string.resolution));
            map.put("value", preset);
            map.put("hint", null);
            adapter.rows.add(map);
        }
        // The filled adapter is attached to the row's nested grid, replacing the adapter from the
        // previous bind.
        adapter.notifyDataSetChanged();
        viewHolder.getRecyclerView().setAdapter(adapter);
    }

    /**
     * Has no methods; the click handler relies on the object behind it being a BatchListActivity.
     */
    public interface AdapterCallback {
    }

    /**
     * Caches the row's views and handles clicks for them; it is an inner class, so it reads the
     * adapter's context and callback.
     */
    public class ProcessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public VideoTask item;
        public ImageButton cancelBtn;
        public LinearLayout filesContainer;
        public TextView statusTxt;
        public LinearLayout successPanel;
        public ImageButton deleteFileBtn;
        public ImageButton shareBtn;
        public ImageButton openFileBtn;
        public ImageButton openFaqBtn;
        public ImageButton feedbackBtn;
        public TextView outputPathTxt;
        public LinearLayout adHolder;
        public Button removeAdButton;
        public RecyclerView recyclerView;

        public ProcessViewHolder(View view) {
            super(view);
            cancelBtn = view.findViewById(R.id.process_cancelBtn);
            filesContainer = view.findViewById(R.id.process_files_container);
            statusTxt = view.findViewById(R.id.status_details);
            successPanel = view.findViewById(R.id.success_control_panel);
            deleteFileBtn = view.findViewById(R.id.delete_file_btn);
            shareBtn = view.findViewById(R.id.share_file_btn);
            openFileBtn = view.findViewById(R.id.open_file_btn);
            openFaqBtn = view.findViewById(R.id.open_faq_btn);
            feedbackBtn = view.findViewById(R.id.feedback_btn);

            outputPathTxt = view.findViewById(R.id.output_file_path);
            // Hidden at creation; onBindViewHolder shows it only for status code 1.
            outputPathTxt.setVisibility(View.GONE);
            adHolder = view.findViewById(R.id.ad_holder);
            removeAdButton = view.findViewById(R.id.btn_remove_ad);
            recyclerView = view.findViewById(R.id.prcess_info_recycler);
            // The detail grid gets its three-column layout once per holder, not on every bind.
            recyclerView.setLayoutManager(new GridLayoutManager(BatchListAdapter.this.context, 3));


        }

        /**
         * Resolves string resources through the adapter's context, not the row view's.
         */
        public final String getString2(int id) {
            return BatchListAdapter.this.context.getResources().getString(id);
        }

        public void setItem(VideoTask item) {
            this.item = item;
        }

        ImageButton getCancelBtn() {
            return cancelBtn;
        }

        LinearLayout getFilesContainer() {
            return filesContainer;
        }

        TextView getStatusTxt() {
            return statusTxt;
        }

        TextView getOutputPathTxt() {
            return outputPathTxt;
        }

        LinearLayout getSuccessPanel() {
            return successPanel;
        }

        ImageButton getDeleteFileBtn() {
            return deleteFileBtn;
        }

        ImageButton getShareBtn() {
            return shareBtn;
        }

        ImageButton getOpenFileBtn() {
            return openFileBtn;
        }

        ImageButton getFaqBtn() {
            return openFaqBtn;
        }

        ImageButton getFeedbackBtn() {
            return feedbackBtn;
        }

        public LinearLayout getAdHolder() {
            return adHolder;
        }

        public Button getRemoveAdButton() {
            return removeAdButton;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public void onClick(View v) {

            // With no callback, no button does anything, including the casts below.
            if (BatchListAdapter.this.callback == null) {
                return;
            }
            String mimeType = "video/*";
            switch (v.getId()) {
                case (R.id.process_cancelBtn): {
                    BatchListActivity activity = (BatchListActivity) BatchListAdapter.this.callback;
                    // Status 3 is treated as the running task: it is only asked to stop by
                    // broadcast and is not removed from the queue here. Any other status is
                    // removed from the queue directly.
                    if (item.status == 3) {
                        // The running process is stopped by the service.
                        Intent intent = new Intent("CANCEL_CURRENT_PROCESS");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        VideoQueue queue = VideoQueue.getInstance();
                        // For any status other than 4, the queue's currentIndex goes down by one
                        // before the task is removed.
                        if (item.status != 4) {
                            queue.currentIndex--;
                        }
                        queue.getTasks().remove(item);
                        // The counter broadcast is sent only after removal, once the queue is
                        // already shorter.
                        Intent intent = new Intent("UPDATE_NOTIFICATION_COUNTER");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                    // Both branches end by refreshing the activity's list and status.
                    activity.refreshBatchList();
                    activity.updateStatus();
                    break;
                }
                case (R.id.delete_file_btn): {
                    BatchListActivity activity = (BatchListActivity) BatchListAdapter.this.callback;
                    // Nothing is deleted here; DeleteConfirmListener receives the activity and
                    // this task and acts only if the user confirms the dialog.
                    Utilities.showWarningConfirmDialog(activity, activity.getString(R.string.delete_file),
                            activity.getString(R.string.delete_file_msg), new DeleteConfirmListener(activity, item));
                    break;
                }
                case (R.id.share_file_btn): {
                    EncodeJob encodeJob = item.inputVideo;
                    TaskFactory.TaskType processorType = item.cutRequest;
                    Context activity = (BatchListActivity) BatchListAdapter.this.callback;
                    Log.e("BatchListActivity", "onShareOutputFile: ");
                    if (Utilities.isAudioMode(processorType)) {
                        mimeType = "audio/*";
                    }
                    // A null or empty outputLocation shows an alert instead of sharing; otherwise
                    // the path is resolved through PathUtils before it is shared.
                    if (!TextUtils.isEmpty(encodeJob.outputLocation)) {
                        Log.e("BatchListActivity", android.support.v4.media.a_2.a("onShareOutputFile: ")
                                .append(PathUtils.resolve(encodeJob.outputLocation)).toString());
                        Utilities.shareFile(activity, PathUtils.resolve(encodeJob.outputLocation).toString(), "audio/*".equals(mimeType));
                    } else {
                        Utilities.showAlert(activity, activity.getString(R.string.attention),
                                activity.getString(R.string.play_error_msg_after_processing), null);
                    }
                    break;
                }
                case (R.id.open_file_btn): {
                    EncodeJob encodeJob = item.inputVideo;
                    TaskFactory.TaskType processorType = item.cutRequest;
                    Context activity = (BatchListActivity) BatchListAdapter.this.callback;
                    if (Utilities.isAudioMode(processorType)) {
                        mimeType = "audio/*";
                    }
                    Log.e("BatchListActivity", android.support.v4.media.a_2.a("onPlayOutputFile\u65e7\u7248\u8def\u5f84: ")
                            .append(PathUtils.resolve(encodeJob.outputLocation).toString()).toString());
                    // Same rule as share: opening needs a non-empty outputLocation, or the play
                    // error alert is shown instead.
                    if (!TextUtils.isEmpty(encodeJob.outputLocation)) {
                        Utilities.openFile(activity, PathUtils.resolve(encodeJob.outputLocation).toString(), "audio/*".equals(mimeType));
                    } else {
                        Utilities.showAlert(activity, activity.getString(R.string.attention),
                                activity.getString(R.string.play_error_msg_after_processing), null);
                    }
                    break;
                }
                case (R.id.open_faq_btn):
                    // The FAQ dialog is shown over the callback activity.
                    Utilities.showFaqDialog((BatchListActivity) BatchListAdapter.this.callback);
                    break;
                case (R.id.feedback_btn): {
                    Activity activity = (BatchListActivity) BatchListAdapter.this.callback;
                    // Feedback opens FeedbackActivity from the callback activity, leaving the task
                    // and queue unchanged.
                    activity.startActivity(new Intent(activity, FeedbackActivity.class));
                    break;
                }
                case (R.id.btn_remove_ad):
                    // Ad removal is not handled here.
                    break;

            }
        }
    }
}
