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

/**
 * Checks the channel and video lists in the latest-competition response against two queries.
 */
public class LatestCompetitionSteps {


	@AssertStepMethodDesc(description = "assert team information", owner = "test.owner1")
	public void latestCompetitionChannelAssert(String InterfaceStepParameterDB, String strResponseXml, String strResponseBody) throws Exception {
		
		InterfaceStepParameter interfaceStepParameter; 
		interfaceStepParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(InterfaceStepParameterDB);
		
		JSONObject jsonObject = JSONObject.fromObject(strResponseBody);

		
		assertChannelInfo(jsonObject, interfaceStepParameter);
		assertVideoInfo(jsonObject, interfaceStepParameter);
	}
	
	private void assertChannelInfo(JSONObject response, InterfaceStepParameter interfaceStepParameter) throws Exception {
		List<Object> channels = getChannelInfo(response);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString);
		List<List<String>> selectResult =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("channelInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));
		// the number of channel
		Assert.assertEquals(String.valueOf(channels.size() - 1), String.valueOf(selectResult.size() - 1),  "channel counts are different");
		Integer channelIndexInResultset;
		Channel channel;
		// The channel query columns are 0 id, 1 competition avatar, 2 is_forecast, 3 team A name,
		// 4 team A avatar, 5 team B name and 6 team B avatar.
		String teamAAvatarInDb, teamBAvatarInDb;
		// Channel objects sit at indexes 1 to size-1.
		for(Integer i = 0; i < channels.size() -1; i++){
			channel = (Channel)channels.get(i+1);
			channelIndexInResultset = getIndexInResultset(channel.channel_id, selectResult);
			Assert.assertNotEquals(channelIndexInResultset, -1, "can not found channel with id" + channel.channel_id);
			teamAAvatarInDb = selectResult.get(channelIndexInResultset).get(4);
			teamBAvatarInDb = selectResult.get(channelIndexInResultset).get(6);
			// Retrieve avatar from Interface in case the avatar column is nonempty in which the prefix is undetermined
			if(!channel.competition_avatar.endsWith(selectResult.get(channelIndexInResultset).get(1))) // The avatar address is not totally equal to that in DB
			{
				// This is reached only when the suffix check failed, so the assertion fails and
				// shows both values.
				Assert.assertEquals(channel.competition_avatar, selectResult.get(channelIndexInResultset).get(1), "competition_avatars are different!!!");
			}
	
			// Channel has already inverted is_forecast, so a response value of "1" must match "0"
			// in this column.
			Assert.assertEquals(channel.is_forecast, selectResult.get(channelIndexInResultset).get(2), "is_forecast");
	
			Assert.assertEquals(channel.team_a_name, selectResult.get(channelIndexInResultset).get(3));
			// Retrieve avatar from Interface in case the avatar column is nonempty in which the prefix is undetermined
			if(!channel.team_a_avatar.endsWith(selectResult.get(channelIndexInResultset).get(4))) // The avatar address is not totally equal to that in DB
			{
				Assert.assertEquals(channel.team_a_avatar, teamAAvatarInDb, "team_a_avatars are different!!!");
			}
	
			Assert.assertEquals(channel.team_b_name, selectResult.get(channelIndexInResultset).get(5));
			// Retrieve avatar from Interface in case the avatar column is nonempty in which the prefix is undetermined
			if(!channel.team_b_avatar.endsWith(teamBAvatarInDb)) // The avatar address is not totally equal to that in DB
			{
				Assert.assertEquals(channel.team_b_avatar, teamBAvatarInDb, "team_b_avatars are different!!!");
			}
		}
	}
	
	private void assertVideoInfo(JSONObject response, InterfaceStepParameter interfaceStepParameter) throws Exception {
		List<Object> videos = getVideoInfo(response);

		// Retrieve the data from MySQL DB
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString);
		List<List<String>> selectResult =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("videoInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));

		// Compare the number of videos and results from DB
		Assert.assertEquals(String.valueOf(videos.size() - 1), String.valueOf(selectResult.size() - 1), "video counts are different");

		Integer videoIndexInResultset;
		Video video;
		String teamAAvatarInDb, teamBAvatarInDb;

		// Check whether the avatars and names of teams are same as the data in Interface
		for(Integer i = 0; i < videos.size() -1; i++){
			video = (Video)videos.get(i + 1);
			// The video query columns are 0 id, 1 competition avatar, 2 team A name, 3 team A
			// avatar, 4 team B name and 5 team B avatar. There is no is_forecast column here.
			videoIndexInResultset = getIndexInResultset(video.video_list_id, selectResult);
			Assert.assertNotEquals(videoIndexInResultset, -1, "can not found video with id" + video.video_list_id);
			teamAAvatarInDb = selectResult.get(videoIndexInResultset).get(3);
			teamBAvatarInDb = selectResult.get(videoIndexInResultset).get(5);
			
			if(!video.competition_avatar.endsWith(selectResult.get(videoIndexInResultset).get(1))) // The avatar address is not totally equal to that in DB
			{
				Assert.assertEquals(video.competition_avatar, selectResult.get(videoIndexInResultset).get(1), "competition_avatars are different!!!");
			}

			Assert.assertEquals(video.team_a_name, selectResult.get(videoIndexInResultset).get(2));
			// Retrieve avatar from Interface in case the avatar column is nonempty in which the prefix is undetermined
			if(!video.team_a_avatar.endsWith(teamAAvatarInDb)) // The avatar address is not totally equal to that in DB
			{
				Assert.assertEquals(video.team_a_avatar, teamAAvatarInDb, "team_a_avatars are different!!!");
			}

			Assert.assertEquals(video.team_b_name, selectResult.get(videoIndexInResultset).get(4));
			// Retrieve avatar from Interface in case the avatar column is nonempty in which the prefix is undetermined
			if(!video.team_b_avatar.endsWith(teamBAvatarInDb)) // The avatar address is not totally equal to that in DB
			{
				Assert.assertEquals(video.team_b_avatar, teamBAvatarInDb, "team_b_avatars are different!!!");
			}
		}
	}

	/**
	 * Returns the channel count as a String at index 0, followed by Channel objects. The callers
	 * skip index 0.
	 */
	private List<Object> getChannelInfo(JSONObject response)
	{
		List<Object> channelInfoList = new ArrayList<Object>();
		JSONObject result=response.getJSONObject("content");
		JSONArray channelArray = result.getJSONArray("channel");
		channelInfoList.add(String.valueOf(channelArray.size()));

		for(Integer i = 0; i < channelArray.size(); i++){
			Channel channel = new Channel(channelArray.getJSONObject(i));
			channelInfoList.add(channel);
		}
	
		return channelInfoList;
	}

	/**
	 * Same layout as getChannelInfo, but for content.video.
	 */
	private List<Object> getVideoInfo(JSONObject response)
	{
		List<Object> videoInfoList = new ArrayList<Object>();
		JSONObject result=response.getJSONObject("content");
		JSONArray videoArray = result.getJSONArray("video");
		videoInfoList.add(String.valueOf(videoArray.size()));

		for(Integer i = 0; i < videoArray.size(); i++){
			Video video = new Video(videoArray.getJSONObject(i));
			videoInfoList.add(video);
		}
	
		return videoInfoList;
	}

	/**
	 * Row 0 is the column-name row, so the scan starts at 1. The first match wins, and -1 is
	 * returned when nothing matches.
	 */
	private Integer getIndexInResultset(String id, List<List<String>> selectResult)
	{
		Integer indexInResultset = -1;
		for(Integer i = 1; i < selectResult.size(); i++){
			if(id.equals(selectResult.get(i).get(0))){
				indexInResultset = i;
				break;
			}
		}
		return indexInResultset;
	}

	class Channel
	{
		public String channel_id = "";
		public String team_a_name = "";
		public String team_b_name = "";
		public String team_a_avatar = "";
		public String team_b_avatar = "";
		public String is_forecast = "";
		public String competition_avatar = "";

		public Channel(JSONObject resultObject) {
			channel_id = resultObject.getString("channel_id");
			team_a_name = resultObject.getString("team_a_name");
			team_b_name = resultObject.getString("team_b_name");
			// Backslashes are removed so the suffix checks compare plain URL text.
			team_a_avatar = resultObject.getString("team_a_avatar").replace("\\", "");
			team_b_avatar = resultObject.getString("team_b_avatar").replace("\\", "");
			is_forecast = resultObject.getString("is_forecast");
			// Inverts the flag: "1" becomes "0", and every other value, including a missing or odd
			// one, becomes "1".
			if(is_forecast.equals("1")){
				is_forecast = "0";
			}else{
				is_forecast = "1";
			}

			competition_avatar = resultObject.getString("competition_avatar").replace("\\", "");
		}
	}
	
	class Video
	{
		public String video_list_id = "";
		public String team_a_name = "";
		public String team_b_name = "";
		public String team_a_avatar = "";
		public String team_b_avatar = "";
		public String competition_avatar = "";

		public Video(JSONObject resultObject) {
			video_list_id = resultObject.getString("video_list_id");
			team_a_name = resultObject.getString("team_a_name");
			team_b_name = resultObject.getString("team_b_name");
			team_a_avatar = resultObject.getString("team_a_avatar").replace("\\", "");
			team_b_avatar = resultObject.getString("team_b_avatar").replace("\\", "");
			competition_avatar = resultObject.getString("competition_avatar").replace("\\", "");
		}
	}
}
