/*
 * Pins the player assert steps to the seeded rows through one pattern: a response (LI or PLAYERS)
 * must pass, then a one-field change must fail with the shown message. PlayerInfo and
 * PlayerInfoSteps are held to the same hero, game and achievement rules in one loop.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.tortatix.mobile.iat.steps.StepTestBase;

import org.testng.Assert;
import org.testng.annotations.Test;

public class PlayerStepsTest extends StepTestBase {
	static final String IMG = "http://video-site.example/uploads/images";
	static final String HERO3 = ",{'hero_id':3,'hero_name':'Cait','hero_avatar':'/h/3.png','win':1,'lose':4}";
	static final String GAME32 = ",{'pic_url':'/v/32.jpg','name':'Semi','play_times':500,'date':'2014-06-30','video_id':32}";
	/**
	 * Two heroes, two teams, two achievements and two games; the avatar's escaped \\/ decode to
	 * plain slashes after IMG.
	 */
	static final String LI = "{'content':{'nick':'Ace','age':21,'name':'Li Lei','avatar':'" + IMG + "\\/p\\/7.png',"
			+ "'hero':[{'hero_id':1,'hero_name':'Ashe','hero_avatar':'/h/1.png','win':5,'lose':2}" + HERO3 + "],"
			+ "'team':[{'team_name':'Beta','team_avatar':'http://img.x/b.png','join_time':'2013-01','leave_time':'2014-01'},"
			+ "{'team_name':'Alpha','team_avatar':'/t/a.png','join_time':'2014-02','leave_time':'2015-01'}],'achievement':['MVP','Champion'],"
			+ "'game':[{'pic_url':'/v/31.jpg','name':'Final','play_times':900,'date':'2014-07-01','video_id':31}" + GAME32 + "]}}";
	static final String PLAYERS = "{'content':[{'id':7,'name':'Li Lei','avatar':'" + IMG + "/p/7.png'},{'id':8,'name':'Han Mei','avatar':'" + IMG + "/p/8.png'}]}";

	@Test
	public void playerInfoMatchesRows() throws Exception {
		new PlayerInfo().playerInfo("player", "", LI);
		Assert.assertEquals(failure(() -> new PlayerInfo().playerInfo("player", "", LI.replace("Ace", "Ac"))),
				"!!!nicks are different!!! expected [Ace] but found [Ac]");
	}

	@Test
	public void playerInfoStepsComparesAgeWithRow() throws Exception {
		new PlayerInfoSteps().playerInfo("player", "", LI);
		Assert.assertEquals(failure(() -> new PlayerInfoSteps().playerInfo("player", "", LI.replace("'age':21", "'age':22"))),
				"!!!ages are different!!! expected [21] but found [22]");
		// the row's age and achievement are NULL
		new PlayerInfoSteps().playerInfo("player", "", "{'content':{'nick':'Bo','age':'','name':'Han Mei','avatar':'" + IMG
				+ "/p/8.png','hero':[],'team':[],'achievement':[],'game':[]}}");
	}

	@Test
	public void playerRowsAreFoundByPlayerKey() throws Exception {
		// Each step must give the same message for every change in the loop.
		for (AssertStep step : new AssertStep[] {new PlayerInfo()::playerInfo, new PlayerInfoSteps()::playerInfo}) {
			Assert.assertEquals(failure(() -> step.check("player", "", LI.replace(HERO3, ""))), "!!!hero numbers are different!!! expected [2] but found [1]");
			// A copy of game 32 as game 33 makes three games against two rows.
			Assert.assertEquals(failure(() -> step.check("player", "", LI.replace(GAME32, GAME32 + GAME32.replace("32", "33")))),
					"!!!the game numbers are different!!! expected [2] but found [3]");
			// The stored achievements are one string joined with a full-width comma, so dropping
			// MVP leaves only Champion.
			Assert.assertEquals(failure(() -> step.check("player", "", LI.replace("'MVP',", ""))),
					"!!!achievements are different!!! expected [MVP，Champion] but found [Champion]");
		}
	}

	@Test
	public void playerListPrefixesRelativeAvatar() throws Exception {
		new PlayerListSteps().assertPlayerList("playerList", "", PLAYERS);
		// The row's relative /p/8.png is expected prefixed with IMG, so the bare path fails.
		Assert.assertEquals(failure(() -> new PlayerListSteps().assertPlayerList("playerList", "", PLAYERS.replace(IMG + "/p/8", "/p/8"))),
				"avatar infor are not equal expected [" + IMG + "/p/8.png] but found [/p/8.png]");
	}
}
