/*
 * Screen for filing a complaint about a reservation, or viewing one already filed. On creation it
 * binds the views and routes the back button, submit button and text changes through one listener.
 * It then registers the logic's receiver and asks the server for existing complaint info. The
 * logic calls onShowService to pick between the input form and the read-only info panel, and fills
 * the info fields. The receiver registered in init is unregistered in onDestroy.
 */
package com.brarotec.reserve.service;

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

public class ServiceActivity extends MySwipeBackActivity {
    
    private ServiceLogic mLogic;
    private ProgressDialog mProgressDialog;
    private TextView num_text, phone_text, content_text, time_text, submit_text;
    private EditText content_edit, phone_edit;
    private LinearLayout service_create_layout, service_info_layout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        
        init();
    }
    
    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }
    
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
        
        mProgressDialog = new ProgressDialog(this, mListener);
        // ServiceLogic reads the reservation item from this activity's intent in its constructor,
        // so the activity must be started with the ReserveItem extra.
        mLogic = new ServiceLogic(this);

        mLogic.onRegisterReceiver();
        mLogic.onGetComplainReserveCltInfo();
    }

    /**
     * True shows the filled-in complaint panel and hides the form and submit button. False shows
     * the form and submit button and hides the panel.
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
    
    protected void onShowProgressDialog(int resid) {
        mProgressDialog.showDialog("", resid);
    }
    
    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }
    
    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }
    
    /**
     * Replaces the complaint input text. This also fires onTextChanged, so the character counter
     * updates.
     */
    protected void onShowMood(String str) {
        content_edit.setText(str);
    }

    class FeedbackListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher {
        
        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every click, before the switch, whichever view was
            // clicked.
            TextLogic.getIntent().hideKeyBroad(getApplication(), content_edit);
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.submit_text:
                    // Both inputs are trimmed, so entries of only spaces reach the logic as empty
                    // strings and fail its empty checks.
                    mLogic.onComplainReserveConsultant(content_edit.getText().toString().trim(), phone_edit.getText().toString().trim());
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter is capped at 140 for display only, and the text itself is left as typed.
            // For example, 150 characters show as 140/140.
            int len = s.length();
            if (len > 140) {
                len = 140;
            }
            num_text.setText(len + "/140");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
    }
}
