package org.brarotec.recharge;

import android.os.Handler;

import com.net.TcpConnect;

import org.brarotec.data.MyApplication;

import java.util.HashMap;

/**
 * Asks the recharge server for an order (pay id) over one TCP connection: sends the packet the
 * native library builds, reads the reply and lets the library parse it. The listener gets the
 * order and the pay channels the reply offers, on the handler's thread.
 */
public class GetPayIdThread extends Thread {

	/** 订单号 -> 金额（分），for the Alipay order string of a later AlixPayThread */
	private static final HashMap<String, Integer> mAmounts = new HashMap<String, Integer>();

	private RechargePayLogic mLogic;
	private TcpConnect mTcpConnect;
	private Handler handler;
	private OnRechargeListener listener;

	private String dstName;
	private int dstPort;
	private int user_id;
	private int chargeamount;
	private String serial;
	private int money;

	private volatile boolean isClose = false;

	public GetPayIdThread(MyApplication mApp, String dstName, int dstPort, int user_id,
			int chargeamount, String serial, int money, Handler handler,
			OnRechargeListener listener) {
		this.mLogic = RechargePayLogic.getInstance(mApp);
		this.mTcpConnect = new TcpConnect();
		this.dstName = dstName;
		this.dstPort = dstPort;
		this.user_id = user_id;
		this.chargeamount = chargeamount;
		this.serial = serial;
		this.money = money;
		this.handler = handler;
		this.listener = listener;
	}

	/** 订单金额（分），0 if the order is unknown */
	protected static int getChargeAmount(String orderId) {
		synchronized (mAmounts) {
			Integer amount = mAmounts.get(orderId);
			return amount == null ? 0 : amount;
		}
	}

	@Override
	public void run() {
		super.run();

		RechargeInfo mInfo = null;
		mLogic.onInitLib(user_id);
		byte[] data = mLogic.onRechargeSetPayId(chargeamount, serial);
		if (data != null && mTcpConnect.onConnect(dstName, dstPort)) {
			if (mTcpConnect.onSend(data, 0, data.length)) {
				byte[] bs = mLogic.onRecvByteArray(mTcpConnect);
				String payId = bs == null ? null : mLogic.onRechargeGetPayId(bs);
				if (payId != null && payId.length() > 0) {
					mInfo = new RechargeInfo();
					mInfo.setOrderId(payId);
					mInfo.setMoney(money);
					// Both read the channels the library took from the same reply.
					mLogic.onGetAlixPay(mInfo);
					mLogic.onGetWeixinPay(mInfo, chargeamount);
					synchronized (mAmounts) {
						mAmounts.put(payId, chargeamount);
					}
				}
			}
			mTcpConnect.onClose();
		}
		onPayIdComplete(mInfo);
	}

	/**
	 * Closing the socket ends a blocked read; the listener is then not called.
	 */
	public void onCloseThread() {
		isClose = true;
		mTcpConnect.onClose();
	}

	private void onPayIdComplete(final RechargeInfo mInfo) {
		if (isClose) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!isClose) {
					listener.onPayIdComplete(mInfo != null, mInfo);
				}
			}
		});
	}
}
