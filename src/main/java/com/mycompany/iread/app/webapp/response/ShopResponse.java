/*
 * Static mappers turn shop entities (goods types, goods with attributes, cart rows, orders with
 * their items) into nested HashMap and List structures, set as the data of a new JsonResult. Each
 * method builds a fresh result, fills a data map under fixed keys and returns it; no state is
 * shared between calls. Some BigDecimal values are rounded to two places with HALF_UP, others are
 * passed through unchanged. Empty input lists yield empty arrays in the output.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.Cart;
import com.mycompany.iread.entity.Goods;
import com.mycompany.iread.entity.GoodsAttribute;
import com.mycompany.iread.entity.GoodsType;
import com.mycompany.iread.entity.Order;
import com.mycompany.iread.entity.OrderItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ShopResponse {

	/**
	 * totalCount is the caller-supplied count, not the list size, so it can differ from the number
	 * of goodsTypes entries returned.
	 */
	public static JsonResult getGoodsTypeListMapper(List<GoodsType> goodsTypesList, long count) {

		JsonResult result = new JsonResult();

		List<Object> goodsTypes = new ArrayList<Object>();

		for (GoodsType gt : goodsTypesList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("goodsTypeId", gt.getId());
			map.put("name", gt.getName());
			goodsTypes.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();

		data.put("totalCount", count);
		data.put("goodsTypes", goodsTypes);

		result.setData(data);

		return result;

	}

	public static JsonResult getGoodsListMapper(List<Goods> goodsList, long count) {

		JsonResult result = new JsonResult();

		List<Object> goods = new ArrayList<Object>();

		for (Goods temp : goodsList) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("goodsId", temp.getId());
			map.put("name", temp.getName());
			// Rounds to two decimals with HALF_UP, e.g. 12.345 becomes 12.35 and 12.344 becomes
			// 12.34; a null price throws NullPointerException here.
			map.put("price", temp.getPrice().setScale(2, RoundingMode.HALF_UP));
			map.put("score", temp.getScore());

			map.put("isNew", temp.getIsNew());
			map.put("isHot", temp.getIsHot());
			map.put("isBest", temp.getIsBest());

			map.put("introduction", temp.getIntroduction());
			map.put("logo", temp.getLogo());

			goods.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();

		data.put("totalCount", count);
		data.put("goods", goods);

		result.setData(data);

		return result;

	}

	/**
	 * Data holds one goods map whose attributes key lists every entry of gaList in the order
	 * given.
	 */
	public static JsonResult getGoodsDetailMapper(Goods goods, List<GoodsAttribute> gaList) {
		JsonResult result = new JsonResult();

		Map<String, Object> goodsMap = new HashMap<String, Object>();

		goodsMap.put("goodsId", goods.getId());
		goodsMap.put("name", goods.getName());
		goodsMap.put("price", goods.getPrice().setScale(2, RoundingMode.HALF_UP));
		goodsMap.put("score", goods.getScore());
		goodsMap.put("store", goods.getStore());
		goodsMap.put("storePlace", goods.getStorePlace());
		goodsMap.put("weight", goods.getWeight().setScale(2, RoundingMode.HALF_UP));
		goodsMap.put("isNew", goods.getIsNew());
		goodsMap.put("isHot", goods.getIsHot());
		goodsMap.put("isBest", goods.getIsBest());
		goodsMap.put("introduction", goods.getIntroduction());

		goodsMap.put("logo", goods.getLogo());
		goodsMap.put("introImage", goods.getIntroImage());
		goodsMap.put("remark", goods.getRemark());
		goodsMap.put("supply", goods.getSupply());
		goodsMap.put("supplyPhone", goods.getSupplyPhone());

		goodsMap.put("saleNumber", goods.getSaleNumber());
		goodsMap.put("goodsSn", goods.getGoodsSn());

		List<Object> attributes = new ArrayList<Object>();

		for (GoodsAttribute ga : gaList) {
			Map<String, Object> cmap = new HashMap<String, Object>();
			cmap.put("attributeId", ga.getAttributeId());
			cmap.put("name", ga.getAttrName());
			cmap.put("attType", ga.getAttType());
			cmap.put("orderList", ga.getAttrOrder());

			// attValues is present only for a non-blank value and is split on commas, so
			// "red,blue" gives ["red","blue"]; a blank value leaves the key absent rather than an
			// empty array.
			if (ga.getAttValue() != null && ga.getAttValue().trim().length() > 0) {
				cmap.put("attValues", ga.getAttValue().split(","));

			}

			attributes.add(cmap);
		}

		goodsMap.put("attributes", attributes);

		Map<String, Object> data = new HashMap<String, Object>();

		data.put("goods", goodsMap);

		result.setData(data);

		return result;
	}

	/**
	 * Produces the same shape as getCarGoodsNumMapper: data holds only goodsNum.
	 */
	public static JsonResult addCarMapper(Integer goodsNum) {

		JsonResult result = new JsonResult();

		Map<String, Object> data = new HashMap<String, Object>();

		data.put("goodsNum", goodsNum);

		result.setData(data);

		return result;
	}

	public static JsonResult getCarGoodsNumMapper(Integer goodsNum) {

		JsonResult result = new JsonResult();

		Map<String, Object> data = new HashMap<String, Object>();

		data.put("goodsNum", goodsNum);

		result.setData(data);

		return result;
	}

	public static JsonResult getCarMapper(List<Cart> cartList) {
		JsonResult result = new JsonResult();

		// Sums each row's stored amount rather than recomputing price times num, and rounds only
		// once at the end, e.g. 1.005 + 2.004 = 3.009 is reported as 3.01.
		BigDecimal totalAmount = new BigDecimal(0);

		List<Object> goods = new ArrayList<Object>();
		for (Cart cart : cartList) {

			totalAmount = totalAmount.add(cart.getAmount());

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cartId", cart.getId());
			map.put("goodsId", cart.getGoodsId());
			map.put("name", cart.getName());
			map.put("logo", cart.getLogo());
			map.put("introduction", cart.getIntroduction());
			map.put("num", cart.getNum());
			map.put("price", cart.getPrice());
			map.put("amount", cart.getAmount());
			map.put("score", cart.getScore());

			List<Object> attributes = new ArrayList<Object>();
			String attrValue = cart.getAttValue();
			if (StringUtils.isNotBlank(attrValue)) {
				// attValue holds id=value pairs joined by "&@", e.g. "3=red&@5=XL" gives attribute
				// 3 with red and 5 with XL. A non-numeric id throws NumberFormatException, and a
				// pair without "=" throws ArrayIndexOutOfBoundsException.
				String[] attValueArray = attrValue.split("&@");
				for (String str : attValueArray) {
					String[] attr = str.split("=");
					Long aId = Long.parseLong(attr[0]);
					String avalue = attr[1];
					String aname = "";

					// Linear search of this cart's attribute list; the first matching id supplies
					// the name, and with no match the name stays "".
					for (GoodsAttribute ga : cart.getCarGoodsAttrList()) {
						if (ga.getAttributeId().longValue() == aId.longValue()) {
							aname = ga.getAttrName();
							break;
						}
					}

					Map<String, Object> amap = new HashMap<String, Object>();
					amap.put("attributeId", aId);
					amap.put("name", aname);
					amap.put("attValue", avalue);
					attributes.add(amap);
				}
			}

			map.put("attributes", attributes);

			goods.add(map);

		}

		Map<String, Object> data = new HashMap<String, Object>();

		// totalCount here is the number of cart rows, not the sum of their num quantities.
		data.put("totalCount", goods.size());
		data.put("totalAmount", totalAmount.setScale(2, RoundingMode.HALF_UP));
		data.put("goods", goods);

		result.setData(data);
		return result;
	}

	/**
	 * Expects keys num and totalAmount; totalAmount goes through toString so any numeric type is
	 * accepted, e.g. a Double 3.1 becomes 3.10. A missing totalAmount throws NullPointerException.
	 */
	public static JsonResult delCarGoodsMapper(Map<String, Object> numAmountMap) {
		JsonResult result = new JsonResult();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", numAmountMap.get("num"));
		data.put("totalAmount",
				new BigDecimal(numAmountMap.get("totalAmount").toString()).setScale(2, RoundingMode.HALF_UP));

		result.setData(data);

		return result;
	}

	/**
	 * Output is built exactly as in delCarGoodsMapper.
	 */
	public static JsonResult updateCarMapper(Map<String, Object> numAmountMap) {
		JsonResult result = new JsonResult();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", numAmountMap.get("num"));
		data.put("totalAmount",
				new BigDecimal(numAmountMap.get("totalAmount").toString()).setScale(2, RoundingMode.HALF_UP));

		result.setData(data);

		return result;
	}

	public static JsonResult searchOrderMapper(List<Order> orderList, Long totalCount, List<OrderItem> orderItemList) {
		JsonResult result = new JsonResult();

		List<Object> orders = new ArrayList<Object>();

		for (Order order : orderList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderId", order.getId());
			map.put("orderSn", order.getOrderSn());
			map.put("strStatus", order.getStrStatus());
			// Only the order total is rounded; deliveryFee and the item price and amount are
			// passed through unscaled.
			map.put("totalAmount", order.getTotalAmount().setScale(2, RoundingMode.HALF_UP));
			map.put("createTime", order.getCreateTime());
			map.put("deliveryFee", order.getDeliveryFee());

			List<Object> item = new ArrayList<Object>();

			// Items are joined to orders by equal orderSn, scanning the whole item list for every
			// order, so cost grows as orders times items. Items whose orderSn matches no order are
			// left out, and an item with a null orderSn throws NullPointerException.
			for (OrderItem oi : orderItemList) {
				if (!oi.getOrderSn().equals(order.getOrderSn())) {
					continue;
				}
				Map<String, Object> imap = new HashMap<String, Object>();
				imap.put("goodsId", oi.getGoodsId());
				imap.put("name", oi.getName());
				imap.put("logo", oi.getLogo());
				imap.put("introduction", oi.getIntroduction());
				imap.put("num", oi.getNum());
				imap.put("price", oi.getPrice());
				imap.put("amount", oi.getAmount());
				imap.put("score", oi.getScore());
				imap.put("supply", oi.getSupply());

				item.add(imap);
			}

			map.put("item", item);

			orders.add(map);

		}

		Map<String, Object> data = new HashMap<String, Object>();

		// Like the goods lists, totalCount comes from the caller and may exceed the number of
		// orders returned.
		data.put("totalCount", totalCount);
		data.put("orders", orders);

		result.setData(data);

		return result;
	}
}
