/*
 * Two database steps for a message-deletion case. The setup step runs its parameter set's
 * CommandText as an update. The assert step runs the CommandText of its own parameter set as a
 * query and checks how many rows come back.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.SetupStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.List;

import org.testng.Assert;

public class DeleteMessageSteps {
	
	//before run the testcase, reset the messages to not read
	@SetupStepMethodDesc(description="update message to not read", owner="qa.owner")
	public void updateDataToNotRead(String parameterName) throws Exception{
	    // CommandText runs as an update, so the reset SQL must not be a query.
	    InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
	    MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    mysqlDBOperationService.executeNoneQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	}
	
	@AssertStepMethodDesc(description="", owner="")
	public void assertDeleteMessage(String parameterName, String preResult,String responseJson) throws Exception {
		InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    List<List<String>> resultList = mysqlDBOperationService.executeQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	    // The row count minus row 0 is compared as a string with expectsize, so 3 rows pass for an
	    // expectsize of "2". The text must hold no spaces or leading zeros.
	    Assert.assertEquals(String.valueOf(resultList.size() - 1), parameters.getValue("expectsize"),"");
     }
}
