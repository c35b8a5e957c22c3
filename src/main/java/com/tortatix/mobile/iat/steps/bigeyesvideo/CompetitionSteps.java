/*
 * Checks a competition response against the database in two passes, channels from content.channel
 * and then videos from content.video. Each pass parses the array into typed records and runs a SQL
 * query named in the step parameters. The record count must equal the query's rows after row 0.
 * Each record must find a row whose first column equals its id, and its names, avatars and (for
 * channels) forecast flag are then compared column by column. A failing channel assertion throws
 * before the video pass starts.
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

public class CompetitionSteps {
	
	@AssertStepMethodDesc(description="assert team information", owner="qa.owner")
	public void competitionChannelAssert(String parameterName, String preResult,String responseJson) throws Exception
	{
	    InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
	    JSONObject returnObject =JSONObject.fromObject(responseJson);
	    assertChannelInfo(returnObject,parameters);
	    assertVideoInfo(returnObject,parameters);
	}
	
	private void assertChannelInfo(JSONObject returnObject,InterfaceStepParameter parameters) throws Exception
	{
		// Index 0 of the returned list holds the count as a string and channels start at index 1,
		// hence the size minus one and the i+1 in the loop.
		List<Object> channels = getChannelInfo(returnObject);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    // getIndexInResultset never matches row 0, so data rows start at 1. The query must select
	    // columns in the order id, competition avatar, forecast flag, team A name, team A avatar,
	    // team B name, team B avatar.
	    List<List<String>> resultList = mysqlDBOperationService.executeQuery(parameters.getValue("channelInfoSql"), parameters.getValue("user"), parameters.getValue("password"));
	    Assert.assertEquals(String.valueOf(channels.size() - 1), String.valueOf(resultList.size() - 1),"channel counts are different");
	    for(Integer i = 0; i < channels.size()-1; i++)
	    {
	    	Channel channel = (Channel)channels.get(i+1);	    	
	    	Integer rowindex = getIndexInResultset(channel.channel_id, resultList);
	    	Assert.assertNotEquals(rowindex, -1, "can not found channel with id" + channel.channel_id);
	    	String teamA = resultList.get(rowindex).get(4);
	    	String teamB = resultList.get(rowindex).get(6);
		    // The avatar check passes when the response value ends with the stored value, so a
		    // response of cdn/img/a.png matches a stored img/a.png. Only on a mismatch does the
		    // equality assertion run, and it then fails with both values in its message.
		    if((!channel.competition_avatar.endsWith(resultList.get(rowindex).get(1) )))
		    {
		    	Assert.assertEquals(channel.competition_avatar, resultList.get(rowindex).get(1),"competition_avatars are different!!!");
		    }
		    // The flag was inverted in the Channel constructor, so a response value of 1 must meet
		    // a stored 0, and any other response value a stored 1.
		    Assert.assertEquals(channel.is_forecast,resultList.get(rowindex).get(2),"is_forecast");
		    Assert.assertEquals(channel.team_a_name, resultList.get(rowindex).get(3));
		    if((!channel.team_a_avatar.endsWith(teamA)))
		    {
		    	Assert.assertEquals(channel.team_a_avatar, teamA,"team_a_avatars are different!!!");
		    }
		    Assert.assertEquals(channel.team_b_name, resultList.get(rowindex).get(5));
		    if((!channel.team_b_avatar.endsWith(teamB)))
		    {
		    	Assert.assertEquals(channel.team_b_avatar, teamB,"team_b_avatars are different!!!");
		    }
	    }	
	}
	
	/**
	 * Same steps as the channel pass, but with videoInfoSql and a column order that has no
	 * forecast flag: id, competition avatar, team A name, team A avatar, team B name, team B
	 * avatar.
	 */
	private void assertVideoInfo(JSONObject returnObject,InterfaceStepParameter parameters) throws Exception
	{
		List<Object> videos = getVideoInfo(returnObject);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    List<List<String>> resultList = mysqlDBOperationService.executeQuery(parameters.getValue("videoInfoSql"), parameters.getValue("user"), parameters.getValue("password"));
	    Assert.assertEquals(String.valueOf(videos.size() - 1), String.valueOf(resultList.size() - 1),"video counts are different");
	    for(Integer i = 0; i < videos.size()-1; i++)
	    {
	    	Video video = (Video)videos.get(i+1);
	    	Integer rowindex = getIndexInResultset(video.video_list_id, resultList);
	    	Assert.assertNotEquals(rowindex, -1, "can not found video with id" + video.video_list_id);
	    	String teamA = resultList.get(rowindex).get(3);
	    	String teamB = resultList.get(rowindex).get(5);
	    	if((!video.competition_avatar.endsWith(resultList.get(rowindex).get(1) )))
		    {
		    	Assert.assertEquals(video.competition_avatar, resultList.get(rowindex).get(1),"competition_avatars are different!!!");
		    }
		    Assert.assertEquals(video.team_a_name, resultList.get(rowindex).get(2));
		    if((!video.team_a_avatar.endsWith(teamA)))
		    {
		    	Assert.assertEquals(video.team_a_avatar, teamA,"team_a_avatars are different!!!");
		    }
		    Assert.assertEquals(video.team_b_name, resultList.get(rowindex).get(4));
		    if((!video.team_b_avatar.endsWith(teamB)))
		    {
		    	Assert.assertEquals(video.team_b_avatar, teamB,"team_b_avatars are different!!!");
		    }
	    }	
	}
	
	/**
	 * Builds a list whose first element is the array length as a string, followed by one Channel
	 * per array element in response order. An empty array gives a list holding only "0".
	 */
	private List<Object> getChannelInfo(JSONObject returnObject)
	{
		List<Object> channels = new ArrayList<Object>();
		JSONArray jchannels = returnObject.getJSONObject("content").getJSONArray("channel");
		channels.add(String.valueOf(jchannels.size()));
		for(Integer i = 0; i < jchannels.size(); i++)    
	    {    
			channels.add(new Channel(jchannels.getJSONObject(i)));
	    }    
		return channels;
	}
	
	private List<Object> getVideoInfo(JSONObject returnObject)
	{
		List<Object> videos = new ArrayList<Object>();
		JSONArray jvideos = returnObject.getJSONObject("content").getJSONArray("video");
		videos.add(String.valueOf(jvideos.size()));
		for(Integer i = 0; i < jvideos.size(); i++)    
	    {    
			videos.add(new Video(jvideos.getJSONObject(i)));
	    }     
		return videos;
	}
	
	class Channel{
		public String channel_id = "";
		public String team_a_name = "";
		public String team_b_name = "";
		public String team_a_avatar = "";
		public String team_b_avatar = "";
	    public String is_forecast = "";
	    public String competition_avatar = "";
	    public Channel(JSONObject object)
	    {
	    	 channel_id = object.getString("channel_id");
	    	 team_a_name= object.getString("team_a_name");
	    	 team_b_name= object.getString("team_b_name");
	    	 // Every backslash is stripped from avatar values before the suffix comparisons use
	    	 // them.
	    	 team_a_avatar= object.getString("team_a_avatar").replace("\\", "");
	    	 team_b_avatar= object.getString("team_b_avatar").replace("\\", "");
	    	 is_forecast= object.getString("is_forecast");
	    	 // Inverts the flag: "1" becomes "0", and every other value, "0" included, becomes
	    	 // "1".
	    	 if(is_forecast.equals("1"))
	    	 {
	    		 is_forecast = "0";
	    	 }
	    	 else{
	    		 is_forecast = "1";
	    	 }	    	 
	    	 competition_avatar= object.getString("competition_avatar").replace("\\", "");
	    }
	}
	
	class Video{
		public String video_list_id = "";
		public String team_a_name = "";
		public String team_b_name = "";
		public String team_a_avatar = "";
		public String team_b_avatar = "";
	    public String competition_avatar = "";
	    public Video(JSONObject object)
	    {
	    	 video_list_id = object.getString("video_list_id");
	    	 team_a_name= object.getString("team_a_name");
	    	 team_b_name= object.getString("team_b_name");
	    	 team_a_avatar= object.getString("team_a_avatar").replace("\\", "");
	    	 team_b_avatar= object.getString("team_b_avatar").replace("\\", "");
	    	 competition_avatar= object.getString("competition_avatar").replace("\\", "");
	    }
	}
	
	/**
	 * Returns the index of the first row from 1 onward whose first column equals id, or -1 when
	 * none does; row 0 is never checked. With row 1 starting "7" and row 2 starting "9", an id of
	 * "9" gives 2.
	 */
	private Integer getIndexInResultset(String id, List<List<String>> resultList)
	{
		Integer i = 1;
		Integer rowindex = -1;
		while(i < resultList.size())
		{
			String resultId = resultList.get(i).get(0);
		    if(id.equals(resultId))
		    {
		    	rowindex = i;
		    	break;
		    }
		    else{
		    	i++;
		    }
		}
		return rowindex;

	}
}
