package com.tortatix.mobile.iat.steps;

import com.gateside.autotesting.Gat.util.GlobalConfig;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.List;

/**
 * Ground for the step tests: GAT reads each StepParameter from params.xml, the rows come from
 * seed.sql, and responses are JSON strings (json-lib takes single quotes).
 */
public abstract class StepTestBase {
	static {
		GlobalConfig.setStepsParameterFilePath("params.xml");
	}

	public interface Step {
		void run() throws Exception;
	}

	// the message of the AssertionError that the step fails with
	public static String failure(Step step) throws Exception {
		try {
			step.run();
		} catch (AssertionError e) {
			return e.getMessage();
		}
		throw new AssertionError("the step passed");
	}

	public static List<List<String>> query(String sql) throws Exception {
		return new MysqlDBOperationService("jdbc:mysql://127.0.0.1:3306/bigeyesvideo?useSSL=false&characterEncoding=UTF-8")
				.executeQuery(sql, "iat", "iat");
	}
}
