// Stand-in for the UC game SDK's order handed to a successful pay callback.
package cn.uc.gamesdk.info;

/**
 * Only read by the success branch of the pay callback; the stand-in's pay never succeeds, so no
 * order is ever made.
 */
public class OrderInfo {
	private String orderId;
	private double orderAmount;
	private int payWay;
	private String payWayName;

	public String getOrderId() {
		return orderId;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}

	public String getPayWayName() {
		return payWayName;
	}
}
