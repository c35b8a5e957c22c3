/*
 * Checks a player detail response against several database queries. playerInfo parses content and
 * first runs the basic check. That check finds the player's row by name, compares the nick, name,
 * age and avatar, and returns the row's column 3 as the player key. The hero, team, achievement
 * and game checks all need that key: each runs its own query and keeps the rows whose column 1
 * equals it, pairing the i-th response entry with the i-th such row. Hero and team rows are then
 * joined by id to a second query to get names and avatars.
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

public class PlayerInfo {
	@AssertStepMethodDesc(description = "compare playerInfo information between the actual and information get from the database ", owner = "test.owner")
	public void playerInfo(String interfaceInfo, String expected, String actual)
			throws Exception {
		InterfaceStepParameter parameter = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(interfaceInfo);
		JSONObject o = JSONObject.fromObject(actual);
		JSONObject content = o.getJSONObject("content");
		// This must run first, because the key it returns is what the later checks filter their
		// rows by.
		String playerKey = assertPlayerBasicInfo(content, parameter);
		assertPlayerHeroInfo1(content, parameter, playerKey);
		assertTeamInfo(content, parameter, playerKey);
		assertAchievementInfo(content, parameter, playerKey);
		assertGameInfo(content, parameter, playerKey);
	}

	private String assertPlayerBasicInfo(JSONObject o,
			InterfaceStepParameter parameter) throws Exception {
		MysqlDBOperationService mdos = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> resultDataSet = mdos.executeQuery(
				parameter.getValue("playerInfoSql"), parameter.getValue("user"),
				parameter.getValue("password"));
		int index = 0;
		PlayerBasic everyItem = new PlayerBasic(o);
		index = getIndexFromDatabase(everyItem.name, resultDataSet);
		String avatar = resultDataSet.get(index).get(4);
		if (avatar.startsWith("/")) {
			avatar = "http://video-site.example/uploads/images" + avatar;
		}
		Assert.assertEquals(everyItem.name, resultDataSet.get(index).get(1),
				"!!!names are different!!!");
		Assert.assertEquals(everyItem.nick, resultDataSet.get(index).get(0),"!!!nicks are different!!!");
		Assert.assertEquals(everyItem.age, resultDataSet.get(index).get(2),
				"!!!ages are different!!!");
		Assert.assertEquals(everyItem.avatar, avatar,
				"!!!avatars are different!!!");
		// Column 3 of the matched row is returned as the key that the other checks filter by.
		return resultDataSet.get(index).get(3);
	}

	private List<String> assertPlayerHeroInfo1(JSONObject o,
			InterfaceStepParameter parameter, String playerKey)
			throws Exception {
		MysqlDBOperationService mdos = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> videoList = mdos.executeQuery(
				parameter.getValue("heroInfoSql1"), parameter.getValue("user"),
				parameter.getValue("password"));
		JSONArray arr = o.getJSONArray("hero");
		// Holds the indices of the matching rows in query order. Response entry i is checked
		// against row indexList[i], so the response must list heroes in that same order.
		List<String> indexList = getIndexListFromDatabase(playerKey, videoList);
		List<String> heroIds = new ArrayList<String>();
		List<List<String>> heroID_name_avatar = mdos.executeQuery(
				parameter.getValue("heroInfoSql2"), parameter.getValue("user"),
				parameter.getValue("password"));
		// The counts must match before the loop, which also keeps indexList.get(i) in range.
		Assert.assertEquals(arr.size(), indexList.size(),
				"!!!hero numbers are different!!!");
		for (int i = 0; i < arr.size(); i++) {
			Hero everyItem = new Hero(arr.getJSONObject(i));
			int index = Integer.valueOf(indexList.get(i));
			Assert.assertEquals(everyItem.heroId, videoList.get(index).get(0),
					"!!!heroIDS are different!!!");
			Assert.assertEquals(everyItem.win, videoList.get(index).get(2),
					"!!!heroWinS are different!!!");
			Assert.assertEquals(everyItem.lose, videoList.get(index).get(3),
					"!!!heroLoseS are different!!!");
			heroIds.add(videoList.get(index).get(0));
			// The hero id is looked up in column 1 of the second query; that row supplies the name
			// in column 0 and the avatar in column 2.
			int indexHero = getIndexFromDatabase(videoList.get(index).get(0),
					heroID_name_avatar);
			Assert.assertEquals(everyItem.heroName,
					heroID_name_avatar.get(indexHero).get(0),
					"!!!heroNames are different!!!");
			Assert.assertEquals(everyItem.heroAvatar,
					heroID_name_avatar.get(indexHero).get(2),
					"!!!heroAvatars are different!!!");
		}
		// Stored ids of the heroes checked, in response order.
		return heroIds;
	}

	private void assertGameInfo(JSONObject o,InterfaceStepParameter parameter, String playerKey) throws Exception{
		MysqlDBOperationService mdos = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> videoList = mdos.executeQuery(
				parameter.getValue("videoGameInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		JSONArray arr = o.getJSONArray("game");
		List<String> indexList = getIndexListFromDatabase(playerKey, videoList);
		// at most two games are expected in the response
		int gameCount=indexList.size();
		// For example, 5 matching rows expect 2 games and 1 row expects 1; the first entries of
		// indexList are then paired with the response entries in order.
		if(gameCount>=2){
			gameCount=2;
		}
		Assert.assertEquals(arr.size(),gameCount,"!!!the game numbers are different!!!");
		for(int i=0;i<arr.size();i++){
			Game everyItem = new Game(arr.getJSONObject(i));
			// Game columns are read by position: 0 picture URL, 2 name, 3 play count, 5 video id.
			Assert.assertEquals(everyItem.picUrl,
					videoList.get(Integer.valueOf(indexList.get(i))).get(0),
					"!!!GamePicUrls are different!!!");
			Assert.assertEquals(everyItem.name,
					videoList.get(Integer.valueOf(indexList.get(i))).get(2),
					"!!!GameNames are different!!!");
			Assert.assertEquals(everyItem.playTimes,
					videoList.get(Integer.valueOf(indexList.get(i))).get(3),
					"!!!GamePlayTimes are different!!!");
			Assert.assertEquals(everyItem.videoId,
					videoList.get(Integer.valueOf(indexList.get(i))).get(5),
					"!!!GameVideoIds are different!!!");
		}
	}

	private void assertAchievementInfo(JSONObject o,
			InterfaceStepParameter parameter, String playerKey) throws Exception {
		MysqlDBOperationService mdos = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> resultDataSet = mdos.executeQuery(
				parameter.getValue("achievementInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		JSONArray arr = o.getJSONArray("achievement");
		// join puts each string element in quotes, so the quotes are stripped after joining with a
		// full-width comma: ["A","B"] becomes "A，B".
		String achievement = arr.join("，").replace("\"", "");
		// The stored text is column 0 of the row whose column 1 equals the player key.
		Assert.assertEquals(achievement,
				resultDataSet.get(getIndexFromDatabase(playerKey, resultDataSet))
						.get(0), "!!!achievements are different!!!");
	}

	private void assertTeamInfo(JSONObject o,
			InterfaceStepParameter parameter, String playerKey) throws Exception {
		MysqlDBOperationService mdos = new MysqlDBOperationService(parameter.ConnectiongString);
		List<List<String>> videoList = mdos.executeQuery(parameter.getValue("teamInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		List<List<String>> teamNameAndAvatarList = mdos.executeQuery(parameter.getValue("teamNameAvatarInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		JSONArray arr = o.getJSONArray("team");
		// No count check comes first here. A response entry beyond the matching rows makes
		// indexList.get(i) throw, and extra rows are not checked.
		List<String> indexList = getIndexListFromDatabase(playerKey, videoList);
		for (int i = 0; i < arr.size(); i++) {
			Team everyItem = new Team(arr.getJSONObject(i));
			int index = Integer.valueOf(indexList.get(i));
			// Join time is column 0 and leave time is column 2; column 3 holds the team id used to
			// find the name and avatar.
			Assert.assertEquals(everyItem.teamJoinTime,
					videoList.get(index).get(0),
					"!!!join_times are different!!!");
			Assert.assertEquals(everyItem.teamLeaveTime,
					videoList.get(index).get(2),
					"!!!leave_times are different!!!");
			int indexNameAndAvatar = getIndexFromDatabase(
					videoList.get(index).get(3), teamNameAndAvatarList);
			Assert.assertEquals(everyItem.teamName,
					teamNameAndAvatarList.get(indexNameAndAvatar).get(0),
					"!!!team_names are different!!!");
			Assert.assertEquals(everyItem.teamAvatar,
					teamNameAndAvatarList.get(indexNameAndAvatar).get(2),
					"!!!team_avatars are different!!!");
		}
	}

	/**
	 * Returns the first row, from index 1 on, whose column 1 equals the value, or -1; it serves
	 * the basic, hero, achievement and team lookups, and row 0 is never compared.
	 */
	private int getIndexFromDatabase(String teamIdFromWeb,
			List<List<String>> resultDataSet) {
		int index = -1;
		for (int j = 1; j < resultDataSet.size(); j++) {
			if (teamIdFromWeb.equals(resultDataSet.get(j).get(1))) {
				index = j;
				break;
			}
		}
		return index;
	}

	/**
	 * Collects every matching row index from 1 on as a string, in row order; callers parse them
	 * back with Integer.valueOf.
	 */
	private List<String> getIndexListFromDatabase(String playerKey,
			List<List<String>> videoList) {
		List<String> indexList = new ArrayList<String>();
		for (int i = 1; i < videoList.size(); i++) {
			if (playerKey.equals(videoList.get(i).get(1))) {
				indexList.add(String.valueOf(i));
			}
		}
		return indexList;
	}

	/**
	 * Basic player fields as strings; backslashes are stripped from the avatar before it is
	 * compared.
	 */
	public class PlayerBasic {
		String nick = "";
		String age = "";
		String name = "";
		String avatar = "";

		public PlayerBasic(JSONObject o) {
			nick = o.getString("nick");
			age  = o.getString("age");
			name = o.getString("name");
			avatar = o.getString("avatar").replace("\\", "");
		}
	}

	/**
	 * One hero entry. Backslashes are dropped from the avatar, and win and lose stay strings
	 * because they are compared as text to the row values.
	 */
	public class Hero {
		String heroId = "";
		String heroName = "";
		String heroAvatar = "";
		String win = "";
		String lose = "";

		public Hero(JSONObject o) {
			heroId = o.getString("hero_id");
			heroName = o.getString("hero_name");
			heroAvatar = o.getString("hero_avatar").replace("\\", "");
			win = o.getString("win");
			lose = o.getString("lose");
		}
	}

	/**
	 * One team entry, with the join and leave times kept as text; backslashes are dropped from the
	 * avatar.
	 */
	public class Team {
		String teamName = "";
		String teamAvatar = "";
		String teamJoinTime = "";
		String teamLeaveTime = "";

		public Team(JSONObject o) {
			teamName = o.getString("team_name");
			teamAvatar = o.getString("team_avatar").replace("\\", "");
			teamJoinTime = o.getString("join_time");
			teamLeaveTime = o.getString("leave_time");
		}
	}
	
	/**
	 * One game entry; backslashes are dropped from the picture URL.
	 */
	public class Game{
		String picUrl = "";
		String name = "";
		String playTimes = "";
		String date = "";
		String videoId = "";
		public Game(JSONObject o){
			picUrl = o.getString("pic_url").replace("\\", "");
			name = o.getString("name");
			playTimes = o.getString("play_times");
			date = o.getString("date");
			videoId = o.getString("video_id");
		}
	}
	
}
