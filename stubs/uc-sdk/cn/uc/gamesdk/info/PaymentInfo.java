// Stand-in for the UC game SDK's payment request passed to pay.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	/** 连续支付 */
	private boolean allowContinuousPay;
	/** 附加信息 for the game server */
	private String customInfo;
	/** 游戏区服id */
	private int serverId;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
