/*
 * Shows a payment chooser dialog for an amount and reports the chosen payment type to an
 * OnPayListener. The constructor builds the dialog once. showDialog stores the tag and amount,
 * prints the amount and hides the wallet row when the user's balance is below the amount. A click
 * on any of the three payment rows cancels the dialog and then calls onPay with the stored tag,
 * one of the type constants and the stored amount; the close image only cancels.
 */
package org.brarotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;

import org.brarotec.data.MyApplication;

public class PayDialog {

    private Dialog mDialog;
    private Context mContext;
    private OnPayListener listener;
    private MyApplication mApp;

    private TextView money_text;
    private LinearLayout wallet_layout;
    private String tag;
    /**
     * Amount passed to showDialog; it is shown divided by 100 and handed back unchanged in onPay.
     */
    private int money;

    //微信支付
    public static final int weixin_type = 1;
    //支付宝支付
    public static final int alixpay_type = 2;
    //钱包支付
    public static final int wallet_type = 3;

    public interface OnPayListener {
        /**
         * ispayType is one of weixin_type, alixpay_type or wallet_type.
         */
        void onPay(String tag, int ispayType, int money);
    }

    public PayDialog(Context mContext, OnPayListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        // The cast requires the application object to be a MyApplication, which supplies the user
        // info read in showDialog.
        mApp = (MyApplication) mContext.getApplicationContext();
        initView();
    }

    private void initView() {
        mDialog = new Dialog(mContext, R.style.MYdialog);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
        money_text = (TextView) mView.findViewById(R.id.money_text);
        wallet_layout = (LinearLayout) mView.findViewById(R.id.wallet_layout);
        PayListener listener = new PayListener();
        mView.findViewById(R.id.close_image).setOnClickListener(listener);
        mView.findViewById(R.id.weixin_layout).setOnClickListener(listener);
        mView.findViewById(R.id.alixpay_layout).setOnClickListener(listener);
        wallet_layout.setOnClickListener(listener);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
    }

    class PayListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_image:
                    cancelDialog();
                    break;
                case R.id.weixin_layout:
                    // The dialog is cancelled before onPay runs, so the listener sees it already
                    // closed.
                    cancelDialog();
                    listener.onPay(tag, weixin_type, money);
                    break;
                case R.id.alixpay_layout:
                    cancelDialog();
                    listener.onPay(tag, alixpay_type, money);
                    break;
                case R.id.wallet_layout:
                    cancelDialog();
                    listener.onPay(tag, wallet_type, money);
                    break;
                default:
                    break;
            }
        }

    }

    public void cancelDialog() {
        mDialog.cancel();
    }

    public void showDialog(String tag, int money) {
        // A call while the dialog is showing is ignored, so the tag and money of the open dialog
        // are not overwritten.
        if (!mDialog.isShowing()) {
            this.tag = tag;
            this.money = money;
            // Integer division drops the remainder, so money 1999 shows "￥19".
            money_text.setText("￥" + (money / 100));
            // Wallet payment is offered only when the balance is at least money; for example,
            // balance 500 and money 1000 hides the row.
            if (mApp.getUserInfo().getBalance() < money) {
                wallet_layout.setVisibility(View.GONE);
            } else {
                wallet_layout.setVisibility(View.VISIBLE);
            }
            mDialog.show();
        }
    }
}
