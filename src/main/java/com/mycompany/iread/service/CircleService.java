/*
 * Manages circles, user membership in them, and the businesses grouped by service type within a
 * circle, all through named-parameter JDBC. Filter objects pass null for any criterion they want
 * ignored: the SQL tests each parameter with IS NULL, and nullable numbers are bound with an
 * explicit SQL type so that test works. This class never deletes membership rows. Leaving sets
 * is_hide, and joining again clears it. Business writes store the business row first and then its
 * link to a service type.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.Constants;
import com.mycompany.iread.bean.BusinessRequest;
import com.mycompany.iread.bean.ServiceTypeRequest;
import com.mycompany.iread.entity.Business;
import com.mycompany.iread.entity.BusinessServiceType;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleServiceType;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.ServiceType;
import com.mycompany.iread.entity.User;

import java.sql.Types;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.stereotype.Service;

/**
 * 圈子、成员与圈子服务(商家)。
 */
@Service
public class CircleService {

	/** 服务类别列表中每个类别附带的商家数 */
	private static final int FIRST_BUSINESS_COUNT = 4;

	/**
	 * A null active or enabled turns that test off: active=true with enabled=null returns active
	 * circles whether enabled or not.
	 */
	private static final String CIRCLE_WHERE = " WHERE (:active IS NULL OR c.active = :active) AND (:enabled IS NULL OR c.enabled = :enabled)";

	/** 合作方为空的圈子人人可见, 其余只给该合作方的读者 */
	private static final String FOR_PARTNER = " AND (c.partner IS NULL OR c.partner = :partnerId)";

	/**
	 * Shared by the business list and its count, so both see the same set of businesses.
	 */
	private static final String BUSINESS_OF_TYPE = " FROM business b JOIN business_service_type bst ON bst.business = b.id"
			+ " WHERE bst.service_type = :serviceType";

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	private final BeanPropertyRowMapper<Circle> circleMapper = new BeanPropertyRowMapper<Circle>(Circle.class);

	private final BeanPropertyRowMapper<BusinessServiceType> bstMapper = new BeanPropertyRowMapper<BusinessServiceType>(
			BusinessServiceType.class);

	public List<Circle> queryCirclesByExample(Circle.Example example) {
		// FOR_PARTNER needs partnerId on the Example, and paging needs count and offset.
		return jdbcTemplate.query("SELECT c.* FROM circle c" + CIRCLE_WHERE + FOR_PARTNER + " ORDER BY c.id LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(example), circleMapper);
	}

	public long queryCirclesCountByExample(Circle.Example example) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM circle c" + CIRCLE_WHERE + FOR_PARTNER,
				new BeanPropertySqlParameterSource(example), Long.class);
	}

	/**
	 * 符合条件的全部圈子, 附成员数与文章数(供圈子缓存).
	 */
	public List<Circle> queryCirclesFullInfoByExample(Circle.Example example) {
		// No partner filter and no paging, so every matching circle comes back. user_count skips
		// hidden memberships and article_count skips disabled articles.
		return jdbcTemplate.query("SELECT c.*, (SELECT COUNT(*) FROM joined_circle jc WHERE jc.circle = c.id AND jc.is_hide = FALSE) AS user_count,"
				+ " (SELECT COUNT(*) FROM article a WHERE a.circle = c.id AND a.disabled = FALSE) AS article_count"
				+ " FROM circle c" + CIRCLE_WHERE + " ORDER BY c.id",
				new BeanPropertySqlParameterSource(example), circleMapper);
	}

	/**
	 * 用户加入且未隐藏的圈子, 最近加入的在前; partner 为空时不限合作方.
	 */
	public List<Circle> queryMyCircles(String username, long offset, int count, Long partner) {
		// A null partner lifts the filter. Partner 5 keeps only circles whose partner is 5, which
		// leaves out partner-less circles too. A rejoined circle sorts by its first join time,
		// because joinCircle does not touch join_time.
		return jdbcTemplate.query("SELECT c.* FROM circle c JOIN joined_circle jc ON jc.circle = c.id WHERE jc.username = :username"
				+ " AND jc.is_hide = FALSE AND (:partner IS NULL OR c.partner = :partner) ORDER BY jc.join_time DESC, jc.id DESC"
				+ " LIMIT :count OFFSET :offset", myCircleParams(username, partner).addValue("offset", offset).addValue("count", count),
				circleMapper);
	}

	public long queryMyCircleCount(String username, Long partner) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM circle c JOIN joined_circle jc ON jc.circle = c.id"
				+ " WHERE jc.username = :username AND jc.is_hide = FALSE AND (:partner IS NULL OR c.partner = :partner)",
				myCircleParams(username, partner), Long.class);
	}

	private MapSqlParameterSource myCircleParams(String username, Long partner) {
		// BIGINT is given so a null partner still has a SQL type for the :partner IS NULL test.
		return new MapSqlParameterSource("username", username).addValue("partner", partner, Types.BIGINT);
	}

	/**
	 * 加入圈子; 已加入(含已隐藏)的重新显示.
	 */
	public void joinCircle(long circle, String username) {
		MapSqlParameterSource params = new MapSqlParameterSource("circle", circle).addValue("username", username)
				.addValue("joinTime", new Date());
		// Tries the update first, so a row already there, hidden or not, is shown again and keeps
		// its original join_time. A new row is inserted only when no row matched.
		if (jdbcTemplate.update("UPDATE joined_circle SET is_hide = FALSE WHERE circle = :circle AND username = :username", params) == 0) {
			jdbcTemplate.update("INSERT INTO joined_circle (circle, username, join_time) VALUES (:circle, :username, :joinTime)", params);
		}
	}

	/**
	 * 设置用户是否隐藏(退出)该圈子.
	 */
	public void updateIsHide(long circle, String username, boolean isHide) {
		// Changes nothing when the user never joined the circle.
		jdbcTemplate.update("UPDATE joined_circle SET is_hide = :isHide WHERE circle = :circle AND username = :username",
				new MapSqlParameterSource("circle", circle).addValue("username", username).addValue("isHide", isHide));
	}

	/**
	 * 用户在当前圈子的公开信息(不含密码): 在圈子(非主城)中时层数取该圈的层数; jcList 为他层数最高的三个圈子.
	 */
	public User getCircleUserInfo(long circle, String username) {
		MapSqlParameterSource params = new MapSqlParameterSource("username", username).addValue("circle", circle);
		// The selected columns leave out the password; null when no such user exists.
		User user = DataAccessUtils.singleResult(jdbcTemplate.query(
				"SELECT id, username, nickname, icon, introduction, rank FROM users WHERE username = :username",
				params, new BeanPropertyRowMapper<User>(User.class)));
		if (user == null) {
			return null;
		}
		// Top three non-hidden memberships by rank, then contribution, then circle id.
		List<JoinedCircle> joined = jdbcTemplate.query("SELECT circle, rank, contribution FROM joined_circle"
				+ " WHERE username = :username AND is_hide = FALSE ORDER BY rank DESC, contribution DESC, circle LIMIT 3",
				params, new BeanPropertyRowMapper<JoinedCircle>(JoinedCircle.class));
		user.setJcList(joined);
		// For the main city the global rank from users stays. Elsewhere the membership rank
		// replaces it, even for a hidden membership; a missing row or null rank keeps the global
		// one.
		if (circle != Constants.MAIN_CITY) {
			// singleResult throws if more than one membership row matches the pair.
			Integer rank = DataAccessUtils.singleResult(jdbcTemplate.queryForList(
					"SELECT rank FROM joined_circle WHERE username = :username AND circle = :circle", params, Integer.class));
			if (rank != null) {
				user.setRank(rank);
			}
		}
		return user;
	}

	/**
	 * 圈子的服务类别, 各附商家总数与前几个商家.
	 */
	public List<CircleServiceType> getServiceTypeListByCircle(BusinessRequest request) {
		// total_business_count counts every business of the type, while bstList below holds at
		// most FIRST_BUSINESS_COUNT of them; request supplies circle, rows and offset.
		List<CircleServiceType> list = jdbcTemplate.query("SELECT cst.service_type, st.name,"
				+ " (SELECT COUNT(*) FROM business_service_type bst WHERE bst.service_type = cst.service_type) AS total_business_count"
				+ " FROM circle_service_type cst JOIN service_type st ON st.id = cst.service_type WHERE cst.circle = :circle"
				+ " ORDER BY cst.service_type LIMIT :rows OFFSET :offset", new BeanPropertySqlParameterSource(request),
				new BeanPropertyRowMapper<CircleServiceType>(CircleServiceType.class));
		// One extra query per type, so a page of 3 types costs 4 queries.
		for (CircleServiceType cst : list) {
			cst.setBstList(getBusinessServiceTypeList(cst.getServiceType(), 0, FIRST_BUSINESS_COUNT));
		}
		return list;
	}

	public long getServiceTypeListCountByCircle(Long circle) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM circle_service_type WHERE circle = :circle",
				new MapSqlParameterSource("circle", circle), Long.class);
	}

	public List<BusinessServiceType> getBusinessServiceTypeList(Long serviceType, int offset, int rows) {
		// Businesses of one service type in id order, paged by offset and rows.
		return jdbcTemplate.query("SELECT b.id, b.name, b.icon, b.image, b.introduction, b.service_phone" + BUSINESS_OF_TYPE
				+ " ORDER BY b.id LIMIT :rows OFFSET :offset",
				new MapSqlParameterSource("serviceType", serviceType).addValue("offset", offset).addValue("rows", rows), bstMapper);
	}

	public long getBusinessServiceTypeListCount(Long serviceType) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*)" + BUSINESS_OF_TYPE, new MapSqlParameterSource("serviceType", serviceType),
				Long.class);
	}

	public Business getBusiness(long businessId) {
		// null when no business has this id.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM business WHERE id = :id",
				new MapSqlParameterSource("id", businessId), new BeanPropertyRowMapper<Business>(Business.class)));
	}

	/**
	 * 新增商家(businessId 非0时沿用该id)并归入其服务类别, 返回商家id.
	 */
	public long addBusiness(BusinessRequest request) {
		GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
		MapSqlParameterSource params = businessParams(request);
		// 0 means no id was chosen, so NULL is sent and the key comes back through keyHolder; any
		// other value is inserted as the id.
		params.addValue("id", request.getBusinessId() == 0 ? null : request.getBusinessId(), Types.BIGINT);
		jdbcTemplate.update("INSERT INTO business (id, name, icon, image, introduction, service_phone, address, latitude)"
				+ " VALUES (:id, :name, :icon, :image, :introduction, :servicePhone, :address, :latitude)", params, keyHolder,
				new String[] { "id" });
		// Reads the id column named in the insert call.
		long businessId = keyHolder.getKey().longValue();
		// A business with no service type is stored without a link. Otherwise the same parameters,
		// plus business, feed the link insert.
		if (request.getServiceType() != null) {
			jdbcTemplate.update("INSERT INTO business_service_type (business, service_type) VALUES (:business, :serviceType)",
					params.addValue("business", businessId));
		}
		return businessId;
	}

	/**
	 * 修改商家, 未给出的项不变; 给出服务类别时改归该类别.
	 */
	public void modifyBusiness(BusinessRequest request) {
		MapSqlParameterSource params = businessParams(request).addValue("id", request.getBusinessId());
		// COALESCE keeps the old value for each null field. An image list that is empty rather
		// than null becomes an empty string and does overwrite.
		jdbcTemplate.update("UPDATE business SET name = COALESCE(:name, name), icon = COALESCE(:icon, icon), image = COALESCE(:image, image),"
				+ " introduction = COALESCE(:introduction, introduction), service_phone = COALESCE(:servicePhone, service_phone),"
				+ " address = COALESCE(:address, address), latitude = COALESCE(:latitude, latitude) WHERE id = :id", params);
		if (request.getServiceType() != null) {
			// Deleting every link before the insert leaves the business in exactly one service
			// type.
			jdbcTemplate.update("DELETE FROM business_service_type WHERE business = :id", params);
			jdbcTemplate.update("INSERT INTO business_service_type (business, service_type) VALUES (:id, :serviceType)", params);
		}
	}

	private MapSqlParameterSource businessParams(BusinessRequest request) {
		// Image values are joined with commas, so a.png and b.png become "a.png,b.png"; latitude
		// and serviceType carry SQL types so their nulls bind.
		return new MapSqlParameterSource("name", request.getName()).addValue("icon", request.getIcon())
				.addValue("image", request.getImage() == null ? null : String.join(",", request.getImage()))
				.addValue("introduction", request.getIntroduction()).addValue("servicePhone", request.getServicePhone())
				.addValue("address", request.getAddress()).addValue("latitude", request.getLatitude(), Types.DOUBLE)
				.addValue("serviceType", request.getServiceType(), Types.BIGINT);
	}

	/**
	 * 服务类别; 给出圈子时只取该圈子的.
	 */
	public List<ServiceType> getServiceTypeList(ServiceTypeRequest request) {
		// A null circle returns every service type in id order.
		return jdbcTemplate.query("SELECT id, name FROM service_type WHERE :circle IS NULL"
				+ " OR id IN (SELECT service_type FROM circle_service_type WHERE circle = :circle) ORDER BY id",
				new BeanPropertySqlParameterSource(request), new BeanPropertyRowMapper<ServiceType>(ServiceType.class));
	}
}
