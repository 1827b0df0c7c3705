/*
 * Static helpers shared across the app's screens: building and showing dialogs, opening and
 * sharing output files, choosing unused output file names, and formatting or parsing sizes and
 * times. A file is turned into a shareable URI through FileProvider first, with a MediaStore
 * lookup or insert as the fallback when that throws. Several dialog methods keep their dialog in
 * the shared static dialog field, and most of them show a dialog or toast only after
 * isContextAlive passes. The battery-guide dialog reads arrays from getBatteryGuideSteps and
 * getBatteryGuideImages, which use the same manufacturer test as isOppoDevice. holdForOneSecond
 * and resetDelayFlag together keep delayPending true for about one second.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.audio.convert.TaskFactory.TaskType;
import app.callbacks.DialogActionCallback;
import app.documentfile.DocumentFile;
import me.drakeet.support.toast.ToastCompat;
import app.settings.AppPrefs;
import app.state.IdCounter;
import app.ui.ConfirmCallback;
import paths.PathUtils;
import app.videoqueue.VideoQueue;

import com.ixdatro.process_video_cut.R;
import com.ixdatro.process_video_cut.common.CustomApplication;
import com.ixdatro.process_video_cut.faq.FAQDialogFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utilities extends BaseUtilities {

    /**
     * Holds the dialog last built by showBackgroundProcessingGuide, showPermissionRequiredDialog,
     * showOpenSettingsDialog or showWarningConfirmDialog. Only the two permission methods dismiss
     * the held dialog before replacing it. The background-guide button listeners read this field
     * when clicked, so they dismiss whatever dialog it holds at that moment.
     */
    public static AlertDialog dialog;
    /**
     * Set to true by holdForOneSecond and cleared by resetDelayFlag when the posted delay runs on
     * the handler's thread.
     */
    public static boolean delayPending;
    /**
     * Largest numeric suffix that getNextAvailableFileName has needed so far in this process. It
     * only grows, because each update takes the maximum with the new counter.
     */
    public static long maxSuffix;
    /**
     * A single shared Runnable, so every holdForOneSecond call posts this same instance. Each
     * posting clears the flag when it runs, which means the earliest posting clears it first. For
     * example, with calls at 0 ms and 500 ms, the flag is false again at about 1000 ms.
     */
    public static Runnable resetDelayFlag = new Runnable() {
        @Override
        public void run() {
            delayPending = false;
        }
    };

    /**
     * Passes null labels so the OK and Cancel string resources are used. needHelp only decides
     * whether a Cancel button is added.
     */
    public static void showMessageDialog(Context context, String title, String message, boolean needHelp, DialogCallback dialogCallback) {
        showConfirmDialog(context, title, message, null, null, needHelp, dialogCallback);
    }

    /**
     * Always adds the Cancel button, because needHelp is passed as true.
     */
    public static void showAlert(Context context, String title, String message, DialogCallback dialogCallback) {
        showConfirmDialog(context, title, message, null, null, true, dialogCallback);
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so it closes only through its
     * buttons. A null or empty label falls back to the OK or Cancel string. Each button dismisses
     * the dialog before it calls the callback, and a null callback is allowed.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positiveLabel, String negativeLabel, boolean needHeplp, DialogCallback dialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveLabel != null && positiveLabel.length() > 0 ? positiveLabel : context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (dialogCallback != null) {
                            dialogCallback.onPositive();
                        }
                    }
                });

        // Without this branch the dialog has a single button, and onNegative can never be called.
        if (needHeplp) {
            builder.setNegativeButton(negativeLabel != null && negativeLabel.length() > 0 ? negativeLabel : context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (dialogCallback != null) {
                                dialogCallback.onNegative();
                            }
                        }
                    });
        }
        AlertDialog alertDialog = builder.create();

        // The icon is chosen by comparing the title, ignoring case, with the attention, caution
        // and warning strings. Any other title gets the info icon, and a null title gets no icon.
        alertDialog.setTitle(title);
        if (title != null) {
            if (title.equalsIgnoreCase(context.getString(R.string.attention)) || title.equalsIgnoreCase(context.getString(R.string.caution_txt)) || title.equalsIgnoreCase(context.getString(R.string.warning_txt))) {
                alertDialog.setIcon(R.drawable.ic_warning_yellow_24dp);
            } else {
                alertDialog.setIcon(R.drawable.ic_info_white_24dp);
            }
        }

        alertDialog.setMessage(message);

        // The message view may not exist yet at this point. When the lookup returns null,
        // setMessage above is what supplies the text.
        TextView textView;
        if ((textView = alertDialog.findViewById(android.R.id.message)) != null) {
            textView.setText(message);
        }

        // When the context is dead the dialog is still built but never shown, and no callback
        // fires.
        if (isContextAlive(context, null)) {
            alertDialog.show();
        }
    }

    /**
     * Returns true if the subscription flag is set, or if the "rewarded_ad_free" timestamp lies
     * within retentionMillis of now. A missing timestamp reads as 0, so the elapsed time becomes
     * the whole current epoch time. For example, with a one-hour window, a timestamp saved ten
     * minutes ago gives 600000 < 3600000, which is true.
     */
    public static boolean isAdFreeActive(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(AppSettings.subscriptionStatusKey, false)
                || (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(c)
                .getLong("rewarded_ad_free", 0)) < AppSettings.retentionMillis;
    }


    public static void openFile(Context context, String path, boolean isAudioFile) {
        // A null path returns without any feedback to the user.
        if (path == null)
            return;
        Uri uriVideofile;
        // FileProvider throws for a file outside its configured paths. In that case the MediaStore
        // URI is tried instead, and if that also throws the method returns silently.
        try {
            uriVideofile = Utilities.getFileUri(context, new File(path));
        } catch (Exception e) {
            try {
                uriVideofile = Utilities.getMediaUriForPath(context, path, isAudioFile);
            } catch (Exception e1) {
                return;
            }
        }
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        // An extension that maps to no known type falls back to a generic type chosen by
        // isAudioFile.
        if (type == null) {
            if (isAudioFile) {
                type = "audio";
            } else {
                type = "video/*";
            }
        }

        android.content.Intent intent = new android.content.Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Without the read grant, the receiving app could not open the content URI.
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app can handle the intent, or the start fails for another reason, a toast is
        // shown instead of an exception.
        try {
            intent.setDataAndType(uriVideofile, type);
            context.startActivity(intent);
        } catch (Exception e1) {
            showToast(context,
                    context.getResources().getString(R.string.error_opening_file),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Uses the same FileProvider-then-MediaStore order as openFile, but without an outer catch. An
     * exception from getMediaUriForPath or from startActivity reaches the caller. A null URI,
     * which happens when MediaStore has no row and the file does not exist, is still put into the
     * intent.
     */
    public static void shareFile(Context context, String path, boolean isAudioFile) {
        Uri uriShare;
        try {
            uriShare = Utilities.getFileUri(context, new File(path));
        } catch (Exception e) {
            uriShare = Utilities.getMediaUriForPath(context, path, isAudioFile);
        }
        Log.e("Utilities", "shareFile: " + uriShare);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(isAudioFile ? "audio/*" : "video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriShare);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)));
    }

    /**
     * Uses the system display metrics rather than those of a Context, and truncates the result.
     * For example, 10 dp at density 2.625 gives 26.25, which becomes 26 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * The inflated view's contents are wired up by TrialDialogShowListener when the dialog shows.
     * That listener receives the message, isEnter and the callback. The dialog can be cancelled.
     * logPurchaseDialog runs even when the context is dead and the dialog is not shown.
     */
    public static void showPurchaseDialog(final AppCompatActivity context, int process, boolean isEnter, boolean showTopCrown, String purchaseValMsg, DialogActionCallback callbackActionWaitAd) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View dialogView = layoutInflater.inflate(R.layout.layout_purchase_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setView(dialogView);
        builder.setCancelable(true);

        Dialog dialog = builder.create();

        dialog.setOnShowListener(new TrialDialogShowListener(context, purchaseValMsg, isEnter, callbackActionWaitAd));
        if (isContextAlive(context, null)) {
            dialog.show();
        }
        logPurchaseDialog(context, purchaseValMsg, false);
    }

    /**
     * Indexes 0 and 1 of both arrays are always read, while indexes 2 and 3 are read only when
     * isOppoDevice is true. getBatteryGuideSteps and getBatteryGuideImages fill those extra slots
     * under the same manufacturer test. callback must not be null, because the enable button calls
     * it without a check.
     */
    public static void showBackgroundProcessingGuide(Context context, String[] guideSteps, final int[] guideImages, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.enable_bg_processing_guide, null, false);
        final Button posBtn = dialogView.findViewById(R.id.pos_btn);
        final Button enableBackgroundProcessingBtn = dialogView.findViewById(R.id.enable_bg_processing);
        enableBackgroundProcessingBtn.setSelected(true);
        final TextView stepTextView2 = dialogView.findViewById(R.id.step2);
        final TextView stepTxtView3 = dialogView.findViewById(R.id.step3);
        final TextView stepTxtView4 = dialogView.findViewById(R.id.step4);
        final TextView stepTxtView5 = dialogView.findViewById(R.id.step5);
        final ImageView guideImageView2 = dialogView.findViewById(R.id.ss_guide2);
        final ImageView guideImageView3 = dialogView.findViewById(R.id.ss_guide3);
        final ImageView guideImageView4 = dialogView.findViewById(R.id.ss_guide4);
        final ImageView guideImageView5 = dialogView.findViewById(R.id.ss_guide5);
        int visibility = View.GONE;
        if (isOppoDevice()) {
            visibility = View.VISIBLE;
        }
        // The extra steps group is hidden unless the manufacturer test passes. Its views are then
        // left without text or images.
        Group groupExtraOppoStep = dialogView.findViewById(R.id.extra_step_for_oppo);
        groupExtraOppoStep.setVisibility(visibility);
        stepTextView2.setText(guideSteps[0]);
        stepTxtView3.setText(guideSteps[1]);
        guideImageView2.setImageResource(guideImages[0]);
        guideImageView3.setImageResource(guideImages[1]);
        if (isOppoDevice()) {
            stepTxtView4.setText(guideSteps[2]);
            stepTxtView5.setText(guideSteps[3]);
            guideImageView4.setImageResource(guideImages[2]);
            guideImageView5.setImageResource(guideImages[3]);
        }
        // onPositive runs before the dismiss, so a callback that opens settings does so while this
        // dialog is still up.
        enableBackgroundProcessingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onPositive();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setView(dialogView);
        builder.setCancelable(false);
        // Stored in the shared field before show, so that both button listeners can dismiss it.
        // Any dialog the field held before is replaced without being dismissed.
        dialog = builder.create();
        if (isContextAlive(context, null)) {
            dialog.show();
        }
    }


    /**
     * Returns an array of length 5 in every branch, but only slots 0–1, or 0–3 for the two
     * manufacturers that isOppoDevice checks, are filled. The other slots stay null. The app name
     * is substituted into the steps that take an argument. Any exception, such as a null
     * Build.MANUFACTURER, falls back to the default branch's two steps.
     */
    public static String[] getBatteryGuideSteps(final Context context) {
        String[] batteryWhiteListSteps = null;
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.contains("samsung")) {
                batteryWhiteListSteps = new String[5];
                batteryWhiteListSteps[0] = context.getResources()
                        .getString(R.string.samsung_battery_opt_step2, context.getResources()
                                .getString(R.string.app_name));
                batteryWhiteListSteps[1] = context.getResources()
                        .getString(R.string.samsung_battery_opt_step3, context.getResources()
                                .getString(R.string.app_name));
            } else if (manufacturer.contains("oppo")
                    || manufacturer.contains("realme")) {
                batteryWhiteListSteps = new String[5];
                batteryWhiteListSteps[0] = context.getResources()
                        .getString(R.string.oppo_battery_opt_step2);
                batteryWhiteListSteps[1] = context.getResources()
                        .getString(R.string.oppo_battery_opt_step3);
                batteryWhiteListSteps[2] = context.getResources()
                        .getString(R.string.oppo_battery_opt_step4, context.getResources()
                                .getString(R.string.app_name));
                batteryWhiteListSteps[3] = context.getResources()
                        .getString(R.string.oppo_battery_opt_step5);
            } else {
                batteryWhiteListSteps = new String[5];
                batteryWhiteListSteps[0] = context.getResources()
                        .getString(R.string.xiomi_battery_opt_step2, context.getResources()
                                .getString(R.string.app_name));
                batteryWhiteListSteps[1] = context.getResources()
                        .getString(R.string.xiomi_battery_opt_step3, context.getResources()
                                .getString(R.string.app_name));
            }
        } catch (Exception e) {
            batteryWhiteListSteps = new String[5];
            batteryWhiteListSteps[0] = context.getResources()
                    .getString(R.string.xiomi_battery_opt_step2, context.getResources()
                            .getString(R.string.app_name));
            batteryWhiteListSteps[1] = context.getResources()
                    .getString(R.string.xiomi_battery_opt_step3, context.getResources()
                            .getString(R.string.app_name));
        }
        return batteryWhiteListSteps;
    }

    /**
     * Mirrors getBatteryGuideSteps with drawable ids, so each image index lines up with the step
     * at the same index. Unfilled slots stay 0.
     */
    public static int[] getBatteryGuideImages() {
        int batteryWhiteListSteps[] = null;
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.contains("samsung")) {

                batteryWhiteListSteps = new int[5];

                batteryWhiteListSteps[0] = R.drawable.samsung_battry_opt_guide_ss2;
                batteryWhiteListSteps[1] = R.drawable.samsung_battry_opt_guide_ss3;
            } else if (manufacturer.contains("oppo")
                    || manufacturer.contains("realme")) {
                batteryWhiteListSteps = new int[5];

                batteryWhiteListSteps[0] = R.drawable.oppo_battry_opt_guide_ss2;
                batteryWhiteListSteps[1] = R.drawable.oppo_battry_opt_guide_ss3;
                batteryWhiteListSteps[2] = R.drawable.oppo_battry_opt_guide_ss4;
                batteryWhiteListSteps[3] = R.drawable.oppo_battry_opt_guide_ss5;

            } else {
                batteryWhiteListSteps = new int[5];
                batteryWhiteListSteps[0] = R.drawable.xiomi_battry_opt_guide_ss2;
                batteryWhiteListSteps[1] = R.drawable.xiomi_battry_opt_guide_ss3;
            }
        } catch (Exception e) {
            batteryWhiteListSteps = new int[5];
            batteryWhiteListSteps[0] = R.drawable.xiomi_battry_opt_guide_ss2;
            batteryWhiteListSteps[1] = R.drawable.xiomi_battry_opt_guide_ss3;
        }
        return batteryWhiteListSteps;
    }

    public static String getMediaMimeType(String extension) {
        String mimeType = null;
        if ("flac ogg aac mp3 mp2 wma amr wav m4a opus ac3".matches(".*\\b" + extension.toLowerCase() + "\\b.*")) {
            mimeType = "audio/*";

        } else if ("mp4 mkv 3gp 3gpp mov flv avi mpg m4v mpeg vob wmv webm mts ts m2ts dav dat f4v mod movie"
                .matches(".*\\b" + extension.toLowerCase() + "\\b.*")) {
            mimeType = "video/*";
        }
        return mimeType;
    }

    /**
     * Does nothing below API 23. Otherwise it opens the system battery optimization settings list
     * whatever the current exemption state is. A failure to start that screen is printed and
     * swallowed.
     */
    public static void requestIgnoreBatteryOptimization(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean ignored = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both buttons forward to the same listener, and the which argument tells them apart
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). The dialog cannot be cancelled, so one of the two
     * buttons must be pressed. listener must not be null.
     */
    public static void showPermissionRequiredDialog(Context context, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle(context.getResources().getString(R.string.required_permission));
        builder.setMessage(context.getResources().getString(R.string.permission_msg));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.allow), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        listener.onClick(dialog, which);
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.dont_allow), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, which);
                    }
                });
        // Dismisses any dialog still held in the shared field, so this dialog does not stack on
        // top of an earlier one.
        if (Utilities.dialog != null) {
            Utilities.dialog.dismiss();
        }
        Utilities.dialog = builder.create();
        if (isContextAlive(context, null)) {
            dialog.show();
        }
    }

    /**
     * Has a single button and cannot be cancelled, so the user can leave only by pressing it. The
     * listener then decides whether settings are opened.
     */
    public static void showOpenSettingsDialog(Context context, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle(R.string.required_permission);
        builder.setMessage(R.string.permission_instruction_steps);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
            }
        });
        if (Utilities.dialog != null) {
            Utilities.dialog.dismiss();
        }
        Utilities.dialog = builder.create();
        if (isContextAlive(context, null)) {
            dialog.show();
        }
    }

    /**
     * Cancel has no listener, so it just closes the dialog. Confirm calls onConfirm. Unlike the
     * permission dialogs, this one can be cancelled, and it replaces the shared field without
     * dismissing what the field held.
     */
    public static void showWarningConfirmDialog(Context context, String title, String message, final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setIcon(R.drawable.ic_warning_yellow_24dp);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        AlertDialog alertDialog = Utilities.dialog = builder.create();
        // The window can be null, in which case the resulting NullPointerException is printed and
        // the dialog is still shown.
        try {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (isContextAlive(context, null)) {
            Utilities.dialog.show();
        }
    }

    /**
     * Returns only the base name with its suffix, without the directory or the extension. It
     * probes candidate paths until one does not exist. For example, "clip" with clip.mp4 and
     * clip_1.mp4 already present leaves counter at 2 and returns "clip_2". The check happens only
     * at call time, so nothing reserves the name afterwards.
     */
    public static String getNextAvailableFileName(String suggestedFileName, String extension,
                                                  TaskType taskType) {

        long counter = 0;
        String outputPathName;
        // audio cutter outputs are always named after the task type
        if (taskType == TaskType.AUDIO_CUTTER) {
            suggestedFileName = taskType.name().toLowerCase(Locale.US);
        }

        outputPathName = FileUtils.buildOutputPath(taskType, suggestedFileName, extension);

        // A path that buildOutputPath did not place under the public external storage root is
        // passed through PathUtils.resolve, so that the existence check tests the real location.
        // The same rule is applied to each candidate inside the loop.
        if (!outputPathName.startsWith(Environment.getExternalStoragePublicDirectory("").toString())) {
            outputPathName = PathUtils.resolve(outputPathName).toString();
        }
        Log.e("Utilities", "getNextAvailableFileName 获取下一个可用名称: " + outputPathName);
        while (new File(outputPathName).exists()) {
            counter++;

            outputPathName = FileUtils.buildOutputPath(taskType, suggestedFileName + "_" + counter,
                    extension);
            if (!outputPathName.startsWith(Environment.getExternalStoragePublicDirectory("").toString())) {
                outputPathName = PathUtils.resolve(outputPathName).toString();
            }
            Log.e("Utilities", "getNextAvailableFileName: " + outputPathName +
                    "  " + suggestedFileName + "  " + counter + "  " + extension);

        }
        maxSuffix = Math.max(maxSuffix, counter);
        return suggestedFileName + (counter != 0 ? "_" + counter : "");
    }

    // Empty for the primary volume ("0") or a volume id such as XXXX-XXXX
    public static String getRootFolderName(Context context) {
        // Returns null when the tree has no name or when any step throws. The volume-id test only
        // accepts uppercase hex digits, so a lowercase id is returned unchanged.
        try {
            String name = DocumentFile.fromTreeUri(context, AppSettings.rootUri).getName();
            return "0".equals(name) || (name != null
                    && name.matches(".*[ABCDEF0-9][ABCDEF0-9][ABCDEF0-9][ABCDEF0-9]-[ABCDEF0-9][ABCDEF0-9][ABCDEF0-9][ABCDEF0-9].*"))
                    ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or missing path is ignored, and the result of delete is discarded. A non-empty
     * directory is not removed, because File.delete fails on it.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Covers five task types, including VIDEO_TO_AUDIO. Every other type counts as video.
     */
    public static boolean isAudioMode(TaskType processingMode) {
        return (processingMode == TaskType.AUDIO_CUTTER ||
                processingMode == TaskType.AUDIO_TRIMMER ||
                processingMode == TaskType.AUDIO_MERGER || processingMode == TaskType.AUDIO_CONVERTER || processingMode == TaskType.VIDEO_TO_AUDIO);
    }

    /**
     * A null context returns false. An Activity that is finishing or destroyed returns false. Any
     * other non-null context, such as an application context, returns true. The fragment argument
     * does not affect the result.
     */
    public static boolean isContextAlive(Context context, Fragment fragment) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        return context != null;
    }

    /**
     * Synchronized on the class, so that two callers cannot both find the handler null and create
     * two of them. new Handler() binds to the calling thread's Looper, so the first call must come
     * from a thread that has one, normally the main thread.
     */
    public static void holdForOneSecond() {
        synchronized (Utilities.class) {
            delayPending = true;
            if (CustomApplication.handler == null) {
                CustomApplication.handler = new Handler();
            }
            CustomApplication.handler.postDelayed(resetDelayFlag, 1000L);
        }
    }

    /**
     * Counts tasks, not disk space. The requested count plus the queued tasks must not exceed the
     * allowed batch size plus AppSettings.getSavedWidth(). For example, 2 requested plus 3 queued
     * is 5, and a limit of 4 + 0 gives false. The check is skipped entirely when IdCounter.nextId
     * is 2.
     */
    public static boolean hasEnoughSpace(Context context, int processs) {
        if (IdCounter.nextId != 2) {
            int spaceReq = processs + VideoQueue.getInstance().getTaskCount();
            if (spaceReq > AppPrefs.getInstance().getMaxAllowedBatchProcess(context) + AppSettings.getSavedWidth()) {
                return false;
            }
        }

        return true;
    }


    /**
     * Reads adFreeStatusKey, a different key from the subscription flag and timestamp that
     * isAdFreeActive reads.
     */
    public static boolean isPremiumFlagSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppSettings.adFreeStatusKey, false);
    }

    /**
     * File.length returns 0 for a missing file, so a missing file and an empty file give the same
     * result.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        // Get length of file in bytes
        long fileSizeInBytes = file.length();
        return fileSizeInBytes;
    }

    public static String formatFileSize(long fileSizeInBytes) {
        // Forces US symbols with a '.' separator, so the output does not depend on the device
        // locale. Up to two decimals are shown, and trailing zeros are dropped.
        DecimalFormat format = new DecimalFormat("#.##");
        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US);
        decimalFormatSymbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(decimalFormatSymbols);
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        // The unit is picked from truncated whole KB and MB counts. For example, 512 bytes gives
        // "0.5KB", 1536 bytes gives "1.5KB", and 5242880 bytes is 5120 KB and 5 MB, so it gives
        // "5MB".
        if (fileSizeInKB < 1024) {
            return format.format(fileSizeInBytes / 1024.0) + "KB";
        } else {
            if (fileSizeInMB < 1024) {
                return format.format(fileSizeInBytes / 1048576.0) + "MB";
            } else {
                return format.format(fileSizeInBytes / 1073741824.0) + "GB";

            }
        }
    }

    /**
     * Expects "H:M:S.f". Fewer than three colon-separated parts return -1. A seconds part without
     * '.' throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public static long parseTimeToMillis(String timePart) {

        //00:00:00.0

        String timeSplit[] = timePart.split(":");
        if (timeSplit.length < 3) {
            return -1;
        }
        long hours = Integer.parseInt(timeSplit[0]);
        long minutes = Integer.parseInt(timeSplit[1]);
        String secondAndMillis[] = timeSplit[2].split("\\.");
        long seconds = Integer.parseInt(secondAndMillis[0]);
        long millis = 0;
        // Scales the fraction by its digit count: "5" gives 500, "25" gives 250, and three or more
        // digits are used as they are. For example, "01:02:03.5" gives (3600 + 120 + 3) * 1000 +
        // 500 = 3723500.
        if (secondAndMillis[1].length() == 1) {
            millis = Integer.parseInt(secondAndMillis[1]) * 100;
        } else if (secondAndMillis[1].length() == 2) {
            millis = Integer.parseInt(secondAndMillis[1]) * 10;
        } else {
            millis = Integer.parseInt(secondAndMillis[1]);
        }

        long miliseconds = (hours * 3600 + minutes * 60 + seconds) * 1000 + millis;
        return miliseconds;
    }

    /**
     * Breaks millis into days, hours, minutes and seconds, each taken off the remainder in turn.
     * Days and hours appear only when non-zero. Minutes are always printed, as "00" when zero, so
     * 3600000 ms gives "01:00:00".
     */
    public static String formatDuration(long millis) {
        if (millis < 0) {
            return "Undefined";
        }
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        millis -= TimeUnit.SECONDS.toMillis(seconds);

        StringBuilder sb = new StringBuilder(64);
        if (days > 0) {
            sb.append(String.format("%02d", days));
            sb.append(":");
        }
        if (hours > 0) {
            sb.append(String.format("%02d", hours));
            sb.append(":");
        }
        if (minutes > 0) {
            sb.append(String.format("%02d", minutes));
            sb.append(":");
        } else if (seconds >= 0) {
            sb.append(String.format("%02d", 0));
            sb.append(":");
        }
        // millis is never negative here, so a duration under one second is shown as 01. For
        // example 500 ms gives "00:01" and 65000 ms gives "01:05".
        if (millis >= 0 && seconds <= 0 && days == 0 && hours == 0 && minutes == 0) {
            seconds++;
        }
        if (seconds >= 0) {
            sb.append(String.format("%02d", seconds));
        } else {
            sb.append(String.format("%02d", 0));
        }
        return (sb.toString());
    }

    /**
     * Hours are not wrapped at 24. The result uses a colon before the three-digit millis, for
     * example 3723500 gives "01:02:03:500". That is not the "H:M:S.f" form that parseTimeToMillis
     * reads.
     */
    public static String formatTimeWithMillis(long miliSeconds) {

        long hours = TimeUnit.MILLISECONDS.toHours(miliSeconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(miliSeconds) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(miliSeconds) - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes));
        long millis = TimeUnit.MILLISECONDS.toMillis(miliSeconds) - (TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds));
        return String.format(Locale.US, "%02d:%02d:%02d:%03d", hours, minutes, seconds, millis);
    }

    /**
     * Takes the trimmed text after the last dot, so "/a/b.mp4" gives "mp4". With no dot,
     * lastIndexOf returns -1, so the whole path is returned. A dot in a folder name also counts,
     * so "/a.b/file" gives "b/file". A null path is caught and gives "".
     */
    public static String getFileExtension(String path) {
        try {
            return path.substring(path.lastIndexOf(".") + 1, path.length()).trim();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Uses the same two manufacturer substrings as getBatteryGuideSteps and getBatteryGuideImages,
     * which keeps the guide dialog's extra slots in step with those arrays. A failure reading the
     * manufacturer gives false.
     */
    public static boolean isOppoDevice() {
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            return manufacturer.contains("oppo")
                    || manufacturer.contains("realme");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing for a dead or null context. On API 25 only, the toast goes through the
     * ToastCompat wrapper, and every other level uses the plain Toast.
     */
    public static void showToast(Context context, String message, int toastLength) {
        if (!isContextAlive(context, null)) {
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            Toast t = ToastCompat.makeText(context, message, toastLength);
            t.show();

        } else {
            Toast.makeText(context, message, toastLength).show();
        }
    }

    /**
     * Compares the message with the known purchase prompts, the first one formatted with the
     * current max batch count. Any exception, including one from a null message, is printed and
     * swallowed.
     */
    public static void logPurchaseDialog(Context context, String message, boolean isWaitForAd) {
        try {
            Bundle bundle;
            if (message.equals(context.getString(R.string.pre_purchase_dialog_msg, (int) AppPrefs.getInstance()
                    .getMaxAllowedBatchProcess(context)))) {

                bundle = new Bundle();
            } else if (message.equals(context.getString(R.string.pre_purchase_dialog_high_quality_video))) {

                bundle = new Bundle();
            } else if (message.equals(context.getString(R.string.audio_all_premium)) ||
                    message.equals(context.getString(R.string.audio_premium_txt))) {

                bundle = new Bundle();
            } else if (message.equals(context.getString(R.string.subtitle_premium)) || message.equals(context.getString(R.string.subtitle_all_premium))) {

                bundle = new Bundle();
            } else if (message.equals(context.getString(R.string.premium_format_for_audio_cutter))) {

                bundle = new Bundle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the chain VideoConverter / folderName / batchNum under the granted tree. Any failure
     * along the chain, including a null at any step, returns null.
     */
    public static DocumentFile getOutputDirectory(Context context, String batchNum, String folderName) {
        try {
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, AppSettings.rootUri);

            return documentFile.createDirectory("VideoConverter").createDirectory(folderName).createDirectory(batchNum);
        } catch (Exception e) {
            return null;
        }
    }

    public static void shareFiles(Context context, ArrayList<Uri> uriShareList, String selectedMimeType) {
        Intent shareIntent;


        try {
            if (uriShareList.size() > 1 || !(uriShareList.size() > 0)) {
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriShareList);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "选择分享"));

                Log.e("Utilities", "shareFileUsingUri: " + uriShareList.toString() + "   " + selectedMimeType);
            } else {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriShareList.get(0));
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "选择分享"));
                Log.e("Utilities", "shareFileUsingUri: " + uriShareList.toString() + "   " + selectedMimeType);
            }

        } catch (ActivityNotFoundException e) {
            try {
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType(selectedMimeType);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriShareList);
                context.startActivity(Intent.createChooser(shareIntent, "选择分享"));
            } catch (Exception e1) {
                showMessageDialog(context,
                        context.getString(R.string.caution_txt),
                        context.getString(R.string.no_application_found_to_handle_this_action),
                        false, null);
            }

        } catch (SecurityException se) {
            showMessageDialog(context,
                    context.getString(R.string.caution_txt),
                    context.getString(R.string.security_error_for_play_or_share),
                    false, null);
        }

    }

    /**
     * Maps each task type to its configured output folder setting, including TEMP. Any other type
     * gives "". The first eight types here are the same ones getModeName maps.
     */
    public static String getModeSuffix(TaskType taskType) {
        switch (taskType) {
            case AUDIO_CUTTER:
                return AppSettings.audioCutterDir;
            case AUDIO_TRIMMER:
                return AppSettings.audioTrimmerDir;
            case AUDIO_MERGER:
                return AppSettings.mergedAudioDir;
            case AUDIO_CONVERTER:
                return AppSettings.audioConverterDir;
            case VIDEO_TO_AUDIO:
                return AppSettings.videoToAudioDir;
            case VIDEO_CUTTER:
                return AppSettings.videoCutterDir;
            case vide_compressor:
                return AppSettings.videoConverterDir;
            case VIDEO_MERGER:
                return AppSettings.mergedVideoDir;
            case TEMP:
                return AppSettings.tempDir;
            default:
                return "";
        }
    }

    /**
     * MediaStore.Video.Media._ID and DATA are the shared MediaColumns names, so they also work in
     * the audio query. The result is the existing row's content URI, a newly inserted row's URI if
     * the file exists, or null otherwise.
     */
    @SuppressLint("Range")
    public static Uri getMediaUriForPath(Context baseActivity, String path, boolean isAudioUri) {

        Uri externalUri = isAudioUri ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = baseActivity.getContentResolver().query(externalUri, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{path}, null);
        Uri fileUri = null;
        // The do-while(false) acts as a block that can be left with break after the first outcome.
        // The cursor is closed inside the branch or by the check after the loop.
        do {
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int id = cursor.getInt(idIndex);


                cursor.close();
                fileUri = Uri.withAppendedPath(externalUri, "" + id);
                break;
            }
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, path);

                fileUri = baseActivity.getContentResolver().insert(isAudioUri ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                break;
            }
        } while (false);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }


        return fileUri;
    }

    /**
     * FileProvider throws IllegalArgumentException for a file outside the provider's configured
     * paths. openFile and shareFile catch that exception to fall back to MediaStore.
     */
    public static Uri getFileUri(Context context, File videoFile) {
        return FileProvider.getUriForFile(
                context, "com.ixdatro.process_video", videoFile);
    }

    /**
     * Below Android 11 the name is returned unchanged, and null is returned as null. From Android
     * 11, control characters 0–31 and 127 and the reserved characters " * / : < \ | > ? are each
     * replaced by '_'. For example, "a:b?.mp4" becomes "a_b_.mp4".
     */
    public static String sanitizeFileName(String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return name;  // Proceed with the original if below Android 11
        }
        if (name == null) return name;
        StringBuilder out = new StringBuilder();
        for (int i = 0, len = name.length(); i < len; i++) {
            char c = name.charAt(i);
            if ((c >= 0 && c <= 31) || c == '"' || c == '*' || c == '/' || c == ':' || c == '<'
                    || c == '\\' || c == '|' || c == 127 || c == '>' || c == '?') {
                out.append("_");
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }

    /**
     * Returns null for TEMP and for any unlisted type, whereas getModeSuffix returns "" in that
     * case.
     */
    public static String getModeName(TaskType taskType) {
        switch (taskType) {
            case AUDIO_CUTTER:
                return "AudioCutter";
            case AUDIO_TRIMMER:
                return "AudioTrimmer";
            case AUDIO_MERGER:
                return "MergedAudio";
            case AUDIO_CONVERTER:
                return "AudioConverter";
            case VIDEO_TO_AUDIO:
                return "VideoToAudio";
            case VIDEO_CUTTER:
                return "VideoCutter";
            case vide_compressor:
                return "VideoConverter";
            case VIDEO_MERGER:
                return "MergedVideo";
            default:
                return null;
        }
    }

    /**
     * Adds one leading zero below 10, so 7 gives "07" and 12 gives "12".
     */
    public static String padTwoDigits(int val) {
        return (val < 10 ? "0" : "") + val;
    }

    /**
     * Runs in the background and gives no completion signal. Each element is cast to String, so a
     * non-String element throws on the worker thread and the remaining paths are not deleted.
     */
    public static void deleteFilesAsync(final ArrayList paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (paths != null) {
                    for (Object obj : paths) {
                        deleteFile((String) obj);
                    }
                }
            }
        }).start();
    }

    /**
     * Uses the please-wait string as the message.
     */
    public static ProgressDialog createWaitDialog(Context context) {
        return createProgressDialog(context, null);
    }

    /**
     * Returned unshown and non-cancelable, so the caller must call show and later dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message == null ? context.getString(R.string.please_wait) : message);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Adds the fragment with the tag "FAQ_PAGE" and no container. commit throws
     * IllegalStateException if the activity has already saved its state.
     */
    public static void showFaqDialog(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FAQDialogFragment faqDialogFragment = new FAQDialogFragment();
        transaction.add(faqDialogFragment, "FAQ_PAGE");
        transaction.commit();
    }

    /**
     * The purchase dialog's buy button. No store or reward service is built into the app, so the
     * user is told the offer is unavailable and nothing is unlocked.
     */
    public static void showRewardedAd(AppCompatActivity activity, String message, boolean fromPurchaseDialog) {
        showToast(activity, activity.getString(R.string.unavailable), Toast.LENGTH_SHORT);
    }

    /**
     * The document named name inside the first folder called parentName under the granted tree
     * (AppSettings.rootUri), or null when there is none.
     */
    public static DocumentFile findDocument(Context context, String name, String parentName) {
        DocumentFile parent = findFolder(DocumentFile.fromTreeUri(context, AppSettings.rootUri), parentName);
        return parent == null ? null : parent.findFile(name);
    }

    /**
     * Depth-first, checking the folder itself before its children, so the root can match and the
     * first match wins. folderName must not be null.
     */
    private static DocumentFile findFolder(DocumentFile folder, String folderName) {
        if (folderName.equals(folder.getName())) {
            return folder;
        }
        for (DocumentFile child : folder.listFiles()) {
            // A plain file lists no children, so only folders are searched further.
            DocumentFile found = findFolder(child, folderName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The video converter's name for the paid state that unlocks its PRO options: the same state
     * as isAdFreeActive (IdCounter.nextId 2).
     */
    public static boolean isPremiumUser(Context c) {
        return isAdFreeActive(c);
    }

    /**
     * The converter's name for showConfirmDialog: a message with the two given button texts.
     */
    public static void showReportDialog(Context context, String title, String message, String positiveLabel, String negativeLabel, boolean needHelp, DialogCallback dialogCallback) {
        showConfirmDialog(context, title, message, positiveLabel, negativeLabel, needHelp, dialogCallback);
    }

    /** The converter's name for getFileExtension. */
    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    /** The converter's name for showPurchaseDialog. */
    public static void showPremiumPrompt(AppCompatActivity context, int process, boolean isEnter, boolean showTopCrown, String purchaseValMsg, DialogActionCallback callback) {
        showPurchaseDialog(context, process, isEnter, showTopCrown, purchaseValMsg, callback);
    }

    /** The converter's name for getNextAvailableFileName. */
    public static String getUniqueFileName(String suggestedFileName, String extension, TaskType taskType) {
        return getNextAvailableFileName(suggestedFileName, extension, taskType);
    }
}
