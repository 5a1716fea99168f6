/*
 * Wraps chat data in JsonResult replies, either a single token string or the fields of a
 * ChatAccount, each placed in a flat "data" map.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.ChatAccount;

import java.util.HashMap;
import java.util.Map;

public class ChatResponse {
    
    public static JsonResult getTokenMapper(String token){
        JsonResult result = new JsonResult();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("token", token);
        result.setData(data);
        return result;
    }
    
    /**
     * The account must be non-null. Its user, sub-account id, VoIP account, VoIP password and sub
     * token are copied unchanged.
     */
    public static JsonResult getChatAccountMapper(ChatAccount ca){
        JsonResult result = new JsonResult();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("user", ca.getUser());
        data.put("subAccountSid", ca.getSubAccountSid());
        data.put("voipAccount", ca.getVoipAccount());
        data.put("voipPwd", ca.getVoipPwd());
        data.put("subToken", ca.getSubToken());
        result.setData(data);
        return result;
    }
    
    
}
