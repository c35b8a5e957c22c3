/*
 * Checks a subscription-list response against the database. The JSON "content" array is parsed
 * into Subscribe objects, and the rows of four configured queries are merged into one list. The
 * step then compares the counts and, for each subscription, checks the avatar and name of the row
 * matched by id and type code. The merged list keeps a single header row at index 0, so counts
 * subtract one and lookups start at index 1. assertNoSubscribe works on its own and only checks
 * that "content" is empty.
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

public class GetSubscribeSteps {
	
	@AssertStepMethodDesc(description = "assert get subscribes ", owner = "test.owner1")
	public void assertGetSubscribe(String InterfaceStepParameterDB, String strResponseXml, String strResponseBody) throws Exception {
		InterfaceStepParameter interfaceStepParameter; 
		interfaceStepParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(InterfaceStepParameterDB);
			
		//read from database
		List<List<String>> selectResult = getResultList(interfaceStepParameter);
		
		//read actual result
		List<Subscribe> subscribes = getSubscribes(strResponseBody);
		
		// The merged list holds one header row plus the data rows, so three subscriptions pass
		// only when the list has four rows.
		Assert.assertEquals(subscribes.size(), selectResult.size() - 1, "subscibe counts are different");
		
		// The count check has passed, so at least one data row exists and getSubscribeRow does not
		// return null inside this loop.
		for (Integer i = 0; i < subscribes.size(); i++) {
			Subscribe subscribe = subscribes.get(i);
			List<String> row = getSubscribeRow(subscribe.id, subscribe.type, selectResult);
			 
			// Columns are read as 0 id, 1 type code, 2 avatar and 3 name.
			Assert.assertEquals(subscribe.avatar, row.get(2), "avatar different");
			Assert.assertEquals(subscribe.name, row.get(3), "name different");
		}		
	}
	
	@AssertStepMethodDesc(description = "get subscribe with no subscribe user id", owner = "test.owner1")
	public void assertNoSubscribe(String InterfaceStepParameterDB, String strResponseXml, String strResponseBody) throws Exception{
		// Reads neither the database nor the step parameters; any non-empty "content" array fails.
		JSONObject jsonObject = JSONObject.fromObject(strResponseBody);
		Assert.assertEquals(jsonObject.getJSONArray("content").size(), 0);
	}
	
    /**
     * Runs the match, announcer, channel and highlights queries with the same credentials. Their
     * rows are appended, in that order, onto the list returned by the first query, which is
     * changed in place.
     */
    private List<List<String>> getResultList(InterfaceStepParameter interfaceStepParameter) throws Exception
    {
    	MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString);
    	List<List<String>> matchList =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("matchSubscribe"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));
    	List<List<String>> announcerList =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("announcerSubscribe"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));
    	List<List<String>> channelList =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("channelSubscribe"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));
    	List<List<String>> highlightsList =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("highlightsSubscribe"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));
    	//remove column name
    	announcerList.remove(0);
    	// Only the three appended lists lose their first row. matchList keeps its header, so the
    	// merged list has exactly one header at index 0, which the count check and the lookup both
    	// rely on.
    	channelList.remove(0);
    	highlightsList.remove(0);
    	
    	//merge lists
    	matchList.addAll(announcerList);
    	matchList.addAll(channelList);
    	matchList.addAll(highlightsList);
    	
    	return matchList;
    }
    
    private List<Subscribe> getSubscribes(String strResponseBody)
    {
    	JSONObject jsonBody = JSONObject.fromObject(strResponseBody);
    	JSONArray subscribeArray = jsonBody.getJSONArray("content");
    	
    	List<Subscribe> subscribes = new ArrayList<>();
    	for (Integer i = 0; i < subscribeArray.size(); i++) {
    		subscribes.add(new Subscribe(subscribeArray.getJSONObject(i)));
    		
    	}
    	return subscribes;
    }
    
    // returns the matching row, or the last row scanned when none matches
    private List<String> getSubscribeRow(String id, String type, List<List<String>> selectResult)
    {
    	List<String> row = null;
    	// Starts at 1 to skip the header row; when an id/type pair appears more than once, the
    	// first match wins.
    	for (Integer i = 1; i < selectResult.size(); i++) {
    		row = selectResult.get(i);
    		
    		if (row.get(0).equals(id) &&  row.get(1).equals(type))
    			break;
    	}
    	return row;
    }
    
	/**
	 * Non-static inner class holding one response entry, with its type converted to the numeric
	 * code stored in the database rows.
	 */
	public class Subscribe
	{
		
		public String id = "";
		public String type = "";
		public String avatar = "";
		public String name = "";
		
		public Subscribe(JSONObject subscribeObject)
		{
			id = subscribeObject.getString("id");
			type = subscribeObject.getString("type");
			// Maps response type names to database codes, e.g. "announcer" becomes "2". Any other
			// name is kept as is, so it can only match a row whose type column holds that same
			// text.
			switch(type) {
			case "match":
				type = "4";
				break;
			case "announcer":
				type = "2";
				break;
			case "highlights":
				type = "3";
				break;
			case "channel":
				type = "1";
				break;
			}
			// Every backslash is stripped from the avatar before it is compared with column 2.
			avatar = subscribeObject.getString("avatar").replace("\\","");
			name = subscribeObject.getString("name");
		}
		
	}
    
}
