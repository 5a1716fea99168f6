/*
 * Handles friend applications, replies, follows, removals, remarks and the friend and follow lists
 * under /friend. Each handler takes the session user as one side of the relation and the other
 * user's name from the request, calls FriendService, and returns either an empty JsonResult or a
 * mapped list. Apply, agree and reject build a Friend record that carries the caller's own
 * nickname, icon and partner. Status is 2 for an application and 0 for agree and reject. The list
 * handlers force status 0 for friends and 1 for follows before querying the page and the total
 * with the same request.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.FriendResponse;
import com.mycompany.iread.bean.FriendRequest;
import com.mycompany.iread.entity.Friend;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.FriendService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/friend")
public class FriendController {

    /**
     * Injected by Spring. Every relation change and list query goes through it.
     */
    @Autowired
    private FriendService friendService;

    /**
     * 申请添加朋友
     *
     * @param request
     *     前端返回参数
     */
    @RequestMapping(value = "/apply", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult applyAddFriend(FriendRequest request, HttpSession session) {

        User currentUser = Util.getCurrentUser(session);
        Friend f = new Friend();
        // The applicant is the record's user and the requested person is its friend, so the caller
        // cannot apply on someone else's behalf.
        f.setUser(currentUser.getUsername());
        f.setFriend(request.getFriend());
        // Status 2 marks the application. It differs from the 0 and 1 that the list handlers
        // filter on.
        f.setStatus(2);
        f.setCreateTime(new Date());
        f.setRemark(request.getRemark());
        f.setReason(request.getReason());
        // The profile fields are copied from the applicant's session user, not from the request.
        f.setNickName(currentUser.getNickname());
        f.setIcon(currentUser.getIcon());
        f.setPartner(currentUser.getPartner());
        friendService.applyFriend(f);
        // A fresh JsonResult is returned whatever applyFriend did, unless it threw.
        return new JsonResult();

    }

    /**
     * 同意添加朋友
     */
    @RequestMapping(value = "/agree", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult agreeFriend(String friend, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        Friend f = new Friend();
        // Built from the accepter's side: user is the caller, and friend is the applicant named in
        // the request.
        f.setUser(currentUser.getUsername());
        f.setFriend(friend);
        // Status 0 is also the value the friend list filters on.
        f.setStatus(0);
        f.setCreateTime(new Date());
        f.setNickName(currentUser.getNickname());
        f.setIcon(currentUser.getIcon());
        f.setPartner(currentUser.getPartner());
        friendService.agreeFriend(f);
        return new JsonResult();
    }

    /**
     * 不同意添加朋友
     */
    @RequestMapping(value = "/noagree", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult noAgreeFriend(String friend, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        Friend f = new Friend();
        f.setUser(currentUser.getUsername());
        f.setFriend(friend);
        // Same fields and status as agreeFriend. Only the service method called differs.
        f.setStatus(0);
        f.setCreateTime(new Date());
        f.setNickName(currentUser.getNickname());
        f.setIcon(currentUser.getIcon());
        f.setPartner(currentUser.getPartner());
        friendService.noAgreeFriend(f);
        return new JsonResult();
    }

    /**
     * 添加关注朋友
     */
    @RequestMapping(value = "/follow", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult followFriend(String friend, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        // The caller becomes the follower of the named user.
        friendService.followFriend(currentUser.getUsername(), friend);
        return new JsonResult();
    }

    /**
     * 取消关注朋友
     */
    @RequestMapping(value = "/follow/cancel", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult cancelFollow(String friend, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        // Cancelling a follow calls the same delFriends as /friend/del, so both endpoints run the
        // same service operation.
        friendService.delFriends(currentUser.getUsername(), friend);
        return new JsonResult();
    }

    /**
     * 查询我的朋友列表
     *
     * @param request
     *     前端返回参数
     */
    @RequestMapping(value = "/myfriend", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getMyFriendList(FriendRequest request, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        request.setUsername(currentUser.getUsername());
        // Set after binding, so status 0 replaces any status the client sent, and username is
        // forced to the caller.
        request.setStatus(0);
        List<Friend> friendList = friendService.getMyFriendList(request);
        // The total is counted with the very request used for the page, including the forced
        // status.
        Long totalCount = friendService.getMyFriendListCount(request);
        return FriendResponse.getMyFriendListMapper(friendList, totalCount);

    }

    /**
     * 查询我关注的列表
     *
     * @param request
     *     前端返回参数
     */
    @RequestMapping(value = "/myfollow", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getMyFollowList(FriendRequest request, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        request.setUsername(currentUser.getUsername());
        // Status 1 selects follow records, as opposed to the 0 used for friends.
        request.setStatus(1);
        List<Friend> followList = friendService.getMyFollowList(request);
        Long totalCount = friendService.getMyFollowListCount(request);
        return FriendResponse.getMyFollowListMapper(followList, totalCount);
    }

    /**
     * 删除朋友
     * @param friend
     *     被删除的朋友用户名
     */
    @RequestMapping(value = "/del", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult delFriend(String friend, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);

        // The friend's username comes straight from the request parameter, and the caller is
        // always the other side.
        friendService.delFriends(currentUser.getUsername(), friend);
        return new JsonResult();
    }

    /**
     * 朋友备注
     */
    @RequestMapping(value = "/remark", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult remarkFriend(String friend,String remark,HttpSession session){
        User currentUser = Util.getCurrentUser(session);
        // The remark is stored for the caller's view of that friend, keyed by both usernames.
        friendService.remarkFriend(currentUser.getUsername(),friend,remark);
        return new JsonResult();
    }
}
