/*
 * Shows the appeal screen for one event. On creation it asks the logic object to fetch any
 * existing appeal, and the logic later calls back to switch between an entry form and a read-only
 * view of the stored content, phone and time. A single listener object handles the back and submit
 * clicks, the progress dialog's cancel and the character counter. The logic object registers its
 * broadcast receiver in init and unregisters it in onDestroy, so those two calls bracket the
 * screen's life.
 */
package com.brarotec.event.service;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.logic.TextLogic;

/**
 * 活动申诉Activity
 * 
 */
public class EventServiceActivity extends MySwipeBackActivity {

    private LinearLayout service_create_layout;
    private LinearLayout service_info_layout;

    private EditText content_edit;
    private TextView num_text;
    private EditText phone_edit;
    private TextView submit_text;

    private TextView content_text;
    private TextView phone_text;
    private TextView time_text;

    private ProgressDialog mProgressDialog;

    private EventServiceLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown; this relies on init having registered the
        // receiver during onCreate.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /** 初始化组件设置 */
    private void init() {
        content_edit = (EditText) findViewById(R.id.content_edit);
        num_text = (TextView) findViewById(R.id.num_text);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        submit_text = (TextView) findViewById(R.id.submit_text);

        content_text = (TextView) findViewById(R.id.content_text);
        phone_text = (TextView) findViewById(R.id.phone_text);
        time_text = (TextView) findViewById(R.id.time_text);

        service_create_layout = (LinearLayout) findViewById(R.id.service_create_layout);
        service_info_layout = (LinearLayout) findViewById(R.id.service_info_layout);

        FeedbackListener mListener = new FeedbackListener();
        findViewById(R.id.back_image).setOnClickListener(mListener);
        submit_text.setOnClickListener(mListener);

        content_edit.addTextChangedListener(mListener);

        // The same listener receives the dialog's cancel callback, which only closes the dialog.
        mProgressDialog = new ProgressDialog(this, mListener);
        mLogic = new EventServiceLogic(this);
        // The receiver is registered before the info request is queued, so the reply broadcast for
        // that request can reach the logic object.
        mLogic.onRegisterReceiver();
        mLogic.onGetComplainRecruitInfo();
    }

    /**
     * True shows the read-only appeal details and hides both the submit button and the entry form;
     * false does the reverse so a new appeal can be typed and sent.
     */
    protected void onShowService(boolean isService) {
        if (isService) {
            submit_text.setVisibility(View.GONE);
            service_create_layout.setVisibility(View.GONE);
            service_info_layout.setVisibility(View.VISIBLE);
        } else {
            submit_text.setVisibility(View.VISIBLE);
            service_create_layout.setVisibility(View.VISIBLE);
            service_info_layout.setVisibility(View.GONE);
        }
    }

    protected void onShowContent(String content) {
        content_text.setText(content);
    }

    protected void onShowPhone(String phone) {
        phone_text.setText(phone);
    }

    protected void onShowTime(String time) {
        time_text.setText(time);
    }

    /** 显示进度条 */
    protected void onShowProgressDialog(int resid) {
        mProgressDialog.showDialog("", resid);
    }

    /** 取消进度条 */
    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    protected void onShowMood(String content) {
        content_edit.setText(content);
    }

    /** 按键事件监听 */
    class FeedbackListener implements View.OnClickListener, ProgressDialog.CancelListener,
            TextWatcher {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every click, including back, before the view id is
            // checked.
            TextLogic.getIntent().hideKeyBroad(getApplication(), content_edit);
            switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.submit_text:
                // Both fields are trimmed, so input of only spaces reaches the logic as empty and
                // is rejected there with a prompt.
                mLogic.onComplainActivityRecruit(content_edit.getText()
                        .toString().trim(), phone_edit.getText().toString()
                        .trim());
                break;
            default:
                break;
            }
        }

        /** 进度条取消监听 */
        @Override
        public void onCancel(String progressTag) {
            // Only the dialog is closed; the request already queued is not withdrawn, and its
            // reply is still handled by the registered receiver.
            mProgressDialog.cancelDialog();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The counter is capped at 140 for display, so 150 typed characters still read
            // "140/140".
            int size = s.length();
            if (size > 140) {
                size = 140;
            }
            num_text.setText(size + "/140");
        }

    }

}
