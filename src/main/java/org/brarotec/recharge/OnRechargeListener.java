package org.brarotec.recharge;

/**
 * 充值回调：获取订单号完成、支付完成。Called on the thread that created RechargeLoader.
 */
public interface OnRechargeListener {

	/**
	 * @param mInfo the order id and the pay channels offered; null on failure
	 */
	void onPayIdComplete(boolean isSuccess, RechargeInfo mInfo);

	void onPayComplete(boolean isSuccess);
}
