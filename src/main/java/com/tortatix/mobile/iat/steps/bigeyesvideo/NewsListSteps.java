/*
 * Checks a news list response against database rows. Each public step parses the actual body,
 * takes content.news and passes it to its assert method. That method runs the newsInfoSql query
 * once, requires an exact item count, finds each item's row by title, and compares the picture
 * URL, title, abstract and a page URL built from the row's id and date. Row columns are read by
 * position: 0 id, 1 picture path, 2 title, 3 abstract, 4 date. The two assert methods differ only
 * in the expected count (20 or 2) and the host put before relative picture paths.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.testng.Assert;

public class NewsListSteps {
	@AssertStepMethodDesc(description = "compare playerInfo information between the actual and information get from the database ", owner = "test.owner")
	public void newsInfo(String interfaceInfo, String expected, String actual)
			throws Exception {
		InterfaceStepParameter parameter = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(interfaceInfo);
		JSONObject o = JSONObject.fromObject(actual);
		JSONObject content = o.getJSONObject("content");
		content.getString("offset");
		JSONArray arr = content.getJSONArray("news");
		assertNewInfo(arr, parameter);
	}

	private void assertNewInfo(JSONArray arr, InterfaceStepParameter parameter)
			throws Exception {
		MysqlDBOperationService mdos = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> resultDataSet = mdos.executeQuery(
				parameter.getValue("newsInfoSql"), parameter.getValue("user"),
				parameter.getValue("password"));
		int index = 0;
		// The response must hold exactly 20 items; a longer or shorter page fails here before any
		// field is compared.
		Assert.assertEquals(arr.size(), 20, "the news numbers are different!!");
		for (int i = 0; i < arr.size(); i++) {
			NewsInfo everyItem = new NewsInfo(arr.getJSONObject(i));
			// A title found in no row gives -1, and the row lookups below then throw.
			index = getIndexFromDatabase(everyItem.title, resultDataSet);
			String pic_url = resultDataSet.get(index).get(1);
			String id = resultDataSet.get(index).get(0);
			String date = resultDataSet.get(index).get(4);
			// The folder is the date's year and month, the file the id, month and day. For example,
			// id "88" and date "2014-07-15 09:00" give ".../news/201407/8807-15.html". A date
			// shorter than ten characters throws.
			String expectedUrl = "http://www.video-site.example/news/" + date.substring(0, 4) + date.substring(5, 7) + "/" + id
					+ date.substring(5, 10) + ".html";
			if (pic_url.startsWith("news")) {
				pic_url = "http://img.video-site.example/" + pic_url;
			}
			Assert.assertEquals(everyItem.pic_url, pic_url,
					"pic_urls are different!");
			Assert.assertEquals(everyItem.title, resultDataSet.get(index).get(2),
					"titles are different!");
			Assert.assertEquals(everyItem.newsAbstract, resultDataSet.get(index)
					.get(3), "abstracts are different!");
			Assert.assertEquals(everyItem.newsUrl, expectedUrl,
					"urls are different!");
		}
	}

	/**
	 * Parses the response the same way as newsInfo, but the list goes to assertNewInfo2, which
	 * expects two items and uses a different image prefix.
	 */
	public void newsInfo2(String interfaceInfo, String expected, String actual)
			throws Exception {
		InterfaceStepParameter parameter = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(interfaceInfo);
		JSONObject o = JSONObject.fromObject(actual);
		JSONObject content = o.getJSONObject("content");
		content.getString("offset");
		JSONArray arr = content.getJSONArray("news");
		assertNewInfo2(arr, parameter);
	}

	private void assertNewInfo2(JSONArray arr, InterfaceStepParameter parameter)
			throws Exception {
		MysqlDBOperationService mdos = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> resultDataSet = mdos.executeQuery(
				parameter.getValue("newsInfoSql"), parameter.getValue("user"),
				parameter.getValue("password"));
		int index = 0;
		// Exactly two items are required here.
		Assert.assertEquals(arr.size(), 2, "the news numbers are different!!");
		for (int i = 0; i < arr.size(); i++) {
			NewsInfo everyItem = new NewsInfo(arr.getJSONObject(i));
			index = getIndexFromDatabase(everyItem.title, resultDataSet);
			String pic_url = resultDataSet.get(index).get(1);
			String id = resultDataSet.get(index).get(0);
			String date = resultDataSet.get(index).get(4);
			// Built by the same id-and-date rule as in assertNewInfo.
			String expectedUrl = "http://www.video-site.example/news/" + date.substring(0, 4) + date.substring(5, 7) + "/" + id
					+ date.substring(5, 10) + ".html";
			if (pic_url.startsWith("news")) {
				// Relative "news" paths get the /images/ prefix on the main host, not the image
				// host used by assertNewInfo.
				pic_url = "http://www.video-site.example/images/" + pic_url;
			}
			Assert.assertEquals(everyItem.pic_url, pic_url,
					"pic_urls are different!");
			Assert.assertEquals(everyItem.title, resultDataSet.get(index).get(2),
					"titles are different!");
			Assert.assertEquals(everyItem.newsAbstract, resultDataSet.get(index)
					.get(3), "abstracts are different!");
			Assert.assertEquals(everyItem.newsUrl, expectedUrl,
					"urls are different!");
		}
	}

	/**
	 * Unlike the helpers in the other step classes, this scan starts at row 0 and matches on
	 * column 2, the title; it returns the first match or -1.
	 */
	private int getIndexFromDatabase(String newInfoFromWeb,
			List<List<String>> resultDataSet) {
		int index = -1;
		for (int j = 0; j < resultDataSet.size(); j++) {
			if (newInfoFromWeb.equals(resultDataSet.get(j).get(2))) {
				index = j;
				break;
			}
		}
		return index;
	}

	/**
	 * Fields of one news item as strings; the JSON key "abstract" is stored as newsAbstract.
	 */
	public class NewsInfo {
		String pic_url = "";
		String title = "";
		String newsAbstract = "";
		String newsUrl = "";

		public NewsInfo(JSONObject o) {
			pic_url = o.getString("pic_url");
			title = o.getString("title");
			newsAbstract = o.getString("abstract");
			newsUrl = o.getString("url");
		}
	}
}
