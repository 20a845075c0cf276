/*
 * Collects a feedback text of at most 140 characters and sends it with device details to a server.
 * onCreate binds the views, then init wires the listeners. A TextWatcher keeps mContent in step
 * with the field, trims text past 140 characters and updates a remaining-count label. The send
 * button builds a SendTask from getImei, getVersion, getDevice and mContent. SendTask URL-encodes
 * the four values on a background thread and calls TourHttpApi.sendSuggest, showing a progress
 * dialog before the call and dismissing it after; it closes the activity only on a true result.
 */
package com.minovik.jiuzhai.myhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class YourSuggestionActivity extends BaseActivity {

    private ImageButton mBackButton;
    private TextView mTitleTextView;
    private TextView mSendButton;
    private EditText mEditText;
    /**
     * Last text reported by onTextChanged. It is null until the field first changes, which is why
     * the send handler checks for null before reading it.
     */
    private CharSequence mContent;
    private TextView mNumTextView;
    private ImageButton m_img_clear;

    /**
     * Created lazily by startProgress and set back to null by stopProgress, so each send gets a
     * fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_suggestion);

        findView();
        init();
    }

    private void findView() {
        mBackButton = (ImageButton) findViewById(R.id.back);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mSendButton = (TextView) findViewById(R.id.done);
        mEditText = (EditText) findViewById(R.id.et_suggest);
        mNumTextView = (TextView) findViewById(R.id.tv_num);
        m_img_clear = (ImageButton) findViewById(R.id.img_clearButton);
    }

    private void init() {

        m_img_clear.setVisibility(View.GONE);
        m_img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
            }
        });

        mTitleTextView.setText("意见反馈");
        mSendButton.setText("发送");
        mSendButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContent is null when the field has never changed and empty after the clear
                // button is used, so both cases show a toast and send no request.
                if (mContent == null || mContent.length() == 0) {
                    Toast.makeText(YourSuggestionActivity.this, "请填写您的意见！", Toast.LENGTH_SHORT).show();
                } else {
                    SendTask suggestTask = new SendTask(YourSuggestionActivity.this, getImei(), getVersion(),
                            getDevice(), mContent.toString());
                    suggestTask.execute();
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the CharSequence passed in; afterTextChanged reads its length straight
                // after this call.
                mContent = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    m_img_clear.setVisibility(View.VISIBLE);
                } else {
                    m_img_clear.setVisibility(View.GONE);
                }

                int n = 140;
                // Trimming with setText fires this watcher again with 140 characters, which skips
                // this branch and sets the counter. For example, pasting 150 characters leaves 140
                // and the counter shows 0.
                if (mContent.length() > 140) { // 超过140字时截断
                    mEditText.setText(mContent.subSequence(0, 140));
                    // Moves the cursor to index 140, the end of the trimmed text.
                    mEditText.setSelection(n);
                }
                mNumTextView.setText(new StringBuilder().append(140 - mContent.length()).toString());
            }
        });
        showInputMethod();
    }

    private void showInputMethod() {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        // The keyboard is requested after 200 ms on a Timer thread. The task cancels its own timer
        // so that thread ends after the single run.
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
                timer.cancel();
            }
        }, 200);
    }

    private String getVersion() {
        PackageInfo info = null;
        try {
            // Looks up the package by a fixed name; if the lookup throws, info stays null and the
            // method returns 1.0.0.
            info = getPackageManager().getPackageInfo("com.minovik.jiuzhai", PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info == null ? "1.0.0" : info.versionName;
    }

    private String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null. It is replaced with an empty string because
        // URLEncoder.encode in SendTask would throw on null.
        String imei = telephonyManager.getDeviceId();
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    private String getDevice() {
        String device = Build.MODEL;
        if (device == null) {
            device = "";
        }
        return device;
    }

    /**
     * Runs one feedback submission. onPreExecute and onPostExecute run on the UI thread around
     * doInBackground, which makes the network call off the UI thread.
     */
    private class SendTask extends AsyncTask<Void, WebServiceError, Boolean> {

        private YourSuggestionActivity yourSuggestionActivity;
        private String imei;
        private String version;
        private String device;
        private String content;

        public SendTask(YourSuggestionActivity yourSuggestionActivity, String imei, String version, String device,
                String content) {
            this.yourSuggestionActivity = yourSuggestionActivity;
            this.imei = imei;
            this.version = version;
            this.device = device;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            yourSuggestionActivity.startProgress();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            TourHttpApi tourHttpApi = new TourHttpApi();
            boolean b = false;
            try {
                try {
                    // Each value is encoded as UTF-8 before the call. UTF-8 support is required of
                    // every Java platform, so the catch below is not expected to run.
                    imei = URLEncoder.encode(imei, "utf-8");
                    version = URLEncoder.encode(version, "utf-8");
                    device = URLEncoder.encode(device, "utf-8");
                    content = URLEncoder.encode(content, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                b = tourHttpApi.sendSuggest(imei, version, device, content);
            } catch (WebServiceError e) {
                e.printStackTrace();
                // A WebServiceError leaves b false and is passed to onProgressUpdate, which does
                // nothing beyond the superclass, so the user sees only the generic failure toast.
                publishProgress(e);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            yourSuggestionActivity.stopProgress();
            // doInBackground returns a boxed boolean, so result is non-null here. False shows the
            // connection toast and keeps the screen open so the user can retry.
            if (result == null || !result) {
                Toast.makeText(yourSuggestionActivity, "网络暂时无法连接，请稍后重试！", Toast.LENGTH_SHORT).show();
            } else if (result) {
                Toast.makeText(yourSuggestionActivity, "提交成功", Toast.LENGTH_SHORT).show();
                // Closes the feedback screen after a successful send.
                YourSuggestionActivity.this.finish();
            }
        }

        @Override
        protected void onProgressUpdate(WebServiceError... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            // onPostExecute does not run for a cancelled task, so the dialog is dismissed here
            // instead.
            yourSuggestionActivity.stopProgress();
            super.onCancelled();
        }
    }

    private void startProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
    }

    private void stopProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
