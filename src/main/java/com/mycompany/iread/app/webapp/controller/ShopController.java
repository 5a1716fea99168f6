/*
 * Serves the shop's JSON endpoints: goods types, search and detail, the session user's cart, and
 * that user's orders. Goods queries take a bound ShopRequest, call ShopService and pass the
 * results to a ShopResponse mapper, with no local exception handling. Cart and order handlers
 * first resolve the current user from the session, then pass that username to the service, either
 * on the request or as an argument. They log any exception and answer with a bare error 999. In
 * the write paths, the change comes first and a fresh read follows, so the response reflects the
 * cart after the change.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.ShopResponse;
import com.mycompany.iread.bean.ShopRequest;
import com.mycompany.iread.entity.Cart;
import com.mycompany.iread.entity.Goods;
import com.mycompany.iread.entity.GoodsAttribute;
import com.mycompany.iread.entity.GoodsType;
import com.mycompany.iread.entity.Order;
import com.mycompany.iread.entity.OrderItem;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.ShopService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/shop")
public class ShopController {

    private Logger log = LoggerFactory.getLogger(ShopController.class);

    @Autowired
    private ShopService shopService;

    /**商品类型*/
    @RequestMapping(value = "/goods/type", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getGoodsTypeList(ShopRequest request) {
        // The list and the count are two separate service calls on the same request, so the
        // response can carry a total next to the returned list.
        List<GoodsType> goodsTypes = shopService.getGoodsTypeList(request);
        long count = shopService.getGoodsTypeCount(request);

        return ShopResponse.getGoodsTypeListMapper(goodsTypes,count);
    }
    /**商品搜索*/
    @RequestMapping(value = "/goods/search", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getGoodsList(ShopRequest request) {
        List<Goods> goodsList = shopService.getGoodsList(request);
        long count = shopService.getGoodsCount(request);
        return ShopResponse.getGoodsListMapper(goodsList, count);
    }

    /**商品详情*/
    @RequestMapping(value = "/goods/detail", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getGoodsDetail(ShopRequest request) {
        // Both lookups use the same goodsId from the request; a null or unknown id is handled
        // entirely by the service and the mapper.
        Goods goods = shopService.getGoods(request.getGoodsId());
        List<GoodsAttribute> gaList = shopService.getGoodsAttributeList(request.getGoodsId());
        return ShopResponse.getGoodsDetailMapper(goods,gaList);
    }
    /**添加商品至购物车*/
    @RequestMapping(value = "/car/add", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult addCar(ShopRequest request, HttpSession session) {
        // Parsing errors, a missing session user and service failures all fall into the single
        // catch below and become error 999.
        try {
            //将json字符串转化成对象
            if (request.getAttributes() != null) {
                // attributes arrives as a JSON array string. Jackson maps it to an array of
                // GoodsAttrs, so "[{..},{..}]" yields a two-element list; malformed JSON throws
                // and ends the request with error 999.
                ObjectMapper objectMapper = new ObjectMapper();
                ShopRequest.GoodsAttrs[] goodsAttrsArray =
                        objectMapper.readValue(request.getAttributes(), ShopRequest.GoodsAttrs[].class);
                // Arrays.asList returns a fixed-size list backed by the array, so later code
                // cannot add or remove entries.
                List<ShopRequest.GoodsAttrs> goodsAttrsList = Arrays.asList(goodsAttrsArray);
                request.setGoodsAttrsList(goodsAttrsList);
            }
            User currentUser = Util.getCurrentUser(session);
            // The username comes from the session user and overwrites whatever the client bound
            // into the request, so the cart row is recorded against the session user.
            request.setUsername(currentUser.getUsername());
            //添加商品至购物车
            shopService.addCart(request);
            //查询购物车中商品数量
            Integer goodsNum = shopService.getCartGoodsNum(currentUser.getUsername());

            return ShopResponse.addCarMapper(goodsNum);
        } catch (Exception e) {
            log.error("添加购物车失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }
    
    /**查询购物车中商品数量*/
    @RequestMapping(value = "/car/goods/num", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getCarGoodsNum(HttpSession session){
        try {
            // If the session user is null, the getUsername call throws a NullPointerException,
            // which the catch turns into error 999; the same holds for every session-based handler
            // here.
            User currentUser = Util.getCurrentUser(session);
            Integer goodsNum = shopService.getCartGoodsNum(currentUser.getUsername());
            return ShopResponse.getCarGoodsNumMapper(goodsNum);
        } catch (Exception e) {
            log.error("查询购物车中商品数量失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }


    /**查询购物车*/
    @RequestMapping(value = "/car/search", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getCar(HttpSession session){
        try {
            User currentUser = Util.getCurrentUser(session);
            //查询购物车中商品
            List<Cart> cartList = shopService.getCart(currentUser.getUsername());
            return ShopResponse.getCarMapper(cartList);
        } catch (Exception e) {
            log.error("查询购物车失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }


    /**删除购物车中的商品*/
    @RequestMapping(value = "/car/goods/del", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult delCarGoods(Long cartId, HttpSession session){
        try {
            User currentUser = Util.getCurrentUser(session);
            //删除商品
            shopService.delCarGoods(cartId, currentUser.getUsername());
            //查询购物车中商品金额和商品数量
            Map<String, Object> numAmountMap = shopService.getNumAndAmount(currentUser.getUsername());

            return ShopResponse.delCarGoodsMapper(numAmountMap);
        } catch (Exception e) {
            log.error(" 删除购物车商品失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }
    /**更新购物车中的商品*/
    @RequestMapping(value = "/car/goods/update", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult updateCarGoods(Long cartId, Integer num, HttpSession session) {
        try {
            User currentUser = Util.getCurrentUser(session);
            //更新商品数量
            shopService.updateCarGoodsNum(cartId, num, currentUser.getUsername());
            //查询购物车中商品金额和商品数量
            Map<String, Object> numAmountMap = shopService.getNumAndAmount(currentUser.getUsername());

            return ShopResponse.updateCarMapper(numAmountMap);
        } catch (Exception e) {
            log.error(" 更新购物车商品数量失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }

    /**下单*/
    @RequestMapping(value = "/order/create", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult createOrder(ShopRequest request, HttpSession session) {
        try {
            User currentUser = Util.getCurrentUser(session);
            request.setUsername(currentUser.getUsername());
            //下单
            shopService.createOrder(request);
            //下单成功后，清除购物车
            shopService.delCar(currentUser.getUsername());
            // Success returns an empty JsonResult with no order data.
            return new JsonResult();
        } catch (Exception e) {
            log.error("下单失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }
    /**查询订单*/
    @RequestMapping(value = "/order/search", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult searchOrder(ShopRequest request, HttpSession session) {
        try {

            User currentUser = Util.getCurrentUser(session);
            request.setUsername(currentUser.getUsername());
            //查询订单
            List<Order> orderList = shopService.getOrderList(request);
            // An empty page returns early, before the count and order-item queries, so
            // getOrderItemList is never called with an empty list.
            if (orderList == null || orderList.size() == 0) {
                return new JsonResult();
            }
            //查询订单数量
            Long totalCount = shopService.getOrderCount(request);
            // All order numbers on the page are collected so the items for every order can be
            // fetched in one call; the mapper then groups them under their orders.
            List<String> orderSnList = new ArrayList<String>();
            for (Order order : orderList) {
                orderSnList.add(order.getOrderSn());
            }
            //根据订单查询订单项
            List<OrderItem> orderItemList = shopService.getOrderItemList(orderSnList);
            return ShopResponse.searchOrderMapper(orderList, totalCount, orderItemList);
        } catch (Exception e) {
            log.error("查询订单失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }
    /**取消订单*/
    @RequestMapping(value = "/order/cancel", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult cancelOrder(String orderSn, HttpSession session) {
        try {
            //修改当前用户的订单状态
            shopService.cancelOrder(orderSn, Util.getCurrentUser(session).getUsername());
            return new JsonResult();
        } catch (Exception e) {
            log.error("查询订单失败！", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }

}
