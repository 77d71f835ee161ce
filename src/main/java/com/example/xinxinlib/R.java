package com.example.xinxinlib;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 2131099734;
	}

	public static final class string {
		public static final int tanwan_action_cancel = 2131427375;
		public static final int tanwan_action_count = 2131427376;
		public static final int tanwan_action_pay = 2131427377;
		public static final int tanwan_action_share = 2131427378;
		public static final int tanwan_action_sourch_null = 2131427379;
		public static final int tanwan_action_stream = 2131427380;
		public static final int tanwan_app_send = 2131427381;
		public static final int tanwan_app_tip = 2131427382;
		public static final int tanwan_buy = 2131427383;
		public static final int tanwan_click_bt_submit = 2131427384;
		public static final int tanwan_et_input_money = 2131427385;
		public static final int tanwan_et_input_order_des = 2131427386;
		public static final int tanwan_get_access_token_fail = 2131427387;
		public static final int tanwan_get_access_token_succ = 2131427388;
		public static final int tanwan_get_prepayid_fail = 2131427389;
		public static final int tanwan_get_prepayid_succ = 2131427390;
		public static final int tanwan_getting_access_token = 2131427391;
		public static final int tanwan_getting_all_access = 2131427392;
		public static final int tanwan_getting_prepayid = 2131427393;
		public static final int tanwan_greater_one = 2131427394;
		public static final int tanwan_loading = 2131427395;
		public static final int tanwan_new_token = 2131427396;
		public static final int tanwan_no_token_id = 2131427397;
		public static final int tanwan_order_id = 2131427398;
		public static final int tanwan_order_query = 2131427399;
		public static final int tanwan_order_success = 2131427400;
		public static final int tanwan_pay_result_callback_msg = 2131427401;
		public static final int tanwan_paying = 2131427402;
		public static final int tanwan_scan_text = 2131427403;
		public static final int tanwan_select_pay_type = 2131427404;
		public static final int tanwan_submit_pay = 2131427405;
		public static final int tanwan_versions_check_no = 2131427406;
		public static final int tanwan_versions_check_ok = 2131427407;
		public static final int tanwan_welfare = 2131427408;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131492869;
	}
}
