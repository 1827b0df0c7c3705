/*
 * Hosts the screen that shows merge progress, with nearly all state and behaviour held in a
 * ProcessingPresenter that is wired to one ProcessingScreen view in onCreate. onStart binds
 * MergerService with the presenter as the connection, attaches listeners, resets the progress
 * display and registers a local receiver. onStop undoes these steps in reverse. onResume refreshes
 * the battery optimization flag and passes a flag derived from it to the progress view. Back
 * presses either pop fragments or hand a failed run to the presenter's onDoneClicked.
 */
package com.ixdatro.process_video_cut.module.videoMergerModule.processingScreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.clicks.BaseActivity;
import app.common.AppSettings;
import app.model.ConversionTask;
import app.processing.ProcessingPresenter;
import processing.ProcessingReceiver;
import app.processing.ProcessingScreen;
import app.ui2.ProgressViewHolder;
import app.settings.AppPrefs;
import app.state.IdCounter;

import com.ixdatro.process_video_cut.module.videoMergerModule.service.MergerService;

import app.callback.MergeCallback;

public class ProcessingScreenActivity extends BaseActivity {

    public ProcessingPresenter presenter;
    public ProcessingScreen viewBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = new ProcessingScreen(getLayoutInflater());

        presenter = new ProcessingPresenter(this,
                new androidx.viewpager2.widget.d_2(3),
                new MergeCallback(3),
                new Handler());
        // The presenter drives both the screen and its progress holder, so both must point at the
        // same binding before any lifecycle callback uses them.
        presenter.view = viewBinding;
        presenter.progressView.target = viewBinding;


        setContentView(viewBinding.rootView);

        // Keeps the display on for this window only when the stored setting asks for it.
        if (AppPrefs.getInstance().keepProcessingScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Log.d("ProcessingScreen", "onCreate: ");
        // Records whether the screen was opened from a notification; a missing extra counts as
        // false.
        presenter.fromNotification = presenter.activity.getIntent().getBooleanExtra("FROM_NOTIFICATION_KEY", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("ProcessingScreen", "onStart: ");
        Intent intent = new Intent(presenter.activity, MergerService.class);
        // The presenter is passed as the ServiceConnection, and BIND_AUTO_CREATE creates the
        // service if it is not already running.
        presenter.activity.bindService(intent, presenter, Context.BIND_AUTO_CREATE);
        presenter.view.listeners.add(presenter);
        ProgressViewHolder progressView = presenter.progressView;
        // Resets progress, duration and file size to zero before updateViews fills in the current
        // state.
        progressView.setProgress(0);
        progressView.showDuration(0L);
        progressView.showFileSize(0L);
        presenter.updateViews();
        // switch to the alternate panel in any mode other than 1
        if (IdCounter.nextId != 1) {
            ((ProcessingScreen) presenter.progressView.target).defaultPanel.setVisibility(View.GONE);
            ((ProcessingScreen) presenter.progressView.target).alternatePanel.setVisibility(View.VISIBLE);
        }
        MergerService mergerService = presenter.mergerService;
        // When the presenter already holds a service, its listener is reattached here, because
        // onStop sets it to null.
        if (mergerService != null) {
            mergerService.setListener(presenter);
        }
        ConversionTask task = presenter.processInfo;
        if (task != null) {
            // Shows a one-based position, so index 0 of three input files reads as 1 of 3.
            presenter.updateProgressText(task.getCurrentProcessIndex() + 1, presenter.processInfo.getInputFilesPath().size());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHOW_FULL_SCREEN_AD");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(presenter.activity);
        // The receiver is created once and reused, so the instance registered here is the same one
        // unregistered in onStop.
        if (presenter.receiver == null) {
            presenter.receiver = new ProcessingReceiver(presenter);
        }
        broadcastManager.registerReceiver(presenter.receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ProcessingScreen", "onResume: ");
        // Below API 23 this query is not available, so the last stored value of the shared flag is
        // used as is.
        if (Build.VERSION.SDK_INT >= 23) {
            AppSettings.ignoringBatteryOptimizations = ((PowerManager) presenter.activity.getSystemService(Context.POWER_SERVICE))
                    .isIgnoringBatteryOptimizations(presenter.activity.getPackageName());
        }
        // The flag passed is true only when the app is not exempt from battery optimizations and
        // the run has not failed; an exempt app gives false whatever failed holds.
        presenter.progressView.hide(!AppSettings.ignoringBatteryOptimizations && !presenter.failed);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("ProcessingScreen", "onStop: ");
        MergerService mergerService = presenter.mergerService;
        if (mergerService != null) {
            // Detaches the presenter before unbinding, so the service holds no listener once the
            // screen stops.
            mergerService.setListener(null);
        }
        presenter.activity.unbindService(presenter);
        presenter.view.listeners.remove(presenter);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(presenter.activity);
        if (presenter.receiver == null) {
            presenter.receiver = new ProcessingReceiver(presenter);
        }
        broadcastManager.unregisterReceiver(presenter.receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // All fragments stacked on top are popped at once. With none, a failed run goes to
        // onDoneClicked; otherwise the press does nothing, because super.onBackPressed is never
        // called.
        if (presenter.activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager manager = presenter.activity.getSupportFragmentManager();
            // pop the fragment back stack inclusively
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (presenter.failed) {
            presenter.onDoneClicked();
        }
    }
}
