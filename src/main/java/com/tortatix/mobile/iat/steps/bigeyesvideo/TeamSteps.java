/*
 * Checks a team detail response against MySQL in three passes: team summary, then players, then
 * win/loss history, each running its own SQL statement named in the step parameter. The summary
 * reads five fields from content and compares them with row 1 of its result. Players are matched
 * by id in column 2, and history entries by position. Stored avatar paths starting with "/" get
 * the avatarHeader parameter prepended. A failing TestNG assertion throws and stops the later
 * passes.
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

public class TeamSteps {

	@AssertStepMethodDesc(description = "assert team information", owner = "tester.alpha")
	public void teamInfoAssert(String dbParameter, String description, String jsonString) throws Exception {
		// 设置用于数据库读取的内容
		InterfaceStepParameter para = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(dbParameter);
		JSONObject json = JSONObject.fromObject(jsonString);
		assertTeamInfo(json, para);
		assertPlayerInfo(json, para);
		assertHistoryInfo(json, para);
	}

	private void assertTeamInfo(JSONObject json,
			InterfaceStepParameter para) throws Exception {
		List<String> teamInfo = getTeamInfo(json);
		MysqlDBOperationService mysqldbOperationService = new MysqlDBOperationService(para.ConnectiongString);
		List<List<String>> resultset = mysqldbOperationService.executeQuery(para.getValue("teamInfoSql"), para.getValue("user") ,
				 para.getValue("password"));
		// Only row 1, the first row after row 0, is compared, and any further rows are ignored.
		// Columns 0 to 4 map to point, avatar, rank, continent and rank_continent.
		String avatar = resultset.get(1).get(1);
		// For example, "/img/t.png" becomes avatarHeader followed by "/img/t.png", while a full
		// URL stored in the database is left unchanged.
		if (avatar.startsWith("/")) {
			avatar = para.getValue("avatarHeader") + avatar;
		}
		Assert.assertEquals(teamInfo.get(0), resultset.get(1).get(0),"points are different");
		Assert.assertEquals(teamInfo.get(1), avatar,"avatars are different");
		Assert.assertEquals(teamInfo.get(2), resultset.get(1).get(2),"ranks are different");
		Assert.assertEquals(teamInfo.get(3), resultset.get(1).get(3),"continent are different");
		Assert.assertEquals(teamInfo.get(4), resultset.get(1).get(4),"rank_continent are different");
		
		
	}
	
	private void assertPlayerInfo(JSONObject json,
			InterfaceStepParameter para) throws Exception {
		// Position 0 is the count String, so players.size()-1 players are compared with
		// resultset.size()-1 rows.
		List<Object> players = getTeamPlayer(json);
		MysqlDBOperationService mysqldbOperationService = new MysqlDBOperationService(para.ConnectiongString);
		List<List<String>> resultset = mysqldbOperationService.executeQuery(para.getValue("playerInfoSql"), para.getValue("user") ,
				 para.getValue("password"));
		Assert.assertEquals(String.valueOf(players.size()-1), String.valueOf(resultset.size()-1),
				"player counts are different");
		for(Integer i=0;i<players.size()-1;i++)
		{
			Player player = (Player) players.get(i+1);
			// Players are found by id in database column 2, so the query's row order does not
			// matter; name is column 0 and avatar is column 1.
			Integer index = getPersonIndexInResultset(player.playerID,resultset);
			Assert.assertNotEquals(index,-1, "can not found player with id"+player.playerID);
			Assert.assertEquals(player.name,(resultset.get(index).get(0))); 
			String avatar = resultset.get(index).get(1);
			if (avatar.startsWith("/")) {
				avatar = para.getValue("avatarHeader") + avatar;
			}
			Assert.assertEquals(player.avatar,avatar);
		}
		
	}

	private void assertHistoryInfo(JSONObject json,
			InterfaceStepParameter para) throws Exception {
		List<Object> historys = getHistoryInfo(json);
		MysqlDBOperationService mysqldbOperationService = new MysqlDBOperationService(para.ConnectiongString);
		List<List<String>> resultset = mysqldbOperationService.executeQuery(para.getValue("historyInfoSql"), para.getValue("user") ,
				 para.getValue("password"));
		// The count here comes from the stored count String at position 0, not from the list size;
		// both equal the history array length.
		Assert.assertEquals(historys.get(0).toString(), String.valueOf(resultset.size()-1),
				"history counts are different");
		// History entries carry no id, so entry i+1 is compared with result row i+1; the query
		// must return rows in the same order as the JSON array.
		for(Integer i=0;i<historys.size()-1;i++)
		{
			History history = (History) historys.get(i+1);
			Assert.assertEquals(history.win,(resultset.get(i+1).get(0))); 
			Assert.assertEquals(history.lose,(resultset.get(i+1).get(1)));
		}
		
	}
	/**
	 * 获取json中战队历史信息
	 */
	
	private List<Object> getHistoryInfo(JSONObject json) {
		List<Object> historyInfo = new ArrayList<Object>();
		JSONArray historyArray = json.getJSONObject("content")
				.getJSONArray("history");
		historyInfo.add(String.valueOf(historyArray.size()));
		for (Integer i = 0; i < historyArray.size(); i++) {

			historyInfo.add(new History(historyArray.getJSONObject(i)));
		}
		return historyInfo;

		
	}

	/**
	 * Same layout as getHistoryInfo: the count as a String at position 0, then one Player per
	 * content.player element.
	 */
	private List<Object> getTeamPlayer(JSONObject json) {
		List<Object> playerInfo = new ArrayList<Object>();
		JSONArray playerArray = json.getJSONObject("content")
				.getJSONArray("player");
		playerInfo.add(String.valueOf(playerArray.size()));
		for (Integer i = 0; i < playerArray.size(); i++) {

			playerInfo.add(new Player(playerArray.getJSONObject(i)));
		}
		return playerInfo;

	}

	/**
	 * 获取json中战队基础信息
	 */
	private List<String> getTeamInfo(JSONObject json) {
		List<String> teamInfo = new ArrayList<String>();

		// Each field is read straight from content; json-lib throws on a missing key instead of
		// giving a default.
		String point = json.getJSONObject("content").getString("point");
		String avatar = json.getJSONObject("content").getString("avatar").replace("\\", "");
		String rank = json.getJSONObject("content").getString("rank");
		String continent = json.getJSONObject("content").getString("continent");
		String rank_continent = json.getJSONObject("content").getString("rank_continent");
		teamInfo.add(point);
		teamInfo.add(avatar);
		teamInfo.add(rank);
		teamInfo.add(continent);
		teamInfo.add(rank_continent);
		return teamInfo;
		
	}

	private Integer getPersonIndexInResultset(String personID, List<List<String>> resultset) {
		/*获取队员的数据库索引号, 未找到时返回-1
		 */
		Integer index=-1;
		// Row 0 is skipped; when ids repeat, the first row wins.
		for(Integer i=1;i<resultset.size();i++)
		{
			if(personID.equals(resultset.get(i).get(2)))
			{
				index=i;
				break;
			}
		}
		return index;
		
	}
	//定义队员类
	 class Player{
		 public String name="";
		 public String avatar="";
		 public String playerID="";
		 /**
		  * The player id comes from the JSON key "id", and backslashes are stripped from the
		  * avatar URL.
		  */
		 public Player(JSONObject json) {
			name=json.getString("name");
			avatar=json.getString("avatar").replace("\\", "");
			playerID=json.getString("id");	
		}
	}

	//定义战队历史战绩类
	 class History{
		 public String win="";
		 public String lose="";
		 /**
		  * win and lose stay strings, so "3" and "03" would not compare as equal.
		  */
		 public	History(JSONObject json) {
			win=json.getString("win");
			lose=json.getString("lose");	
		}
	}
	
}
