/*
 * Database steps for comment sending: one asserts how many rows a query returns, the other runs a
 * statement at teardown, each using the named step's CommandText, connection string and user and
 * password parameters.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.TearDownStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import org.testng.Assert;

public class SendCommentSteps {

	@SuppressWarnings("unchecked")
	@AssertStepMethodDesc(description = "assert  assert subcribe ", owner = "tester.two")
	public void assertSendComment(String stepname, String parameters, String result)
			throws Exception {
		InterfaceStepParameter spara = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(stepname);
		MysqlDBOperationService ms = new MysqlDBOperationService(spara.ConnectiongString);
		// Only the number of returned rows is checked, not their contents.
		int actual = ms.executeQuery(spara.CommandText,spara.getValue("user"),spara.getValue("password")).size();
		// expectsize must be an integer string; otherwise Integer.valueOf throws
		// NumberFormatException before the assertion runs.
		int expect = Integer.valueOf(spara.getValue("expectsize"));
		Assert.assertEquals(actual, expect, "The data in db are not unique");

	}
	@TearDownStepMethodDesc(description = "delete data with uid 200-205", owner = "tester.two")
	public void cleanData(String stepname)
			throws Exception {
		InterfaceStepParameter spara = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(stepname);
		MysqlDBOperationService ms = new MysqlDBOperationService(spara.ConnectiongString);
		// CommandText is run as a non-query statement here, so the teardown step's parameters must
		// hold a modifying statement rather than a SELECT.
		ms.executeNoneQuery(spara.CommandText,spara.getValue("user"),spara.getValue("password"));

	}

}
