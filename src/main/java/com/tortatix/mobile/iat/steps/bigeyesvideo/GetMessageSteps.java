/*
 * Checks a message-list response against a database query. Each content element is reduced to a
 * pair of mid and message strings, and the pair count must equal the query's rows after row 0.
 * Each pair's message must equal column 1 of the row whose column 0 equals its mid.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.testng.Assert;

public class GetMessageSteps {
	@AssertStepMethodDesc(description="assert get message", owner="qa.owner")
	public void assertGetMessage(String parameterName, String preResult,String responseJson) throws Exception {
		InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    List<List<String>> resultList = mysqlDBOperationService.executeQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	    List<List<String>> jsonList = getJsonResult(responseJson);
	    Assert.assertEquals(jsonList.size(), resultList.size()-1, "result counts are different");
	    for(Integer i = 0; i < jsonList.size(); i++)
	    {
	    	Integer rowIndex = getRowIndex(jsonList.get(i).get(0), resultList);
	    	Assert.assertNotEquals(rowIndex, -1, "can not find row with mid" + jsonList.get(i).get(0));
	    	Assert.assertEquals(jsonList.get(i).get(1), resultList.get(rowIndex).get(1), "message are not equal");
	    }
     }
	
	private List<List<String>> getJsonResult(String responseJson)
	{
		JSONObject jo = 	JSONObject.fromObject(responseJson);
		JSONArray resultList = jo.getJSONArray("content");
		List<List<String>> messageList = new ArrayList<List<String>>();
	    for(Integer i = 0; i < resultList.size(); i++)    
		{    
		    List<String> singleMessage = new ArrayList<String>();
		    // get followed by toString turns a numeric mid such as 42 into "42", so it can be
		    // compared with the string columns of the result.
		    singleMessage.add(resultList.getJSONObject(i).get("mid").toString());
		    singleMessage.add(resultList.getJSONObject(i).get("message").toString());
		    messageList.add(singleMessage);
		}    
	    return messageList;
	 }
	
	/**
	 * Scans from index 0 and returns the first row index whose column 0 equals mid, or -1 when
	 * none does, which the caller reports as a missing row.
	 */
	private Integer getRowIndex(String mid, List<List<String>> resultList)
	{
		Integer rowIndex = -1;
		for(Integer i = 0; i < resultList.size(); i++)
		{
			if(mid.equals(resultList.get(i).get(0)))
			{
				rowIndex = i;
				break;
			}
		}
		return rowIndex;
	}
}
