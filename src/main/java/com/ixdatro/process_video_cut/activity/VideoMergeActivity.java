/*
 * A video-merge screen where the user trims each selected video, picks the merge layout, output
 * format, aspect ratio, resolution and quality, and then saves a merge job. onCreate clones the
 * selected media list into mediaList and runs MediaInfoExtractor on it, with a VideoMergeCallback
 * bound to this activity as its listener. proceedWithMerge then fills the file grid, selects the
 * first file, builds the ratio and quality spinners and enables the merge button. mediaList and
 * mediaInfoList are read with the same index, currentIndex, and each file's trim offsets live in
 * its MediaInfo; the slider, the time pickers and the clamping in updateTimeRange all write back
 * there. The merge button opens a save-as dialog, and onFileSaved turns mediaInfoList plus the
 * chosen settings into a ConversionTask, writes it through MergeProcessInfoTrackingTask, and opens
 * ProcessingScreenActivity on success.
 */
package com.ixdatro.process_video_cut.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.y_2;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ui.CustomSpinnerAdapter;
import app.media.ui.VideoGridAdapter;
import audio.AudioSettingsFragment;
import app.common.AppSettings;
import app.common.DialogCallback;
import app.common.Utilities;
import app.clicks.BaseConverterActivity;
import app.clicks.FormatItemSelectedListener;
import app.clicks.ProItemSelectedListener;
import app.clicks.QualityItemSelectedListener;
import app.clicks.RangeSliderListener;
import app.clicks.VideoMergeCallback;
import app.encode.TrackOption;
import app.filetask.FileManagingTask;
import app.filetask.MergeProcessInfoTrackingTask;
import app.media.model.MediaModel;
import layout.LayoutUtil;
import media.MediaInfo;
import mediainfo.MediaInfoExtractor;
import mergertype.MergerTypeFragment;
import app.model.ConversionTask;
import app.model.InputFileInfo;
import paths.PathUtils;
import resolver.UriPathResolver;
import app.settings.AppPrefs;
import sorting.SizeComparator;
import app.state.AspectRatio;
import app.state.EncodingPreset;
import app.state.FfmpegPreset;
import app.state.MergeType;
import app.state.Resolution;
import app.state.VideoFormat;
import app.audio.convert.TaskFactory;
import app.queue.ThreadPool;

import com.ixdatro.process_video_cut.R;
import com.ixdatro.process_video_cut.module.videoMergerModule.processingScreen.ProcessingScreenActivity;
import com.waynell.videorangeslider.RangeSlider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoMergeActivity extends BaseConverterActivity implements VideoGridAdapter.VideoMergeListener, AudioSettingsFragment.Listener, MergerTypeFragment.Listener, MergeProcessInfoTrackingTask.WriteCallback {

    private static final String TAG = "VideoMergeActivity";
    /**
     * Used only as a log tag around the stored-count update in onFileSaved.
     */
    private static final String MERGE_REWARD_CNT = "MERGE_REWARD_CNT";
    /**
     * Bundle keys for the arguments given to MergerTypeFragment and AudioSettingsFragment.
     */
    private static final String FILE_COUNT = "FILE_COUNT";
    private static final String AUDIO_INFO_LIST = "AUDIO_INFO_LIST";
    private static final String MERGER_TYPE = "MERGER_TYPE";
    private static final String EXTERNAL_FILE_PATH = "EXTERNAL_FILE_PATH";
    /**
     * Index of the file that proceedWithMerge selects first.
     */
    public static final int DEFAULT_POSITION = 0;

    // UI References
    public Toolbar toolbar;
    public RangeSlider rangeSlider;
    /**
     * TrackOption entries behind the format spinner, rebuilt by each initFormatSpinner call.
     */
    public ArrayList formatList;
    /**
     * One MediaInfo per input file, read at currentIndex. It holds the trim offsets and the
     * delete-audio flags that onFileSaved copies into the job.
     */
    public ArrayList mediaInfoList;
    /**
     * Clone of the selected media, used as the grid's items and as the source of each file's title
     * and playback or thumbnail URI.
     */
    public ArrayList mediaList;
    public TextView selectedDurationText, totalDurationHint;
    public AppCompatSpinner qualitySpinner;
    public AppCompatSpinner resolutionSpinner;
    public AppCompatSpinner ratioSpinner;
    public AppCompatSpinner formatSpinner;
    public TextView proFormatHint, mergerTypeBtn, startTimeText, endTimeText, editAudioButton;
    public LinearLayout thumbnailsContainer;
    public ProgressBar thumbnailLoadingBar;
    public RecyclerView inputFilesView;
    public VideoGridAdapter videoGridAdapter;
    public ImageButton mergeButton;

    /**
     * Local path of an extra audio file; it is set only in onActivityResult when the picked path
     * exists, and it is passed to the audio settings fragment and the conversion task. Null means
     * none was picked.
     */
    public String externalAudioPath = null;
    /**
     * Both stay -1 until checkUniformResolution copies in the first file's height and width.
     * getResolutionSize uses them for the original size and for the original ratio.
     */
    public int sourceHeight = -1;
    public int sourceWidth = -1;
    public MergeType mergeType = MergeType.SEQUENTIAL;
    public AspectRatio aspectRatio = AspectRatio.RATIO_16_9;
    public Resolution resolution = Resolution.RES_720;
    /**
     * Trim range of the current file in milliseconds (formatDuration and the player seeks take
     * milliseconds), mirrored into that file's MediaInfo.
     */
    public int startOffset;
    public int endOffset;
    /**
     * Starts at -1 so that the first selectVideo call for index 0 does not hit its same-index
     * early return.
     */
    public int currentIndex = -1;
    /**
     * Checked on every pass of the thumbnail loop, so clearing it stops a running extraction
     * before its next frame.
     */
    public boolean thumbnailTaskActive;
    public ThumbnailLoadTask thumbnailTask;
    /**
     * Filled by checkUniformResolution. A square frame counts as landscape, and a tie picks 16:9
     * over 9:16.
     */
    public int landscapeCount = 0;
    public int portraitCount = 0;
    /**
     * "WxH" of the source size, or "" when the original ratio is not allowed. It is given to the
     * resolution adapter and used to drop a duplicate size.
     */
    public String originalResolutionLabel;
    public EncodingPreset encodingPreset = EncodingPreset.MEDIUM;
    /**
     * Set to the result of checkUniformResolution. RATIO_ORIGINAL is listed in the ratio spinner
     * only while this is true.
     */
    public boolean allowOriginalRatio = false;
    public boolean trimEnabled = true;
    /**
     * Cleared by selectVideo and set by ThumbnailLoadTask.onPostExecute. updateTimeRange starts a
     * new thumbnail task only while it is false.
     */
    public boolean thumbnailsLoaded = false;
    /**
     * Starts each corrupted file's entry in the corrupted-files message.
     */
    public String corruptedListPrefix = "\n";
    /**
     * Set by RangeSliderListener: whether the start handle moved last, and the range flag it clears.
     */
    public boolean startHandleActive = true;
    public boolean rangeChanged;

    /**
     * When a slider handle is let go, the preview goes back to the trim start.
     */
    public void onSliderReleased() {
        seekToPosition(startOffset);
    }

    /**
     * Builds the four output formats with MP4 first, so MP4 lands at index 0. MP4's TrackOption
     * always gets false as its flag, and the other three get the negation of isAudioMode(). Called
     * from onCreate and again from onResume in audio mode.
     */
    public final void initFormatSpinner() {
        formatList = new ArrayList<>();

        ArrayList<String> formatNames = new ArrayList<>();
        formatNames.add(VideoFormat.MP4.name());
        formatNames.add(VideoFormat.MKV.name());
        formatNames.add(VideoFormat.MOV.name());
        formatNames.add(VideoFormat.AVI.name());

        for (String name : formatNames) {
            if (namesEqual(name, VideoFormat.MP4.name())) {
                formatList.add(new TrackOption(name, false));
                continue;
            }
            formatList.add(new TrackOption(name, !isAudioMode()));
        }
        // onCreate looks this name up in formatList to get the starting selection.
        defaultFormat = VideoFormat.MP4.name();
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, 0, formatList, defaultFormat, true);
        formatSpinner.setAdapter(adapter);
    }


    /**
     * Moves the player, when there is one, and the slider's progress to the same millisecond
     * position.
     */
    public void seekToPosition(int position) {
        if (player != null) {
            player.seekTo(position);
        }
        // Any exception from the slider, for example for a position it rejects, is dropped so that
        // seeking still completes.
        try {
            rangeSlider.setProgress(position);
        } catch (Exception ex) {
        }
    }

    /**
     * Clicks that arrive while Utilities.delayPending is set are dropped. Each accepted click
     * calls holdForOneSecond and pauses playback before acting.
     */
    @Override
    public void onClick(View v) {

        if (Utilities.delayPending) {
            return;
        }
        Utilities.holdForOneSecond();
        pausePlayback();
        switch (v.getId()) {
            case R.id.start_time:
                // The time picker gets the current range and lastPromptTime as the bound. Its
                // boolean is true for the start time and false for the end time, the same split
                // onTimeSelected makes with leftThumb.
                showTimePicker(this, startOffset, endOffset, lastPromptTime, true);
                break;
            case R.id.end_time:
                showTimePicker(this, startOffset, endOffset, lastPromptTime, false);
                break;
            case R.id.editAudioBtn:
                openAudioSettings();
                break;
            case R.id.merge_btn:
                startConversion();
                break;
            case R.id.mergerTypeBtn:
                // The fragment gets the file count and the current merge type, and it reports a
                // choice back through onMergeTypeChanged via its listener field.
                MergerTypeFragment mergerTypeFragment = new MergerTypeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(FILE_COUNT, getFileCount());
                bundle.putSerializable(MERGER_TYPE, mergeType);
                mergerTypeFragment.setArguments(bundle);
                showFragment(mergerTypeFragment);
                mergerTypeFragment.listener = this;
                break;
            default:
                break;
        }
    }

    /**
     * The layout, toolbar and spinners are set up here; media-dependent setup waits for the info
     * extraction started at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_merge);

        LayoutUtil.setupWindow(this);
        LayoutUtil.setLightStatusBar(getWindow(), true);
        LayoutUtil.fitToolbar(this, findViewById(R.id.toolbar));
        // An empty selection on a recreated activity means there is nothing to merge. A dialog
        // offers only to finish, and paused is set so that onResume skips the format rebuild. The
        // early return leaves every view unwired.
        if (getSelectedFiles().size() == 0 && savedInstanceState != null) {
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

        // Only a NullPointerException from the action bar calls is swallowed. The navigation
        // listener below still needs the toolbar view to exist.
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.video_merger));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Popup widths of 200dp and 150dp; each spinner gets its width and the negated width as
        // the last two arguments.
        int dialogWidth = Utilities.dpToPx(200);
        int miniDialogWidth = Utilities.dpToPx(150);

        findViewById(R.id.time_picker).setVisibility(View.VISIBLE);
        findViewById(R.id.range_selector).setVisibility(View.VISIBLE);

        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        selectedDurationText = (TextView) findViewById(R.id.total_duration);
        totalDurationHint = (TextView) findViewById(R.id.total_duration_hint);
        selectedDurationText.setVisibility(View.VISIBLE);
        totalDurationHint.setVisibility(View.VISIBLE);
        rangeSlider = (RangeSlider) findViewById(R.id.range_slider);
        inputFilesView = (RecyclerView) findViewById(R.id.rv_input_files);
        thumbnailsContainer = (LinearLayout) findViewById(R.id.thumbnailsContainer);
        thumbnailLoadingBar = (ProgressBar) findViewById(R.id.thumbnailLoadingBar);
        CardView mergeSettingContainer = (CardView) findViewById(R.id.mergeSettingContainer);
        editAudioButton = (TextView) findViewById(R.id.editAudioBtn);
        mergerTypeBtn = (TextView) findViewById(R.id.mergerTypeBtn);
        proFormatHint = (TextView) findViewById(R.id.format_selector_pro);
        // The pro-format hint is shown only outside audio mode; onResume hides it again if audio
        // mode is active.
        proFormatHint.setVisibility(
                isAudioMode() ? View.GONE : View.VISIBLE);

        formatSpinner = (AppCompatSpinner) findViewById(R.id.format_selector);
        configureSpinnerPopup(formatSpinner, formatSpinner, dialogWidth, -dialogWidth);
        resolutionSpinner = (AppCompatSpinner) findViewById(R.id.resolution_selector);
        configureSpinnerPopup(resolutionSpinner, resolutionSpinner, miniDialogWidth, -miniDialogWidth);
        ratioSpinner = (AppCompatSpinner) findViewById(R.id.ratio_selector);
        configureSpinnerPopup(ratioSpinner, ratioSpinner, dialogWidth, -dialogWidth);
        qualitySpinner = (AppCompatSpinner) findViewById(R.id.quality_selector);
        configureSpinnerPopup(qualitySpinner, qualitySpinner, miniDialogWidth, -miniDialogWidth);

        mergeButton = (ImageButton) findViewById(R.id.merge_btn);
        // Stays disabled until proceedWithMerge enables it.
        mergeButton.setEnabled(false);


        editAudioButton.setOnClickListener(this);
        mergerTypeBtn.setOnClickListener(this);
        mergeButton.setOnClickListener(this);

        // The listener receives the activity and updates startHandleActive, rangeChanged and the
        // trim values as the handles move.
        rangeSlider.setRangeChangeListener(new RangeSliderListener(this));

        initFormatSpinner();
        // The index of MP4 in the list just built (0). It is handed to ProItemSelectedListener and
        // selected.
        int index1 = indexOfName(formatList, defaultFormat);

        formatSpinner.setOnItemSelectedListener(new ProItemSelectedListener(this, index1));
        formatSpinner.setSelection(index1);


        // ArrayList.clone copies the list but not its items, so the MediaModel objects are shared
        // with the source list.
        mediaList = (ArrayList) y_2.e().c().clone();
        showLoadingDialog();
        MediaInfoExtractor mediaInfoExtractor = new MediaInfoExtractor(this, ThreadPool.getExecutor());
        // Each input is named by joining the media's path and title, with a duration of 0L; the
        // extractor works out the real details.
        ArrayList inputFiles = new ArrayList<>();
        for (MediaModel media : (ArrayList<MediaModel>) mediaList) {
            String uri = media.getUri();
            inputFiles.add(new InputFileInfo(media.getPath() + media.getTitle(), uri, 0L));
        }
        mediaInfoExtractor.files = inputFiles;
        // Extraction results come back through this callback object, which holds a reference to
        // this activity.
        mediaInfoExtractor.listener = new VideoMergeCallback(this);
        mediaInfoExtractor.extractFileInfo();
        // The ad-shown flag is reset only on a fresh start, not when the activity is recreated.
        if (savedInstanceState == null) {
            app.common.AppPrefs.setVideoMergerAdShown(this, false);
        }
    }

    /**
     * Replaces whatever is in fragment_container with slide animations; pop animations are 0.
     * Adding to the back stack lets Back or onMergeTypeChanged's popBackStack remove it.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, 0, 0);
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The fragment gets the whole MediaInfo list and the current external audio path.
     * onActivityResult reopens it after an audio pick, so it shows the new path.
     */
    public final void openAudioSettings() {

        AudioSettingsFragment audioSettingsFragment = new AudioSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AUDIO_INFO_LIST, mediaInfoList);
        bundle.putString(EXTERNAL_FILE_PATH, externalAudioPath);
        audioSettingsFragment.setArguments(bundle);
        showFragment(audioSettingsFragment);
        audioSettingsFragment.listener = this;

    }

    /**
     * Switching files pauses playback, moves the grid highlight, loads the new file's stored
     * offsets and URI, releases the old player and rebuilds the views through initViews. Picking
     * the file already shown does nothing.
     */
    public void selectVideo(MediaModel video, int index) {
        if (currentIndex == index) {
            return;
        }
        pausePlayback();
        currentIndex = index;
        videoGridAdapter.selectedIndex = index;
        videoGridAdapter.notifyDataSetChanged();

        try {
            getSupportActionBar().setTitle(((MediaModel) mediaList.get(currentIndex)).getTitle());
        } catch (NullPointerException ex) {
        }

        // Forces updateTimeRange to start a fresh thumbnail task for the newly selected file.
        thumbnailsLoaded = false;
        startOffset = ((MediaInfo) mediaInfoList.get(currentIndex)).getStartOffset();
        endOffset = ((MediaInfo) mediaInfoList.get(currentIndex)).getEndOffset();
        videoUri = Uri.parse(((MediaModel) mediaList.get(currentIndex)).getUri());

        if (player != null) {
            pausePlayback();
            player.release();
        }
        initViews();

    }

    /**
     * Closes the picker fragment, shows a toast only when the type really changed, stores the new
     * type, then resets audio flags and the aspect ratio for it.
     */
    public void onMergeTypeChanged(MergeType mergerType) {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        if (mergerType != mergeType) {
            Utilities.showToast(this, "音频排序更新", 0);
        }
        applyMergeType(mergerType);
        if (mediaInfoList != null) {

            // Sequential merges keep audio of (almost) every file, the others only of the first
            int maxAudioLimit = mergeType == MergeType.SEQUENTIAL ? 10000 : 1;
            // applyMergeType has already stored the new type, so the limit above reflects it.
            // Files with audio keep it until the limit is reached, and every other file is marked
            // for audio deletion. For example, SIDE_BY_SIDE with A (audio), B (none) and C (audio)
            // keeps A's audio and marks both B and C.
            int audioFilesAdded = 0;
            Iterator iterator = mediaInfoList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                MediaInfo info = (MediaInfo) iterator.next();
                if (info.getAudioStreamInfo().size() > 0 && audioFilesAdded < maxAudioLimit) {
                    info.setDeleteAudio(false);
                    audioFilesAdded++;
                    continue;
                }
                info.setDeleteAudio(true);
            }
        }

        // Top-bottom forces 9:16 and side-by-side forces 16:9. A sequential merge uses the
        // original size when all files match and the preference asks for it; otherwise it goes by
        // the majority orientation.
        if (mergerType == MergeType.TOP_BOTTOM) {
            aspectRatio = AspectRatio.RATIO_9_16;
        } else if (mergerType == MergeType.SIDE_BY_SIDE) {
            aspectRatio = AspectRatio.RATIO_16_9;
        } else {
            if (checkUniformResolution() && AppPrefs.getInstance().isVideoMergerDefaultRatioResolutionOriginal(this)) {
                resolution = Resolution.RES_ORIGINAL;
                aspectRatio = AspectRatio.RATIO_ORIGINAL;
            } else {
                aspectRatio = landscapeCount >= portraitCount ? AspectRatio.RATIO_16_9 : AspectRatio.RATIO_9_16;
            }
        }
        // Rebuilding the ratio spinner also rebuilds the resolution spinner from the ratio
        // spinner's selection handler.
        initRatioSpinner();
    }

    /**
     * A null type is ignored. Otherwise the type is stored, and the button's icon and a text label
     * are picked for each of the three layouts.
     */
    public final void applyMergeType(MergeType mergeType) {
        if (mergeType == null) {
            return;
        }
        this.mergeType = mergeType;
        switch (mergeType) {
            case SEQUENTIAL:
                mergerTypeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_merger_type_sequential_small, 0, 0, 0);
                break;
            case TOP_BOTTOM:
                mergerTypeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_merger_type_top_bottom_small, 0, 0, 0);
                break;
            case SIDE_BY_SIDE:
                mergerTypeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_merger_type_side_by_side_small, 0, 0, 0);
                break;
        }
        Log.e(TAG, "setSelectedMergeType: " + mergeType);
        MergeType mg =mergeType;
        String mg_str= mg.toString();
        String mergeTypeValue;
        switch (mg_str){
            case "SEQUENTIAL":{
                mergeTypeValue ="按顺序";
                break;
            }
            case "SIDE_BY_SIDE":{
                mergeTypeValue ="并排";
                break;
            }
            case "TOP_BOTTOM":{
                mergeTypeValue ="上下";
                break;
            }

            default:
                mergeTypeValue = "arg4.toString()";
                break;
        }


        // Underscores in the chosen label are shown as spaces.
        mergerTypeBtn.setText(mergeTypeValue.replace("_", " "));
    }

    /**
     * Receives the output name chosen in the save-as dialog and builds the merge job from
     * mediaInfoList and the current spinner choices.
     */
    @Override
    public void onFileSaved(String fileName) {


        Log.e(TAG, "startProcessing: 开始处理合并"+fileName);

        Log.d(MERGE_REWARD_CNT, "startProcessing: before update : " + AppSettings.getSavedHeight());
        // The stored count is lowered by the number of files beyond the free merge limit, and
        // never raised because of the max with 0. For example, 5 files with a limit of 3 lower it
        // by 2, and 2 files lower it by 0.
        AppSettings.setSavedHeight((int) (AppSettings.getSavedHeight() - Math.max(0L, mediaInfoList.size() - AppPrefs.getInstance().getMaxAllowedFreeMerge(this))));
        Log.d(MERGE_REWARD_CNT, "startProcessing: after update : " + AppSettings.getSavedHeight());


        Bundle extraData = new Bundle();

        ArrayList<InputFileInfo> conversionFiles = new ArrayList<>();
        Iterator iterator = mediaInfoList.iterator();
        Log.e(TAG, "startProcessing: 文件数量" + mediaInfoList.size());
        // The minimums start at 99999 and drop to the smallest height and width among the inputs;
        // an empty list leaves both at 99999.
        int minHeight = 99999;
        int minWidth = 99999;
        while (iterator.hasNext()) {
            MediaInfo mediaInfo = (MediaInfo) iterator.next();
            String path = mediaInfo.getInputFilepath();
            String uri = mediaInfo.getInputFileUri();
            Long duration = mediaInfo.getFileDuration();
            // Each entry carries its path, URI, duration, whether it has audio, its trim range,
            // and its delete-audio flag in the enabled field.
            InputFileInfo inputFileInfo = new InputFileInfo(path, uri, duration, mediaInfo.getAudioCount() > 0);
            inputFileInfo.startOffset = mediaInfo.getStartOffset();
            inputFileInfo.endOffset = mediaInfo.getEndOffset();
            inputFileInfo.enabled = mediaInfo.isDeleteAudio();
            mediaInfo.getVideoRotation();
            conversionFiles.add(inputFileInfo);
            minHeight = Math.min(minHeight, mediaInfo.getHeight());
            minWidth = Math.min(minWidth, mediaInfo.getWidth());
        }

        String str = "x";
        // getResolutionSize returns "WxH", so the first part, stored as heightValue, later goes to
        // setWidth, and the second goes to setHeight. At 16:9 with a resolution value of 720 the
        // label is "1280x720", giving width 1280 and height 720.
        int heightValue = Integer.parseInt(getResolutionSize(resolution).split(str)[0]);
        int widthValue = Integer.parseInt(getResolutionSize(resolution).split(str)[1]);
        ConversionTask conversionTask = new ConversionTask(conversionFiles);
        // The ffmpeg preset is fixed at VERYFAST; the quality choice only changes the rate-factor
        // value below.
        conversionTask.setPreset(FfmpegPreset.VERYFAST.getPreset());
        conversionTask.setOutputFormat(VideoFormat.valueOf(selectedFormat));
        conversionTask.setExternalAudioPath(externalAudioPath);
        conversionTask.setHeight(widthValue);
        conversionTask.setMergerType(mergeType);

        // Constant rate factor for the chosen quality preset
        int mCRF = 26;
        // NORMAL maps to 28, BEST to 24, and MEDIUM or any other preset keeps 26. In x264-style
        // encoding a lower rate factor means higher quality and larger files.
        if(encodingPreset == EncodingPreset.NORMAL){
            mCRF = 28;
        }
        if(encodingPreset == EncodingPreset.BEST){
            mCRF = 24;
        }

        conversionTask.setConstantFrameRate(mCRF);
        conversionTask.setWidth(heightValue);
        conversionTask.setMinimumHeight(minHeight);
        conversionTask.setMinimumWidth(minWidth);
        // The output name is the chosen name plus the lowercased format, for example "holiday"
        // with MP4 gives "holiday.mp4". mergedVideoDir is joined without adding a separator, and
        // the joined path then goes through PathUtils.resolve.
        conversionTask.setOutputFileName(String.format("%s.%s", fileName, VideoFormat.valueOf(selectedFormat).toString().toLowerCase()));
        conversionTask.setOutputFilePath(AppSettings.mergedVideoDir+conversionTask.getoutputFileName());
        conversionTask.setOutputFilePath(PathUtils.resolve(conversionTask.getOutputFilePath()).toString());
        Log.e(TAG, "startProcessing 旧版储存API的转换后路径: "+conversionTask.getoutputFileName() + "   " +conversionTask.getOutputFilePath());
        MergeProcessInfoTrackingTask infoSavingTask = new MergeProcessInfoTrackingTask(new FileManagingTask(),new y_2(7));

        // Completion comes back through onWriteSucceeded, which opens the processing screen, or
        // through onWriteFailed, which shows a toast.
        infoSavingTask.writeToFile(conversionTask, this);
    }


    @Override
    public void onWriteFailed() {
        Utilities.showToast(this, getString(R.string.info_save_fail), 0);
    }

    /**
     * Lists every AspectRatio except RATIO_ORIGINAL unless allowOriginalRatio is set. Each
     * option's label is its display text and its type is the enum name, which the handler reads
     * back with valueOf.
     */
    public final void initRatioSpinner() {
        ArrayList ratioOptions = new ArrayList();
        for (AspectRatio ratio : AspectRatio.values()) {

            if (ratio != AspectRatio.RATIO_ORIGINAL || allowOriginalRatio) {
                ratioOptions.add(new TrackOption(getRatioLabel(ratio), ratio.toString(), false));
            }
        }

        ratioSpinner.setAdapter(new CustomSpinnerAdapter(this, 0, ratioOptions, "", false));
        // Looked up by label; indexOfName returns 0 when the current ratio is not listed.
        int selectedRatioIndex = indexOfName(ratioOptions, getRatioLabel(aspectRatio));

        ratioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The resolution is kept consistent with the ratio: leaving the original ratio
                // drops RES_ORIGINAL to RES_720, and choosing the original ratio forces
                // RES_ORIGINAL.
                aspectRatio = AspectRatio.valueOf(((TrackOption) ratioOptions.get(pos)).getType());
                if (aspectRatio != AspectRatio.RATIO_ORIGINAL && resolution == Resolution.RES_ORIGINAL) {
                    resolution = Resolution.RES_720;
                } else if (aspectRatio == AspectRatio.RATIO_ORIGINAL && resolution != Resolution.RES_ORIGINAL) {
                    resolution = Resolution.RES_ORIGINAL;
                }
                // A blank label when the original is not allowed means no size counts as a
                // duplicate of it.
                originalResolutionLabel = getResolutionSize(Resolution.RES_ORIGINAL);
                if (!allowOriginalRatio) {
                    originalResolutionLabel = "";
                }
                String selectedResLabel = getResolutionSize(resolution);
                ArrayList resOptions = new ArrayList<>();
                boolean originalAdded = false;
                // RES_ORIGINAL is listed only under the original ratio, and a scaled size equal to
                // the source size is kept only once. With a 1280x720 source at the original ratio,
                // a resolution whose label also comes out as 1280x720 is dropped if the same label
                // was added earlier in enum order.
                for (int i = 0; i < Resolution.values().length; i++) {
                    Resolution res = Resolution.values()[i];
                    if (res != Resolution.RES_ORIGINAL || aspectRatio == AspectRatio.RATIO_ORIGINAL) {
                        String resLabel = getResolutionSize(res);
                        // A size equal to the original one is listed only once
                        if (!namesEqual(originalResolutionLabel, resLabel) || !originalAdded) {
                            if (namesEqual(originalResolutionLabel, resLabel)) {
                                originalAdded = true;
                            }
                            resOptions.add(new TrackOption(resLabel, res.toString(), false));
                        }
                    }
                }
                // After SizeComparator sorts the list, the previous resolution is found again by
                // label, falling back to index 0 if it is gone. FormatItemSelectedListener
                // receives the same list to handle later picks.
                Collections.sort(resOptions, SizeComparator.INSTANCE);
                resolutionSpinner.setAdapter(new CustomSpinnerAdapter(VideoMergeActivity.this, 0, resOptions, originalResolutionLabel, false));
                int selectedResIndex = indexOfName(resOptions, selectedResLabel);
                resolutionSpinner.setOnItemSelectedListener(new FormatItemSelectedListener(VideoMergeActivity.this, resOptions));
                resolutionSpinner.setSelection(selectedResIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting a ratio runs the handler above, which builds the resolution spinner for that
        // ratio.
        ratioSpinner.setSelection(selectedRatioIndex);
    }

    /**
     * Reports whether every file has the same width and height, stores that result in
     * allowOriginalRatio, recounts landscape and portrait files, and copies the first file's size
     * into sourceWidth and sourceHeight.
     */
    public final boolean checkUniformResolution() {
        // Any non-sequential layout answers false at once and leaves the orientation counts and
        // source size as they were.
        if (mergeType != null && mergeType != MergeType.SEQUENTIAL) {
            allowOriginalRatio = false;
            return false;
        }
        // No files means no original size; a single file is trivially uniform, and its orientation
        // alone decides the counts.
        if (mediaInfoList == null || mediaInfoList.isEmpty()) {
            allowOriginalRatio = false;
            return false;
        } else if (mediaInfoList.size() == 1) {
            sourceHeight = ((MediaInfo) mediaInfoList.get(0)).getHeight();
            sourceWidth = ((MediaInfo) mediaInfoList.get(0)).getWidth();
            allowOriginalRatio = true;
            if (sourceWidth >= sourceHeight) {
                landscapeCount = 1;
                portraitCount = 0;
            } else {
                landscapeCount = 0;
                portraitCount = 1;
            }
            return true;
        } else {
            // Counting starts from the first file and adds one per later file. For example,
            // 1920x1080, 1920x1080 and 1080x1920 give landscape 2 and portrait 1, are not uniform,
            // and so lead to 16:9.
            landscapeCount = 0;
            portraitCount = 0;
            if (((MediaInfo) mediaInfoList.get(0)).getWidth() >= ((MediaInfo) mediaInfoList.get(0)).getHeight()) {
                landscapeCount = 1;
                portraitCount = 0;
            } else {
                landscapeCount = 0;
                portraitCount = 1;
            }
            boolean isResUniform = true;
            for (int i = 1; i < mediaInfoList.size(); i++) {
                // A null entry at either position of a pair ends the check with false.
                if (mediaInfoList.get(i) == null) {
                    allowOriginalRatio = false;
                    return false;
                }
                if (mediaInfoList.get(i - 1) == null) {
                    allowOriginalRatio = false;
                    return false;
                }
                int currentH = ((MediaInfo) mediaInfoList.get(i)).getHeight();
                int currentW = ((MediaInfo) mediaInfoList.get(i)).getWidth();
                int previousH = ((MediaInfo) mediaInfoList.get(i - 1)).getHeight();
                int previousW = ((MediaInfo) mediaInfoList.get(i - 1)).getWidth();
                if (currentW >= currentH) {
                    landscapeCount++;
                } else {
                    portraitCount++;
                }
                // Each file is compared only with the one before it, which is enough because
                // equality carries through the chain.
                if (currentH != previousH || currentW != previousW) {
                    isResUniform = false;
                }
            }
            sourceHeight = ((MediaInfo) mediaInfoList.get(0)).getHeight();
            sourceWidth = ((MediaInfo) mediaInfoList.get(0)).getWidth();
            allowOriginalRatio = isResUniform;
            return isResUniform;
        }
    }

    /**
     * The original ratio uses a localized string; any other value without a case gets "", which
     * cannot match any option.
     */
    public final String getRatioLabel(AspectRatio ratio) {
        if (ratio == AspectRatio.RATIO_ORIGINAL) {
            return getString(R.string.original);
        }
        switch (ratio) {
            case RATIO_16_9:
                return "16:9";
            case RATIO_9_16:
                return "9:16";
            case RATIO_4_3:
                return "4:3";
            case RATIO_1_1:
                return "1:1";
            case RATIO_2_1:
                return "2:1";
            case RATIO_1_2:
                return "1:2";
            case RATIO_4_5:
                return "4:5";
            default:
                return "";
        }
    }

    /**
     * Returns the position of the first TrackOption whose name matches case-insensitively. It
     * returns 0 when nothing matches and also when an exception occurs, such as a null search
     * string or list.
     */
    public final int indexOfName(ArrayList objects, String string) {
        int i = 0;
        try {
            for (int i2 = 0; i2 < objects.size(); i2++) {
                if (string.equalsIgnoreCase(((TrackOption) objects.get(i2)).getName())) {
                    i = i2;
                    break;
                }
            }
        } catch (Exception e) {
        }

        return i;
    }

    /**
     * Builds the "WxH" label for a resolution under the current aspect ratio. The resolution value
     * sets the shorter side of landscape and square frames and the width of portrait ones.
     */
    public final String getResolutionSize(Resolution resolution2) {
        int height, width;
        // The original size is returned as stored, without the even-number rounding below.
        if (resolution2 == Resolution.RES_ORIGINAL) {
            return String.format(Locale.US, "%dx%d", new Object[]{Integer.valueOf(sourceWidth), Integer.valueOf(sourceHeight)});
        }

        // Under the original ratio the value becomes the short side and the long side is scaled
        // and truncated. For example, a 1080x1920 source at a value of 480 gives width 480 and
        // height 853.33, truncated to 853 and rounded up to 854, so "480x854".
        if (aspectRatio == AspectRatio.RATIO_ORIGINAL) {
            width = sourceWidth;
            height = sourceHeight;

            if (width >= height) {
                height = resolution2.getValue();
                width = (int) ((((float) sourceWidth) / ((float) sourceHeight)) * ((float) resolution2.getValue()));
            } else {
                width = resolution2.getValue();
                height = (int) ((((float) sourceHeight) / ((float) sourceWidth)) * ((float) resolution2.getValue()));
            }
        } else if (aspectRatio.getWidthRatio() >= aspectRatio.getHeightRatio()) {
            // Landscape or square ratios fix the height and scale the width. With ratio parts 4
            // and 3 at a value of 720, the width is 720 / 3 * 4 = 960, giving "960x720".
            width = (int) (((float) resolution2.getValue()) / aspectRatio.getHeightRatio() * aspectRatio.getWidthRatio());
            height = resolution2.getValue();
        } else {
            width = resolution2.getValue();
            height = (int) (((float) resolution2.getValue()) / aspectRatio.getWidthRatio() * aspectRatio.getHeightRatio());
        }

        // Encoders need even dimensions
        if (width % 2 == 1) {
            width++;
        }
        if (height % 2 == 1) {
            height++;
        }
        return String.format(Locale.US, "%dx%d", new Object[]{Integer.valueOf(width), Integer.valueOf(height)});
    }


    /**
     * Audio mode hides the pro hint and rebuilds the format list on every resume; a paused
     * activity, such as the empty-selection case in onCreate, skips this.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!paused && isAudioMode()) {
            TextView textView = proFormatHint;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            initFormatSpinner();
        }
    }

    /**
     * Opens the save-as dialog with a default name and the selected format as the extension,
     * tagged as a video merge task.
     */
    @Override
    public void startConversion() {
        Log.e(TAG, "onConvertVideo: 点击了弹窗的开始");
        showSaveAsDialog("merged video", "." + selectedFormat, TaskFactory.TaskType.VIDEO_MERGER);
    }


    /**
     * Case-insensitive comparison that is false whenever either side is null, including when both
     * are null.
     */
    public final boolean namesEqual(String lhs, String rhs) {
        return lhs != null && rhs != null && lhs.equalsIgnoreCase(rhs);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Background task that extracts a strip of square frames from one video URI. As an inner class
     * it reads the activity's display metrics and the flags on the activity's fields.
     */
    public class ThumbnailLoadTask extends AsyncTask<Uri, Void, LongSparseArray> {
        public Context context;

        public ThumbnailLoadTask(Context context) {
            this.context = context;
        }

        /**
         * The number of frames is the screen width divided by 50dp, rounded up. The frames are
         * spaced evenly, so frame i is taken at i times the interval and the last one sits at the
         * end of the video.
         */
        @Override
        public LongSparseArray doInBackground(Uri... params) {
            LongSparseArray thumbnails = new LongSparseArray();
            if (isCancelled()) {
                return thumbnails;
            }
            Uri source = params[0];
            // With a 1080-pixel-wide screen and 50dp equal to 150 pixels, 1080 / 150 = 7.2, which
            // rounds up to 8 frames.
            float targetSize = (float) Utilities.dpToPx(50);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int count = (int) Math.ceil((double) (((float) metrics.widthPixels) / targetSize));
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long duration;
            try {
                retriever.setDataSource(context, source);
                // The metadata duration is in milliseconds and getFrameAtTime takes microseconds,
                // hence * 1000. A missing value makes parseLong throw, and lastPromptTime is used
                // instead.
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
                duration = ((long) lastPromptTime) * 1000L;
            }
            // For example, a 60,000,000 µs video with 8 frames gives a 7,500,000 µs interval, so
            // frames are taken at 7.5 s, 15 s and so on up to 60 s.
            long frameInterval = duration / ((long) count);
            int i = 1;
            while (i <= count) {
                if (!thumbnailTaskActive) {
                    break;
                }
                long fi = ((long) i) * frameInterval;
                int ii = 0;
                try {
                    // Retry a few times slightly later when no frame is found at the exact time
                    while (true) {
                        // Mode 2 is MediaMetadataRetriever.OPTION_CLOSEST_SYNC, so the nearest
                        // sync frame is used. Each found frame is scaled to a square of the target
                        // size without keeping its aspect ratio.
                        Bitmap bitmap = retriever.getFrameAtTime(fi, 2);
                        if (bitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) targetSize, (int) targetSize, false);
                        } else {
                            fi += 1000L;
                            ii++;
                            if (ii < 10 && fi < duration && thumbnailTaskActive) {
                                continue;
                            }
                        }
                        // After ten misses, or on reaching the duration or a cleared active flag,
                        // a null bitmap is stored under key i. Keys run from 1 upward.
                        thumbnails.put((long) i, bitmap);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }


            try {
                retriever.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return thumbnails;
        }

        /**
         * A cancelled AsyncTask gets onCancelled instead of this method, so a task replaced by
         * updateTimeRange does not redraw the strip.
         */
        @Override
        public void onPostExecute(LongSparseArray bitmapLongSparseArray) {
            super.onPostExecute(bitmapLongSparseArray);
            // Each key from 1 to the array size gets an ImageView as tall and wide as the
            // container; a missing or null bitmap leaves an empty view.
            thumbnailsLoaded = true;
            int parentHeight = thumbnailsContainer.getHeight();
            try {
                thumbnailLoadingBar.setVisibility(View.GONE);
                thumbnailsContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmapLongSparseArray != null) {
                int j = 1;
                while (j <= bitmapLongSparseArray.size()) {
                    Bitmap bitmap = (Bitmap) bitmapLongSparseArray.get((long) j);
                    ImageView imageView = new ImageView(VideoMergeActivity.this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(parentHeight, parentHeight));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageBitmap(bitmap);
                    thumbnailsContainer.addView(imageView);
                    j++;
                }
            }
            // After the strip is drawn, the preview goes back to the trim start.
            seekToPosition(startOffset);
        }
    }

    /**
     * Refreshes the slider and time labels for the current file and starts thumbnail loading when
     * it has not happened yet.
     */
    public void updateTimeRange() {

        // The duration comes from getDuration, which prefers the player's positive duration and
        // otherwise uses the file's stored duration.
        lastPromptTime = getDuration();
        if (lastPromptTime == null) {
            lastPromptTime = 0L;
        }

        // The tick count equals the duration in milliseconds. If setting it fails, playback is
        // paused.
        try {
            rangeSlider.setTickCount((lastPromptTime.intValue()));
        } catch (Exception ex) {
            ex.printStackTrace();
            pausePlayback();
        }
        // Offsets come from the current file's MediaInfo and are clamped into 0..lastPromptTime.
        // Clamped values are written back so the merge uses them.
        startOffset = ((MediaInfo) this.mediaInfoList.get(currentIndex)).getStartOffset();
        endOffset = ((MediaInfo) this.mediaInfoList.get(currentIndex)).getEndOffset();
        if (startOffset < 0) {
            startOffset = 0;
            ((MediaInfo) this.mediaInfoList.get(currentIndex)).setStartOffset(startOffset);
        }

        if (endOffset > lastPromptTime) {
            endOffset = lastPromptTime.intValue();
            ((MediaInfo) this.mediaInfoList.get(currentIndex)).setEndOffset(endOffset);
        }
        // A stored range of 0..0 means no trim has been set yet, so it opens to the whole file. A
        // 90,000 ms file stored as 0..0 becomes 0..90000, and one stored as 0..120000 is cut to
        // 0..90000 by the clamp above.
        if (startOffset == endOffset && startOffset == 0) {
            endOffset = lastPromptTime.intValue();
            ((MediaInfo) this.mediaInfoList.get(currentIndex)).setEndOffset(endOffset);
        }
        startTimeText.setText(formatDuration((long) startOffset));
        endTimeText.setText(formatDuration((long) endOffset));
        // The slider thumbs are moved only when both offsets lie in 0..lastPromptTime.
        if (startOffset >= 0 && endOffset >= 0 && startOffset <= lastPromptTime && endOffset <= lastPromptTime) {
            rangeSlider.d(startOffset, endOffset);
            rangeSlider.setRightThumb(endOffset);
        }

        // The shown length is end minus start plus one millisecond.
        selectedDurationText.setText(formatDuration((long) (endOffset - startOffset + 1)));
        // Any earlier thumbnail task is cancelled before a new one starts for the current file's
        // URI, and the loading bar stays visible until that task's onPostExecute hides it.
        if (!thumbnailsLoaded) {
            try {
                thumbnailLoadingBar.setVisibility(View.GONE);
                thumbnailsContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (thumbnailTask != null) {
                thumbnailTask.cancel(true);
            }
            thumbnailLoadingBar.setVisibility(View.VISIBLE);
            thumbnailTaskActive = true;
            thumbnailTask = new ThumbnailLoadTask(this);
            thumbnailTask.execute(new Uri[]{Uri.parse(((MediaModel) mediaList.get(currentIndex)).getUri())});
        }
    }

    /**
     * Returns 0 before mediaList exists.
     */
    public final int getFileCount() {
        return mediaList == null ? 0 : mediaList.size();
    }


    /**
     * Once the reported position reaches endOffset, playback pauses and jumps back to the trim
     * start. An endOffset of 0 means no end is set yet, so nothing is stopped. The slider always
     * follows the position.
     */
    @Override
    public void onPositionTick(int secondsElapsed) {
        if (!(endOffset == 0 || (long) secondsElapsed < endOffset)) {
            pausePlayback();
            seekToPosition(startOffset);
        }

        try {
            rangeSlider.setProgress(secondsElapsed);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the formatted total duration, if that view exists, and then refreshes the trim range
     * and thumbnails.
     */
    @Override
    public void showTotalDuration() {
        if (totalDurationText != null) {
            totalDurationText.setText(formatTime(getDuration()));
        }
        updateTimeRange();
    }


    /**
     * Needs mediaList and mediaInfoList filled with matching entries, because selectVideo reads
     * both at index 0. It wires the grid, picks the first file, sets up ratio and quality, and
     * finally enables the merge button.
     */
    public void proceedWithMerge() {
        inputFilesView.setHasFixedSize(true);
        inputFilesView.setItemAnimator(new DefaultItemAnimator());

        videoGridAdapter = new VideoGridAdapter(this);
        videoGridAdapter.items = mediaList;
        videoGridAdapter.notifyDataSetChanged();
        videoGridAdapter.listener = this;
        inputFilesView.setAdapter(videoGridAdapter);
        // Only exactly two files may keep a layout other than SEQUENTIAL here.
        if (getFileCount() != 2) {
            mergeType = MergeType.SEQUENTIAL;
        }

        // currentIndex is still -1 at this point, so this call passes selectVideo's same-index
        // check.
        selectVideo((MediaModel) mediaList.get(DEFAULT_POSITION), 0);

        if (checkUniformResolution() && AppPrefs.getInstance().isVideoMergerDefaultRatioResolutionOriginal(this)) {
            resolution = Resolution.RES_ORIGINAL;
            aspectRatio = AspectRatio.RATIO_ORIGINAL;
        } else {
            aspectRatio = landscapeCount >= portraitCount ? AspectRatio.RATIO_16_9 : AspectRatio.RATIO_9_16;
        }
        initRatioSpinner();


        // The quality starts at MEDIUM and is replaced by the stored choice. A stored string that
        // is not an enum constant name makes valueOf throw, and MEDIUM is kept.
        encodingPreset = EncodingPreset.MEDIUM;
        String videoMergerQualityDefaultValue = encodingPreset.getValue();
        try {
            encodingPreset = EncodingPreset.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("LAST_SELECTED_VIDEO_MERGE_QUALITY", videoMergerQualityDefaultValue));
        } catch (Exception e) {
        }
        ArrayList qualityOptions = new ArrayList();
        for (EncodingPreset preset : EncodingPreset.values()) {
            qualityOptions.add(new TrackOption(preset.getValue(), preset.getValue(), false));
        }
        qualitySpinner.setAdapter(new CustomSpinnerAdapter(this, 0, qualityOptions, "", false));
        int q_index = indexOfName(qualityOptions, encodingPreset.getValue());
        qualitySpinner.setOnItemSelectedListener(new QualityItemSelectedListener(this, qualityOptions));
        qualitySpinner.setSelection(q_index);

        // The merge type is reset to SEQUENTIAL, which sets the button's icon and label, before
        // the merge button is enabled.
        applyMergeType(MergeType.SEQUENTIAL);
        mergeButton.setEnabled(true);
    }

    /**
     * Handles only request 113 and resolves the returned audio URI to a local file path. The audio
     * settings fragment is reopened afterwards whether or not the pick succeeded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent audioIntent) {
        super.onActivityResult(requestCode, resultCode, audioIntent);
        // -1 is Activity.RESULT_OK; a cancelled pick or one with no data skips path resolution.
        if (requestCode == 113) {
            if (!(audioIntent == null || audioIntent.getData() == null || resultCode != -1)) {
                // Resolve the picked audio file to a local file path
                String path = null;
                Uri uri = audioIntent.getData();
                int sdkVersion = Build.VERSION.SDK_INT;

                if (DocumentsContract.isDocumentUri(this, uri)) {
                    // External-storage document IDs look like "volume:relative/path". The primary
                    // volume maps under the external storage directory; otherwise the
                    // SECONDARY_STORAGE and EXTERNAL_STORAGE environment roots are tried, and
                    // finally /storage/<volume>. For example, "1234-ABCD:Music/a.mp3" falls
                    // through to "/storage/1234-ABCD/Music/a.mp3".
                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        String docId = DocumentsContract.getDocumentId(uri);
                        String[] split = docId.split(":");
                        String type = split[0];
                        String relativePath = "/" + split[1];
                        String storagePath = null;
                        if ("primary".equalsIgnoreCase(type)) {
                            storagePath = Environment.getExternalStorageDirectory() + relativePath;
                        }
                        if (storagePath == null || !UriPathResolver.isValidFilePath(storagePath)) {
                            storagePath = System.getenv("SECONDARY_STORAGE") + relativePath;
                            if (!UriPathResolver.isValidFilePath(storagePath)) {
                                storagePath = System.getenv("EXTERNAL_STORAGE") + relativePath;
                                if (!UriPathResolver.isValidFilePath(storagePath)) {
                                    storagePath = "/storage/" + type + relativePath;
                                    UriPathResolver.isValidFilePath(storagePath);
                                }
                            }
                        }
                        if (storagePath != "") {
                            path = storagePath;
                        }
                    } else {
                        String id;
                        String fileName;
                        String[] split;
                        String type;
                        Uri contentUri;
                        // Download documents on API 23 and up are first assumed to sit in the
                        // public Download folder under their display name. If no name can be read,
                        // the document ID is used instead.
                        if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            if (sdkVersion >= 23) {
                                Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    String name = cursor.getString(0);
                                    fileName = Environment.getExternalStorageDirectory().toString() + "/Download/" + name;
                                    if (!TextUtils.isEmpty(fileName)) {
                                        cursor.close();
                                        path = fileName;
                                    }
                                }
                                if (path == null) {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    // A "raw:" ID already holds a file path after the prefix. A
                                    // numeric ID is looked up in public_downloads, and a
                                    // non-numeric one falls back to the URI path with any raw
                                    // prefix removed.
                                    id = DocumentsContract.getDocumentId(uri);
                                    if (!TextUtils.isEmpty(id)) {
                                        if (!id.startsWith("raw:")) {
                                            try {
                                                path = UriPathResolver.getDataColumn(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), null, null);
                                            } catch (NumberFormatException e) {
                                                path = uri.getPath().replaceFirst("^/document/raw:", "").replaceFirst("^raw:", "");
                                            }
                                        } else {
                                            path = id.replaceFirst("raw:", "");
                                        }
                                    }
                                }
                            } else {
                                // Below API 23 the downloads lookup goes through
                                // UriPathResolver.pendingDownloadUri. A non-numeric ID leaves that
                                // field as it was, and any non-null value is queried.
                                id = DocumentsContract.getDocumentId(uri);
                                if (!id.startsWith("raw:")) {
                                    try {
                                        UriPathResolver.pendingDownloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                                    } catch (NumberFormatException e2) {
                                        e2.printStackTrace();
                                    }
                                    contentUri = UriPathResolver.pendingDownloadUri;
                                    if (contentUri != null) {
                                        path = UriPathResolver.getDataColumn(this, contentUri, null, null);
                                    }
                                } else {
                                    path = id.replaceFirst("raw:", "");
                                }
                            }
                        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            // Media document IDs look like "audio:42". The prefix picks the image,
                            // video or audio table, and the number after the colon is matched
                            // against _id. An unknown prefix queries with a null table URI.
                            id = DocumentsContract.getDocumentId(uri);
                            split = id.split(":");
                            type = split[0];
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                contentUri = null;
                            }
                            String selection = "_id=?";
                            path = UriPathResolver.getDataColumn(this, contentUri, selection, new String[]{split[1]});
                        } else if (UriPathResolver.isDriveUri(uri)) {
                            path = UriPathResolver.getDriveFilePath(uri, this);
                        }
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // For this photos provider the last path segment is taken as the path.
                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                        path = uri.getLastPathSegment();
                    } else if (UriPathResolver.isDriveUri(uri)) {
                        path = UriPathResolver.getDriveFilePath(uri, this);
                    } else if (sdkVersion == 24) {
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        String name = null;
                        if (cursor != null) {
                            int nameIndex = cursor.getColumnIndex("_display_name");
                            int sizeIndex = cursor.getColumnIndex("_size");
                            cursor.moveToFirst();
                            name = cursor.getString(nameIndex);
                            cursor.getLong(sizeIndex);
                            cursor.close();
                        }
                        File file = new File(getFilesDir(), new File(String.valueOf(name)).getName());
                        try {

                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // available() can return 0, in which case the buffer falls back to 1
                            // MiB.
                            int bufferSize = Math.min(inputStream.available(), 1048576);
                            if (bufferSize <= 0) {
                                bufferSize = 1048576;
                            }
                            byte[] buffers = new byte[bufferSize];
                            while (true) {
                                int count = inputStream.read(buffers);
                                if (count == -1) {
                                    Log.e("File Size", "Size " + file.length());
                                    inputStream.close();
                                    fileOutputStream.close();
                                    Log.e("File Path", "Path " + file.getPath());
                                    Log.e("File Size", "Size " + file.length());
                                    break;
                                }
                                fileOutputStream.write(buffers, 0, count);
                            }
                        } catch (Exception e3) {
                            Log.e("Exception", e3.getMessage());
                            file.delete();
                        }
                        path = file.getPath();
                    } else {
                        // Any other content URI is resolved through UriPathResolver.getDataColumn
                        // with no selection.
                        path = UriPathResolver.getDataColumn(this, uri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    path = uri.getPath();
                }
                // Only a path naming an existing file replaces externalAudioPath; otherwise an
                // error dialog is shown and the old path stays.
                if (path == null || !new File(path).exists()) {
                    Utilities.showConfirmDialog(this, getString(R.string.attention), getString(R.string.error_message_while_picking_from_recent), null, null, false, null);
                } else {
                    externalAudioPath = path;
                }
            }
            openAudioSettings();
        }
    }

    /**
     * Applies a time chosen in the picker to the start (leftThumb) or the end of the range, stores
     * it in the current file's MediaInfo, and rewinds the preview to the start.
     */
    @Override
    public void onTimeSelected(long timeMillis, boolean leftThumb) {
        if (leftThumb) {
            rangeSlider.d((int) timeMillis, (int) endOffset);
            // Going through String and parseInt makes a value beyond the int range throw
            // NumberFormatException instead of being truncated.
            startOffset = Integer.parseInt(String.valueOf(timeMillis));
            startTimeText.setText(formatDuration(timeMillis));
            ((MediaInfo) mediaInfoList.get(currentIndex)).setStartOffset(startOffset);
        } else {
            rangeSlider.d((int) startOffset, (int) timeMillis);
            endOffset = Integer.parseInt(String.valueOf(timeMillis));
            endTimeText.setText(formatDuration(timeMillis));
            ((MediaInfo) mediaInfoList.get(currentIndex)).setEndOffset(endOffset);

        }

        seekToPosition(startOffset);
    }


    /**
     * Splits milliseconds into hours, minutes, seconds and the leftover milliseconds, each at
     * least two digits wide. For example, 3,723,045 ms becomes "01:02:03:45", and a 450 ms
     * remainder prints as "450".
     */
    public final String formatDuration(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d:%02d", new Object[]{
                Long.valueOf(TimeUnit.MILLISECONDS.toHours(millis)),
                Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))),
                Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - (TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(millis)) + TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))))),
                Long.valueOf(TimeUnit.MILLISECONDS.toMillis(millis) - (TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(millis)) + TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))) + TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millis) - (TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(millis)) + TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)))))))
        });
    }

    /**
     * Called once the job info has been written; it opens the processing screen.
     */
    @Override
    public void onWriteSucceeded() {
        Log.e(TAG, "infoSavingSuccessful 回调了: infoSavingSuccessful");
        startActivity(new Intent(this, ProcessingScreenActivity.class));
    }


    /**
     * Clamps a requested position into the trim range before seeking. With a range of 2000..8000,
     * a request for 9500 seeks to 8000 and one for 500 seeks to 2000.
     */
    @Override
    public void seekPlayerTo(long positionMillis) {
        if (positionMillis < ((long) startOffset)) {
            positionMillis = (long) startOffset;
        } else if (positionMillis > ((long) endOffset)) {
            positionMillis = (long) endOffset;
        }
        seekToPosition((int) positionMillis);
    }

    /**
     * Progress is reported against the same duration that getDuration resolves.
     */
    @Override
    public void updateCurrentTime(long timeMillis) {
        updateProgress(timeMillis, getDuration());
    }


    /**
     * A player duration of zero or less falls back to the duration stored in the current file's
     * MediaInfo, so currentIndex must already point at a valid entry.
     */
    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration() > 0 ? player.getDuration() : ((MediaInfo) mediaInfoList.get(currentIndex)).getFileDuration();
        } else {
            return ((MediaInfo) mediaInfoList.get(currentIndex)).getFileDuration();
        }
    }

    /**
     * After the base class resets the duration text, the trim range and labels are rebuilt for the
     * current file.
     */
    @Override
    public void resetTotalDurationText() {
        super.resetTotalDurationText();
        updateTimeRange();
    }

    /**
     * At the end of playback the preview pauses and returns to the trim start instead of staying
     * at the end.
     */
    @Override
    public void onPlaybackEnded() {
        pausePlayback();
        seekToPosition(startOffset);
    }

}
