package codec.command;

import app.audio.convert.CommandProcessor;
import app.encode.EncodeJob;
import app.encode.TrackOption;
import app.state.CodecType;
import app.state.VideoFormat;
import app.state.VideoSize;

import android.content.Context;

import com.android.internal.util.ArrayUtils;
import com.ixdatro.process_video_cut.R;

import app.text.StringJoiner;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import app.text.MessageFormatter;
import app.text.StringBuilderUtil;

import app.text.FormatUtils;

/**
 * Builds FFmpeg video encode arguments and filters, checks codec support
 * and produces codec hints for the UI.
 */
public class FfmpegCommandBuilder extends EncoderSettings {
    /**
     * Checks whether a text file contains Arabic characters (mode 1) or characters
     * from the Unicode Specials block (other modes). For modes below 2 only the
     * first four lines are read.
     *
     * @param filePath the path of the file to check
     * @param encoding the file encoding (e.g. "UTF-8")
     * @param mode 1 for Arabic, otherwise the Specials block
     * @return true if such a character is found, false otherwise or on error
     */
    public final boolean fileHasSpecialChars(String filePath, String encoding, int mode) {
        FileInputStream fis = null;
        try {
            // Mode 1 looks for the Arabic block. Every other mode looks for the Specials block.
            Pattern specialCharPattern = Pattern.compile(mode == 1 ? "\\p{InARABIC}" : "\\p{InSPECIALS}", Pattern.CANON_EQ);
            fis = new FileInputStream(new File(filePath));
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, encoding));
            String line;
            boolean foundSpecialChar = false;
            int lineIndex = 0;
            // The found flag is tested after readLine, so one more line may be read after a hit,
            // but it is not scanned.
            while ((line = br.readLine()) != null && !foundSpecialChar) {
                lineIndex++;
                for (int j = 0; j < line.length(); j++) {
                    // Each char is matched on its own, so a character outside the Basic
                    // Multilingual Plane is tested as two separate surrogate halves.
                    foundSpecialChar = specialCharPattern.matcher("" + line.charAt(j)).matches();
                    if (foundSpecialChar) {
                        break;
                    }
                }
                // This check runs after the line is scanned, so modes below 2 read at most four
                // lines (the break comes when lineIndex reaches 4). Mode 2 and above scan the
                // whole file.
                if (mode < 2 && lineIndex > 3) {
                    break;
                }
            }
            return foundSpecialChar;
        } catch (Exception e) {
            // Any failure counts as finding nothing, including a missing file, an unknown encoding
            // name or a read error.
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Checks whether the given video stream description matches a video codec
     * accepted by the format under the given flags.
     *
     * @param videoCodec the video stream description
     * @param format the output format
     * @param isKeepingBitrate must be false for a match
     * @param ignoreCodecTypeCheck must be false for a match
     * @param ffmpegReturnCode when non-zero, only MP4, 3GP, MOV and M4V are accepted
     * @param isPassthrough must be false for a match
     * @param ignoreSize size that must equal targetSize when both are given
     * @param targetSize size that must equal ignoreSize when both are given
     * @param ffmpegOutput value that must equal startTime, ignoring case, when both are given
     * @param startTime value that must equal ffmpegOutput, ignoring case, when both are given
     * @return true if the codec is supported for the given format, false otherwise
     */
    public boolean isCodecSupported(String videoCodec, VideoFormat format, boolean isKeepingBitrate, boolean ignoreCodecTypeCheck, int ffmpegReturnCode, boolean isPassthrough, VideoSize ignoreSize, VideoSize targetSize, String ffmpegOutput, String startTime) {
        // Plain & evaluates matchesAnyCodec on every call, so a null videoCodec throws here even
        // when a flag already rules the codec out.
        boolean supported = !isKeepingBitrate & matchesAnyCodec(getVideoCodecs(format), videoCodec) & !ignoreCodecTypeCheck & !isPassthrough;
        boolean containerAllowed;
        if (format != null) {
            if (ffmpegReturnCode != 0) {
                // Table entries 1 to 4 are MP4, GP3, MOV and M4V. With a non-zero return code
                // every other container is refused, including one the table never assigned, which
                // reads as 0.
                switch (CodecOrdinalTables.containerOrdinals[format.ordinal()]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        containerAllowed = true;
                        break;
                    default:
                        containerAllowed = false;
                        break;
                }
            } else {
                containerAllowed = true;
            }
        } else {
            // A null format never matches, and the final TS/MTS test then returns this false
            // result.
            containerAllowed = false;
        }
        boolean codecMatch = supported & containerAllowed;
        // Each pair is compared only when both values are present. One null skips that check
        // rather than failing it.
        if (ignoreSize != null && targetSize != null) {
            codecMatch = codecMatch && ignoreSize.isEqual(targetSize);
        }
        if (ffmpegOutput != null && startTime != null) {
            // This comparison ignores case, unlike the exact match in isAudioSupported.
            codecMatch = codecMatch && ffmpegOutput.equalsIgnoreCase(startTime);
        }
        boolean isSupported = codecMatch;
        // Any description containing "mjpeg", in any case, is refused whatever the other checks
        // gave.
        if (videoCodec.toLowerCase().contains("mjpeg")) {
            isSupported = false;
        }
        // In TS and MTS a stream recognized as mpeg4 is refused. findVideoCodec takes the first
        // list entry found as a substring, so the outcome depends on the order of
        // getVideoCodecs(format).
        if ((format != VideoFormat.MTS && format != VideoFormat.TS) || findVideoCodec(videoCodec, format) != CodecType.mpeg4) {
            return isSupported;
        }
        return false;
    }

    /**
     * Checks if the audio sampling rate in the FFmpeg output is supported.
     * Returns true if no Hz is found or if Hz is >= 16000.
     *
     * @param ffmpeg full FFmpeg output string
     * @return true if audio sampling rate is supported, false otherwise
     */
    public boolean hasSupportedAudioRate(String ffmpeg) {
        int audioSampleRate;
        try {
            // Output without an audio stream counts as supported, because the rate stays -1.
            if (ffmpeg.contains("Audio:")) {
                int audioIdx = ffmpeg.indexOf("Audio: ") + 7;
                // The rest of the output, following lines included, is split at commas, and the
                // first piece ending in "Hz" is used. For example, "Audio: aac, 44100 Hz, stereo"
                // gives " 44100 Hz", which parses as 44100.
                String[] list = ffmpeg.substring(audioIdx).split(",");
                audioSampleRate = -1;
                int i = 0;
                while (true) {
                    if (i >= list.length) {
                        break;
                    } else if (list[i].endsWith("Hz")) {
                        // A piece ending in "Hz" that is not a plain number throws. The catch then
                        // sets the rate to -1, which is accepted.
                        audioSampleRate = Integer.parseInt(list[i].replace("Hz", "").trim());
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                audioSampleRate = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            audioSampleRate = -1;
        }
        // -1 means unknown and is accepted. 8000 Hz is refused, and 16000 Hz or more is accepted.
        if (audioSampleRate == -1 || audioSampleRate >= 16000) {
            return true;
        }
        return false;
    }

    /**
     * Builds a " -vf" argument for scaling, rotation and an extra filter.
     *
     * @param applyScale whether to add the scale filter
     * @param skipSar whether to leave out the setsar filter after scaling
     * @param targetWidth target width for scaling
     * @param targetHeight target height for scaling
     * @param shouldRotate whether to apply rotation
     * @param rotationAngle rotation angle in degrees (-90, 90, 180)
     * @param hasExtraFilter whether the extra filter string is used
     * @param extraFilter extra FFmpeg filter string
     * @return the assembled video filter argument, or an empty string
     */
    public String buildVideoFilter(boolean applyScale, boolean skipSar, String targetWidth, String targetHeight, boolean shouldRotate, int rotationAngle, boolean hasExtraFilter, String extraFilter) {
        // The scale text begins with a space. When not scaling, scaleFilter (set by the builder for
        // odd input sizes) is used and must be non-null, since isEmpty is called on it next.
        String filterStr = applyScale ? " scale=" + targetWidth + ":" + targetHeight : EncoderSettings.scaleFilter;
        if (!filterStr.isEmpty() && !skipSar) {
            // setsar=1:1 is also added after a non-empty scaleFilter when no scaling is asked
            // for. It forces square pixels so the displayed shape follows the pixel size.
            filterStr = StringJoiner.join(filterStr, ",setsar=1:1");
        }
        String rotationFilter;
        if (shouldRotate) {
            // transpose=2 turns 90 degrees counterclockwise and transpose=1 turns clockwise. 180
            // degrees is done as two counterclockwise turns, and any other angle adds no rotation.
            if (rotationAngle == -90) {
                rotationFilter = "transpose=2";
            } else if (rotationAngle == 90) {
                rotationFilter = "transpose=1";
            } else if (rotationAngle == 180) {
                rotationFilter = "transpose=2,transpose=2";
            } else {
                rotationFilter = "";
            }
        } else {
            rotationFilter = "";
        }
        // Without the flag the extra filter is dropped even when one is given.
        if (!hasExtraFilter) {
            extraFilter = "";
        }
        if ((filterStr != null && !filterStr.isEmpty()) || !rotationFilter.isEmpty() || (extraFilter != null && !extraFilter.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            // The branch whose last argument is a comma is taken only when both the scale part and
            // the rotation are present.
            sb.append((filterStr.isEmpty() || rotationFilter.isEmpty()) ? StringBuilderUtil.builderOf(" -vf ", filterStr).toString() : FormatUtils.concat(" -vf ", filterStr, ","));
            String s1 = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            // The comma branch is taken only when the extra filter is non-empty and at least one
            // of the scale part and the rotation is present.
            sb2.append(((filterStr.isEmpty() || extraFilter.isEmpty()) && (rotationFilter.isEmpty() || extraFilter.isEmpty())) ? StringBuilderUtil.builderOf(s1, rotationFilter).toString() : FormatUtils.concat(s1, rotationFilter, ","));
            sb2.append(extraFilter);
            return sb2.toString();
        }
        // Returns an empty string rather than null, so callers can append the result
        // unconditionally.
        return "";
    }

    /**
     * Builds the video encode arguments for FFmpeg from codec, quality,
     * filter and frame rate settings.
     *
     * @param videoCodec target video codec
     * @param useCrfPreset whether to return a plain libx264 command with the given crf and preset
     * @param presetQuality preset name; "medium" leaves out the preset argument
     * @param applyScale whether to add the scale filter
     * @param skipSar whether to leave out the setsar filter after scaling
     * @param bitrateKbps video bitrate in kbit/s
     * @param useBitrate whether to set the bitrate instead of a qscale
     * @param qscale qscale value for codecs other than h264, libx264 and libx265
     * @param shouldRotate whether to apply rotation
     * @param rotationAngle rotation angle
     * @param hasExtraFilter whether the extra filter string is used
     * @param extraFilter extra FFmpeg filter string
     * @param setFrameRate whether to set the frame rate
     * @param frameRate desired frame rate
     * @param forceLibx264 whether h264baseline is encoded with libx264
     * @param targetWidth target width
     * @param targetHeight target height
     * @param crf crf value for the plain libx264 command
     * @param crfPreset preset for the plain libx264 command
     * @param pixelFormat pixel format
     * @return the constructed encode arguments
     */
    public String buildVideoCodecArgs(CodecType videoCodec, boolean useCrfPreset, String presetQuality, boolean applyScale, boolean skipSar, int bitrateKbps, boolean useBitrate, int qscale, boolean shouldRotate, int rotationAngle, boolean hasExtraFilter, String extraFilter, boolean setFrameRate, String frameRate, boolean forceLibx264, String targetWidth, String targetHeight, String crf, String crfPreset, String pixelFormat) {
        String extraArgs = "";
        Pair<CodecType, String> codecInfo;
        // forceLibx264 affects only h264baseline, which then becomes libx264 with the veryfast
        // preset and no profile.
        if (forceLibx264 && videoCodec == CodecType.h264baseline) {
            codecInfo = new Pair<>(CodecType.libx264, "");
            // preset is a static field on EncoderSettings, shared by all instances, and must be
            // set before the preset step below reads it. Only the h264 branches assign it, so
            // other codecs leave whatever an earlier call stored.
            EncoderSettings.preset = "veryfast";
        } else if (videoCodec == CodecType.h264baseline || videoCodec == CodecType.h264high || videoCodec == CodecType.h264main) {
            EncoderSettings.preset = "";
            // The three variants map to table entries 3, 4 and 5. The default branch runs only if
            // the table lacks one of them.
            switch (CodecOrdinalTables.codecOrdinals[videoCodec.ordinal()]) {
                case 3:
                    EncoderSettings.preset = "superfast";
                    codecInfo = new Pair<>(CodecType.h264, "high");
                    break;
                case 4:
                    EncoderSettings.preset = "superfast";
                    codecInfo = new Pair<>(CodecType.h264, "main");
                    break;
                case 5:
                    EncoderSettings.preset = "ultrafast";
                    codecInfo = new Pair<>(CodecType.h264, "baseline");
                    break;
                default:
                    codecInfo = new Pair<>(CodecType.h264, "medium");
                    break;
            }
        } else {
            codecInfo = new Pair<>(videoCodec, "");
        }
        CodecType finalCodec = codecInfo.first;
        String finalExtra = codecInfo.second;
        // This path always emits libx264, whatever videoCodec is. It leaves out bitrate, qscale,
        // profile and pixel format, yet preset has already been updated above.
        if (useCrfPreset) {
            return "libx264 -crf " + crf + " -preset " + crfPreset + buildVideoFilter(applyScale, skipSar, targetWidth, targetHeight, shouldRotate, rotationAngle, hasExtraFilter, extraFilter) + (setFrameRate ? StringJoiner.join(" -r ", frameRate) : extraArgs);
        }
        StringBuilder sb = new StringBuilder();
        // libxvid is written as the mpeg4 encoder with an xvid tag. Every other codec uses its
        // string form as the encoder name.
        sb.append(finalCodec == CodecType.libxvid ? "mpeg4 -vtag xvid" : String.valueOf(finalCodec));
        CodecType crfCodec = finalCodec;
        // libx264 gets crf 26 together with the pixel format and color range 2. libx265 gets only
        // crf 30 here and takes its pixel format from the profile step, so each codec receives
        // -pix_fmt once.
        sb.append((crfCodec == CodecType.libx264 || crfCodec == CodecType.libx265) ? android.support.v4.media.a_2.a(" -crf ").append(crfCodec == CodecType.libx265 ? "30" : FormatUtils.concat("26 -pix_fmt ", pixelFormat, " -color_range 2")).toString() : "");
        String crfStr = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(crfStr);
        // h264 gets the profile name chosen above plus level 3.0, and libx265 gets profile main.
        sb2.append((crfCodec == CodecType.h264 || crfCodec == CodecType.libx265) ? android.support.v4.media.a_2.a(" -profile:v ").append(crfCodec == CodecType.libx265 ? "main" : StringJoiner.join(finalExtra, " -level 3.0")).append(" -pix_fmt ").append(pixelFormat).append(" -color_range 2").toString() : "");
        String qualityArg;
        if (!useBitrate) {
            // Without a bitrate, the crf-driven codecs get no quality argument and all others get
            // a qscale value.
            qualityArg = (crfCodec == CodecType.h264 || crfCodec == CodecType.libx264 || crfCodec == CodecType.libx265) ? "" : StringJoiner.join(" -qscale:v ", qscale);
        } else if (bitrateKbps > 0) {
            // Locale.US keeps the digits ASCII under any device locale. For example, 2500 gives "
            // -b:v 2500k".
            qualityArg = String.format(Locale.US, " -b:v %dk", bitrateKbps);
        } else {
            // A bitrate of zero or below adds nothing, leaving the encoder's default rate.
            qualityArg = "";
        }
        sb2.append(qualityArg);
        String qualityStr = sb2.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(qualityStr);
        boolean isH264 = false;
        // Entries 1 to 5 are libx264 and the h264 family. After the mapping above, only libx264
        // and h264 can arrive here from that family.
        switch (CodecOrdinalTables.codecOrdinals[crfCodec.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                isH264 = true;
                break;
        }
        // presetQuality only decides whether a preset is written; the value written is
        // EncoderSettings.preset. A null presetQuality, or "medium" in any case, leaves the preset
        // out.
        sb3.append((isH264 && !EncoderSettings.preset.isEmpty() && presetQuality != null && !presetQuality.equalsIgnoreCase("medium")) ? android.support.v4.media.a_2.a(" -preset ").append(EncoderSettings.preset).toString() : "");
        sb3.append(buildVideoFilter(applyScale, skipSar, targetWidth, targetHeight, shouldRotate, rotationAngle, hasExtraFilter, extraFilter));
        String finalCommand = sb3.toString();
        StringBuilder sb4 = new StringBuilder();
        sb4.append(finalCommand);
        // frameRate is appended as given, without validation.
        sb4.append(setFrameRate ? StringJoiner.join(" -r ", frameRate) : extraArgs);
        return sb4.toString();
    }

    /**
     * Checks if the audio codec from FFmpeg output is supported for the given format.
     *
     * @param encodeJobs list of TrackOption objects
     * @param ffmpegOutput FFmpeg output string
     * @param format target video format
     * @param sourceValue value that must equal targetValue when both are given
     * @param targetValue value that must equal sourceValue when both are given
     * @return true if audio is supported, false otherwise
     */
    public boolean isAudioSupported(ArrayList encodeJobs, String ffmpegOutput, VideoFormat format, String sourceValue, String targetValue) {
        String videoInfo = "";
        // Any non-zero start time refuses the audio before its codec is examined.
        if (hasStartOffset(ffmpegOutput)) {
            return false;
        }
        boolean result = false;
        String audioInfo = "";
        try {
            // The text runs from the first "Audio:" to the next newline (character 10). When no
            // newline follows, substring throws and audioInfo stays empty, which only an "any"
            // list entry can match.
            if (ffmpegOutput.indexOf("Audio:") >= 0)
            audioInfo = ffmpegOutput.substring(ffmpegOutput.indexOf("Audio:") + 6, ffmpegOutput.indexOf(10, ffmpegOutput.indexOf("Audio:")));
        } catch (Exception e) {
        }
        boolean isSupported = matchesAnyCodec(getAudioCodecs(format), audioInfo);
        if (audioInfo.toLowerCase().contains("mjpeg")) {
            isSupported = false;
        }
        if (sourceValue != null && targetValue != null) {
            // This is an exact, case-sensitive comparison.
            isSupported = isSupported && sourceValue.contentEquals(targetValue);
        }
        // MP4 also needs a sample rate of at least 16000 Hz, or one that cannot be read.
        if (format == VideoFormat.MP4) {
            isSupported &= hasSupportedAudioRate(ffmpegOutput);
        }
        // Elements are cast to TrackOption, so any other element type throws ClassCastException.
        // Only checked tracks with a codec count. Their trimmed, lowercased codec must appear
        // exactly in the format's audio list, with no "any" shortcut.
        if (isSupported && encodeJobs != null) {
            Iterator it = encodeJobs.iterator();
            while (it.hasNext()) {
                TrackOption track = (TrackOption) it.next();
                if (isSupported && track.isChecked() && track.getCodec() != null && !ArrayUtils.contains(getAudioCodecs(format), track.getCodec().trim().toLowerCase())) {
                    isSupported = false;
                }
            }
        }
        result = isSupported;
        try {
            // The slice runs from after "Video:" to the newline after the Audio line. If the Video
            // line comes after the Audio line, the end precedes the start, substring throws, and
            // the xvid check is skipped.
            videoInfo = ffmpegOutput.substring(ffmpegOutput.indexOf("Video:") + 6, ffmpegOutput.indexOf(10, ffmpegOutput.indexOf("Audio:"))).toLowerCase();
        } catch (Exception e2) {
        }
        // An xvid video stream refuses the audio whatever the other checks said.
        return videoInfo.contains("xvid") ? false : result;
    }

    /**
     * Checks if any of the given codecs appears as a whole word in the provided info string.
     *
     * @param codecs array of codec strings
     * @param info info string to check
     * @return true if any codec is found, false otherwise
     */
    public boolean matchesAnyCodec(String[] codecs, String info) {
        boolean result = false;
        // A null info throws here. List entries are not lowercased, so they must already be
        // lowercase to match.
        String lowerInfo = info.toLowerCase();
        if (codecs != null) {
            int i = 0;
            while (true) {
                if (i >= codecs.length) {
                    break;
                }
                String codec = codecs[i];
                // The "mpeg1" and "mpeg2" entries are joined with "video" before searching.
                if (codec.equals("mpeg1") || codec.equals("mpeg2")) {
                    codec = StringJoiner.join(codec, "video");
                }
                // "any" accepts everything, but only if no earlier entry has already ended the
                // loop.
                if (codec.equals("any")) {
                    return true;
                }
                // Only the first occurrence of an entry is examined, and only a whole-word hit
                // ends the loop, so an entry embedded in a longer word does not hide later
                // entries. In "video: h264 (high)", "h264" sits between a space and a
                // space and matches. Digits count as boundaries, since only letters are rejected.
                if (lowerInfo.contains(codec)) {
                    int idx = lowerInfo.indexOf(codec);
                    try {
                        // An entry at the very start or end of info makes charAt throw. The catch
                        // skips the break, so the search moves on and that entry never matches
                        // there.
                        char nextChar = lowerInfo.charAt(codec.length() + idx);
                        if (!Character.isLetter(lowerInfo.charAt(idx - 1)) && !Character.isLetter(nextChar)) {
                            result = true;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
                i++;
            }
        }
        return result;
    }

    /**
     * Generates hints for a given audio codec for UI display.
     *
     * @param context Android context
     * @param codecName codec string
     * @param hintMode 1 for the fast codec hints, 2 for the recommended codec hints
     * @return array of strings [advantages, disadvantages]
     */
    public String[] getAudioHints(Context context, String codecName, int hintMode) {
        String[] hints = {"", ""};
        // Only a null name with mode 0 returns early. A null name with any other mode still goes
        // to parseAudioCodec.
        if (codecName == null && hintMode == 0) {
            return hints;
        }
        CodecType codec = CommandProcessor.parseAudioCodec(codecName);
        // The fast branch falls through to the per-codec switch, so codec hints follow the fast
        // advantage. The recommended branch returns with only its own texts.
        if (hintMode == 1 || codec == CodecType.FAST) {
            hints[0] = hints[0] + getString3(context, R.string.fast_codec_adv) + " ";
            // The fast disadvantage is added here only when the codec itself is FAST, not for mode
            // 1 alone.
            hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], codec == CodecType.FAST ? getString3(context, R.string.fast_codec_disadv) : "");
        } else if (hintMode == 2 || codec == CodecType.RECOMMENDED) {
            hints[0] = getString3(context, R.string.recommended_codec_adv_audio);
            hints[1] = getString3(context, R.string.recommended_codec_disadv_audio);
            return hints;
        }
        switch (codec) {
            case aac:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_aac);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_aac);
                break;
            case mp3:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_mp3);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_mp3);
                break;
            case ac3:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_ac3);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_ac3);
                break;
            case vorbis:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_vorbis);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_vorbis);
                break;
            case mp2:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_mp2);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_mp2);
                break;
            case opus:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_opus);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_opus);
                break;
            case wmav1:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_wmav1);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_wmav1);
                break;
            case wmav2:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_wmav2);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_wmav2);
                break;
            case alac:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_alac);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_alac);
                break;
            case flac:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_flac);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_flac);
                break;
            default:
                // Unrecognized codecs in mode 1 get the fast disadvantage here. FAST is excluded
                // because the branch above already added it.
                hints[1] = new StringBuilder().append(hints[1]).append((hintMode != 1 || codec == CodecType.FAST) ? "" : getString3(context, R.string.fast_codec_disadv)).toString();
                break;
        }
        return hints;
    }

    /**
     * Finds the first audio codec in the format list that appears in the given info string.
     *
     * @param info FFmpeg info string
     * @param format video format
     * @return matching CodecType or null if none found
     */
    public CodecType findAudioCodec(String info, VideoFormat format) {
        // This is a plain, case-sensitive substring search without the whole-word check of
        // matchesAnyCodec. The first entry in list order wins, so a short name listed early can
        // shadow a longer one.
        String[] codecs = getAudioCodecs(format);
        if (codecs != null && info != null) {
            for (int i = 0; i < codecs.length; i++) {
                String codec = codecs[i];
                if (info.contains(codec)) {
                    return CommandProcessor.parseAudioCodec(codec);
                }
            }
        }
        return null;
    }

    /**
     * Finds the first video codec in the format list that appears in the given info string.
     *
     * @param info FFmpeg info string
     * @param format video format
     * @return matching CodecType or null if none found
     */
    public CodecType findVideoCodec(String info, VideoFormat format) {
        // Text before the first "Video: " is skipped. Everything after it, later streams included,
        // is still searched, first list entry first.
        if (info != null && info.contains("Video: ")) {
            info = info.substring(info.indexOf("Video: ") + 7);
        }
        String[] codecs = getVideoCodecs(format);
        if (codecs != null && info != null) {
            for (int i = 0; i < codecs.length; i++) {
                String codec = codecs[i];
                if (info.contains(codec)) {
                    return CommandProcessor.parseVideoCodec(codec);
                }
            }
        }
        return null;
    }

    /**
     * Helper to get a string resource.
     *
     * @param context Android context
     * @param resId string resource ID
     * @return string value
     */
    public final String getString3(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Generates hints for a given video codec for UI display.
     *
     * @param context Android context
     * @param codecName codec string
     * @param hintMode 1 for the fast codec hints, 2 for the recommended codec hints
     * @return array of strings [advantages, disadvantages]
     */
    public String[] getVideoHints(Context context, String codecName, int hintMode) {
        String[] hints = {"", ""};
        if (codecName == null && hintMode == 0) {
            return hints;
        }
        CodecType codec = CommandProcessor.parseVideoCodec(codecName);
        if (hintMode == 1 || codec == CodecType.FAST) {
            hints[0] = hints[0] + getString3(context, R.string.fast_codec_adv) + " ";
            hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], codec == CodecType.FAST ? getString3(context, R.string.fast_codec_disadv) : "");
        } else if (hintMode == 2 || codec == CodecType.RECOMMENDED) {
            hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.recommended_codec_adv_video);
            hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.recommended_codec_disadv_video);
            return hints;
        }
        // The case numbers come from CodecOrdinalTables: 2 to 5 are h264 and its profile variants.
        // libx264 (entry 1) and audio codecs fall to the default branch.
        switch (CodecOrdinalTables.codecOrdinals[codec.ordinal()]) {
            case 2:
            case 3:
            case 4:
            case 5:
                // Mode 1 shows only the first part of the h264 advantage.
                hints[0] = new StringBuilder().append(hints[0]).append(getString3(context, R.string.adv_hint_h264_part1)).append(hintMode != 1 ? android.support.v4.media.a_2.a(" ").append(getString3(context, R.string.adv_hint_h264_part2)).toString() : "").toString();
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_h264);
                break;
            case 16:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_flv1);
                hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], hintMode == 1 ? getString3(context, R.string.fast_codec_disadv) : getString3(context, R.string.disadv_hint_flv1));
                break;
            case 17:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_mpeg2);
                hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], hintMode == 1 ? getString3(context, R.string.disadv_hint_wmav2) : getString3(context, R.string.disadv_hint_mpeg2));
                break;
            case 18:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_vp9);
                hints[1] = HintFormatter.appendHint(new StringBuilder().append(hints[1]), hintMode != 1 ? getString3(context, R.string.slower_codec_hint) + " " : "", this, context, R.string.disadv_hint_vp9);
                break;
            case 19:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_mpeg4);
                // In mode 1, mpeg4 adds no disadvantage text.
                hints[1] = new StringBuilder().append(hints[1]).append(hintMode != 1 ? getString3(context, R.string.disadv_hint_mpeg4) : "").toString();
                break;
            case 20:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_vp8);
                hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], hintMode == 1 ? getString3(context, R.string.disadv_hint_wmav2) : getString3(context, R.string.disadv_hint_vp8));
                break;
            case 21:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_wmv1);
                hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], hintMode == 1 ? getString3(context, R.string.disadv_hint_wmv2) : getString3(context, R.string.disadv_hint_wmv1));
                break;
            case 22:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_wmv2);
                hints[1] = HintFormatter.appendHint(new StringBuilder(), hints[1], this, context, R.string.disadv_hint_wmv2);
                break;
            case 23:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_mpeg1video);
                hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], hintMode == 1 ? getString3(context, R.string.disadv_hint_wmav2) : getString3(context, R.string.disadv_hint_mpeg1video));
                break;
            case 24:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_x265);
                hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], hintMode == 1 ? getString3(context, R.string.disadv_hint_wmav2) : getString3(context, R.string.disadv_hint_x265));
                break;
            case 25:
                hints[0] = HintFormatter.appendHint(new StringBuilder(), hints[0], this, context, R.string.adv_hint_libxvid);
                hints[1] = MessageFormatter.concat(new StringBuilder(), hints[1], hintMode == 1 ? getString3(context, R.string.disadv_hint_wmav2) : getString3(context, R.string.disadv_hint_libxvid));
                break;
            default:
                // Unrecognized codecs in mode 1 get the fast disadvantage. FAST is excluded
                // because the branch above already added it.
                hints[1] = new StringBuilder().append(hints[1]).append((hintMode != 1 || codec == CodecType.FAST) ? "" : getString3(context, R.string.fast_codec_disadv)).toString();
                break;
        }
        return hints;
    }

    /**
     * Checks whether a given format string is supported; "original" is always
     * accepted and "3GP" is looked up as "GP3".
     *
     * @param format format string
     * @return true if supported, false otherwise
     */
    public boolean isSupportedFormat(String format) {
        if (format == null) {
            return false;
        }
        String formatLower = format.trim();
        // Input is trimmed and compared ignoring case. "3GP" is looked up as the VideoFormat
        // constant name GP3, since a Java identifier cannot begin with a digit.
        if (formatLower.equalsIgnoreCase("3GP")) {
            formatLower = "GP3";
        } else if (formatLower.equalsIgnoreCase("original")) {
            // "original" is accepted without consulting the list.
            return true;
        }
        for (String supportedFormat : EncoderSettings.supportedFormats) {
            if (supportedFormat.equalsIgnoreCase(formatLower)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the FFmpeg info string has a non-zero start value.
     *
     * @param ffmpegOutput FFmpeg info string
     * @return true if start value is non-zero, false otherwise
     */
    public boolean hasStartOffset(String ffmpegOutput) {
        boolean result = false;
        try {
            String name = ffmpegOutput.toLowerCase();
            // The value is taken from the first "start: " up to the first comma after the last
            // one. With a single occurrence, "duration: 00:01:02.50, start: 1.400000, bitrate: 800
            // kb/s" gives "1.400000" and returns true, while "start: 0.000000" returns false. With
            // several occurrences the slice spans them, parsing fails, and the result is false.
            int startValue = name.lastIndexOf("start: ");
            // 44 is the comma character.
            int startEndDelimiter = name.indexOf(44, startValue + 1);
            int startValueStart = name.indexOf("start: ") + 7;
            // A parse failure or a missing delimiter is caught and reported as no offset.
            if (Double.parseDouble(name.substring(startValueStart, startEndDelimiter)) != 0.0d) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Static lookup tables for mapping enums to ordinal indices.
     */
    public static class CodecOrdinalTables {
        /**
         * These tables map enum constants to fixed case numbers used by the switches in this
         * class, so reordering an enum does not change which branch runs. Entries never assigned
         * stay 0 and land in default branches.
         */
        public static final int[] streamTypeOrdinals = new int[EncodeJob.StreamType.values().length];
        public static final int[] codecOrdinals = new int[CodecType.values().length];
        public static final int[] containerOrdinals = new int[VideoFormat.values().length];

        static {
            // Each assignment has its own catch, so a constant absent from the enum at runtime
            // leaves only its own entry at 0 instead of failing class loading.
            try {
                streamTypeOrdinals[EncodeJob.StreamType.TYPE_MAPPING_STREAM.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                streamTypeOrdinals[EncodeJob.StreamType.TYPE_ADDALL_STREAM.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                streamTypeOrdinals[EncodeJob.StreamType.TYPE_DEFAULT_STREAM.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                streamTypeOrdinals[EncodeJob.StreamType.TYPE_NO_STREAM.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                // These numbers must match the case labels: 1 to 5 mark the h264 family in
                // buildEncodeArgs, and 16 to 25 select video hints.
                codecOrdinals[CodecType.libx264.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.h264.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.h264high.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.h264main.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.h264baseline.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.aac.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.mp3.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.ac3.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.vorbis.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.wmav2.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.mp2.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.opus.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.wmav1.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.alac.ordinal()] = 14;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.flac.ordinal()] = 15;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.flv1.ordinal()] = 16;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.mpeg2video.ordinal()] = 17;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.vp9.ordinal()] = 18;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.mpeg4.ordinal()] = 19;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.vp8.ordinal()] = 20;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.wmv1.ordinal()] = 21;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.wmv2.ordinal()] = 22;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.mpeg1video.ordinal()] = 23;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.libx265.ordinal()] = 24;
            } catch (NoSuchFieldError e) {
            }
            try {
                codecOrdinals[CodecType.libxvid.ordinal()] = 25;
            } catch (NoSuchFieldError e) {
            }
            try {
                // Entries 1 to 4 are the containers isCodecSupported still accepts when the return
                // code is non-zero.
                containerOrdinals[VideoFormat.MP4.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.GP3.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.MOV.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.M4V.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.WEBM.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.F4V.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.AVI.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.VOB.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.MPEG.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.MPG.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.TS.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
            }
            try {
                containerOrdinals[VideoFormat.MTS.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
            }
        }
    }
}
