/*
 * Checks a video list response against MySQL. videoListInfo unwraps content, and getVideoInfo
 * turns its video array into a list with the count at position 0 and Video objects after it.
 * assertVideoInfo then finds each video's row by name in column 2 and compares id, picture URL,
 * description and play count. No count comparison is made, so only videos present in the response
 * are checked. getDyncValue stands apart from this path and only prints its inputs.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.testng.Assert;

public class VideoListSteps {
	
	
	/**
	 * Prints actualValue, then each map value in ascending key order. The keys are sorted as
	 * Objects, which works because they are Strings. The returned string is fixed and does not
	 * depend on the arguments.
	 */
	public String getDyncValue(String actualValue, LinkedHashMap<String, String> hmInfo)
	{
		System.out.println(actualValue);
		Object[] key_arr = hmInfo.keySet().toArray();
		Arrays.sort(key_arr);
		for (Object key : key_arr)
		{
			Object thisValue = hmInfo.get(key);
			System.out.println(thisValue);
		}
		
		return "1244";
	}
	
	@AssertStepMethodDesc(description = "compare videoList information between the actual and information get from the database ", owner = "tester.beta")
	public void videoListInfo(String dbParameter, String description, String JsonString) throws Exception {
		//设置用于数据库读取的内容
		InterfaceStepParameter para = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(dbParameter);
		JSONObject json = JSONObject.fromObject(JsonString);
		// content is unwrapped here, so getVideoInfo reads the video array directly from this
		// object.
		json = json.getJSONObject("content");
		assertVideoInfo(json,para);
	}
	
	private void assertVideoInfo(JSONObject json,InterfaceStepParameter para) throws Exception{		
		MysqlDBOperationService mysqldbOperationService = new MysqlDBOperationService(para.ConnectiongString);
		List<List<String>> resultSetFromdatabase = mysqldbOperationService.executeQuery(para.getValue("videoListInfoSql"), para.getValue("user") ,
				 para.getValue("password"));
		int index = 0;
		List<Object> listVideoInfoFromAPI = getVideoInfo(json);
		// Starts at 1 to skip the count entry at position 0.
		for(int i = 1; i < listVideoInfoFromAPI.size(); i++){
			Video aVideo = (Video)listVideoInfoFromAPI.get(i);
			// Rows are matched by name in column 2, so two videos with the same name both resolve
			// to the first such row.
			index = getIndexFromDatabase(aVideo.name, resultSetFromdatabase);
			//比较名字
			Assert.assertEquals(aVideo.name, resultSetFromdatabase.get(index).get(2),"!!!names are different!!!");
			//比较ID
			Assert.assertEquals(aVideo.id, resultSetFromdatabase.get(index).get(0),"!!!ids are different!!!");
			//比较pic_url
			if(!aVideo.picUrl.endsWith(resultSetFromdatabase.get(index).get(1))){
				Assert.assertEquals(aVideo.picUrl, resultSetFromdatabase.get(index).get(1),"!!!picUrls are different!!!");
			}
			//比较description
			Assert.assertEquals(aVideo.description, resultSetFromdatabase.get(index).get(3),"!!!descriptions are different!!!");
			//比较playTimes
			Assert.assertEquals(aVideo.playTimes, resultSetFromdatabase.get(index).get(4),"!!!playTimes are different!!!");

		}
	}
	
	private  List<Object> getVideoInfo(JSONObject json) {
		List<Object> videoInfo = new ArrayList<Object>();
		JSONArray videoArray = json.getJSONArray("video");
		videoInfo.add(String.valueOf(videoArray.size()));
		for (int i = 0; i < videoArray.size(); i++) {				
			videoInfo.add(new Video(videoArray.getJSONObject(i)));							
		}
		return videoInfo;
	}
	
	private int getIndexFromDatabase(String name, List<List<String>> resultSetFromdatabase){
		int index = -1;
		// Row 0 is skipped; -1 is returned when no row has this name.
		for (int i = 1; i < resultSetFromdatabase.size(); i++){
				if (name.equals(resultSetFromdatabase.get(i).get(2))){
					index = i;
					break;
				}
			}
		return index;
	}
	
	
	public class Video{
		String id = "";
		String picUrl = "";
		String name = "";
		String description = "";
		String playTimes = "";
		String date = "";
		/**
		 * Reads the six fields of one video element and removes backslashes from pic_url before
		 * the suffix comparison.
		 */
		public Video(JSONObject aVideo){
			id = aVideo.getString("id");
			picUrl = aVideo.getString("pic_url").replace("\\", "");
			name = aVideo.getString("name");
			description = aVideo.getString("description");
			playTimes = aVideo.getString("play_times");
			date = aVideo.getString("date");
		}
		
	}
}
