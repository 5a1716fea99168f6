/*
 * Tests the shop endpoints: goods listing, detail, the cart and orders. Each test uses its own
 * user so cart rows never mix. Prices and totals are compared rounded half up to two places, with
 * the raw sums in comments. cartIds reads line ids straight from the database so updates and
 * deletes can name them. The cart and order tests also check that another user's session changes
 * nothing.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.mock.web.MockHttpSession;

public class ShopControllerTest extends AbstractControllerTest {

	/**
	 * Ordered by id, so index 0 is the first line added and index 1 the second.
	 */
	private List<Long> cartIds(String username) {
		return jdbcTemplate.queryForList("SELECT id FROM cart WHERE username = :username ORDER BY id",
				new MapSqlParameterSource("username", username), Long.class);
	}

	/** Goods types, then goods of one type, each a page with the total count; prices rounded half up. */
	@Test
	public void goodsTypesAndSearch() throws Exception {
		MockHttpSession session = login("t7_browse");
		// Offset 1 with count 1 yields only the second of two types, id 701, while totalCount
		// still counts both.
		mvc.perform(get("/shop/goods/type").param("offset", "1").param("count", "1").session(session))
				.andExpect(jsonPath("$.data.totalCount").value(2)).andExpect(jsonPath("$.data.goodsTypes.length()").value(1))
				.andExpect(jsonPath("$.data.goodsTypes[0].goodsTypeId").value(701));
		// With no offset, count 1 yields one of the two goods of type 700. Its price 12.35 is
		// 12.345 rounded half up, the unit price used in the cart sums below.
		mvc.perform(get("/shop/goods/search").param("goodsTypeId", "700").param("count", "1").session(session))
				.andExpect(jsonPath("$.data.totalCount").value(2)).andExpect(jsonPath("$.data.goods.length()").value(1))
				.andExpect(jsonPath("$.data.goods[0].goodsId").value(700)).andExpect(jsonPath("$.data.goods[0].price").value(12.35));
	}

	/** The goods with its attributes in attribute order, values split at commas. */
	@Test
	public void goodsDetail() throws Exception {
		// attributes[0] is 尺码, whose stored values split at commas so that M is the second.
		// attributes[1] is attribute 700.
		mvc.perform(get("/shop/goods/detail").param("goodsId", "700").session(login("t7_browse")))
				.andExpect(jsonPath("$.data.goods.name").value("读书笔记本")).andExpect(jsonPath("$.data.goods.weight").value(1.5))
				.andExpect(jsonPath("$.data.goods.attributes[0].name").value("尺码"))
				.andExpect(jsonPath("$.data.goods.attributes[0].attValues[1]").value("M"))
				.andExpect(jsonPath("$.data.goods.attributes[1].attributeId").value(700));
	}

	/** Cart lines keep the chosen attributes as id=value&@id=value; num and amount follow every change. */
	@Test
	public void cart() throws Exception {
		MockHttpSession session = login("t7_cart");
		// goodsNum is the sum of num over all of this user's cart lines, 2 after this add.
		mvc.perform(post("/shop/car/add").param("goodsId", "700").param("num", "2").session(session)
				.param("attributes", "[{\"attributeId\":700,\"attValue\":\"red\"},{\"attributeId\":701,\"attValue\":\"M\"}]"))
				.andExpect(jsonPath("$.data.goodsNum").value(2));
		// Each pair is stored as id=value, and pairs are joined with &@ in the order they were
		// sent.
		assertEquals("700=red&@701=M", jdbcTemplate.queryForObject("SELECT att_value FROM cart WHERE username = 't7_cart'",
				new MapSqlParameterSource(), String.class));
		// Goods 701 with no attributes becomes a second line, so goodsNum becomes 2 + 1 = 3.
		mvc.perform(post("/shop/car/add").param("goodsId", "701").param("num", "1").session(session))
				.andExpect(jsonPath("$.data.goodsNum").value(3));
		// Malformed attribute JSON gives error 999, and the num check after it shows no line was
		// added.
		mvc.perform(post("/shop/car/add").param("goodsId", "701").param("num", "1").param("attributes", "[{bad").session(session))
				.andExpect(jsonPath("$.error").value(999));
		mvc.perform(get("/shop/car/goods/num").session(session)).andExpect(jsonPath("$.data.goodsNum").value(3));

		// 12.345 * 2 + 1.004 = 25.694
		mvc.perform(get("/shop/car/search").session(session)).andExpect(jsonPath("$.data.totalCount").value(2))
				.andExpect(jsonPath("$.data.totalAmount").value(25.69)).andExpect(jsonPath("$.data.goods[0].num").value(2))
				.andExpect(jsonPath("$.data.goods[0].attributes[0].name").value("颜色"))
				.andExpect(jsonPath("$.data.goods[0].attributes[1].attValue").value("M"))
				.andExpect(jsonPath("$.data.goods[1].attributes.length()").value(0));

		// ids.get(0) is the 700 line (num 2 at 12.345) and ids.get(1) the 701 line (num 1 at
		// 1.004).
		List<Long> ids = cartIds("t7_cart");
		MockHttpSession other = login("t7_other");
		// The update and delete come from another user's session. Their answers go unchecked, but
		// the owner's count below stays 3.
		mvc.perform(post("/shop/car/goods/update").param("cartId", ids.get(0).toString()).param("num", "9").session(other));
		mvc.perform(post("/shop/car/goods/del").param("cartId", ids.get(1).toString()).session(other));
		mvc.perform(get("/shop/car/goods/num").session(session)).andExpect(jsonPath("$.data.goodsNum").value(3));
		// Setting the 700 line to 3 gives totalCount 3 + 1 = 4 and amount 12.345 * 3 + 1.004 =
		// 38.039, shown as 38.04.
		mvc.perform(post("/shop/car/goods/update").param("cartId", ids.get(0).toString()).param("num", "3").session(session))
				.andExpect(jsonPath("$.data.totalCount").value(4)).andExpect(jsonPath("$.data.totalAmount").value(38.04));
		// Dropping the 701 line leaves 3 items worth 37.035, which half-up rounding shows as
		// 37.04.
		mvc.perform(post("/shop/car/goods/del").param("cartId", ids.get(1).toString()).session(session))
				.andExpect(jsonPath("$.data.totalCount").value(3)).andExpect(jsonPath("$.data.totalAmount").value(37.04));
	}

	/** The cart becomes an order and is emptied; the order is listed with its items, then cancelled. */
	@Test
	public void orders() throws Exception {
		MockHttpSession session = login("t7_order");
		// Before any order exists, search answers error 0 with no data field rather than an empty
		// list.
		mvc.perform(get("/shop/order/search").session(session)).andExpect(jsonPath("$.error").value(0))
				.andExpect(jsonPath("$.data").doesNotExist());
		mvc.perform(post("/shop/car/add").param("goodsId", "701").param("num", "2").session(session));
		mvc.perform(post("/shop/car/add").param("goodsId", "702").param("num", "1").session(session));
		// create takes the whole cart of the session user; no line ids are passed.
		mvc.perform(post("/shop/order/create").session(session)).andExpect(jsonPath("$.error").value(0));
		// The cart is empty right after the order is made.
		assertTrue(cartIds("t7_order").isEmpty());

		// 1.004 * 2 + 2.004 = 4.012
		String json = mvc.perform(get("/shop/order/search").session(session)).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.orders[0].strStatus").value("待付款"))
				.andExpect(jsonPath("$.data.orders[0].totalAmount").value(4.01))
				.andExpect(jsonPath("$.data.orders[0].item.length()").value(2))
				.andExpect(jsonPath("$.data.orders[0].item[0].name").value("书签"))
				.andExpect(jsonPath("$.data.orders[0].item[0].amount").value(2.008))
				.andReturn().getResponse().getContentAsString();
		// Item amounts stay unrounded (1.004 * 2 = 2.008), while the order total 4.012 is shown as
		// 4.01. The order number for cancel is read from the same response body with JsonPath.
		String orderSn = JsonPath.read(json, "$.data.orders[0].orderSn");
		// A cancel from another user is ignored, and the next search still shows 待付款.
		mvc.perform(post("/shop/order/cancel").param("orderSn", orderSn).session(login("t7_other")));
		mvc.perform(get("/shop/order/search").session(session)).andExpect(jsonPath("$.data.orders[0].strStatus").value("待付款"));
		// Only the owner's cancel turns the status into 已取消.
		mvc.perform(post("/shop/order/cancel").param("orderSn", orderSn).session(session)).andExpect(jsonPath("$.error").value(0));
		mvc.perform(get("/shop/order/search").session(session)).andExpect(jsonPath("$.data.orders[0].strStatus").value("已取消"));

		// nothing left in the cart: no order
		mvc.perform(post("/shop/order/create").session(session)).andExpect(jsonPath("$.error").value(999));
	}
}
