/*
 * Turns an EncodeJob into the argument array for an ffmpeg run that converts a video to a chosen
 * container. buildFfmpegArgs reads the job's stream description text, sizes, frame rates and codec
 * choices, and decides whether video and audio can be stream-copied. It then builds map options
 * for audio, subtitle and external inputs, and calls buildEncodeArgs for the per-container codec
 * options, which use buildVideoCodecArgs and buildVideoFilter inherited from FfmpegCommandBuilder.
 * Along the way it sets static EncoderSettings fields: the scale filter, and the bitstream filter
 * and audio sync options that buildEncodeArgs reads, so those must be set before buildEncodeArgs
 * runs. It also writes results back into the job and into the current VideoQueue task.
 */
package codec.command;

import app.audio.convert.TaskFactory;
import app.encode.EncodeJob;
import app.encode.TrackOption;
import app.state.CodecType;
import app.state.VideoFormat;
import app.state.VideoSize;
import app.videoqueue.VideoQueue;
import app.videoqueue.VideoTask;

import android.util.Log;

import com.android.internal.util.ArrayUtils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Video-specific command builder on top of FfmpegCommandBuilder, whose ordinal tables and codec
 * helpers it uses to pick codecs and options per container.
 */
public class VideoCommandBuilder extends FfmpegCommandBuilder {


    /**
     * Holds the builder returned by getInstance; null until the first call.
     */
    public static VideoCommandBuilder instance;

    /**
     * Builds the full ffmpeg argument array for one job. It settles sizes and frame rate, then the
     * video codec (copy or encode) and the audio codec (copy or encode). Next it builds the audio
     * and subtitle maps, labels the current queue task and parses the channel count. It then takes
     * codec options from buildEncodeArgs and places external inputs and maps in front. A rotation
     * other than 0 or 180 swaps the job's width and height in place, so two calls with the same
     * job swap them back.
     */
    public String[] buildFfmpegArgs(EncodeJob job, VideoFormat inputFormat, VideoFormat outputFormat, int rotation, boolean forceReencode) {


        // fileInfo is searched for the labels "Video:" and "Audio:"; the text after each label up
        // to the next newline is taken as that stream's description.
        String fileInfo = job.mediaType;
        // These two audio bitrate labels are compared as text later to decide whether a -b:a
        // option is emitted.
        String outputAudioBitrate = job.bitrate;
        String currentAudioBitrate = job.label;

        // Correct video size if rotation available
        if (rotation != 0 && rotation != 180) {
            // swap width and height
            String temp = job.videoHeight;
            // Any rotation other than 0 or 180, such as 90 or 270, swaps the stored width and
            // height on the job itself, so the fallback input size below uses the swapped values.
            job.videoHeight = job.videoWidth;
            job.videoWidth = temp;

        }
        // primaryFormat and outputSize are the sizes already on the job; either may be null and is
        // then rebuilt below.
        VideoSize inputVideoSize = job.primaryFormat;
        VideoSize outputVideoSize = job.outputSize;

        // fixing video resize
        if (inputVideoSize == null) {
            // Fallback input size from the job's width and height strings, with the smaller of the
            // two as the minimum dimension; parseInt throws if either string is not an integer,
            // and nothing here catches it.
            inputVideoSize = new VideoSize(job.videoWidth, job.videoHeight, String.valueOf(Math.min(Integer.parseInt(job.videoWidth), Integer.parseInt(job.videoHeight))));
        }

        if (outputVideoSize == null) {
            // Without an output size only the target resolution is known, stored as the minimum
            // dimension with empty width and height, which sends it to the computed branch below.
            outputVideoSize = new VideoSize("", "", job.targetResolution);
        }

        // A missing or "original" minimum dimension keeps the input size, so output and input
        // become the same object.
        if (outputVideoSize.getMinDim() == null || outputVideoSize.getMinDim().equalsIgnoreCase("original")) {
            outputVideoSize = inputVideoSize;
        }

        Pair<String, String> outputDimensions;

        // Explicit width and height on the output size are used as given; otherwise both sides are
        // derived from the minimum dimension.
        if (!outputVideoSize.getHeight().isEmpty() && !outputVideoSize.getWidth().isEmpty()) {
            outputDimensions = new Pair<>(outputVideoSize.getWidth(), outputVideoSize.getHeight());
        } else {
            try {
                // Example: input 1280x720 with minimum dimension 480 gives 1280/720*480 = 853.33,
                // cast to 853 and cleared to 852, and 720/720*480 = 480, so the output is 852x480.
                int currentHeight = Integer.parseInt(inputVideoSize.getHeight());
                int currentWidth = Integer.parseInt(inputVideoSize.getWidth());
                float newSize = Integer.parseInt(outputVideoSize.getMinDim());
                // scale by the shorter side and round both sides down to even numbers
                int length_width = (int) ((float) currentWidth / Math.min(currentWidth, currentHeight) * newSize) & ~1;
                int length_height = (int) ((float) currentHeight / Math.min(currentWidth, currentHeight) * newSize) & ~1;
                // The derived size is written back to job.outputSize with non-empty sides, so a
                // later call with the same job takes the explicit-dimension branch.
                job.outputSize = new VideoSize(String.valueOf(length_width), String.valueOf(length_height), outputVideoSize.getMinDim());
                outputDimensions = new Pair<>(String.valueOf(length_width), String.valueOf(length_height));
            } catch (Exception e) {
                // Any parse failure, such as a non-numeric minimum dimension, leaves both output
                // dimensions null for buildEncodeArgs.
                outputDimensions = new Pair<>(null, null);
            }
        }

        String outputWidth = outputDimensions.first;
        String outputHeight = outputDimensions.second;


        String inputVideoFrameRate = job.inputFrameRate;

        Log.e("VideoConversionHelper", "getCodecs: " + job.outputFrameRate + "   " + inputVideoFrameRate);

        // A null output frame rate stays null; "original" in any letter case is replaced by the
        // input frame rate, which may itself be null.
        String outputVideoFrameRate = job.outputFrameRate;
        if (outputVideoFrameRate != null) outputVideoFrameRate = job.outputFrameRate.equalsIgnoreCase(
                "original") ? inputVideoFrameRate : job.outputFrameRate;



        // values
        int bitrateRatio = job.videoBitrate;
        // videoQuality is a percentage and bitrateRatio the base video bitrate; together with the
        // resolution ratio they give videoBitrate below.
        int videoQuality = job.qualityPercent;
        CodecType outputVideoCodec = job.videoConfig;
        CodecType outputAudioCodec = job.audioConfig;

        TaskFactory.TaskType taskType = job.taskType;

        boolean isVideoCutter = false;

        // isVideoCutter stays false when the task type is null; it is passed to buildEncodeArgs,
        // where WMV uses it to force -ac 2.
        if (taskType != null) isVideoCutter = taskType == TaskFactory.TaskType.VIDEO_CUTTER;

        String videoCodecName = null;

        boolean detectedCodec = false;


        // A job without a video codec choice is treated as RECOMMENDED with qscale 4, which also
        // rules out stream copy because the detection below needs FAST.
        if (outputVideoCodec == null) {
            outputVideoCodec = CodecType.RECOMMENDED;
            job.qscale = 4;
        }
        if (outputAudioCodec == null) {
            outputAudioCodec = CodecType.RECOMMENDED;
        }

        // CRF mode raises forceReencode before it is passed to isCodecSupported and used in
        // requiresResize.
        if (job.crfMode) {
            forceReencode = true;
        }
        String v_codecs = "";
        try {
            // If no newline follows the label, indexOf returns -1, substring throws and v_codecs
            // stays empty.
            if (fileInfo.indexOf("Video:") >= 0)
            v_codecs = fileInfo.substring(fileInfo.indexOf("Video:") + 6,
                    fileInfo.indexOf('\n', fileInfo.indexOf("Video:"))
            );
        } catch (Exception e) {
            // no video stream description found
        }
        // enlarge to even dimensions when the input width or height is odd

        if ((Integer.parseInt(inputVideoSize.getWidth()) % 2) != 0 || (Integer.parseInt(inputVideoSize.getHeight()) % 2) != 0) {
            // Example: 1921x1080 has an odd width, so the width becomes 1921+3 = 1924 and the even
            // height 1080+2 = 1082, giving scale=1924:1082; both sides end up even and larger than
            // the input.
            int width = Integer.parseInt(inputVideoSize.getWidth());
            int height = Integer.parseInt(inputVideoSize.getHeight());

            if ((width % 2) == 0) {
                width += 2;
            } else {
                width += 3;
            }
            if ((height % 2) == 0) {
                height += 2;
            } else {
                height += 3;
            }

            String core = "scale=%s:%s";

            // scaleFilter is a static field on EncoderSettings; both branches assign it, so a
            // filter left from an earlier job is cleared when the current input has even sides.
            EncoderSettings.scaleFilter = String.format(Locale.US, core, width, height);
        } else {
            EncoderSettings.scaleFilter = "";
        }


        // Stream copy is chosen only when forced video encoding is off, isCodecSupported accepts
        // the source codec for this container and these settings, and the requested codec is FAST.
        if (job.forceVideoEncode == false && isCodecSupported(v_codecs, outputFormat,
                job.flip, job.hasRotation, job.bitrateKbps, forceReencode, inputVideoSize, outputVideoSize, inputVideoFrameRate, outputVideoFrameRate) && outputVideoCodec == CodecType.FAST) {
            detectedCodec = true;
        }
        // sourceVideoCodec is the codec found in the source description for this container; here
        // it only feeds the task label below.
        CodecType sourceVideoCodec = findVideoCodec(v_codecs, outputFormat);

        Pair<CodecType, Boolean> vcodec;


        // RECOMMENDED encodes with the container default. FAST falls back to that default with
        // qscale 4 when copy is not possible. Any other codec is used as chosen, and in this last
        // branch detectedCodec can be true only for FAST.
        if (outputVideoCodec == CodecType.RECOMMENDED) {
            vcodec = new Pair<>(defaultVideoCodec(outputFormat),
                    false);
        } else if (outputVideoCodec == CodecType.FAST && !detectedCodec) {
            vcodec = new Pair<>(defaultVideoCodec(outputFormat), detectedCodec);
            job.qscale = 4;

        } else {
            vcodec = new Pair<>(outputVideoCodec, detectedCodec);
        }


        outputVideoCodec = vcodec.first;
        detectedCodec = vcodec.second;
        Log.e("VideoConversionHelper", "getCodecs值: " + outputVideoFrameRate);
        Log.e("CommonVideoMethods", "i值为: " + detectedCodec + "   " + outputVideoCodec.name() + "   " + inputVideoFrameRate + "   " + outputVideoFrameRate);

        // Only when encoding, an mpeg1video output below 23 fps is raised to 23.98. Example: "15"
        // parses to 15.0 and becomes "23.98"; a null or non-numeric rate throws and is left
        // unchanged.
        if (!detectedCodec) {
            try {
                double frameRate_double = Double.parseDouble(outputVideoFrameRate);

                if (frameRate_double < 23 && outputVideoCodec == CodecType.mpeg1video) {
                    outputVideoFrameRate = "23.98";
                }
            } catch (Exception e) {
                // frame rate is not numeric
            }
        }
        boolean required_re_encode = true;
        try {

            // codecInf is extracted the same way as v_codecs but without the label check; any
            // exception while extracting it lands in the catch and turns the bitstream filter off.
            String codecInf = fileInfo.substring(fileInfo.indexOf("Video:") + 6,
                    fileInfo.indexOf('\n', fileInfo.indexOf("Video:"))
            );

            String bitFilter = " -bsf:v";

            // required_re_encode marks that a bitstream filter was stored. hevc and h264 sources
            // get an Annex B conversion only for AVI output, and mpeg4 sources get B-frame
            // unpacking for any container. hevc is tested before h264, so a description matching
            // both gets the hevc filter.
            if (outputFormat == VideoFormat.AVI && matchesAnyCodec(new String[]{ "hevc"}, codecInf)) {
                EncoderSettings.bitstreamFilter = bitFilter + " hevc_mp4toannexb";
            } else if (outputFormat == VideoFormat.AVI && matchesAnyCodec(new String[]{"h264"}, codecInf)) {
                EncoderSettings.bitstreamFilter = bitFilter + " h264_mp4toannexb";
            } else if (matchesAnyCodec( new String[]{"mpeg4"}, codecInf)) {
                EncoderSettings.bitstreamFilter = bitFilter + " mpeg4_unpack_bframes";
            } else {
                // bitstreamFilter is not cleared here; buildEncodeArgs appends it only when
                // required_re_encode is true, so a value from an earlier job is not used.
                required_re_encode = false;
            }
        } catch (Exception e) {
            required_re_encode = false;
        }
        // These difference flags drive optional options: a new size, an -r frame rate and a -b:a
        // audio bitrate. Frame rate and audio bitrate count as different only when both sides are
        // non-null and differ ignoring case.
        boolean isResolutionDifferent = !inputVideoSize.isEqual(outputVideoSize);

        boolean isFrameRateDifferent = (inputVideoFrameRate != null && outputVideoFrameRate != null &&
                !inputVideoFrameRate.equalsIgnoreCase(outputVideoFrameRate));

        boolean isBitrateDifferent = (currentAudioBitrate != null && outputAudioBitrate != null
                && !currentAudioBitrate.equalsIgnoreCase(outputAudioBitrate));

        // requiresResize is true when the output's shorter side is smaller than the input's, or
        // when re-encoding is forced; it is passed to buildEncodeArgs as isBitrateEnabled.
        boolean requiresResize = (Integer.parseInt(outputVideoSize.getMinDim()) < Integer.parseInt(inputVideoSize.getMinDim())) || forceReencode;


        double widthPercentage = 1;
        String smallSide = inputVideoSize.getMinDim();
        String smallVSide = outputVideoSize.getMinDim();

        // widthPercentage scales the bitrate by the ratio of shorter sides, capped at 1 so an
        // upscale never raises it.
        if (isResolutionDifferent)
            widthPercentage = Math.min(1, (double) Integer.parseInt(smallVSide.trim()) / Integer.parseInt(smallSide.trim()));

        // Example: quality 80, base bitrate 5000 and a shorter side going from 1080 to 720 give
        // 0.8 * 5000 * 0.6667 = 2666.67, rounded up to 2667; VOB and WEBM emit it as -b:v 2667k.
        int videoBitrate = (int) Math.ceil((videoQuality / 100.0d) * (bitrateRatio * widthPercentage));
        String a_codecs = "";

        try {
            if (fileInfo.indexOf("Audio:") >= 0)
            a_codecs = fileInfo.substring(fileInfo.indexOf("Audio:") + 6,
                    fileInfo.indexOf('\n', fileInfo.indexOf("Audio:"))
            );

        } catch (Exception e) {
            // no audio stream description found
        }

        // NONE is handled as FAST, so audio copy is tried first.
        if (outputAudioCodec == CodecType.NONE) {
            outputAudioCodec = CodecType.FAST;
        }

        boolean skipAudioCodec = false;

        ArrayList<TrackOption> trackList = job.getAudioTracks();

        // Unless audio encoding is forced, isAudioSupported decides whether audio can be copied,
        // from the tracks, the description, the container and the two bitrate labels.
        if (!job.forceAudioEncode) {
            skipAudioCodec = isAudioSupported(trackList, fileInfo, outputFormat, currentAudioBitrate, outputAudioBitrate);
        }

        CodecType sourceAudioCodec = findAudioCodec(a_codecs, outputFormat);

        // RECOMMENDED re-encodes with the container default; FAST uses that default only when copy
        // was ruled out.
        if (outputAudioCodec == CodecType.RECOMMENDED) {
            skipAudioCodec = false;
            outputAudioCodec = defaultAudioCodec(outputFormat);
        } else if (outputAudioCodec == CodecType.FAST && !skipAudioCodec) {
            outputAudioCodec = defaultAudioCodec(outputFormat);
        }
        // audio can only be copied when the chosen codec matches the source codec
        if (skipAudioCodec && outputAudioCodec != CodecType.FAST && outputAudioCodec != sourceAudioCodec) {
            skipAudioCodec = false;

        }

        // forceAac applies only when audio is re-encoded, replacing whatever codec was picked.
        if (!skipAudioCodec && job.forceAac) {
            outputAudioCodec = CodecType.aac;
        }
        // audioSyncArgs is static. It is empty only when audio is copied and hasStartOffset
        // reports no offset, and buildEncodeArgs appends it to the audio options.
        EncoderSettings.audioSyncArgs = skipAudioCodec && !hasStartOffset(fileInfo) ? "" : " -async 1";

        /*
            Define Subtitle Codec
         */
        String subtitleCodec;
        // With no output format there is no subtitle codec option.
        if (outputFormat == null) {
            subtitleCodec = "";
        } else {
            // The case numbers come from CodecOrdinalTables. The chosen codec is appended only
            // when s_inflag is true and only by the formats that add sub_output.
            switch (FfmpegCommandBuilder.CodecOrdinalTables.containerOrdinals[outputFormat.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:

                    subtitleCodec = " -scodec mov_text";
                    break;
                default:
                    subtitleCodec = " -scodec srt";
                    break;
            }
        }


        // adding support for multiple audio track
        String map_command = " -map 0:a?";

        boolean a_inflag;

        ArrayList<TrackOption> audioTracks = job.getAudioTracks();

        // defaultStreamType picks the base audio map. Case 1 maps every audio stream, and case 2
        // keeps that map and marks audio for explicit mapping. Case 3 maps only the first audio
        // stream, case 4 drops audio with -an, and other values start with no map. A trailing ?
        // makes ffmpeg skip a map that matches nothing.
        switch (FfmpegCommandBuilder.CodecOrdinalTables.streamTypeOrdinals[job.defaultStreamType.ordinal()]) {
            case 1:
                map_command = " -map 0:a?";
                a_inflag = false;
                break;
            case 2:
                a_inflag = true;
                break;
            case 3:
                map_command = " -map 0:a:0?";
                a_inflag = false;
                break;
            case 4:
                map_command = " -an";
                a_inflag = false;
                break;
            default:
                map_command = "";
                a_inflag = false;
                break;
        }

        if (audioTracks != null) {
            for (int index = 0; index < audioTracks.size(); index++) {
                TrackOption track = audioTracks.get(index);
                // Each unchecked track adds a negative map so its stream is excluded. A checked
                // track after the first sets a_inflag, which makes a compressor task emit the
                // maps.
                if (!track.isChecked()) {
                    map_command += " -map -" + track.getName();
                } else {
                    if (track.isChecked() && index > 0) a_inflag = true;
                }
            }
        }

        String s_map_command = " -map 0:s?";

        boolean s_inflag;

        ArrayList<TrackOption> subtitleTracks = job.subtitleTracks;

        // Same scheme for subtitles, driven by job.streamType; unlike audio, case 3 here also sets
        // s_inflag.
        switch (FfmpegCommandBuilder.CodecOrdinalTables.streamTypeOrdinals[job.streamType.ordinal()]) {
            case 1:
                s_map_command = " -map 0:s?";
                s_inflag = false;
                break;
            case 2:
                s_inflag = true;
                break;
            case 3:
                s_map_command = " -map 0:s:0?";
                s_inflag = true;
                break;
            case 4:
                s_map_command = " -sn";
                s_inflag = false;
                break;
            default:
                s_map_command = "";
                s_inflag = false;
                break;
        }


        if (subtitleTracks != null) {
            for (TrackOption track : subtitleTracks) {
                if (!track.isChecked()) {
                    s_map_command += " -map -" + track.getName();
                } else {


                    // A checked subtitle track is kept only if its codec is in
                    // supportedSubtitleCodecs; a checked track with any other codec is excluded
                    // like an unchecked one.
                    String code = track.getCodec();


                    if (ArrayUtils.contains(EncoderSettings.supportedSubtitleCodecs, code)) {
                        if (track.isChecked()) {
                            s_inflag = true;
                        }
                    } else {
                        s_map_command += " -map -" + track.getName();
                    }


                }


            }

        }

        // When encoding, the task label shows the output codec. In copy mode it keeps the codec
        // found in the source, and stays null when none was found, leaving videoCodecName null.
        if(detectedCodec== false){

            sourceVideoCodec=outputVideoCodec;
        } else if(sourceVideoCodec==null){

            sourceVideoCodec=null;

        }

        // The case numbers come from codecOrdinals; the listed cases get a readable name such as
        // "h264 (high)", and any other codec uses its toString.
        if(sourceVideoCodec!=null){

            switch (FfmpegCommandBuilder.CodecOrdinalTables.codecOrdinals[sourceVideoCodec.ordinal()]){

                case 3: videoCodecName = "h264 (high)";
                    break;
                case 4: videoCodecName ="h264 (main)";
                    break;
                case 5: videoCodecName= "h264 (baseline)";
                    break;
                case 17: videoCodecName="mpeg2";
                    break;
                case 23: videoCodecName="mpeg1";
                    break;
                case 24: videoCodecName="x265 (hevc)";
                    break;
                case 25: videoCodecName="divx";
                    break;

                default:videoCodecName=sourceVideoCodec.toString();
            }
        }

        // a_code is the audio codec shown on the task: the output codec's text, or the first audio
        // track's codec when audio is copied.
        String a_code = outputAudioCodec.toString();


        if(skipAudioCodec == true && job.getAudioTracks() != null & job.getAudioTracks().size() >= 1) {
            a_code = job.getAudioTracks().get(0).getCodec();
        }


        // store the codec info in the current queue task
        VideoQueue videoCodecQueue = VideoQueue.getInstance();
        // Only the task at VideoQueue.currentIndex is updated, and only when that index lies
        // inside the task list; a null list or an out-of-range index leaves the queue untouched.
        List videoCodecTasks = videoCodecQueue.tasks;
        if (videoCodecTasks != null) {
            int index = videoCodecQueue.currentIndex;
            if (index >= 0 && index < videoCodecTasks.size()) {
                ((VideoTask) videoCodecQueue.tasks.get(videoCodecQueue.currentIndex)).inputVideo.title = videoCodecName;
                Log.d("debugging", "video codec updated");
            }
        }

        VideoQueue audioCodecQueue = VideoQueue.getInstance();
        List audioCodecTasks = audioCodecQueue.tasks;
        if (audioCodecTasks != null) {
            int index = audioCodecQueue.currentIndex;
            if (index >= 0 && index < audioCodecTasks.size()) {
                ((VideoTask) audioCodecQueue.tasks.get(audioCodecQueue.currentIndex)).inputVideo.containerName = a_code;
            }
        }

        // The bitrate label is written only when a resize or forced re-encode applies, the video
        // is encoded rather than copied, and CRF mode is off.
        if (requiresResize && !detectedCodec && !job.crfMode) {
            VideoQueue bitrateQueue = VideoQueue.getInstance();
            String fBitrate = String.valueOf(videoBitrate);
            List bitrateTasks = bitrateQueue.tasks;
            if (bitrateTasks != null) {
                int index = bitrateQueue.currentIndex;
                if (index >= 0 && index < bitrateTasks.size()) {
                    ((VideoTask) bitrateQueue.tasks.get(bitrateQueue.currentIndex)).inputVideo.videoBitrateLabel = fBitrate;
                }
            }
        }

        // An mp2 output never gets -b:a, even when the audio bitrate labels differ.
        boolean isAudioBitrateEnabled = (outputAudioCodec == CodecType.mp2) ? false : isBitrateDifferent;
        int channel = 0;
        // channel is 1 for mono, 2 for stereo, the number written before "channel" otherwise, and
        // 0 when none is found; buildEncodeArgs uses it to decide on -ac 2.
        if (a_codecs != null) {
            String audioDetails = a_codecs.toLowerCase();

            if (audioDetails.contains("mono")) {
                channel = 1;
            } else if (audioDetails.contains("stereo")) {
                channel = 2;
            } else if (audioDetails.contains("channel")) {
                // digits before "channel" are collected backwards, then reversed
                String tch = "";
                // The - 2 steps back over the space before the word, then characters are read
                // backwards until a space. Example: "48000 hz, 16 channels" collects "61", and
                // reversing it after a leading "0" gives "016", parsed as 16.
                int x = audioDetails.indexOf("channel") - 2;

                while (x >= 0 && audioDetails.charAt(x) != ' ') {
                    tch += audioDetails.charAt(x);
                    x--;
                }

                // Collected text with anything but digits, such as a decimal point, fails the
                // match and leaves channel at 0.
                if (tch.matches("[0-9]+")) {
                    String number = "0";
                    for (int j = tch.length() - 1; j >= 0; j--) {
                        number += tch.charAt(j);
                    }
                    channel = Integer.parseInt(number);
                }
            }
        }
        // buildEncodeArgs returns the video part and the audio and subtitle part, which are joined
        // right below.
        String[] inputCommand = buildEncodeArgs(
                job,
                subtitleCodec, detectedCodec,
                skipAudioCodec,
                inputFormat,
                outputFormat,
                isAudioBitrateEnabled,
                isResolutionDifferent,
                videoBitrate,
                requiresResize,
                required_re_encode,
                outputVideoCodec,
                outputAudioCodec,
                channel,
                fileInfo
                , s_inflag, isFrameRateDifferent,
                outputVideoFrameRate,
                isVideoCutter,
                outputWidth,
                outputHeight);

        String command = inputCommand[0] + inputCommand[1];


        ArrayList<String> external_input_subtitle = new ArrayList<>();
        ArrayList<String> external_input_audio = new ArrayList<>();
        int audio_input_count = 0;

        int subtitle_input_count = 0;


        ArrayList<TrackOption> externalSubtitles = job.externalSubtitleTracks;

        // Each checked external subtitle becomes a separate -i argument pair kept out of the
        // string split below, so a path containing spaces stays one argument.
        if (externalSubtitles != null) {

            for (TrackOption track : externalSubtitles) {
                if (track.isChecked()) {
                    external_input_subtitle.add("-i");
                    external_input_subtitle.add(track.getExternalInputPath());
                    subtitle_input_count++;
                }
            }
            if (subtitle_input_count > 0) {
                // External subtitle inputs are mapped as 1, 2 and so on, in the order they are
                // added; mapping any of them turns s_inflag on.
                for (int ab = 1; ab <= subtitle_input_count; ab++) {
                    s_map_command += " -map " + ab + "?";
                }
                s_inflag = true;
            }

        }

        ArrayList<TrackOption> externalAudioTracks = job.externalAudioTracks;

        if (externalAudioTracks != null) {

            for (TrackOption track : externalAudioTracks) {
                if (track.isChecked()) {
                    // -stream_loop -1 repeats the external audio without end, which is why a -t
                    // limit is added further down whenever external audio is present.
                    external_input_audio.add("-stream_loop");
                    external_input_audio.add("-1");
                    external_input_audio.add("-i");
                    external_input_audio.add(track.getExternalInputPath());
                    audio_input_count++;

                }
            }
            if (audio_input_count > 0) {
                // Audio input numbers continue after the subtitle inputs. Example: two subtitle
                // files and one audio file give -map 1? -map 2? for subtitles and -map 3:a? for
                // the audio.
                for (int ab = subtitle_input_count + 1; ab <= subtitle_input_count + audio_input_count; ab++) {
                    map_command += " -map " + ab + ":a?";
                }
                a_inflag = true;
            }
        }

        if (job.taskType != null) {


            // Maps are placed in front only for compressor tasks, and only when a flag is set. The
            // order is subtitle maps followed by the subtitle codec, then audio maps, then the
            // first video stream. Other task types get no explicit maps from this method.
            if (job.taskType == TaskFactory.TaskType.vide_compressor) {


                if (a_inflag || s_inflag) {

                    String audio_map_command = "";

                    if (s_inflag) {

                        s_map_command += subtitleCodec;
                        audio_map_command += s_map_command;
                    }


                    audio_map_command += map_command;

                    audio_map_command += " -map 0:v:0?";


                    command = audio_map_command + command;
                }
            }

        }

        // -t takes the job timestamp in milliseconds and is placed at the front of the command.
        if (audio_input_count > 0) {
            command = " -t " + job.timestamp + "ms " + command;
        }


        // extraArgs is appended as raw text and goes through the same whitespace split as the
        // rest.
        if (job.extraArgs != null)
            command += job.extraArgs;

        String final_command = command.trim();

        // Runs of whitespace collapse to one space so the split on a single space yields no empty
        // arguments; an entirely empty command still splits into one empty string.
        final_command = final_command.replaceAll("\\s{2,}", " ");

        String[] metaCommand = final_command.split(" ");

        // Final order: external subtitle -i pairs, then the external audio loop and -i arguments,
        // then the split command.
        String[] commands = new String[external_input_subtitle.size() + external_input_audio.size() + metaCommand.length];


        int x = 0;

        for (int a = 0; a < external_input_subtitle.size(); a++, x++) {
            commands[x] = external_input_subtitle.get(a);
        }

        for (int a = 0; a < external_input_audio.size(); a++, x++) {
            commands[x] = external_input_audio.get(a);
        }


        for (int a = 0; a < metaCommand.length; a++, x++) {


            commands[x] = metaCommand[a];
        }


        return commands;
    }

    /**
     * Builds the container-specific codec options and returns exactly two strings: the video
     * options with metadata, and the audio options with any subtitle codec. A null input or output
     * format returns a blank pair, leaving only maps and extra arguments in the final command.
     * detectedCodec means copy video and copyAudio means copy audio.
     * EncoderSettings.bitstreamFilter and audioSyncArgs must already have been set by
     * buildFfmpegArgs.
     */
    public String[] buildEncodeArgs(EncodeJob job, String subtitle, boolean detectedCodec, boolean copyAudio, VideoFormat inputFormat, VideoFormat outputFormat, boolean isAudioBitrateEnabled,
                                    boolean isResolutionDifferent, int videoBitrate, boolean isBitrateEnabled, boolean required_re_encode, CodecType outputVideoCodec, CodecType outputAudioCodec, int channel, String mediaInfo,
                                    boolean s_inflag, boolean isFrameRateDifferent, String outputVideoFrameRate, boolean isVideoCutter,
                                    String outputWidth, String outputHeight) {
        if (inputFormat == null) {
            return new String[]{" ", ""};
        }

        if (outputFormat == null) {
            return new String[]{" ", ""};
        }
        boolean crfMode = job.crfMode;
        String requiredMapId = job.format;
        int qscale = job.qscale;
        boolean removeAudio = job.removeAudio;
        boolean keepMetaData = job.keepMetadata;

        // These job fields are renamed locally and handed to buildVideoCodecArgs and
        // buildVideoFilter by position, so the argument order at every call must stay the same.
        boolean normalised_audio = job.hasRotation;
        int addEditListValue = job.rotationDegrees;
        boolean experimental_audio = job.flip;
        String maxInterleaveDelta = job.flipCommand;

        boolean useServiceZType = job.maintainAspectRatio;


        String sub_output = subtitle;

        // isHdr forces yuvj420p; otherwise yuv420p is used, switched to yuvj420p when the video
        // description mentions yuv420p10le.
        boolean disable10BitVideo = job.isHdr;
        String fileInfo = job.mediaType;


        String pixelFormat = null;

        if (disable10BitVideo) {
            pixelFormat = "yuvj420p";
        } else {
            pixelFormat = "yuv420p";
            try {
                String v_codecs = fileInfo.substring(fileInfo.indexOf("Video:") + 6,
                        fileInfo.indexOf('\n', fileInfo.indexOf("Video:"))
                );
                if (v_codecs.contains("yuv420p10le")) {
                    pixelFormat = "yuvj420p";
                }
            } catch (Exception e) {
                pixelFormat = "yuv420p";
            }
        }
        // videoQlty and videoPanel are the CRF value and preset used in CRF mode; bitratevalues is
        // the audio bitrate written into -b:a in kilobits.
        String videoQlty = job.crfValue;
        String videoPanel = job.tag;
        String bitratevalues = job.bitrate;

        String[] ret;

        switch (outputFormat) {
            case MP4:
            case F4V:
                // MP4 and F4V set -f from the lowercased enum name. Re-encoded audio gets -ac 2
                // above two channels, and -ar 48000 unless the codec is aac or
                // doesAudioHasReliable holds. -b:a sits outside the copy choice, so it follows
                // copied audio too when enabled.
                ret = new String[]{
                        " -f " + outputFormat.toString().toLowerCase() + " -vcodec " + (detectedCodec ? "copy" + ((required_re_encode) ? EncoderSettings.bitstreamFilter : "") :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) +
                                (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy"
                                : outputAudioCodec + ((channel <= 2) ? "" : " -ac 2") +

                                ((outputAudioCodec == CodecType.aac ||
                                        doesAudioHasReliable(mediaInfo)) ? "" : " -ar 48000") + EncoderSettings.audioSyncArgs) + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "")) +
                                ((s_inflag) ? sub_output : "") + " "
                };
                break;
            case MKV:
                // MKV sets no -f. Re-encoded audio gets -ac 2 above two channels for codecs other
                // than opus, and always for vorbis, plus -strict -2 for vorbis and opus.
                // audioSyncArgs sits outside the copy choice, so it is added for copied audio too.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" + ((required_re_encode) ? EncoderSettings.bitstreamFilter : "") :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) +
                                (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + (((channel > 2 && outputAudioCodec != CodecType.opus) || outputAudioCodec == CodecType.vorbis) ? " -ac 2" : "") + ((outputAudioCodec == CodecType.vorbis || outputAudioCodec == CodecType.opus) ? " -strict -2" : "") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "")) + EncoderSettings.audioSyncArgs) +
                                ((s_inflag) ? sub_output : "") + " "

                };
                break;
            case GP3:
                // 3GP forces -f 3gp; re-encoded audio gets -ac 2 above two channels, then -b:a
                // when enabled and the sync options.
                ret = new String[]{
                        " -f 3gp -vcodec " + (detectedCodec ? "copy" + ((required_re_encode) ? EncoderSettings.bitstreamFilter : "") :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) +
                                (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy"
                                : outputAudioCodec + ((channel <= 2) ? "" : " -ac 2") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") +

                                EncoderSettings.audioSyncArgs)) +
                                ((s_inflag) ? sub_output : "") + " "
                };
                break;
            case MOV:
                // MOV with kept metadata also adds -movflags use_metadata_tags so the global tags
                // are written into the file.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" + ((required_re_encode) ? EncoderSettings.bitstreamFilter : "") :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) +
                                (keepMetaData ? " -map_metadata 0:g -movflags use_metadata_tags" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy"
                                : outputAudioCodec + ((channel <= 2) ? "" : " -ac 2") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") +

                                EncoderSettings.audioSyncArgs)) +
                                ((s_inflag) ? sub_output : "") + " "
                };
                break;
            // VOB builds its encode options here instead of through buildVideoCodecArgs, and its
            // copy mode never adds the bitstream filter.
            case VOB: {
                String videoCodecArgs;
                if (detectedCodec) {
                    videoCodecArgs = "copy";
                } else {
                    String bitrateArgs;
                    // Outside CRF mode, with a resize or forced re-encode, -b:v is used in
                    // kilobits, or nothing when the bitrate is zero or less. Outside CRF mode
                    // without that, -qscale:v is used except for libx265. In CRF mode no rate
                    // option is added here.
                    if (isBitrateEnabled && !crfMode) {
                        if (videoBitrate > 0) {
                            bitrateArgs = String.format(Locale.US, " -b:v %dk", videoBitrate);
                        } else {
                            bitrateArgs = "";
                        }
                    } else if (!crfMode && outputVideoCodec != CodecType.libx265) {
                        bitrateArgs = " -qscale:v " + qscale;
                    } else {
                        bitrateArgs = "";
                    }
                    // CRF mode encodes with libx264 at the job's CRF value and preset, whatever
                    // codec was chosen; libx265 outside CRF mode adds the main profile, yuv420p
                    // and -color_range 2.
                    videoCodecArgs = (crfMode ? "libx264 -crf " + videoQlty + " -preset " + videoPanel
                            : outputVideoCodec + ((outputVideoCodec == CodecType.libx265) ? " -profile:v main -pix_fmt yuv420p -color_range 2" : ""))
                            + bitrateArgs
                            + buildVideoFilter(isResolutionDifferent, useServiceZType, outputWidth, outputHeight,
                            normalised_audio, addEditListValue, experimental_audio, maxInterleaveDelta)
                            + (isFrameRateDifferent ? " -r " + outputVideoFrameRate : "");
                }
                // -ar 48000 sits outside the copy choice, so it is added for copied audio as well.
                ret = new String[]{
                        " -vcodec " + videoCodecArgs +
                                (keepMetaData ? " -map_metadata 0:g" : ""),

                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + ((channel <= 2) ? "" : " -ac 2") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + EncoderSettings.audioSyncArgs) + " -ar 48000") +
                                ((s_inflag) ? sub_output : "") + " "

                };
                break;
            }
            case M4V:
                // M4V copies video without the bitstream filter and sets -ar 48000 only for ac3
                // audio.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) +
                                (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + ((channel <= 2) ? "" : " -ac 2") + ((outputAudioCodec == CodecType.ac3) ? " -ar 48000" : "") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + EncoderSettings.audioSyncArgs)) +
                                ((s_inflag) ? sub_output : "") + " "
                };
                break;
            case FLV:
                // FLV always appends -ar 44100, copied audio included, and never adds the subtitle
                // codec.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) + (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec +
                                ((channel <= 2) ? "" : " -ac 2") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + EncoderSettings.audioSyncArgs) + " -ar 44100") +
                                " "

                };
                break;
            case AVI:
                // AVI copy adds the stored bitstream filter, plus -vtag hvc1 when job.title equals
                // "hevc" ignoring case. Opus audio gets -strict -2 and no downmix, and no subtitle
                // codec is added.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" + ((required_re_encode) ? EncoderSettings.bitstreamFilter : "") + ((job.title != null && job.title.equalsIgnoreCase("hevc")) ? " -vtag hvc1" : "") :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) + (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + ((channel > 2 && outputAudioCodec != CodecType.opus) ? " -ac 2" : "") + ((outputAudioCodec == CodecType.opus) ? " -strict -2" : "") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + EncoderSettings.audioSyncArgs)) +
                                " "

                };
                break;

            case MPG:
            case MPEG:
                // MPG and MPEG use the shared video options and plain audio rules, with no
                // subtitle codec.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) + (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + ((channel <= 2) ? "" : " -ac 2") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + EncoderSettings.audioSyncArgs)) +
                                " "

                };
                break;

            // WEBM builds its options inline like VOB, but CRF mode uses libvpx-vp9, and outside
            // CRF mode -qscale:v applies to every codec when no bitrate is used.
            case WEBM: {
                String videoCodecArgs;
                if (detectedCodec) {
                    videoCodecArgs = "copy";
                } else {
                    String bitrateArgs;
                    if (isBitrateEnabled && !crfMode) {
                        if (videoBitrate > 0) {
                            bitrateArgs = String.format(Locale.US, " -b:v %dk", videoBitrate);
                        } else {
                            bitrateArgs = "";
                        }
                    } else if (!crfMode) {
                        bitrateArgs = " -qscale:v " + qscale;
                    } else {
                        bitrateArgs = "";
                    }
                    videoCodecArgs = (crfMode ? "libvpx-vp9 -crf " + videoQlty + " -preset " + videoPanel : String.valueOf(outputVideoCodec))
                            + bitrateArgs
                            + buildVideoFilter(isResolutionDifferent, useServiceZType, outputWidth, outputHeight,
                            normalised_audio, addEditListValue, experimental_audio, maxInterleaveDelta)
                            + (isFrameRateDifferent ? " -r " + outputVideoFrameRate : "");
                }
                // Re-encoded WEBM audio always gets -strict -2; -ac 2 is added only for vorbis
                // when the channel count is not 2, so mono or unknown (0) vorbis also gets it.
                ret = new String[]{
                        " -vcodec " + videoCodecArgs + (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + " -strict -2" + ((channel == 2 || outputAudioCodec != CodecType.vorbis) ? "" : " -ac 2") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + EncoderSettings.audioSyncArgs)) +
                                " "
                };
                break;
            }

            case MTS:
            case TS:

                // TS and MTS keep the bitstream filter in copy mode and give re-encoded audio -ar
                // 48000.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" + ((required_re_encode) ? EncoderSettings.bitstreamFilter : "") :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) +
                                (keepMetaData ? " -map_metadata 0:g" : ""),

                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + ((channel <= 2) ? "" : " -ac 2") + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + " -ar 48000" + EncoderSettings.audioSyncArgs)) +
                                " "

                };
                break;

            case WMV:
                // WMV forces -ac 2 for cutter tasks whatever the channel count, and sets -ar 48000
                // for re-encoded audio.
                ret = new String[]{
                        " -vcodec " + (detectedCodec ? "copy" :
                                buildVideoCodecArgs(outputVideoCodec, crfMode, requiredMapId, isResolutionDifferent,
                                        useServiceZType, videoBitrate, isBitrateEnabled,
                                        qscale, normalised_audio,
                                        addEditListValue,
                                        experimental_audio,
                                        maxInterleaveDelta,
                                        isFrameRateDifferent, outputVideoFrameRate,
                                        isVideoCutter, outputWidth, outputHeight
                                        , videoQlty, videoPanel, pixelFormat
                                )) + (keepMetaData ? " -map_metadata 0:g" : ""),
                        (removeAudio ? " -an" : " -acodec " + (copyAudio ? "copy" : outputAudioCodec + ((channel <= 2 && !isVideoCutter) ? "" : " -ac 2") + " -ar 48000" + ((isAudioBitrateEnabled) ? " -b:a " + bitratevalues + "k" : "") + EncoderSettings.audioSyncArgs)) +
                                " "

                };
                break;

            default:
                Log.d("video_c", "executing here");

                // Any other format gets no -vcodec or -acodec, only the video filter output and,
                // when audio is removed, -an.
                ret = new String[]{
                        buildVideoFilter(isResolutionDifferent,
                                useServiceZType,
                                outputWidth,
                                outputHeight,
                                normalised_audio,
                                addEditListValue,
                                experimental_audio,
                                maxInterleaveDelta),
                        ((removeAudio) ? " -an" : "")

                                + " "
                };

        }


        return ret;

    }


    /**
     * Creates the shared builder on the first call and returns it afterwards; because instance is
     * public, code that assigns it directly changes what this returns.
     */
    public static VideoCommandBuilder getInstance() {

        if (instance == null) {
            instance = new VideoCommandBuilder();
        }


        return instance;
    }
}
