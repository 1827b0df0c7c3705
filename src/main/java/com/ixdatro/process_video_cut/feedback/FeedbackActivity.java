/*
 * Collects feedback text and an optional email, and posts them to a feedback endpoint. A tap on
 * submit checks the text and shows a reusable loading dialog. postFeedBack then builds a fresh
 * HTTP client and Retrofit service for that request and subscribes a FeedbackObserver on the main
 * scheduler. The subscription is kept in feedbackDisposables so onDestroy can cancel a pending
 * request, and dismissLoading hides the dialog when called.
 */
package com.ixdatro.process_video_cut.feedback;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import api.ApiManager;
import api.FeedbackApi;
import api.RequestInterceptor;

import com.ixdatro.process_video_cut.R;
import com.ixdatro.process_video_cut.bean.FeedBackBean;

import dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import observer.FeedbackObserver;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import layout.LayoutUtil;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {


    public EditText contentInput;
    public EditText emailInput;
    public TextView submitButton;
    public ImageView backButton;

    /**
     * Holds the subscription of each feedback request; doOnSubscribe adds to it, and onDestroy
     * clears it.
     */
    private final CompositeDisposable feedbackDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // clear() disposes every held subscription, so a request still in flight delivers no
        // result to FeedbackObserver after the activity is gone.
        feedbackDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().requestWindowFeature(1);
        setContentView(R.layout.activity_feedback);
        LayoutUtil.setupWindow(this);
        LayoutUtil.setLightStatusBar(getWindow(), true);

        backButton = findViewById(R.id.iv_back);
        contentInput = findViewById(R.id.et_content);
        emailInput = findViewById(R.id.et_email);
        submitButton = findViewById(R.id.tv_submit);

        // Both views route to onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Only the content is required: empty text shows a toast and sends nothing, while
                // the email is passed on unchecked and may be empty.
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is built on the first valid submit and reused after that, and it is
                // shown only if it is not already visible.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(this);
                loadingDialog.messageView.setText("反馈中");
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                String eMailString = emailInput.getText().toString();
                String content = contentInput.getText().toString();
                postFeedBack(eMailString,content);

                break;
        }
    }

    /**
     * Stays null until the first valid submit, which is why dismissLoading checks it.
     */
    public LoadingDialog loadingDialog;

    private void postFeedBack(String eMailString, String content) {
        Map<String, String> params = new HashMap<>();
        // The app name is prefixed to the text, so app name "Cutter" and content "slow export"
        // send "Cutter--slow export".
        params.put("text",getResources().getString(R.string.app_name)+"--"+content);
        params.put("email",eMailString);

        // make sure the shared API manager exists
        synchronized (ApiManager.class) {
            // Creates the shared instance lazily under the class lock, so two callers of this
            // block cannot both create one.
            if (ApiManager.instance == null) {
                ApiManager.instance = new ApiManager();
            }
        }
        // A new client is built on every submit, with 5000 ms connect, read and write timeouts and
        // RequestInterceptor applied to each call.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.interceptors().add(new RequestInterceptor());
        TimeUnit unit = TimeUnit.MILLISECONDS;
        clientBuilder.connectTimeout(5000L, unit);
        clientBuilder.readTimeout(5000L, unit);
        clientBuilder.writeTimeout(5000L, unit);
        OkHttpClient client = clientBuilder.build();

        // The base URL comes from the default shared preference feedback_url and falls back to the
        // fixed address; Retrofit rejects a base URL that does not end in a slash.
        Observable<FeedBackBean> feedBackBeanFirstAsync = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("feedback_url", "http://feedback.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FeedbackApi.class)
                .postFeedBack(params)
                .subscribeOn(t5.a_2.b);
        Scheduler mainScheduler = b5.a_2.a;
        // Fails fast with a NullPointerException if that scheduler field is null, before anything
        // subscribes.
        Objects.requireNonNull(mainScheduler, "scheduler == null");
        feedBackBeanFirstAsync.observeOn(mainScheduler).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                feedbackDisposables.add(disposable);
            }
        }).subscribe(new FeedbackObserver(this));
    }

    /**
     * Static helper that takes the activity explicitly and does nothing if no submit has created
     * the dialog yet.
     */
    public static void dismissLoading(FeedbackActivity feedbackActivity) {
        if (feedbackActivity.loadingDialog != null){
            feedbackActivity.loadingDialog.dismiss();
        }
    }
}
