package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.tortatix.mobile.iat.steps.StepTestBase;

import org.testng.Assert;
import org.testng.annotations.Test;

public class TeamStepsTest extends StepTestBase {
	static final String RANK = "{'content':[{'rank':1,'team_id':11,'team_avatar':'http:\\/\\/img.x\\/t\\/a.png','team_name':'Alpha','point':30,'change':'up'},"
			+ "{'rank':2,'team_id':12,'team_avatar':'http://img.x/b.png','team_name':'Beta','point':20,'change':'down'}]}";

	@Test
	public void teamRankMatchesItsRows() throws Exception {
		new TeamRankSteps().teamrankInfoAssert("teamRank", "", RANK);
		Assert.assertTrue(failure(() -> new TeamRankSteps().teamrankInfoAssert("teamRank", "", RANK.replace("'down'", "'up'")))
				.startsWith("team rank infor are not equal"));
	}
}
