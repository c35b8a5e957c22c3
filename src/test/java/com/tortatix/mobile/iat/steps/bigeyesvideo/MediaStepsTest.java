/*
 * Holds the media assert steps (news, promotions, video lists and videos) to what the seeded rows
 * contain. Each test hands a step a JSON response built from the constants below and expects it to
 * pass. It then changes one field and checks, through failure, the exact message the step fails
 * with, whose expected value is the one the row holds. The string after each step name is the
 * StepParameter ID that GAT resolves in params.xml.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.tortatix.mobile.iat.steps.StepTestBase;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * News, promotions and videos.
 */
public class MediaStepsTest extends StepTestBase {
	static final String GAMES = "{'index':'1','type':'game','name':'Games','content':[{'name':'Cup'},{'name':'League'}]}";
	/**
	 * The sections come in index order: gallery, games, special. The first gallery entry carries
	 * list id 50 with video_id '0', the second video id 3 with video_list_id '0'. promoteRules
	 * shows that a number in either '0' field makes the step fail.
	 */
	static final String PROMOTE = "{'content':[{'index':'0','type':'gallery','content':[{'video_id':'0','pic_url':'/g/b.jpg','video_list_id':50},"
			+ "{'video_id':3,'pic_url':'/g/c.jpg','video_list_id':'0'}]}," + GAMES + ",{'index':'2','type':'special','name':'Special','content':[]}]}";
	/**
	 * The \\/ in the source becomes \/ in the JSON, which decodes to /. videoRules shows the row
	 * holds /v/31.jpg and that the full URL passes only while it ends with that.
	 */
	static final String VIDEO = "{'id':31,'pic_url':'http:\\/\\/cdn.x\\/v\\/31.jpg','name':'Final','description':'Grand final','play_times':900,'date':'2014-07-01'}";

	// news items 1 to count as the API lists them, pictures stored under news/ prefixed with host;
	// item 2 is dated March 2015, the others July 2014
	static String news(int count, String host) {
		String items = "";
		for (int i = 1; i <= count; i++) {
			// Item 20 keeps an absolute picture URL instead of the host prefix, and the 20-item
			// call must still pass with it. Item i links to 201407/i07-15, so item 1 gets 107-15
			// and item 12 gets 1207-15.
			items += (i > 1 ? "," : "") + "{'pic_url':'" + (i == 20 ? "http://cdn.x/" : host + "news/") + i + ".jpg','title':'title" + i
					+ "','abstract':'abstract" + i + "','url':'http://www.video-site.example/news/"
					+ (i == 2 ? "201503/203-09" : "201407/" + i + "07-15") + ".html'}";
		}
		// offset equals count, so news(20, ...) reports 20.
		return "{'content':{'offset':" + count + ",'news':[" + items + "]}}";
	}

	@Test
	public void newsInfoWantsTwentyItemsWithImgHost() throws Exception {
		new NewsListSteps().newsInfo("news", "", news(20, "http://img.video-site.example/"));
		Assert.assertEquals(failure(() -> new NewsListSteps().newsInfo("news", "", news(2, "http://img.video-site.example/"))),
				"the news numbers are different!! expected [20] but found [2]");
		// "107-15" occurs in the links of items 1 and 11 (1107-15); the message names item 1, the
		// first mismatch.
		Assert.assertEquals(failure(() -> new NewsListSteps().newsInfo("news", "", news(20, "http://img.video-site.example/").replace("107-15", "107-16"))),
				"urls are different! expected [http://www.video-site.example/news/201407/107-15.html] but found [http://www.video-site.example/news/201407/107-16.html]");
	}

	@Test
	public void newsInfo2WantsTwoItemsWithImagesPath() throws Exception {
		new NewsListSteps().newsInfo2("news", "", news(2, "http://www.video-site.example/images/"));
		// With the img host the very first picture already differs, so the step stops at item 1.
		Assert.assertEquals(failure(() -> new NewsListSteps().newsInfo2("news", "", news(2, "http://img.video-site.example/"))),
				"pic_urls are different! expected [http://www.video-site.example/images/news/1.jpg] but found [http://img.video-site.example/news/1.jpg]");
	}

	@Test
	public void promoteMatchesGalleryGameAndSpecialSections() throws Exception {
		new PromoteSteps().promoteInfo("promote", "", PROMOTE);
		Assert.assertEquals(failure(() -> new PromoteSteps().promoteInfo("promote", "", PROMOTE.replace("'game'", "'games'"))),
				"expected [game] but found [games]");
	}

	@Test
	public void promoteRules() throws Exception {
		// a run of rows is matched by its videoListId, a single row by its videoId
		failure(() -> new PromoteSteps().promoteInfo("promote", "", PROMOTE.replace("'video_id':'0'", "'video_id':2")));
		failure(() -> new PromoteSteps().promoteInfo("promote", "", PROMOTE.replace("'video_list_id':'0'", "'video_list_id':60")));
		// game entries are found through Methods by name, the special section by its type
		failure(() -> new PromoteSteps().promoteInfo("promote", "", PROMOTE.replace("'League'", "'Cup2'")));
		failure(() -> new PromoteSteps().promoteInfo("promote", "", PROMOTE.replace("'special'", "'hot'")));
	}

	@Test
	public void videoListMatchesRowsByName() throws Exception {
		// The second video swaps 31 for 34 in its id and picture and has 50 plays, so the 901
		// change below reaches the Final entry alone.
		String videos = "{'content':{'video':[" + VIDEO + "," + VIDEO.replace("31", "34").replace("Final", "Intro").replace("Grand final", "Opening").replace("900", "50") + "]}}";
		new VideoListSteps().videoListInfo("video", "", videos);
		Assert.assertEquals(failure(() -> new VideoListSteps().videoListInfo("video", "", videos.replace("900", "901"))),
				"!!!playTimes are different!!! expected [900] but found [901]");
	}

	@Test
	public void videoInfoMatchesRowByName() throws Exception {
		new VideoSteps().videoInfo("video", "", "{'code':0,'content':" + VIDEO + "}");
	}

	@Test
	public void videoChannelInfoMatchesRowByName() throws Exception {
		new VideoSteps().videoChannelInfo("video", "", "{'code':0,'content':" + VIDEO + "}");
	}

	@Test
	public void videoRules() throws Exception {
		for (AssertStep step : new AssertStep[] {new VideoSteps()::videoInfo, new VideoSteps()::videoChannelInfo}) {
			// Adding msg gives the response three top-level keys where two are expected.
			Assert.assertEquals(failure(() -> step.check("video", "", "{'code':0,'msg':'','content':" + VIDEO + "}")),
					"!!!content numbers are different!!! expected [2] but found [3]");
			Assert.assertEquals(failure(() -> step.check("video", "", "{'code':0,'content':" + VIDEO.replace(",'date':'2014-07-01'", "") + "}")),
					"!!!video numbers are different!!! expected [6] but found [5]");
			// Renamed to Semi, the video is looked up by name and meets the row with id 32, so the
			// id check fails.
			Assert.assertEquals(failure(() -> step.check("video", "", "{'code':0,'content':" + VIDEO.replace("Final", "Semi") + "}")),
					"!!!ids are different!!! expected [32] but found [31]");
			Assert.assertEquals(failure(() -> step.check("video", "", "{'code':0,'content':" + VIDEO.replace("31.jpg", "31.png") + "}")),
					"!!!picUrls are different!!! expected [/v/31.jpg] but found [http://cdn.x/v/31.png]");
		}
	}
}
