/*
 * Builds the JSON reply for an activity detail view from an Activity and the previous round's
 * ActivityResult rows. The "todayInfo" part holds the next prize time, one coins/contribution pair
 * per quota rank worked out by ActivityAwardCalculator, and the sponsor. The "yesterdayInfo" part
 * lists the winners and their stored awards. Both parts sit in a "data" map with the activity id
 * and title.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.Activity;
import com.mycompany.iread.entity.ActivityResult;
import com.mycompany.iread.util.ActivityAwardCalculator;
import com.mycompany.iread.util.DateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityResponse {
    
    
    /**
     * The activity and its type, quota and next award time must be non-null, because they are
     * unboxed or dereferenced. The winners list is iterated directly.
     */
    public static JsonResult queryActivityDetailMapper(Activity activity, List<ActivityResult> yesterdayInfoList) {
        JsonResult result = new JsonResult();
        
        Map<String, Object> todayInfo = new HashMap<String, Object>();
        
        int type = activity.getType();
        if(type == 1 || type == 2 || type == 3){
            DateUtil.setHMS(new Date(), 21, 18, 0);
        }
        
        // Sent as epoch milliseconds.
        todayInfo.put("prizeTime", activity.getNextAwardTime().getTime());
        
        List<Object> award = new ArrayList<Object>();
        // Builds one map per rank, from 1 to quota inclusive, in rank order. For example, quota 3
        // gives three entries and quota 0 gives an empty "award" list.
        for(int num=1; num<=activity.getQuota().intValue(); num++){
            BigDecimal awardCoin, contribution;
            if(activity.getType().intValue() == 1){
                // Type 1 passes the rank, the frequency and a flag that is true only when the
                // circle id is 0.
                awardCoin = ActivityAwardCalculator.getContributionAwardCoin(num, activity.getFrequency(), activity.getCircle().longValue() == 0L);
                contribution = new BigDecimal(ActivityAwardCalculator.getAwardContribution(num).longValue());
            }else if(activity.getType().intValue() == 2){
                awardCoin = ActivityAwardCalculator.getContentAwardCoin(num, activity.getFrequency());
                contribution = new BigDecimal(ActivityAwardCalculator.getAwardContribution(num).longValue());
            }else{
                awardCoin = new BigDecimal(0);
                contribution = new BigDecimal(0);
            }
            Map<String, Object> awardMap = new HashMap<String, Object>();
            // Both values are rounded to two decimals with HALF_UP, so 1.005 becomes 1.01 and zero
            // becomes 0.00.
            awardMap.put("coins", awardCoin.setScale(2, RoundingMode.HALF_UP));
            awardMap.put("contribution", contribution.setScale(2, RoundingMode.HALF_UP));
            award.add(awardMap);
        }
        todayInfo.put("award", award);
        todayInfo.put("sponsor", activity.getSponsor());
        
        Map<String, Object> yesterdayInfo = new HashMap<String, Object>();
        List<Object> winners = new ArrayList<Object>();
        for(ActivityResult ar: yesterdayInfoList){
            Map<String, Object> winnersMap = new HashMap<String, Object>();
            winnersMap.put("nickname", ar.getNickname());
            winnersMap.put("icon", ar.getIcon());
            // Winner awards are copied as stored, without the two-decimal rounding applied to
            // today's awards.
            winnersMap.put("coins", ar.getAwardCoins());
            winnersMap.put("contribution", ar.getAwardContribution());
            winners.add(winnersMap);
        }
        yesterdayInfo.put("winners", winners);
        
        // The sponsor comes from the first result only; with no results, the "sponsor" key is left
        // out.
        if(yesterdayInfoList != null && yesterdayInfoList.size() > 0){
            yesterdayInfo.put("sponsor", yesterdayInfoList.get(0).getSponsor());
        }
     
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", activity.getId());
        data.put("title", activity.getTitle());
        data.put("todayInfo", todayInfo);
        data.put("yesterdayInfo", yesterdayInfo);
        result.setData(data);
        
        return result;
    }
    

}
