package org.brarotec.recharge;

import android.app.Activity;
import android.os.Handler;

import com.net.TcpConnect;

import org.brarotec.data.MyApplication;

import java.util.Locale;

/**
 * Alipay order for a pay id: has the order string signed by the merchant server, then asks the
 * notify server whether the order is paid. Each request uses its own TCP connection. The listener
 * hears the server's answer once, on the handler's thread.
 */
public class AlixPayThread extends Thread {

	/** 支付宝在充值服务器上的渠道号 */
	private static final int CHANNEL_ALIXPAY = 100;

	private String orderId;
	private AlixPayItem item;
	private Handler handler;
	private OnRechargeListener listener;
	private RechargePayLogic mLogic;

	private TcpConnect mTcpConnect;
	private volatile boolean isClose = false;

	public AlixPayThread(Activity mActivity, String orderId, AlixPayItem item,
			Handler handler, OnRechargeListener listener) {
		this.orderId = orderId;
		this.item = item;
		this.handler = handler;
		this.listener = listener;
		this.mLogic = RechargePayLogic.getInstance((MyApplication) mActivity.getApplication());
	}

	@Override
	public void run() {
		super.run();

		boolean isPaid = false;
		// total_fee is in yuan with two decimals, e.g. 1250 fen gives "12.50".
		String price = String.format(Locale.US, "%.2f", GetPayIdThread.getChargeAmount(orderId) / 100.0);
		String notifyUrl = "http://" + item.getAlixNip() + ":" + item.getAlixNport();
		String orderInfo = mLogic.getAlixPaySign(orderId, price, item.getProductName(),
				item.getProductDesc(), notifyUrl);

		// 签名
		byte[] sign = onExchange(item.getAlixMip(), item.getAlixMport(),
				mLogic.onCreateSignDataReqPacket(CHANNEL_ALIXPAY, orderInfo));
		String signed = sign == null ? null : mLogic.onRechargeGetSigned(sign);

		// 查询支付结果
		if (signed != null && !isClose) {
			byte[] result = onExchange(item.getAlixNip(), item.getAlixNport(), mLogic.onGetAlixPayRecharge());
			isPaid = result != null && mLogic.onRevAlixPayRecharge(result);
		}
		onPayComplete(isPaid);
	}

	/**
	 * Sends one packet and returns the whole reply, or null if any step fails.
	 */
	private byte[] onExchange(String dstName, int dstPort, byte[] data) {
		if (data == null || isClose) {
			return null;
		}
		byte[] bs = null;
		mTcpConnect = new TcpConnect();
		if (mTcpConnect.onConnect(dstName, dstPort)) {
			if (mTcpConnect.onSend(data, 0, data.length)) {
				bs = mLogic.onRecvByteArray(mTcpConnect);
			}
			mTcpConnect.onClose();
		}
		return bs;
	}

	/**
	 * Closing the socket ends a blocked read; the listener is then not called.
	 */
	public void onCloseThread() {
		isClose = true;
		if (mTcpConnect != null) {
			mTcpConnect.onClose();
		}
	}

	private void onPayComplete(final boolean isSuccess) {
		if (isClose) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!isClose) {
					listener.onPayComplete(isSuccess);
				}
			}
		});
	}
}
