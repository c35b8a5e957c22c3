/*
 * Checks a play-history response against a database query. The content array is parsed into
 * PlayHistory records, and their count must equal the query's rows after row 0. Each record is
 * looked up by vid in the first column and compared on duration, play time, watch time and os.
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

public class GetHistorySteps {
	@AssertStepMethodDesc(description="", owner="")
	public void assertGetHistory(String parameterName, String preResult,String responseJson) throws Exception {
		InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    // Expected column order is vid, duration, play_time, watch_time, os.
	    List<List<String>> resultList = mysqlDBOperationService.executeQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	    List<PlayHistory> history = getPlayHistoryList(responseJson);
	    Assert.assertEquals(history.size(), resultList.size() - 1, "history size are different");
	    for(Integer i = 0; i < history.size(); i++)
	    {
	    	PlayHistory playHistory = history.get(i);
	    	List<String> row = getExpectResultRow(playHistory.vid, resultList);
	    	// An empty row means no vid matched. Checking it here turns a lookup miss into an
	    	// assertion failure before row.get would throw.
	    	Assert.assertNotEquals(row.size(), 0,"can not find history by vid" +playHistory.vid);
	    	Assert.assertEquals(playHistory.duration, row.get(1));
	    	Assert.assertEquals(playHistory.play_time, row.get(2));
	    	Assert.assertEquals(playHistory.watch_time, row.get(3));
	    	Assert.assertEquals(playHistory.os, row.get(4));
	    }
     }
	
	/**
	 * Scans from index 0 and returns the first row whose first column equals vid, or an empty list
	 * when none does. With rows whose first columns are v1 and v2, a vid of v2 returns the second
	 * row.
	 */
	private List<String> getExpectResultRow(String vid, List<List<String>> resultList)
	{
		List<String> row = new ArrayList<String>();
		for(Integer i = 0; i < resultList.size(); i++)
		{
			if(resultList.get(i).get(0).equals(vid))
			{
				row = resultList.get(i);
				break;
			}
		}
		return row;
	}
	
	private List<PlayHistory> getPlayHistoryList(String responseJson)
	{
		JSONObject jo = JSONObject.fromObject(responseJson);
		// content is read as an array directly, not as an object holding named arrays.
		JSONArray playHistoryList = jo.getJSONArray("content");
		List<PlayHistory> historyList = new ArrayList<PlayHistory>();
		for(Integer i = 0; i < playHistoryList.size(); i++)    
		{    
		     historyList.add(new PlayHistory(playHistoryList.getJSONObject(i)));
		}    
		return historyList;
	}
	
	
	public class PlayHistory{
		public String vid = "";
		
		public String title = "";
		
		public String avatar = "";
		
		public String play_time = "";
		
		public String duration = "";
		
		public String watch_time = "";
		
		public String os = "";
		
		public PlayHistory(JSONObject object){
			vid = object.getString("vid");
			title = object.getString("title");
			avatar = object.getString("avatar");
			play_time = object.getString("play_time");
			duration = object.getString("duration");
			watch_time = object.getString("watch_time");
			os = object.getString("os");
		}
	}
}
