/*
 * Seeds, checks and removes subscription rows around a test case, with every step taking its SQL
 * from the CommandText of the parameter set it is given. The setup and teardown steps run that
 * text as an update and the assert step runs it as a query. Each step therefore needs its own
 * parameter set whose CommandText fits its role.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.SetupStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.TearDownStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.List;

import org.testng.Assert;

public class DeleteSubscribeSteps {
	
	//before run the testcase, seed the data
	@SetupStepMethodDesc(description="insert data with uid 100-103", owner="qa.owner")
	public void generateData(String parameterName) throws Exception{
	    InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
	    MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    mysqlDBOperationService.executeNoneQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	}
	
	//check the remaining row count against the expected size
	@AssertStepMethodDesc(description="assert  assert subcribe ", owner="qa.owner")
	public void assertDeleteSubscribe(String parameterName, String preResult,String responseJson) throws Exception {
		InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    List<List<String>> resultList = mysqlDBOperationService.executeQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	    // The full row count, row 0 included, is compared here, so 3 rows match an expectsize of
	    // 3. expectsize is parsed as an integer, so a non-numeric value throws
	    // NumberFormatException instead of failing the assertion.
	    Assert.assertEquals(Integer.valueOf(resultList.size()), Integer.valueOf(parameters.getValue("expectsize")),"The data in db are not unique");
     }
	
	// delete the data seeded before
	@TearDownStepMethodDesc(description="delete data with uid 100-103", owner="qa.owner")
	public void cleanData(String parameterName) throws Exception{
	    InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
	    MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    // Runs as an update like generateData, and nothing here checks how many rows it removed.
	    mysqlDBOperationService.executeNoneQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	}
}
