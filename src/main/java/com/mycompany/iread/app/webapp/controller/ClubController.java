/*
 * Serves the club pages under /club as JSON: clubs in a circle, the clubs the caller has and has
 * not joined, a club's brief, its pay types, joining, the home page, members, pinned items and the
 * caller's messages in a club. Handlers that need an identity read the session user through
 * Util.getCurrentUser. They write that username into the ClubRequest, so ClubService queries run
 * for the caller. They then pass the entities to a ClubResponse mapper, which builds the
 * JsonResult. Paged endpoints make two service calls: one for the page, one for the total. A few
 * handlers catch any exception, log it and return error 999 instead of letting it propagate.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.BussinessErrorCode;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.ClubResponse;
import com.mycompany.iread.bean.ClubRequest;
import com.mycompany.iread.entity.CirclePayType;
import com.mycompany.iread.entity.Club;
import com.mycompany.iread.entity.ClubModule;
import com.mycompany.iread.entity.ClubTop;
import com.mycompany.iread.entity.ClubUser;
import com.mycompany.iread.entity.Message;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.ClubService;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/club")
public class ClubController {

    /**
     * Used only by the join, unjoined-clubs and user-message handlers to record progress and
     * failures.
     */
    private Logger log = LoggerFactory.getLogger(ClubController.class);

    /**
     * Injected by Spring. Every handler here reads or changes data through this service.
     */
    @Autowired
    private ClubService clubService;

    /**
     * 获取相关领域的俱乐部
     */
    @RequestMapping(value = "/clubs", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult list(ClubRequest request, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        // Set after Spring binds the request, so the session username replaces any username the
        // client bound into it, and the circle query is scoped to the caller.
        request.setUsername(currentUser.getUsername());

        List<Club> clubList = clubService.getClubByCircle(request);

        return ClubResponse.listMapper(clubList);
    }

    /**
     * 俱乐部部简介
     * @param clubId
     *     俱乐部id
     */
    @RequestMapping(value = "/brief", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getBrief(Long clubId) {

        // clubId is bound from the request parameter of the same name and is null when absent. The
        // mapper receives whatever the service returns.
        Club c = clubService.getClubBrief(clubId);
        return ClubResponse.getBriefMapper(c);
    }

    /**
     * 获取俱乐部开通的付费类型
     * @param clubId
     *     俱乐部id
     */
    @RequestMapping(value = "/payType", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getPayType(Long clubId) {

        // Pay types are looked up by club id alone, without the caller's identity.
        List<CirclePayType> clubPayTypeList = clubService.getClubPayTypeByClub(clubId);
        return ClubResponse.getPayTypeMapper(clubPayTypeList);
    }

    /**
     * 加入俱乐部
     * @param clubId
     *     俱乐部id
     */
    @RequestMapping(value = "/add", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult joinClub(Long clubId, @RequestParam(required = false) Long payTypeId
            , @RequestParam(required = false) String inviter
            , HttpSession session) {

        User currentUser = Util.getCurrentUser(session);
        try {
            log.info(currentUser.getUsername() + "正在加入俱乐部,俱乐部id=" + clubId);
            // payTypeId and inviter are null when the client omits them, since both are marked
            // required = false. The outcome comes back as a BussinessErrorCode, whose code and
            // message are logged and then mapped into the response.
            BussinessErrorCode bec = clubService.addClubUser(currentUser.getUsername(), clubId, payTypeId, inviter);
            log.info("errorcode=" + bec.getErrorCode() + ", message=" + bec.getErrorMessage());
            return ClubResponse.joinClubMapper(bec);
        } catch (Exception e) {
            log.error(currentUser.getUsername() + "加入俱乐部失败", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }

    /**
     * 查询我加入的领域俱乐部
     */
    @RequestMapping(value = "/my/clubs", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult myClubs(ClubRequest request, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        request.setUsername(currentUser.getUsername());

        List<ClubUser> clubUserList = clubService.getMyClubByCircle(request);
        // The total receives only circleId, searchType and username, so any other field of the
        // request reaches only the list query.
        long count = clubService.getMyClubByCircleCount(request.getCircleId(),request.getSearchType(),request.getUsername());
        return ClubResponse.myClubsMapper(clubUserList, count);
    }

    /**
     * 查询我未加入的领域俱乐部
     */
    @RequestMapping(value = "/my/unclubs", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult myUnClubs(ClubRequest request, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        try {
            // The username is set inside the try, so a failure while filling in the request or
            // querying is also turned into error 999.
            request.setUsername(currentUser.getUsername());

            List<Club> clubUserList = clubService.getMyUnClubByCircle(request);
            // Counted with the same three filters the joined-clubs total uses, but through the
            // unjoined-club query.
            long count = clubService.getMyUnClubByCircleCount(request.getCircleId(),request.getSearchType(),request.getUsername());
            return ClubResponse.myUnClubsMapper(clubUserList, count);
        } catch (Exception e) {
            log.error("查询我未加入的领域俱乐部发生异常： ", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }

    /**
     * 俱乐部首页
     */
    @RequestMapping(value = "/index", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult index(Long clubId, HttpSession session) {
        // Three independent lookups feed the home page: the club's modules, the club record, and
        // the caller's unread message count in that club.
        List<ClubModule> clubModuleList = clubService.getClubModules(clubId);
        Club club = clubService.getClub(clubId);
        Long messageCount = clubService.getUnreadMessageCount(clubId, Util.getCurrentUser(session).getUsername());
        return ClubResponse.indexMapper(clubModuleList, club, messageCount);
    }

    /**
     * 俱乐部成员
     */
    @RequestMapping(value = "/users", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult users(ClubRequest request) {
        // The list uses the whole request, including any paging fields bound from the client. The
        // total is counted by club id only.
        List<ClubUser> clubUserList = clubService.getClubUserList(request);
        Long totalCount = clubService.getClubUserListCount(request.getClubId());
        return ClubResponse.usersMapper(clubUserList, totalCount);
    }

    /**
     * 获取俱乐部置顶列表
     */
    @RequestMapping(value = "/top/list", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult tops(Long clubId) {
        // Pinned items are listed per club, with no session check in this handler.
        List<ClubTop> clubTopList = clubService.getClubTopList(clubId);
        return ClubResponse.topsMapper(clubTopList);
    }

    /**
     * 俱乐部置顶详情
     */
    @RequestMapping(value = "/top/detail", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult topDetail(Long topId) {
        // A single pinned item is fetched by its own id.
        ClubTop clubTop = clubService.getTopDetail(topId);
        return ClubResponse.topDetailMapper(clubTop);
    }

    /**
     * 获取俱乐部成员信息
     */
    @RequestMapping(value = "/user/detail", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult userDetail(Long clubId, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        String username = currentUser.getUsername();
        // Looked up by both club id and session username, so the response describes only the
        // caller's own membership record.
        ClubUser clubUser = clubService.getClubUser(clubId, username);
        return ClubResponse.userDetailMapper(clubUser);
    }

    /**
     * 获取我在俱乐部的消息
     */
    @RequestMapping(value = "/user/message", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult userMessage(ClubRequest request, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        String username = currentUser.getUsername();
        try {
            request.setUsername(username);
            List<Message> messageList = clubService.getClubUserMessageList(request);
            // The total uses username, clubId and searchMessageType taken from the same request
            // that drove the list. The username in it was overwritten from the session just above.
            Long totalCount = clubService.getClubUserMessageListCount(request.getUsername(), request.getClubId(), request.getSearchMessageType());
            return ClubResponse.userMessageMapper(messageList, totalCount);
        } catch (Exception e) {
            log.error("查询我的消息发生异常：", e);
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
    }

    /**
     * 获取我在俱乐部的消息详情
     */
    @RequestMapping(value = "/user/message/detail", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult userMessageDetail(Long id, HttpSession session) {
        // Keyed by the message id together with the session username. When the service returns
        // null, the handler answers error 999 without calling the mapper.
        Message clubUserMessage = clubService.getClubUserMessage(id, Util.getCurrentUser(session).getUsername());
        if (clubUserMessage == null) {
            JsonResult result = new JsonResult();
            result.setError(999);
            return result;
        }
        return ClubResponse.userMessageDetailMapper(clubUserMessage);
    }

}
