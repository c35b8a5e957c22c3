/*
 * Checks one player-info API response against MySQL query results, one section at a time.
 * playerInfo parses the response's content object and checks the basic block first, because the
 * database row matched there yields the player id. That id then keys the hero, team, achievement
 * and game checks. Each check builds its own service from the step parameter's connection string
 * and runs a named SQL parameter with the shared user and password. Rows are found by lookup
 * helpers that scan from row 1 and match on column 1, or on columns 1 and 3.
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

/**
 * PlayerInfo接口返回结果和数据库数据比较
 */
public class PlayerInfoSteps {
	
	/**
	 * Assertion step entry point: parameterName selects the stored step parameter holding SQL and
	 * credentials, stepName is not read, and actualResult is the raw JSON response text. The first
	 * failed assertion throws and skips the checks after it.
	 */
	@AssertStepMethodDesc( description = "compare playerInfo information between the actual and information get from the database ", owner = "qa.alpha")
	public void playerInfo(String parameterName,String stepName,String actualResult) throws Exception{
		InterfaceStepParameter iParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
		JSONObject result = JSONObject.fromObject(actualResult);
		JSONObject content = result.getJSONObject("content");
		// Must run first: the returned player id is read from column 3 of the database row matched
		// by the API name, not from the response.
		String playerId = assertPlayerBasicInfo(content,iParameter);
		assertPlayerHeroInfo1(content,iParameter,playerId);
		assertTeamInfo(content,iParameter,playerId);
		assertAchievementInfo(content,iParameter,playerId);
		assertGameInfo(content,iParameter,playerId);
	}
	
	private String assertPlayerBasicInfo(JSONObject content,InterfaceStepParameter iParameter) throws Exception{
		String imgHost = "http://media.example/uploads/images";
		MysqlDBOperationService service = new MysqlDBOperationService(iParameter.ConnectiongString);
		List<List<String>> result = service.executeQuery(iParameter.getValue("playerInfoSql"), iParameter.getValue("user"), iParameter.getValue("password"));
		int indexOfName = 0;
		PlayerBasic apiResult = this.new PlayerBasic(content);
		// Takes the first row after row 0 whose column 1 equals the API name; that row holds the
		// name in column 1, the age in 2, the player id in 3 and the avatar path in 4.
		indexOfName = this.getIndexFromDatabase(apiResult.name, result);
		String avatar = result.get(indexOfName).get(4);
		if(avatar.startsWith("/")){
			avatar = imgHost+avatar;
		}
		String age = result.get(indexOfName).get(2);
		// A null age column becomes an empty string so it can equal the age text read from the
		// JSON.
		if(age==null){
			age="";
		}
		Assert.assertEquals(apiResult.name,result.get(indexOfName).get(1),"!!!names are different!!!");
		Assert.assertEquals(apiResult.age,age,"!!!ages are different!!!");
		// The avatar is asserted only when the API URL does not end with the stored value, so a
		// full URL whose tail is the stored path passes; e.g. an API avatar ending in /p/1.png
		// passes against a stored /p/1.png.
		if(!apiResult.avatar.endsWith(result.get(indexOfName).get(4)))
		Assert.assertEquals(apiResult.avatar,result.get(indexOfName).get(4),"!!!avatars are different!!!");
		return result.get(indexOfName).get(3);
	}

	private List<String> assertPlayerHeroInfo1(JSONObject content,InterfaceStepParameter iParameter,String playerId) throws Exception{
		MysqlDBOperationService service = new MysqlDBOperationService(iParameter.ConnectiongString);
		// Rows for heroes: column 0 is the hero id, 1 the player id, 2 wins and 3 losses.
		List<List<String>> result = service.executeQuery(iParameter.getValue("heroInfoSql1"), iParameter.getValue("user"), iParameter.getValue("password"));
		JSONArray apiResults = content.getJSONArray("hero");
		List<String> indexs = this.getIndexListFromDatabase(playerId, result);
		List<String> heroIdTemp = new ArrayList<String>();
		
		// Hero detail rows, matched by hero id in column 1, with the name in column 0 and the
		// avatar in column 2.
		List<List<String>> resultTemp = service.executeQuery(iParameter.getValue("heroInfoSql2"), iParameter.getValue("user"), iParameter.getValue("password"));
		int indexOfName = 0;
		 Hero apiResult = null;
		 // The API must list as many heroes as there are rows for the player. The i-th API hero is
		 // compared with the i-th matching row, so both lists must be in the same order.
		 Assert.assertEquals(apiResults.size(),indexs.size(),"!!!hero numbers are different!!!");//比较英雄的数量
		for(int i =0 ;i<apiResults.size();i++){
			 apiResult = this.new Hero(apiResults.getJSONObject(i));
			 Assert.assertEquals(apiResult.heroId,result.get(Integer.valueOf(indexs.get(i))).get(0),"!!!heroIDS are different!!!");//比较英雄ID
			 Assert.assertEquals(apiResult.win,result.get(Integer.valueOf(indexs.get(i))).get(2),"!!!heroWinS are different!!!");
			 Assert.assertEquals(apiResult.lose,result.get(Integer.valueOf(indexs.get(i))).get(3),"!!!heroLoseS are different!!!");
			 heroIdTemp.add(result.get(Integer.valueOf(indexs.get(i))).get(0));
			 // Finds the detail row whose column 1 holds this row's hero id, to check the hero's
			 // name and avatar.
			 indexOfName = this.getIndexFromDatabase(result.get(Integer.valueOf(indexs.get(i))).get(0), resultTemp);

			 Assert.assertEquals(apiResult.heroName,resultTemp.get(indexOfName).get(0),"!!!heroNames are different!!!");
			 // Same suffix rule as the player avatar: the assertion fires only when the API URL
			 // does not end with the stored path.
			 if(!apiResult.heroAvatar.endsWith(resultTemp.get(indexOfName).get(2)))
			 Assert.assertEquals(apiResult.heroAvatar,resultTemp.get(indexOfName).get(2),"!!!avatars are different!!!");
		}
		// Hero ids from the database rows, in the order they were compared.
		return heroIdTemp;
	}
	
	private void assertGameInfo(JSONObject content,InterfaceStepParameter iParameter,String playerId) throws Exception{
		MysqlDBOperationService service = new MysqlDBOperationService(iParameter.ConnectiongString);
		List<List<String>> result = service.executeQuery(iParameter.getValue("videoGameInfoSql"), iParameter.getValue("user"), iParameter.getValue("password"));
		JSONArray apiResults = content.getJSONArray("game");
		List<String> indexs = this.getIndexListFromDatabase(playerId, result);
		int indexSize = indexs.size();
		// At most two games are expected. With 5 matching rows the API must return 2 games; with 1
		// row, 1 game; with 0 rows, none.
		if(indexs.size()>=2){
			indexSize = 2;
		}
		 Game apiResult = null;
		 Assert.assertEquals(apiResults.size(),indexSize,"!!!the game numbers are different!!!");
		for(int i =0 ;i<apiResults.size();i++){
			 apiResult = this.new Game(apiResults.getJSONObject(i));
			 // Game rows hold the picture path in column 0, the name in 2, the play count in 3 and
			 // the video id in 5. The API date field is not compared.
			 if(!apiResult.picUrl.endsWith(result.get(Integer.valueOf(indexs.get(i))).get(0)))
				 Assert.assertEquals(apiResult.picUrl,result.get(Integer.valueOf(indexs.get(i))).get(0),"!!!GamePicUrls are different!!!");
			 Assert.assertEquals(apiResult.name,result.get(Integer.valueOf(indexs.get(i))).get(2),"!!!GameNames are different!!!");
			 Assert.assertEquals(apiResult.playTimes,result.get(Integer.valueOf(indexs.get(i))).get(3),"!!!GamePlayTimes are different!!!");
			 Assert.assertEquals(apiResult.videoId,result.get(Integer.valueOf(indexs.get(i))).get(5),"!!!GameVideoIds are different!!!");
		}
	}

	private void assertAchievementInfo(JSONObject content,InterfaceStepParameter iParameter,String playerId) throws Exception{
		MysqlDBOperationService service = new MysqlDBOperationService(iParameter.ConnectiongString);
		List<List<String>> result = service.executeQuery(iParameter.getValue("achievementInfoSql"), iParameter.getValue("user"), iParameter.getValue("password"));
		// JSONArray.join quotes each string, so the quotes are stripped afterwards; e.g. ["A","B"]
		// joins to "A"，"B" and becomes A，B with a full-width comma between items.
		String apiResult = content.getJSONArray("achievement").join("，").replace("\"", "");
		// The first row whose column 1 is the player id supplies the achievement text in column 0;
		// a null column compares as an empty string.
		int index = this.getIndexFromDatabase(playerId, result);
		String achievement=result.get(index).get(0);
		if(achievement==null){
			achievement="";
		}
		Assert.assertEquals(apiResult,achievement,"!!!achievements are different!!!");
	}
	
	private void assertTeamInfo(JSONObject content,InterfaceStepParameter iParameter,String playerId) throws Exception{
		MysqlDBOperationService service = new MysqlDBOperationService(iParameter.ConnectiongString);
		List<List<String>> result = service.executeQuery(iParameter.getValue("teamInfoSql"), iParameter.getValue("user"), iParameter.getValue("password"));
		// Team detail rows, matched by team id in column 1, with the name in column 0 and the
		// avatar in column 2.
		List<List<String>> resultTeams = service.executeQuery(iParameter.getValue("teamNameAvatarInfoSql"), iParameter.getValue("user"), iParameter.getValue("password"));
		
		JSONArray apiResults = content.getJSONArray("team");
		// Unlike heroes and games, team counts are not asserted; the i-th matching row only
		// supplies the team id, from column 3, for the i-th API team.
		List<String> indexs = this.getIndexListFromDatabase(playerId, result);
		Team apiResult = null;
		int indexWithOutRoll = 0 ;
		 for(int i =0 ;i<apiResults.size();i++){
			 apiResult = this.new Team(apiResults.getJSONObject(i));
			 
			 String teamID = result.get(Integer.valueOf(indexs.get(i))).get(3);
			 // Looks up again on player id and team id, so when a player has several rows for one
			 // team, the join and leave times always come from the first of them.
			 indexWithOutRoll = this.getIndexFromDatabase2(playerId, teamID, result);

			 Assert.assertEquals(apiResult.teamJoinTime,result.get(indexWithOutRoll).get(0),"!!!join_times are different!!!");
			 Assert.assertEquals(apiResult.teamLeaveTime,result.get(indexWithOutRoll).get(2),"!!!leave_times are different!!!");
			 
			 int index = this.getIndexFromDatabase(teamID, resultTeams);
			 Assert.assertEquals(apiResult.teamName,resultTeams.get(index).get(0),"!!!team_names are different!!!");
			 if(!apiResult.teamAvatar.endsWith(resultTeams.get(index).get(2)))
			 Assert.assertEquals(apiResult.teamAvatar,resultTeams.get(index).get(2),"!!!team_avatars are different!!!");
		 }
	}
		

	/**
	 * Returns the index of the first row from 1 upward whose column 1 equals key, or -1 when none
	 * matches; row 0 is never examined.
	 */
	private int getIndexFromDatabase(String key,List<List<String>> result){
		int indexOfName = -1;
		 for(int n = 1; n<result.size();n++){
			 if(key.equals(result.get(n).get(1))){
				 indexOfName = n;
				 break;
			 }
		 }
		 return indexOfName;
	}
	
	/**
	 * Collects every matching row index from 1 upward, in query order, as decimal strings; callers
	 * turn them back into ints with Integer.valueOf.
	 */
	private List<String> getIndexListFromDatabase(String key,List<List<String>> result){
		List<String> indexOfName = new ArrayList<String>();
		 for(int n = 1; n<result.size();n++){
			 if(key.equals(result.get(n).get(1))){
				 indexOfName.add(String.valueOf(n));
			 }
		 }
		 return indexOfName;
	}
	
	/**
	 * Like getIndexFromDatabase, but a row must match playerId in column 1 and teamName in column
	 * 3; callers pass a team id read from column 3.
	 */
	private int getIndexFromDatabase2(String playerId,String teamName,List<List<String>> result){
		int indexOfName = -1;
		 for(int n = 1; n<result.size();n++){
			 if(playerId.equals(result.get(n).get(1)) && teamName.equals(result.get(n).get(3))){
				 indexOfName = n;
				 break;
			 }
		 }
		 return indexOfName;
	}
	
	
	/**
	 * Inner, non-static, so it is built with this.new. Backslashes are removed from the avatar
	 * before it is compared with database paths.
	 */
	public class PlayerBasic {
		String nick = "";
		String age = "";
		String name = "";
		String avatar = "";
		public PlayerBasic(JSONObject obj){
			this.nick = obj.getString("nick");
			this.age = obj.getString("age");
			this.name = obj.getString("name");
			this.avatar = obj.getString("avatar").replace("\\", "");
			
		}
	}
	
	/**
	 * Hero fields read from one element of the hero array; the avatar has its backslashes removed
	 * before the suffix comparison.
	 */
	public class Hero {
		String heroId = "";
		String heroName = "";
		String heroAvatar = "";
		String win = "";
		String lose = "";
		public Hero(JSONObject obj){
			this.heroId = obj.getString("hero_id");
			this.heroName = obj.getString("hero_name");
			this.heroAvatar = obj.getString("hero_avatar").replace("\\", "");
			this.win = obj.getString("win");
			this.lose = obj.getString("lose");
			
		}
	}
	
	/**
	 * Team fields read from one element of the team array; the avatar has its backslashes removed
	 * before the suffix comparison.
	 */
	public class Team {
		String teamName = "";
		String teamAvatar = "";
		String teamJoinTime = "";
		String teamLeaveTime = "";
		public Team(JSONObject obj){
			this.teamName = obj.getString("team_name");
			this.teamAvatar = obj.getString("team_avatar").replace("\\", "");
			this.teamJoinTime = obj.getString("join_time");
			this.teamLeaveTime = obj.getString("leave_time");
			
		}
	}
	
	/**
	 * Game fields read from one element of the game array; the picture URL has its backslashes
	 * removed before the suffix comparison.
	 */
	public class Game {
		String picUrl = "";
		String name = "";
		String playTimes = "";
		String date = "";
		String videoId = "";
		public Game(JSONObject obj){
			this.picUrl = obj.getString("pic_url").replace("\\", "");
			this.name = obj.getString("name");
			this.playTimes = obj.getString("play_times");
			this.date = obj.getString("date");
			this.videoId = obj.getString("video_id");
			
		}
	}

}
