/*
 * Holds one user's voice-chat sub-account, keyed by the user name: its sid, VoIP account and
 * password, and sub-account token.
 */
package com.mycompany.iread.entity;

/**
 * 用户的语音聊天子账号
 */
public class ChatAccount {

	/**
	 * Links this account to the user.
	 */
	private String user;
	private String subAccountSid;
	/**
	 * voipAccount and voipPwd belong together as the VoIP credentials.
	 */
	private String voipAccount;
	private String voipPwd;
	private String subToken;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSubAccountSid() {
		return subAccountSid;
	}

	public void setSubAccountSid(String subAccountSid) {
		this.subAccountSid = subAccountSid;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getVoipPwd() {
		return voipPwd;
	}

	public void setVoipPwd(String voipPwd) {
		this.voipPwd = voipPwd;
	}

	public String getSubToken() {
		return subToken;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}
}
