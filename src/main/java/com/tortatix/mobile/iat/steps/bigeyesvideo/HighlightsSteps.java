/*
 * Checks a highlight-list response against the database. Each item of the "content" array is
 * parsed into a Match, the row with the same id in column 0 is looked up, and its name and avatar
 * are compared. No count comparison is made, so only items present in the response are checked.
 * assertDate compares update dates instead, using a separate query and convertDetailFromServer.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.testng.Assert;

public class HighlightsSteps {

	@AssertStepMethodDesc(description = "compare highlights information between the actual and information get from the database ", owner = "test.owner2")
	public void highlightInfo(String InterfaceStepParameterDB, String strResponseXml, String strResponseBody)  throws Exception {
		InterfaceStepParameter interfaceStepParameter; 
		interfaceStepParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(InterfaceStepParameterDB);
		
		JSONObject body = JSONObject.fromObject(strResponseBody);
		assertHighlightInfo(body.getJSONArray("content"), interfaceStepParameter);
	}
	
	/**
	 * Takes a Unix time in seconds as a decimal string, e.g. "90" becomes 90000 ms for the Date
	 * constructor. The result is formatted in the JVM default time zone. A non-numeric string
	 * throws NumberFormatException.
	 */
	public static String convertDetailFromServer(String date) {  
        long dateline = Long.parseLong(date);  
        Date d = new Date(dateline * 1000L);  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);  
    }  
	
	private void assertHighlightInfo(JSONArray content, InterfaceStepParameter interfaceStepParameter) throws Exception {
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString);
		List<List<String>> selectResult =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("highlightInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));

		int indexInselectResult = 0;
		Match match;
		// Every response item must have a row; a response with more items than rows fails on the
		// first unmatched id.
		for(int i = 0; i < content.size(); i++){
			match = new Match(content.getJSONObject(i));
			indexInselectResult = getIndexFromDatabase(match.id, selectResult);
			Assert.assertNotEquals(indexInselectResult, -1, "can not found highlight with id" + match.id);
			Assert.assertEquals(match.name, selectResult.get(indexInselectResult).get(1), "!!!names are different!!!");
			Assert.assertEquals(match.id, selectResult.get(indexInselectResult).get(0), "!!!ids are different!!!");
			// Avatars are compared exactly, because Match keeps backslashes.
			Assert.assertEquals(match.avatar, selectResult.get(indexInselectResult).get(2), "!!!avatars are different!!!");
		}
	}
	
	/**
	 * Reads a seconds timestamp from column 3 of its own query and compares only the month and day
	 * with the response.
	 */
	private void assertDate(JSONArray content, InterfaceStepParameter interfaceStepParameter) throws Exception {
		int indexInselectResult = 0;
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString);
		List<List<String>> selectResult =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("highlightDateInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));

		Match match;
		String convertedDate;
		for(int i = 0; i < content.size(); i++){
			match = new Match(content.getJSONObject(i));
			indexInselectResult = getIndexFromDatabase(match.id, selectResult);
			Assert.assertNotEquals(indexInselectResult, -1, "can not found highlight with id" + match.id);
			// In the yyyy-MM-dd HH:mm:ss output, characters 5 to 9 are the MM-dd part, so the
			// response date must use that form.
			convertedDate = convertDetailFromServer(selectResult.get(indexInselectResult).get(3)).substring(5, 10);
			Assert.assertEquals(match.last_update_date, convertedDate, "!!!update dates are different!!!index:" + (i+1) + "error.!!!");
		}
	}
	
	/**
	 * Starts at 1 to skip the header row and returns the first matching index, or -1.
	 */
	private int getIndexFromDatabase(String matchID, List<List<String>> selectResult){
		int index = -1;
		for(int i = 1; i < selectResult.size(); i++){
			if(matchID.equals(selectResult.get(i).get(0))){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Holds the four fields of one response item exactly as received.
	 */
	public class Match
	{
		String id = "";
		String avatar = "";
		String name = "";
		String last_update_date = "";
		
		public Match(JSONObject data) {
			id = data.getString("id");
			avatar = data.getString("avatar");
			name = data.getString("name");
			last_update_date = data.getString("last_update_date");
		}
	}
}
