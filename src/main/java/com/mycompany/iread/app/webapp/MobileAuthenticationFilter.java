/*
 * Guards requests from the mobile client. Paths under a fixed prefix list pass straight through.
 * Any other request passes if the session already holds a user. Otherwise the user is rebuilt from
 * the username, partner and password cookies through the userService bean and stored in the
 * session. When that cookie check fails, a JSON error body is written and the chain is not
 * continued.
 */
package com.mycompany.iread.app.webapp;

import com.mycompany.iread.app.SpringContextHolder;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.UserService;
import com.mycompany.iread.util.MD5;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 移动端登录认证过滤器
 */
public class MobileAuthenticationFilter implements Filter{
	
	private static Logger log = LoggerFactory.getLogger(MobileAuthenticationFilter.class);

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		// getSession() creates a session when none exists, so every request gets one, including
		// whitelisted ones.
		HttpSession session = httpServletRequest.getSession();
	
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;
		
		String path = httpServletRequest.getRequestURI();
		String contextPath = httpServletRequest.getContextPath();

		// Each prefix is matched after the context path with plain startsWith, so /articles/12 and
		// /download/leyye/3 are let through without login.
		String[] notFilter = new String[]{"/login","/latestversion","/res","/captcha","/registration"
				,"/articles","/circles","/comments","/salt","/download/leyye","/regist","/business/service/type"};
		log.debug("authentication url:" + path);
		boolean isFilter = true;
		for (String s : notFilter) {
			if (path.startsWith(contextPath+s)) {
				isFilter = false;
				break;
			}
		}
		
		// Cookies are only logged here; getCookies returns null when the request carries none.
		Cookie[] cookies = httpServletRequest.getCookies();
		if(cookies != null){
			for(Cookie cookie : cookies){
				log.debug("cookie-" + cookie.getName());
			}
		}
		
		if(!isFilter){
			chain.doFilter(request, response);
		}else{
			// Fast path: a user stored in the session by an earlier request skips both the cookie
			// check and the user lookup.
			Object currentUser = session.getAttribute(Constants.CURRENT_USER);
			if(currentUser != null){
				chain.doFilter(request, response);
				return;
			}
			String username = CookieManager.getCookie(httpServletRequest, CookieManager.USERNAME);
			String partnerId = CookieManager.getCookie(httpServletRequest, CookieManager.PARTNERID);
			// 登录时下发的password cookie证明是该用户本人
			User user = username == null ? null : getLoginUser(username);
			// Fails when the username cookie is absent, the user is unknown, or the password
			// cookie is missing or differs from the MD5 of the stored password value. The chain is
			// then not called, so the request ends with the error-900 JSON body.
			if(user == null || !MD5.toMD5(user.getPassword()).equals(CookieManager.getCookie(httpServletRequest, CookieManager.PASSWORD))){
				httpServletResponse.setCharacterEncoding("UTF-8");
				httpServletResponse.setContentType("application/json");
				JsonResult result = new JsonResult();
				result.setError(900);
				httpServletResponse.getWriter().write(result.toJsonStringWithoutData());
			}else{
				// isDigits is false for null or empty input, so a missing partner cookie leaves
				// partner unset; a digit string too long for a long would make parseLong throw.
				if(NumberUtils.isDigits(partnerId)){
					user.setPartner(Long.parseLong(partnerId));
				}
				// Storing the user here lets later requests in the same session take the fast path
				// above.
				session.setAttribute(Constants.CURRENT_USER,user);
				chain.doFilter(request, response);
			}
			
		}
	}
	
	private User getLoginUser(String username) {
		UserService userService = (UserService)SpringContextHolder.getBean("userService");
		return userService.queryUser(username);
	}

	private boolean isLogin(HttpSession session) {
		boolean isLogin = false;
		Object currentUser = session.getAttribute(Constants.CURRENT_USER);
		if(currentUser != null){
			isLogin = true;
		}
		return isLogin;
	}
	
	@Override
	public void destroy() {
		
	}

	@Override
	public void init(FilterConfig arg0) throws ServletException {
		log.info("MobileAuthenticationFilter init...");
	}

}
