package com.zennolio.game.sdk.order;

/**
 * The order answer of pm.php op=order, mapped by field name.
 */
public class XXOrder {
	/**
	 * ret 1 means accepted; msg explains a refusal. Names match JSON keys.
	 */
	int ret;
	String msg;
	private String order;
	private String extension;
	private DisCount discount;

	public String getOrder() {
		return order;
	}

	public String getExtension() {
		return extension;
	}

	public DisCount getDiscount() {
		return discount;
	}
}
