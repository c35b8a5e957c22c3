/*
 * Database steps for a post-history case: a setup step runs the step parameter's CommandText as a
 * statement with no result set. An assertion step runs CommandText as a query and requires its
 * returned row count to equal the expectsize parameter. Both connect through the parameter's
 * connection string with its user and password.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.SetupStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.List;

import org.testng.Assert;

/** 
 *  bigeyesvideo 数据库操作
 *  */  

public class PostHistorySteps {
	
	/**
	 * What gets cleared depends only on the configured CommandText; the description text does not
	 * affect the statement run.
	 */
	@SetupStepMethodDesc(description = "clear data where videoid=12832",owner = "qa.beta")
	public void cleanData(String stepparameter) throws Exception{						
		InterfaceStepParameter iparameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(stepparameter);
		MysqlDBOperationService databaseService = new MysqlDBOperationService(iparameter.ConnectiongString);	
		databaseService.executeNoneQuery(iparameter.CommandText, iparameter.getValue("user"), iparameter.getValue("password"));
	}
	
	
	@AssertStepMethodDesc(description = "assert post history ", owner = "qa.beta")
	public void assertPostHistory(String stepparameter, String messageId,String responseContent) throws Exception {
		InterfaceStepParameter iparameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(stepparameter);
		MysqlDBOperationService databaseService = new MysqlDBOperationService(iparameter.ConnectiongString);	
		// The row count compared below is the full size of the returned list, with no row skipped
		// as the other steps do.
		List<List<String>> historyResult = databaseService.executeQuery(iparameter.CommandText, iparameter.getValue("user"), iparameter.getValue("password"));
		//assert result size equals expectsize
		
		Assert.assertEquals(Integer.valueOf(historyResult.size()), Integer.valueOf(iparameter.getValue("expectsize")),"The data in db are not unique");
		 
	}
}
