/*
 * Checks the team, ranking, match list, highlight, hero and competition assert steps by passing
 * each a constant response, then changing one field and matching the failure message against the
 * row's value. The three competition steps take one shared response and are held to one set of
 * rules in a single loop.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.tortatix.mobile.iat.steps.StepTestBase;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Teams, heroes, highlights and competitions.
 */
public class TeamStepsTest extends StepTestBase {
	static final String RANK = "{'content':[{'rank':1,'team_id':11,'team_avatar':'http:\\/\\/img.x\\/t\\/a.png','team_name':'Alpha','point':30,'change':'up'},"
			+ "{'rank':2,'team_id':12,'team_avatar':'http://img.x/b.png','team_name':'Beta','point':20,'change':'down'}]}";
	/**
	 * Players are listed 8 before 7 and still pass, while history entries are compared by
	 * position.
	 */
	static final String TEAM = "{'content':{'point':30,'avatar':'http://img.x/t/a.png','rank':1,'continent':'Asia','rank_continent':1,"
			+ "'player':[{'id':8,'name':'Han Mei','avatar':'http://img.x/p/8.png'},{'id':7,'name':'Li Lei','avatar':'http://img.x/p/7.png'}],"
			+ "'history':[{'win':3,'lose':1},{'win':2,'lose':2}]}}";
	static final String TEAMS = "{'content':[{'id':12,'name':'Beta','avatar':'http://img.x/b.png'},{'id':11,'name':'Alpha','avatar':'http://img.x/t/a.png'}]}";
	static final String CAIT = ",{'id':3,'name':'Cait','avatar':'http://img.x/h/3.png','role_id':2}";
	/**
	 * Heroes sit in two groups, 'Tank' and 'MAGE'. The step counts them across both groups (1 + 2
	 * = 3) and compares group names in lower case, which is why 'MAGE' passes.
	 */
	static final String HEROES = "{'content':{'role':[{'role_id':1,'role_name':'Tank'},{'role_id':2,'role_name':'Mage'}],"
			+ "'hero':[{'group':'Tank','hero':[{'id':1,'name':'Ashe','avatar':'/h/1.png','role_id':1}]},"
			+ "{'group':'MAGE','hero':[{'id':2,'name':'Bard','avatar':'http://img.x/h/2.png','role_id':2}" + CAIT + "]}]}}";
	/**
	 * Channel 42 has is_forecast 0 and relative avatars. Channel 41 in COMPETITION has is_forecast
	 * 1 and full URLs, which pass because only the stored ending must match.
	 */
	static final String CHANNEL42 = ",{'channel_id':42,'competition_avatar':'/c/cup.png','is_forecast':0,'team_a_name':'Beta','team_a_avatar':'/t/b.png','team_b_name':'Alpha','team_b_avatar':'/t/a.png'}";
	static final String VIDEO42 = ",{'video_list_id':42,'competition_avatar':'/c/cup.png','team_a_name':'Beta','team_a_avatar':'/t/b.png','team_b_name':'Alpha','team_b_avatar':'/t/a.png'}";
	static final String COMPETITION = "{'content':{'channel':[{'channel_id':41,'competition_avatar':'http:\\/\\/img.x\\/c\\/cup.png','is_forecast':1,"
			+ "'team_a_name':'Alpha','team_a_avatar':'http://img.x/t/a.png','team_b_name':'Beta','team_b_avatar':'/t/b.png'}"
			+ CHANNEL42 + "],"
			+ "'video':[{'video_list_id':41,'competition_avatar':'/c/cup.png','team_a_name':'Alpha','team_a_avatar':'/t/a.png','team_b_name':'Beta','team_b_avatar':'/t/b.png'}"
			+ VIDEO42 + "]}}";

	@Test
	public void teamRankMatchesItsRows() throws Exception {
		new TeamRankSteps().teamrankInfoAssert("teamRank", "", RANK);
		// Only the start of the message is fixed here.
		Assert.assertTrue(failure(() -> new TeamRankSteps().teamrankInfoAssert("teamRank", "", RANK.replace("'down'", "'up'")))
				.startsWith("team rank infor are not equal"));
	}

	@Test
	public void teamMatchesRowsWithAvatarHeaderAndHistoryByPosition() throws Exception {
		new TeamSteps().teamInfoAssert("team", "", TEAM);
		// The team's own avatar must equal the stored full URL, unlike the competition avatars, so
		// a relative path fails.
		Assert.assertEquals(failure(() -> new TeamSteps().teamInfoAssert("team", "", TEAM.replace("http://img.x/t/a.png", "/t/a.png"))),
				"avatars are different expected [http://img.x/t/a.png] but found [/t/a.png]");
		Assert.assertEquals(failure(() -> new TeamSteps().teamInfoAssert("team", "", TEAM.replace("http://img.x/p/8", "/p/8"))),
				"expected [http://img.x/p/8.png] but found [/p/8.png]");
		// Swapping wins between the two history entries fails on the first: the row holds 3, the
		// response 2.
		Assert.assertEquals(failure(() -> new TeamSteps().teamInfoAssert("team", "", TEAM.replace("'win':3,'lose':1},{'win':2", "'win':2,'lose':1},{'win':3"))),
				"expected [3] but found [2]");
	}

	@Test
	public void matchListFindsRowsByName() throws Exception {
		new MatchListSteps().matchListInfo("matchList", "", TEAMS);
		// Only the id carries 12, so Beta is still found by name and its stored id 12 meets 13.
		Assert.assertEquals(failure(() -> new MatchListSteps().matchListInfo("matchList", "", TEAMS.replace("12", "13"))),
				"!!!ids are different!!! expected [12] but found [13]");
	}

	@Test
	public void highlightsCompareAvatarExactly() throws Exception {
		String highlights = "{'content':[{'id':11,'name':'Alpha','avatar':'/t/a.png','last_update_date':'07-15'}]}";
		new HighlightsSteps().highlightInfo("highlight", "", highlights);
		// Highlight avatars must match exactly, so the full URL of the stored /t/a.png fails.
		Assert.assertEquals(failure(() -> new HighlightsSteps().highlightInfo("highlight", "", highlights.replace("/t/a", "http://img.x/t/a"))),
				"!!!avatars are different!!! expected [/t/a.png] but found [http://img.x/t/a.png]");
	}

	@Test
	public void heroesOfEveryGroupAreCountedAndMatchedWithLowerCaseGroup() throws Exception {
		new HeroListSteps().heroListAssert("hero", "", HEROES);
		Assert.assertEquals(failure(() -> new HeroListSteps().heroListAssert("hero", "", HEROES.replace(CAIT, ""))),
				"hero counts are different expected [3] but found [2]");
		// Renaming the first group to Mage makes it compare as mage against the stored tank.
		Assert.assertEquals(failure(() -> new HeroListSteps().heroListAssert("hero", "", HEROES.replace("'Tank','hero'", "'Mage','hero'"))),
				"group expected [tank] but found [mage]");
	}

	@Test
	public void competitionChannelsAndVideosMatchRows() throws Exception {
		new CompetitionSteps().competitionChannelAssert("competition", "", COMPETITION);
	}

	@Test
	public void latestCompetitionChannelsAndVideosMatchRows() throws Exception {
		new LatestCompetitionSteps().latestCompetitionChannelAssert("competition", "", COMPETITION);
	}

	@Test
	public void teamCompetitionChannelsAndVideosMatchRows() throws Exception {
		new TeamCompetitionSteps().teamCompetitionChannelAssert("competition", "", COMPETITION);
	}

	@Test
	public void competitionRules() throws Exception {
		// Each competition step must give the same result for every change below.
		for (AssertStep step : new AssertStep[] {new CompetitionSteps()::competitionChannelAssert,
				new LatestCompetitionSteps()::latestCompetitionChannelAssert, new TeamCompetitionSteps()::teamCompetitionChannelAssert}) {
			// is_forecast is compared inverted
			Assert.assertEquals(failure(() -> step.check("competition", "", COMPETITION.replace("'is_forecast':1", "'is_forecast':0"))),
					"is_forecast expected [0] but found [1]");
			// an avatar passes when it ends with the stored value
			Assert.assertEquals(failure(() -> step.check("competition", "", COMPETITION.replace("http://img.x/t/a.png", "http://img.x/t/a.jpg"))),
					"team_a_avatars are different!!! expected [/t/a.png] but found [http://img.x/t/a.jpg]");
			// Dropping channel 42 leaves one channel against two rows; the next check does the
			// same for videos.
			Assert.assertEquals(failure(() -> step.check("competition", "", COMPETITION.replace(CHANNEL42, ""))),
					"channel counts are different expected [2] but found [1]");
			Assert.assertEquals(failure(() -> step.check("competition", "", COMPETITION.replace(VIDEO42, ""))),
					"video counts are different expected [2] but found [1]");
			// Channel 43 has no row, so the step must fail, either by its assertion or by a
			// look-up that found no row.
			failure(() -> step.check("competition", "", COMPETITION.replace("'channel_id':42", "'channel_id':43")));
		}
	}
}
