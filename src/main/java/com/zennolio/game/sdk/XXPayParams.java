/*
 * Mutable bean for one purchase, with no checks in its setters. XXOrderUtils.getOrder reads the
 * price, server id, role id, product id and extension to build its request body. XinxinPay hands
 * the whole object to the pay plugin.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.order.DisCount;

/**
 * What the game pays for; the order id, extension and discount come from the order request.
 */
public class XXPayParams {
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Stays 0 until set; getOrder sends it as the money field.
	 */
	private float price;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * Null until the order id is stored here; the game does not fill it.
	 */
	private String orderID;
	private String extension;
	/**
	 * Null until set; it is filled from the discount object of the order answer.
	 */
	private DisCount discount;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public DisCount getDiscount() {
		return discount;
	}

	public void setDiscount(DisCount discount) {
		this.discount = discount;
	}

	@Override
	public String toString() {
		// Leaves out productDesc, extension and discount, so the log line shows only the ids, the
		// names and the price.
		return "XXPayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
				+ ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
				+ ", roleName=" + roleName + ", orderID=" + orderID + "}";
	}
}
