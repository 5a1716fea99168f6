/*
 * Maps a list of ServiceType entities to id/name pairs under "serviceTypes" in a JsonResult.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.ServiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessProxyerResponse {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private BusinessProxyerResponse(){}
    
    public static JsonResult getServiceTypes(List<ServiceType> stList){
        JsonResult result = new JsonResult();
        // A null or empty list returns a JsonResult with no data set, not an empty "serviceTypes"
        // list.
        if(stList == null || stList.size() == 0){
            return result;
        }else{
            List<Object> serviceTypes = new ArrayList<Object>();
            Map<String, Object> map;
            for(ServiceType st:stList){
                map = new HashMap<String, Object>();
                map.put("id", st.getId());
                map.put("name", st.getName());
                serviceTypes.add(map);
            }
            
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("serviceTypes", serviceTypes);
            result.setData(data);
            
            return result;
        }
    }
    
}
