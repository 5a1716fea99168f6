/*
 * Shop data over JDBC: goods types and goods, per-user cart rows, and orders. Cart queries join
 * goods through CART_GOODS, so names and prices come from the current goods row. createOrder
 * copies the cart into order_item under a new order number, then inserts the orders row with the
 * total summed from those items. It leaves the cart rows in place; delCar removes them separately.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.bean.ShopRequest;
import com.mycompany.iread.entity.Cart;
import com.mycompany.iread.entity.Goods;
import com.mycompany.iread.entity.GoodsAttribute;
import com.mycompany.iread.entity.GoodsType;
import com.mycompany.iread.entity.Order;
import com.mycompany.iread.entity.OrderItem;
import com.mycompany.iread.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 商城服务: 商品、购物车与订单.
 */
@Service
public class ShopService {

	/** 购物车中的商品: 名称、价格等取自商品表, 金额 = 单价 * 数量 */
	private static final String CART_GOODS = " FROM cart c JOIN goods g ON g.id = c.goods_id WHERE c.username = :username";

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * A single mapper instance shared by the goods queries.
	 */
	private final BeanPropertyRowMapper<Goods> goodsMapper = new BeanPropertyRowMapper<Goods>(Goods.class);

	/**
	 * Supplies only the four-digit suffix of order numbers.
	 */
	private final Random random = new Random();

	public List<GoodsType> getGoodsTypeList(ShopRequest request) {
		return jdbcTemplate.query("SELECT id, name FROM goods_type ORDER BY id LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(request), new BeanPropertyRowMapper<GoodsType>(GoodsType.class));
	}

	public long getGoodsTypeCount(ShopRequest request) {
		// Counts every goods type.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM goods_type", new MapSqlParameterSource(), Long.class);
	}

	/**
	 * 某类型下的商品.
	 */
	public List<Goods> getGoodsList(ShopRequest request) {
		// goodsTypeId, count and offset are read from the request bean.
		return jdbcTemplate.query("SELECT * FROM goods WHERE goods_type_id = :goodsTypeId ORDER BY id LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(request), goodsMapper);
	}

	public long getGoodsCount(ShopRequest request) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM goods WHERE goods_type_id = :goodsTypeId",
				new BeanPropertySqlParameterSource(request), Long.class);
	}

	public Goods getGoods(Long goodsId) {
		// queryForObject throws EmptyResultDataAccessException when the id has no row, unlike the
		// singleResult lookups elsewhere that return null.
		return jdbcTemplate.queryForObject("SELECT * FROM goods WHERE id = :id", new MapSqlParameterSource("id", goodsId), goodsMapper);
	}

	/**
	 * 商品的属性及其可选值, 按属性顺序.
	 */
	public List<GoodsAttribute> getGoodsAttributeList(Long goodsId) {
		// The inner JOIN drops values whose attribute row is missing; rows are sorted by
		// attr_order and then by id.
		return jdbcTemplate.query("SELECT a.id AS attribute_id, a.name AS attr_name, a.att_type, a.attr_order, ga.att_value"
				+ " FROM goods_attribute ga JOIN attribute a ON a.id = ga.attribute_id WHERE ga.goods_id = :goodsId"
				+ " ORDER BY a.attr_order, a.id", new MapSqlParameterSource("goodsId", goodsId),
				new BeanPropertyRowMapper<GoodsAttribute>(GoodsAttribute.class));
	}

	/**
	 * 加入购物车, 所选属性存为 "属性id=值&@属性id=值".
	 */
	public void addCart(ShopRequest request) {
		String attValue = null;
		// A null or empty attribute list stores att_value as null.
		if (request.getGoodsAttrsList() != null && !request.getGoodsAttrsList().isEmpty()) {
			// For example, attribute 3 "red" and attribute 5 "XL" give "3=red&@5=XL".
			attValue = request.getGoodsAttrsList().stream().map(a -> a.getAttributeId() + "=" + a.getAttValue())
					.collect(Collectors.joining("&@"));
		}
		// Each call inserts a new row, even when the same goods with the same attributes is
		// already in the cart.
		jdbcTemplate.update("INSERT INTO cart (username, goods_id, num, att_value) VALUES (:username, :goodsId, :num, :attValue)",
				new MapSqlParameterSource("username", request.getUsername()).addValue("goodsId", request.getGoodsId())
						.addValue("num", request.getNum()).addValue("attValue", attValue));
	}

	/**
	 * 购物车中商品的件数.
	 */
	public Integer getCartGoodsNum(String username) {
		// SUM's Java type varies by driver, so it is read as Number; COALESCE makes an empty cart
		// give 0.
		return ((Number) getNumAndAmount(username).get("num")).intValue();
	}

	/**
	 * 购物车中的商品, 带各商品的属性(用于显示属性名).
	 */
	public List<Cart> getCart(String username) {
		// amount is computed per row from the current price; for example, price 12.5 and num 4
		// give 50.
		List<Cart> cartList = jdbcTemplate.query("SELECT c.id, c.goods_id, c.num, c.att_value, g.name, g.logo, g.introduction,"
				+ " g.price, g.score, g.price * c.num AS amount" + CART_GOODS + " ORDER BY c.id",
				new MapSqlParameterSource("username", username), new BeanPropertyRowMapper<Cart>(Cart.class));
		for (Cart cart : cartList) {
			// One attribute query per cart row, loading the goods' full attribute list rather than
			// just the chosen values.
			cart.setCarGoodsAttrList(getGoodsAttributeList(cart.getGoodsId()));
		}
		return cartList;
	}

	public void delCarGoods(Long cartId, String username) {
		// Matching on username as well means another user's cart id deletes nothing.
		jdbcTemplate.update("DELETE FROM cart WHERE id = :id AND username = :username",
				new MapSqlParameterSource("id", cartId).addValue("username", username));
	}

	public void updateCarGoodsNum(Long cartId, Integer num, String username) {
		// The same ownership condition applies; num is stored as given.
		jdbcTemplate.update("UPDATE cart SET num = :num WHERE id = :id AND username = :username",
				new MapSqlParameterSource("id", cartId).addValue("num", num).addValue("username", username));
	}

	/**
	 * 购物车中商品的件数(num)与总金额(totalAmount).
	 */
	public Map<String, Object> getNumAndAmount(String username) {
		// The inner join means cart rows whose goods no longer exist count toward neither total.
		// For example, 2 × 10 and 1 × 5 give num 3 and totalAmount 25.
		return jdbcTemplate.queryForMap("SELECT COALESCE(SUM(c.num), 0) AS num, COALESCE(SUM(g.price * c.num), 0) AS totalAmount"
				+ CART_GOODS, new MapSqlParameterSource("username", username));
	}

	/**
	 * 清空购物车.
	 */
	public void delCar(String username) {
		jdbcTemplate.update("DELETE FROM cart WHERE username = :username", new MapSqlParameterSource("username", username));
	}

	/**
	 * 以购物车中的商品下单: 新订单号, 订单项按当前单价复制, 总金额为各项之和; 购物车为空时不下单.
	 */
	public void createOrder(ShopRequest request) {
		// A 17-digit millisecond timestamp plus a zero-padded random 0–9999; for example, random
		// 42 adds "0042", for 21 characters in all.
		String orderSn = DateUtil.getDateTime("yyyyMMddHHmmssSSS", new Date()) + String.format("%04d", random.nextInt(10000));
		MapSqlParameterSource params = new MapSqlParameterSource("username", request.getUsername()).addValue("orderSn", orderSn)
				.addValue("status", Order.STATUS_NEW);
		// Price and amount are copied now, so later price changes in goods do not alter the order.
		int items = jdbcTemplate.update("INSERT INTO order_item (order_sn, goods_id, num, price, amount, att_value)"
				+ " SELECT :orderSn, c.goods_id, c.num, g.price, g.price * c.num, c.att_value" + CART_GOODS + " ORDER BY c.id", params);
		// Zero inserted items means an empty cart; throwing here keeps an orders row with a null
		// SUM from being written.
		if (items == 0) {
			throw new IllegalStateException("购物车为空");
		}
		// Sums the items just written; for example, items of 50 and 25 give total_amount 75.
		jdbcTemplate.update("INSERT INTO orders (order_sn, username, total_amount, status) SELECT :orderSn, :username, SUM(amount),"
				+ " :status FROM order_item WHERE order_sn = :orderSn", params);
	}

	/**
	 * 用户的订单, 新的在前.
	 */
	public List<Order> getOrderList(ShopRequest request) {
		// Paged by the count and offset in the request.
		return jdbcTemplate.query("SELECT * FROM orders WHERE username = :username ORDER BY id DESC LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(request), new BeanPropertyRowMapper<Order>(Order.class));
	}

	public Long getOrderCount(ShopRequest request) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM orders WHERE username = :username",
				new BeanPropertySqlParameterSource(request), Long.class);
	}

	/**
	 * 这些订单的订单项, 名称、图片等取自商品表.
	 */
	public List<OrderItem> getOrderItemList(List<String> orderSnList) {
		// The LEFT JOIN keeps items whose goods were removed, with null goods fields; the list is
		// expanded into the IN clause.
		return jdbcTemplate.query("SELECT oi.order_sn, oi.goods_id, oi.num, oi.price, oi.amount, g.name, g.logo, g.introduction,"
				+ " g.score, g.supply FROM order_item oi LEFT JOIN goods g ON g.id = oi.goods_id WHERE oi.order_sn IN (:orderSns)"
				+ " ORDER BY oi.id", new MapSqlParameterSource("orderSns", orderSnList),
				new BeanPropertyRowMapper<OrderItem>(OrderItem.class));
	}

	public void cancelOrder(String orderSn, String username) {
		// Sets the cancelled status for the user's own order whatever its current status.
		jdbcTemplate.update("UPDATE orders SET status = :status WHERE order_sn = :orderSn AND username = :username",
				new MapSqlParameterSource("orderSn", orderSn).addValue("status", Order.STATUS_CANCELLED).addValue("username", username));
	}
}
