/*
 * Read-only mapping of the discount object. The snake_case field names match the JSON keys, so
 * renaming a field breaks the mapping.
 */
package com.zennolio.game.sdk.order;

/**
 * The "discount" object of the order answer.
 */
public class DisCount {
	private int has_discount;
	private String discount_label;
	private String after_discount_money;

	public int getHas_discount() {
		return has_discount;
	}

	public String getDiscount_label() {
		return discount_label;
	}

	public String getAfter_discount_money() {
		return after_discount_money;
	}
}
