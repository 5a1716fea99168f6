/*
 * Holds one user account: login fields, profile data with an uploaded icon file, contact data and
 * flags, counters, source and partner, device channel ids, circles, and ranking contributions. It
 * carries a Spring MultipartFile, so the object can hold an uploaded file alongside its strings.
 * The primitive ints (keyCount, rank, source, attentionUserCount) read 0 when unset, while the
 * wrapper fields read null.
 */
package com.mycompany.iread.entity;

import java.util.Date;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 用户
 */
public class User {

	/** 来源: 手机应用 */
	public static final int SOURCE_APP = 1;

	private Long id;

	private String username;

	/**
	 * Holds whatever string is set; this class does no hashing or masking, and the getter returns
	 * it as is.
	 */
	private String password;

	private String nickname;

	private String icon;

	/**
	 * Spring MultipartFile for an uploaded icon. It is kept apart from the icon string, which this
	 * class never fills from the file.
	 */
	private MultipartFile iconFile;

	private String introduction;

	private String phone;

	private String email;

	/**
	 * phoneBinding and enabled are Boolean wrappers, so they may be null; unboxing a null into
	 * boolean throws NullPointerException.
	 */
	private Boolean phoneBinding;

	private Boolean enabled;

	private int keyCount;

	private int rank;

	/**
	 * Primitive int, so an unset source is 0, which differs from SOURCE_APP (1).
	 */
	private int source;

	private Long partner;

	/**
	 * Mutable Date, returned as the same instance by the getter.
	 */
	private Date lastModified;

	/**
	 * channelId and userId are strings; userId is distinct from the Long id above.
	 */
	private String channelId;

	private String userId;

	private int attentionUserCount;

	/**
	 * A list of Circle objects, stored and returned by reference, like jcList.
	 */
	private List<Circle> prestige;

	/** 在圈中层数最高的几个圈子 */
	private List<JoinedCircle> jcList;

	/** 排行榜: 总贡献与本周贡献(周荣誉) */
	private Long contribution;

	/**
	 * Separate from contribution; nothing here keeps the weekly value at or below the total.
	 */
	private Long weekContribution;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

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

	public MultipartFile getIconFile() {
		return iconFile;
	}

	public void setIconFile(MultipartFile iconFile) {
		this.iconFile = iconFile;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getPhoneBinding() {
		return phoneBinding;
	}

	public void setPhoneBinding(Boolean phoneBinding) {
		this.phoneBinding = phoneBinding;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public int getKeyCount() {
		return keyCount;
	}

	public void setKeyCount(int keyCount) {
		this.keyCount = keyCount;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public Long getPartner() {
		return partner;
	}

	public void setPartner(Long partner) {
		this.partner = partner;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAttentionUserCount() {
		return attentionUserCount;
	}

	public void setAttentionUserCount(int attentionUserCount) {
		this.attentionUserCount = attentionUserCount;
	}

	public List<Circle> getPrestige() {
		return prestige;
	}

	public void setPrestige(List<Circle> prestige) {
		this.prestige = prestige;
	}

	public List<JoinedCircle> getJcList() {
		return jcList;
	}

	public void setJcList(List<JoinedCircle> jcList) {
		this.jcList = jcList;
	}

	public Long getContribution() {
		return contribution;
	}

	public void setContribution(Long contribution) {
		this.contribution = contribution;
	}

	public Long getWeekContribution() {
		return weekContribution;
	}

	public void setWeekContribution(Long weekContribution) {
		this.weekContribution = weekContribution;
	}
}
