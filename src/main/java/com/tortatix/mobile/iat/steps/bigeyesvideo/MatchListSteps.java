/*
 * Checks a JSON list response against database rows. matchListInfo parses the actual body, takes
 * its "content" array and passes it with the step parameters to assertMatchInfo. That method runs
 * the configured query once and, for each item, finds the row by name and asserts the id, name and
 * avatar. Row columns are read by position: 0 id, 1 name, 2 avatar.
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

public class MatchListSteps {
	@AssertStepMethodDesc(description = "compare videoList information between the actual and information get from the database ", owner = "test.owner")
	public void matchListInfo(String interfaceInfo, String expected,
			String actual) throws Exception {
		InterfaceStepParameter parameter = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(interfaceInfo);
		JSONObject o = JSONObject.fromObject(actual);
		JSONArray arr = o.getJSONArray("content");
		assertMatchInfo(arr, parameter);
	}

	private void assertMatchInfo(JSONArray arr,
			InterfaceStepParameter parameter) throws Exception {
		// The connection string, query and credentials all come from the step parameters; the
		// query runs once and every item is checked against that same result.
		MysqlDBOperationService mdos = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> resultDataSet = mdos.executeQuery(
				parameter.getValue("matchListInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		int index = 0;
		for (int i = 0; i < arr.size(); i++) {
			Match everyItem = new Match(arr.getJSONObject(i));
			// A name found in no row gives -1, and the get(-1) calls below then throw instead of
			// failing an assertion.
			index = getIndexFromDatabase(everyItem.name, resultDataSet);
			Assert.assertEquals(everyItem.name,
					resultDataSet.get(index).get(1), "!!!names are different!!!");
			Assert.assertEquals(everyItem.id, resultDataSet.get(index).get(0), "!!!ids are different!!!");
			// The avatar passes when the response value ends with the stored one, so a stored
			// "a/1.png" matches ".../a/1.png"; otherwise the assertEquals reports both values.
			if (!everyItem.avatar.endsWith(resultDataSet.get(index).get(2))) {
				Assert.assertEquals(everyItem.avatar,
						resultDataSet.get(index).get(2), "!!!avatars are different!!!");
			}
		}
	}

	/**
	 * Returns the first row, from index 1 on, whose column 1 equals the given value, or -1 if
	 * there is none; row 0 is never compared.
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
	 * Holds the id, avatar and name of one response item, read as strings.
	 */
	public class Match {
		String id = "";
		String avatar = "";
		String name = "";

		public Match(JSONObject o) {
			id = o.getString("id");
			avatar = o.getString("avatar");
			name = o.getString("name");
		}
	}
}
