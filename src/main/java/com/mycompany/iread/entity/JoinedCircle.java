/*
 * Holds one circle a user joined: its id and name plus the user's rank and contribution there, all
 * as nullable wrapper types.
 */
package com.mycompany.iread.entity;

/**
 * 用户加入的圈子及其在圈中的层数、贡献
 */
public class JoinedCircle {

	private Long circle;

	private String circleName;

	private Integer rank;

	/**
	 * Long wrapper, so a missing contribution is null, not 0.
	 */
	private Long contribution;

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public Long getContribution() {
		return contribution;
	}

	public void setContribution(Long contribution) {
		this.contribution = contribution;
	}
}
