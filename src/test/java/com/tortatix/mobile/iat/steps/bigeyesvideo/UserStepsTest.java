/*
 * Checks the user assert steps, several of which work on the database. Reset, seed and clean steps
 * run the SQL their parameter ID names, and the tests inspect the tables through query and
 * execute. Tests that count rows first reset or clean the table, so their result does not depend
 * on what ran before. The list steps compare the MESSAGES, SUBSCRIBES, HISTORY and COMMENTS
 * responses with the rows.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.tortatix.mobile.iat.steps.StepTestBase;

import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Messages, subscriptions, play history and comments of a user.
 */
public class UserStepsTest extends StepTestBase {
	static final String COMMENTS = "{'content':{'offset':2,'comment_list':[{'uid':1,'nickname':'amy','comment':'nice'},{'uid':2,'nickname':'bob','comment':'cool'}]}}";
	static final String HISTORY = "{'content':[{'vid':12832,'title':'t','avatar':'a','play_time':120,'duration':600,'watch_time':1400000000,'os':'ios'},"
			+ "{'vid':31,'title':'t','avatar':'a','play_time':60,'duration':300,'watch_time':1400000100,'os':'android'}]}";
	static final String MESSAGES = "{'content':[{'mid':1,'message':'hello'},{'mid':2,'message':'welcome'}]}";
	/**
	 * Id 7 appears twice, as an announcer and as a match, so a subscription is told apart by id
	 * and type together.
	 */
	static final String SUBSCRIBES = "{'content':[{'id':7,'type':'announcer','avatar':'\\/s\\/a7.png','name':'Anna'},"
			+ "{'id':7,'type':'match','avatar':'/s/m7.png','name':'Final'},{'id':8,'type':'channel','avatar':'/s/c8.png','name':'Chan'}]}";

	@Test
	public void updateDataToNotReadRunsItsUpdate() throws Exception {
		new DeleteMessageSteps().updateDataToNotRead("messageReset");
		// query returns the column names as row 0, then one row per unread message.
		Assert.assertEquals(query("select mid from message where is_read=0").toString(), "[[mid], [1], [2]]");
	}

	@Test
	public void deleteMessageCountsRowsAfterRowZero() throws Exception {
		new DeleteMessageSteps().updateDataToNotRead("messageReset");
		new DeleteMessageSteps().assertDeleteMessage("messageUnread", "", "");
		// Marking one message read changes the unread count, so the same assert must now fail.
		execute("update message set is_read=1 where mid=1");
		failure(() -> new DeleteMessageSteps().assertDeleteMessage("messageUnread", "", ""));
	}

	@Test
	public void subscribeSeedCountAndCleanLeaveTableAsItWas() throws Exception {
		DeleteSubscribeSteps steps = new DeleteSubscribeSteps();
		// The table is captured before seeding and compared after cleaning, showing that seed and
		// clean leave no rows behind.
		List<List<String>> before = query("select * from subscribe");
		steps.generateData("subscribeSeed");
		steps.assertDeleteSubscribe("subscribeCount", "", ""); // four rows and row 0
		steps.cleanData("subscribeClean");
		Assert.assertEquals(query("select * from subscribe"), before);
		// With the seeded rows gone the count no longer matches.
		failure(() -> steps.assertDeleteSubscribe("subscribeCount", "", ""));
	}

	@Test
	public void postHistoryCleanThenCountWithRowZero() throws Exception {
		PostHistorySteps steps = new PostHistorySteps();
		steps.cleanData("historyClean");
		failure(() -> steps.assertPostHistory("historyCount", "", ""));
		// After cleaning, the count fails; one history row makes it pass, and comments below
		// follow the same pattern.
		execute("insert into history values (1,12832,600,120,1400000000,'ios')"); // what the API posts
		steps.assertPostHistory("historyCount", "", "");
	}

	@Test
	public void sendCommentCleanThenCountWithRowZero() throws Exception {
		SendCommentSteps steps = new SendCommentSteps();
		steps.cleanData("commentClean");
		failure(() -> steps.assertSendComment("commentCount", "", ""));
		execute("insert into comment values (3,6,200,'cat','hi')");
		steps.assertSendComment("commentCount", "", "");
	}

	@Test
	public void commentListMatchesRowsAndOffset() throws Exception {
		new GetCommonListSteps().assertGetCommentList("commentList", "", COMMENTS);
		Assert.assertEquals(failure(() -> new GetCommonListSteps().assertGetCommentList("commentList", "", COMMENTS.replace("'offset':2", "'offset':1"))),
				"offset are different expected [2] but found [1]");
		// each row matches one comment only
		Assert.assertEquals(failure(() -> new GetCommonListSteps().assertGetCommentList("commentList", "", COMMENTS.replace("'bob','comment':'cool'", "'amy','comment':'nice'").replace("'uid':2", "'uid':1"))),
				"can not find comment nice expected [true] but found [false]");
	}

	@Test
	public void noCommentAndNoSubscribeWantEmptyLists() throws Exception {
		new GetCommonListSteps().assertNoComment("", "", "{'content':{'offset':0,'comment_list':[]}}");
		// A non-empty list must fail the empty-list checks, here and for subscriptions.
		failure(() -> new GetCommonListSteps().assertNoComment("", "", COMMENTS));
		new GetSubscribeSteps().assertNoSubscribe("", "", "{'content':[]}");
		failure(() -> new GetSubscribeSteps().assertNoSubscribe("", "", SUBSCRIBES));
	}

	@Test
	public void historyMatchesRows() throws Exception {
		new GetHistorySteps().assertGetHistory("history", "", HISTORY);
		Assert.assertEquals(failure(() -> new GetHistorySteps().assertGetHistory("history", "", HISTORY.replace("'ios'", "'android'"))),
				"expected [ios] but found [android]");
	}

	@Test
	public void messagesMatchRows() throws Exception {
		new GetMessageSteps().assertGetMessage("message", "", MESSAGES);
		Assert.assertEquals(failure(() -> new GetMessageSteps().assertGetMessage("message", "", MESSAGES.replace("'hello'", "'hi'"))),
				"message are not equal expected [hello] but found [hi]");
	}

	@Test
	public void subscribesMatchRowsByIdAndType() throws Exception {
		new GetSubscribeSteps().assertGetSubscribe("subscribe", "", SUBSCRIBES);
		Assert.assertEquals(failure(() -> new GetSubscribeSteps().assertGetSubscribe("subscribe", "", SUBSCRIBES.replace("'Anna'", "'Ann'"))),
				"name different expected [Anna] but found [Ann]");
	}

	@Test
	public void entryWithNoRowFails() throws Exception {
		Assert.assertTrue(failure(() -> new GetCommonListSteps().assertGetCommentList("commentList", "", COMMENTS.replace("cool", "bad"))).startsWith("can not find comment bad"));
		// No message row has mid 9 and no history row has vid 32, so the look-ups report the
		// missing key.
		Assert.assertTrue(failure(() -> new GetMessageSteps().assertGetMessage("message", "", MESSAGES.replace("'mid':2", "'mid':9"))).startsWith("can not find row with mid9"));
		Assert.assertTrue(failure(() -> new GetHistorySteps().assertGetHistory("history", "", HISTORY.replace("'vid':31", "'vid':32"))).startsWith("can not find history by vid32"));
		// Changing the announcer's type to highlights does not leave it without a row. It is
		// matched to the row whose avatar is /s/c8.png, so the failure comes from the avatar
		// check.
		Assert.assertEquals(failure(() -> new GetSubscribeSteps().assertGetSubscribe("subscribe", "", SUBSCRIBES.replace("'announcer'", "'highlights'"))),
				"avatar different expected [/s/c8.png] but found [/s/a7.png]");
	}
}
