/*
 * Shows a rating dialog and, on confirm, reports the rating to an OnPraiseListener with the tag
 * given to showDialog. Both buttons cancel the dialog; only the right one calls back.
 */
package org.brarotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.brarotec.R;

public class PraiseDialog {

    private Dialog mDialog;
    private Context mContext;
    private OnPraiseListener mListener;
    private RatingBar reputation_rbar;
    private String tag;

    public interface OnPraiseListener {
        void onPraise(String tag, float reputation);

    }

    /**
     * mInterface may be null; the confirm button then only closes the dialog.
     */
    public PraiseDialog(Context mContext, OnPraiseListener mInterface) {
        this.mContext = mContext;
        this.mListener = mInterface;
        initView();
    }

    private void initView() {
        mDialog = new Dialog(mContext, R.style.MYdialog);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_praise, null);
        reputation_rbar = (RatingBar) mView.findViewById(R.id.reputation_rbar);
        PromptListener listener = new PromptListener();
        mView.findViewById(R.id.dialog_left_text).setOnClickListener(listener);
        mView.findViewById(R.id.dialog_right_text).setOnClickListener(listener);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
    }

    class PromptListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_left_text:
                    cancelDialog();
                    break;
                case R.id.dialog_right_text:
                    cancelDialog();
                    if (mListener != null) {
                        // The RatingBar value is doubled before reporting, so 3.5 stars gives 7.0.
                        // The bar is never reset, so its value carries over to the next showing.
                        mListener.onPraise(tag, 2 * reputation_rbar.getRating());
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public void cancelDialog() {
        mDialog.cancel();
    }

    public void showDialog(String tag) {
        // While the dialog is showing, a repeat call is ignored and the first tag is kept.
        if (!mDialog.isShowing()) {
            this.tag = tag;
            mDialog.show();
        }
    }

}
