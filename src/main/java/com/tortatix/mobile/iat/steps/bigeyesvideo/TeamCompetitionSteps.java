/*
 * Checks a team-competition response against MySQL. The JSON text is parsed once, and its
 * content.channel and content.video arrays are each turned into a list: position 0 holds the array
 * size as a String, and later positions hold Channel or Video objects. Each list is compared with
 * the rows of a SQL statement named in the step parameter, first by count and then item by item,
 * finding the database row by id in column 0. Channels are checked before videos. A failing TestNG
 * assertion throws, so the video check runs only when every channel matches.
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

public class TeamCompetitionSteps {

	/**
	 * Step entry point: dbParameter is resolved into the connection string, the credentials and
	 * the SQL texts that getValue reads later, and jsonString is the response being checked.
	 */
	@AssertStepMethodDesc(description = "assert team information", owner = "tester.alpha")
	public void teamCompetitionChannelAssert(String dbParameter, String description, String jsonString) throws Exception {
		// 设置用于数据库读取的内容
		InterfaceStepParameter para = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(dbParameter);
		JSONObject json = JSONObject.fromObject(jsonString);
		assertChannelInfo(json, para);
		assertVideoInfo(json, para);
	}

	private void assertChannelInfo(JSONObject json,
			InterfaceStepParameter para) throws Exception {
		// Position 0 is the count String, so channels.size()-1 is the number of channels; for
		// example, three channels give a list of size 4.
		List<Object> channels = getChannelInfo(json);
		MysqlDBOperationService mysqldbOperationService = new MysqlDBOperationService(para.ConnectiongString);
		List<List<String>> resultset = mysqldbOperationService.executeQuery(para.getValue("channelInfoSql"), para.getValue("user") ,
				 para.getValue("password"));
		// Both sides drop one element: the list drops its count entry and the result set drops row
		// 0, which the lookup also skips. So 3 channels must meet 4 rows; comparing as strings
		// gives a readable failure message.
		Assert.assertEquals(String.valueOf(channels.size()-1), String.valueOf(resultset.size()-1),
				"channel counts are different");
		for(Integer i=0;i<channels.size()-1;i++)
		{
			// i+1 skips the count entry at position 0.
			Channel channel = (Channel) channels.get(i+1);
			Integer index = getIndexInResultset(channel.channel_id,resultset);
			// A missing id yields -1 and fails here, before any row is read with get(-1).
			Assert.assertNotEquals(index,-1, "can not found channel with id"+channel.channel_id);
			// Channel query columns: 0 id, 1 competition avatar, 2 is_forecast, 3 team A name, 4
			// team A avatar, 5 team B name, 6 team B avatar.
			String team_a_avatar = resultset.get(index).get(4);
			String team_b_avatar = resultset.get(index).get(6);
			if(!channel.competition_avatar.endsWith(resultset.get(index).get(1)))
			{
				Assert.assertEquals(channel.competition_avatar,(resultset.get(index).get(1)),"competition_avatars are different!!!");
			}
			// Channel has already inverted is_forecast, so this compares against the database's
			// own convention.
			Assert.assertEquals(channel.is_forecast,(resultset.get(index).get(2)),"is_forecast");
			Assert.assertEquals(channel.team_a_name,(resultset.get(index).get(3)));
			if(!channel.team_a_avatar.endsWith(team_a_avatar))
			{
				Assert.assertEquals(channel.team_a_avatar,team_a_avatar,"team_a_avatars are different!!!");
			}
			Assert.assertEquals(channel.team_b_name,(resultset.get(index).get(5)));
			if(!channel.team_b_avatar.endsWith(team_b_avatar))
			{
				Assert.assertEquals(channel.team_b_avatar,team_b_avatar,"team_b_avatars are different!!!");
			}
			
			
		}
	}
	
	private void assertVideoInfo(JSONObject json,
			InterfaceStepParameter para) throws Exception {
		List<Object> videos = getVideoInfo(json);
		MysqlDBOperationService mysqldbOperationService = new MysqlDBOperationService(para.ConnectiongString);
		List<List<String>> resultset = mysqldbOperationService.executeQuery(para.getValue("videoInfoSql"), para.getValue("user") ,
				 para.getValue("password"));
		Assert.assertEquals(String.valueOf(videos.size()-1), String.valueOf(resultset.size()-1),
				"video counts are different");
		for(Integer i=0;i<videos.size()-1;i++)
		{
			Video video = (Video) videos.get(i+1);
			Integer index = getIndexInResultset(video.video_list_id,resultset);
			Assert.assertNotEquals(index,-1, "can not found video with id"+video.video_list_id);
			// Video query columns differ from the channel query: 0 id, 1 competition avatar, 2
			// team A name, 3 team A avatar, 4 team B name, 5 team B avatar; there is no
			// is_forecast column.
			String team_a_avatar = resultset.get(index).get(3);
			String team_b_avatar = resultset.get(index).get(5);
			// Same suffix rule as for channel avatars.
			if(!video.competition_avatar.endsWith(resultset.get(index).get(1)))
			{
				Assert.assertEquals(video.competition_avatar,(resultset.get(index).get(1)),"competition_avatars are different!!!");
			}
			Assert.assertEquals(video.team_a_name,(resultset.get(index).get(2)));
			if(!video.team_a_avatar.endsWith(team_a_avatar))
			{
				Assert.assertEquals(video.team_a_avatar,team_a_avatar,"team_a_avatars are different!!!");
			}
			Assert.assertEquals(video.team_b_name,(resultset.get(index).get(4)));
			if(!video.team_b_avatar.endsWith(team_b_avatar))
			{
				Assert.assertEquals(video.team_b_avatar,team_b_avatar,"team_b_avatars are different!!!");
			}
			
			
		}
	}

	/**
	 * 获取json中的比赛频道信息, 第一个元素为频道数量
	 */
	
	private List<Object> getChannelInfo(JSONObject json) {
		// Keeps array order, with one Channel per element after the count. An empty channel array
		// yields just the String "0", which the caller then matches against a result set of one
		// row.
		List<Object> channelInfo = new ArrayList<Object>();
		JSONArray channelArray = json.getJSONObject("content")
				.getJSONArray("channel");
		channelInfo.add(String.valueOf(channelArray.size()));
		for (Integer i = 0; i < channelArray.size(); i++) {

			channelInfo.add(new Channel(channelArray.getJSONObject(i)));
		}
		return channelInfo;

		
	}
	
	/**
	 * Mirrors getChannelInfo for content.video; json-lib throws if content or video is absent, so
	 * there is no empty default.
	 */
	private List<Object> getVideoInfo(JSONObject json) {
		List<Object> videoInfo = new ArrayList<Object>();
		JSONArray videoArray = json.getJSONObject("content")
				.getJSONArray("video");
		videoInfo.add(String.valueOf(videoArray.size()));
		for (Integer i = 0; i < videoArray.size(); i++) {

			videoInfo.add(new Video(videoArray.getJSONObject(i)));
		}
		return videoInfo;

		
	}
	private Integer getIndexInResultset(String channelID, List<List<String>> resultset) {
		/*获取id在数据库结果集中的行号, 未找到时返回-1
		 */
		Integer index=-1;
		// Starts at 1 so row 0 is never matched; the first matching row wins when ids repeat.
		for(Integer i=1;i<resultset.size();i++)
		{
			if(channelID.equals(resultset.get(i).get(0)))
			{
				index=i;
				break;
			}
		}
		return index;
		
	}
//定义比赛频道类
	 class Channel{
		 public String channel_id="";
		 public String team_a_name="";
		 public String team_b_name="";
		 public String team_a_avatar="";
		 public String team_b_avatar="";
		 public String is_forecast="";
		 public String competition_avatar="";
		 /**
		  * Copies one channel element and removes every backslash from the three avatar URLs so
		  * they can be suffix-compared with stored paths.
		  */
		 public Channel(JSONObject json) {
			 this.channel_id=json.getString("channel_id");
			 this.team_a_name=json.getString("team_a_name");
			 this.team_b_name=json.getString("team_b_name");
			 this.team_a_avatar=json.getString("team_a_avatar").replace("\\", "");
			 this.team_b_avatar=json.getString("team_b_avatar").replace("\\", "");
			 // is_forecast is flipped: "1" becomes "0", and any other value becomes "1".
			 this.is_forecast=json.getString("is_forecast");
			// 数据库中的取值与json相反，所以做相反赋值
			if(this.is_forecast.equals("1"))
			{
				 this.is_forecast="0";
			}
			else
			{
				 this.is_forecast="1";
			}
			 this.competition_avatar=json.getString("competition_avatar").replace("\\", "");
		}
	}
//定义视频类
	 class Video{
		 public String video_list_id="";
		 public String team_a_name="";
		 public String team_b_name="";
		 public String team_a_avatar="";
		 public String team_b_avatar="";
		 public String competition_avatar="";
		 /**
		  * Same extraction as Channel, minus is_forecast, with the id read from video_list_id.
		  */
		 public Video(JSONObject json) {
			this.video_list_id=json.getString("video_list_id");
			 this.team_a_name=json.getString("team_a_name");
			 this.team_b_name=json.getString("team_b_name");
			 this.team_a_avatar=json.getString("team_a_avatar").replace("\\", "");
			 this.team_b_avatar=json.getString("team_b_avatar").replace("\\", "");
			 this.competition_avatar=json.getString("competition_avatar").replace("\\", "");
		}
	}

}
