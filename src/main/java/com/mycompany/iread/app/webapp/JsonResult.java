/*
 * Response envelope for the API. error holds the result code and 0 means success. message and code
 * carry the details, and data carries the payload. toJsonStringWithoutData uses Jackson to write
 * only the first three fields, for callers that write text directly.
 */
package com.mycompany.iread.app.webapp;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 接口统一返回结果: error 为0表示成功.
 */
public class JsonResult {

	private int error;

	private String message;

	private String code;

	private Object data;

	public void success() {
		// Only error is reset here; message, code and data keep whatever values were set earlier.
		this.error = 0;
	}

	/**
	 * 不含data的JSON串, 供过滤器直接输出.
	 */
	public String toJsonStringWithoutData() {
		// LinkedHashMap keeps the key order error, message, code in the output, and data is never
		// written.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("error", error);
		map.put("message", message);
		map.put("code", code);
		try {
			return new ObjectMapper().writeValueAsString(map);
		} catch (JsonProcessingException e) {
			// A Jackson failure is rethrown as an unchecked exception, so callers do not have to
			// handle it.
			throw new IllegalStateException(e);
		}
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
