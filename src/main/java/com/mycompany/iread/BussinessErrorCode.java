/*
 * Lists the business error codes. Each constant pairs a numeric code with a Chinese message for
 * the user. Circle errors use the 400s, club errors use the 500s, and SUCCESS uses 0.
 */
package com.mycompany.iread;

/**
 * 业务错误码.
 */
public enum BussinessErrorCode {

	/**
	 * The 0 here matches the error value JsonResult treats as success.
	 */
	SUCCESS(0, "成功"),

	/** 已加入该圈子 */
	CIRCLE_JOINED(401, "已加入该圈子"),

	/** 付费圈子: 支付方式无效 */
	CIRCLE_PAY_TYPE_INVALID(402, "请选择有效的支付方式"),

	/** 俱乐部不存在 */
	CLUB_NOT_EXIST(501, "俱乐部不存在"),

	/** 已是俱乐部成员 */
	CLUB_USER_EXIST(502, "已是俱乐部成员"),

	/** 付费俱乐部: 付费类型无效 */
	CLUB_PAY_TYPE_INVALID(503, "请选择有效的付费类型");

	private final int errorCode;

	private final String errorMessage;

	private BussinessErrorCode(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
