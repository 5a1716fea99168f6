/*
 * Lets a logged-in user publish a comment on an article, and lists comments with a total count,
 * both as JsonResult. Publishing checks the session user first: it answers 900 when there is no
 * user or username, and 40 for blank content. Otherwise it builds a Comment stamped with the
 * server time and stores it. Listing runs one filter object through both the list and count
 * queries and returns them in a map. A RuntimeException thrown from this controller's handlers
 * becomes error 999 through the local exception handler.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.entity.Comment;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.CommentService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CommentController {

    private Logger log = LoggerFactory.getLogger(CommentController.class);

    @Autowired
    private CommentService commentService;

    /**
     * 发表评论
     */
    @RequestMapping(value = "/comment/publish", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult commentArticle(@RequestParam("article") long article,
                                     @RequestParam("content") String content, HttpSession session) {

        JsonResult result = new JsonResult();

        User currentUser = Util.getCurrentUser(session);
        // Both the user object and its username must be present, because the username becomes the
        // comment's author.
        if (currentUser == null || currentUser.getUsername() == null) {
            log.error("currentUser is null");
            result.setError(900);
            result.setMessage("登录用户信息不完整或未登录");
            return result;
        }

        // Whitespace-only content such as "   " trims to length 0 and is refused with 40. Accepted
        // content is stored untrimmed.
        if (content == null || content.trim().length() <= 0) {
            result.setError(40);
            result.setMessage("评论不能为空");
        } else {
            Comment comment = new Comment();
            comment.setArticle(article);
            comment.setUser(currentUser.getUsername());
            comment.setContent(content);
            // The comment time comes from the server clock, not from the client.
            comment.setCommentTime(new Date());

            commentService.insertComment(comment);
            // success() runs only after insertComment returns. A runtime exception from the insert
            // reaches runtimeExceptionHandler instead.
            result.success();
        }

        return result;
    }

    /**
     * 获取评论列表
     *
     * @param commentVO
     *            VO
     */
    @RequestMapping(value = "/comments", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult findComments(Comment.VO commentVO) {

        JsonResult result = new JsonResult();

        List<Comment> commentList = commentService.findComments(commentVO);
        // The same VO drives both queries, so the total follows the same filters as the page.
        long totalCount = commentService.findCommentsCount(commentVO);

        Map<String, Object> map = new HashMap<String, Object>();
        // The client reads the total under "totalCount" and the list under "comments".
        map.put("totalCount", totalCount);
        map.put("comments", commentList);

        result.setData(map);
        result.success();
        return result;

    }

    /**
     * 异常处理
     */
    @ExceptionHandler(value = {RuntimeException.class})
    public @ResponseBody JsonResult runtimeExceptionHandler(RuntimeException exception) {
        // Declared inside this controller, so Spring applies this @ExceptionHandler only to
        // RuntimeExceptions from this class's handlers. The stack trace goes to standard error
        // rather than the logger, and the client gets error 999 with no data.
        log.error("发生异常!");
        exception.printStackTrace();
        JsonResult result = new JsonResult();
        result.setError(999);
        return result;
    }

}
