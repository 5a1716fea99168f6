/*
 * An award record combined with the winner's nickname and icon. It carries the coins awarded as a
 * BigDecimal, the contribution awarded as a Long, and the sponsor.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

/**
 * 活动获奖记录, 附获奖人昵称与头像
 */
public class ActivityResult {

	private String nickname;

	private String icon;

	/**
	 * BigDecimal keeps exact decimal amounts without floating-point rounding.
	 */
	private BigDecimal awardCoins;

	/**
	 * Boxed, so a record with no contribution award can hold null.
	 */
	private Long awardContribution;

	private String sponsor;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public BigDecimal getAwardCoins() {
		return awardCoins;
	}

	public void setAwardCoins(BigDecimal awardCoins) {
		this.awardCoins = awardCoins;
	}

	public Long getAwardContribution() {
		return awardContribution;
	}

	public void setAwardContribution(Long awardContribution) {
		this.awardContribution = awardContribution;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}
}
