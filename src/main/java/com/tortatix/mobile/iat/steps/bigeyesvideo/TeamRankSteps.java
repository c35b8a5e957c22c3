/*
 * Checks a team ranking response against MySQL. Each element of the top-level content array is
 * flattened into six strings: rank, team_id, avatar, name, point and change. The matching row is
 * found by team id in column 1, and the six strings are compared with columns 0 to 5 of that row
 * in order. The query runs once per step, and every array element is checked against that one
 * result set.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.common.SimpleLogger;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.testng.Assert;

public class TeamRankSteps {

	@AssertStepMethodDesc(description = "assert team information", owner = "tester.alpha")
	public void teamrankInfoAssert(String dbParameter, String description, String jsonString) throws Exception {
		// 设置用于数据库读取的内容
		InterfaceStepParameter para = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(dbParameter);
		JSONObject json = JSONObject.fromObject(jsonString);
		assertTeamRank(json, para);
	}

	private void assertTeamRank(JSONObject json,
			InterfaceStepParameter para) throws Exception {
		MysqlDBOperationService mysqldbOperationService = new MysqlDBOperationService(para.ConnectiongString);
		List<List<String>> resultset = mysqldbOperationService.executeQuery(para.getValue("teamRankSql"), para.getValue("user") ,
				 para.getValue("password"));
		JSONArray matchArray = json.getJSONArray("content");
		for (Integer i = 0; i < matchArray.size(); i++) {
			List<String> matchInfo = getTeamRankInfo(matchArray.getJSONObject(i));	
			// matchInfo.get(1) is team_id, looked up in database column 1, so the list order must
			// match the query's column order.
			Integer index=getTeamRankIndexInResultset(matchInfo.get(1),resultset);
			Assert.assertNotEquals(index,-1, "can not found team with id"+matchInfo.get(1));
			for(Integer j=0;j<matchInfo.size();j++)
			{
				// Logs the API value as actual and the database value as expected before each
				// comparison.
				SimpleLogger.logInfo(this.getClass(), "actural result:"
						+ matchInfo.get(j) + "expect result:"
						+ resultset.get(index).get(j));
				// Position 2 is the avatar: a stored path such as "/t/1.png" becomes avatarHeader
				// + "/t/1.png" so it can equal the full URL from the API. Stored values not
				// starting with "/" are compared as they are.
				if(j==2)
				{
					String avatar = resultset.get(index).get(j);
					if (avatar.startsWith("/")) {
						avatar = para.getValue("avatarHeader") + avatar;
					}
					Assert.assertEquals(matchInfo.get(j), avatar,"avatar infor are not equal");
				}else {
					Assert.assertEquals(matchInfo.get(j), resultset.get(index).get(j),"team rank infor are not equal");
				}
				

			}
		}
		
	}

	/**
	 * 获取json中战队积分榜信息
	 */
	private List<String> getTeamRankInfo(JSONObject json) {
		// This order fixes the columns the query must return: 0 rank, 1 team id, 2 avatar, 3 name,
		// 4 point, 5 change.
		List<String> teamrankInfo = new ArrayList<String>();

		String rank = json.getString("rank");
		String teamID = json.getString("team_id");
		// Every backslash is stripped so the URL matches the form built from the database value.
		String team_avatar = json.getString("team_avatar").replace("\\", "");
		String team_name = json.getString("team_name");
		String point = json.getString("point");
		String change = json.getString("change");
		teamrankInfo.add(rank);
		teamrankInfo.add(teamID);
		teamrankInfo.add(team_avatar);
		teamrankInfo.add(team_name);
		teamrankInfo.add(point);
		teamrankInfo.add(change);
		return teamrankInfo;
		
	}
	private Integer getTeamRankIndexInResultset(String teamID, List<List<String>> resultset) {
		/*获取战队的数据库索引号, 未找到时返回-1
		 */
		Integer index=-1;
		// Row 0 is skipped; the first row with this team id wins.
		for(Integer i=1;i<resultset.size();i++)
		{
			if(teamID.equals(resultset.get(i).get(1)))
			{
				index=i;
				break;
			}
		}
		return index;
		
	}

}
