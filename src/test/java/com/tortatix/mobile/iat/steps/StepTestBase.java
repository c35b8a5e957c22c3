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

	// an assert step as GAT calls it
	public interface AssertStep {
		void check(String parameterID, String expect, String json) throws Exception;
	}

	// the message the step fails with: its AssertionError's, or that of a look-up that found no row
	public static String failure(Step step) throws Exception {
		try {
			step.run();
		} catch (AssertionError | IndexOutOfBoundsException e) {
			return e.getMessage();
		}
		throw new AssertionError("the step passed");
	}

	static final MysqlDBOperationService DB = new MysqlDBOperationService("jdbc:mysql://127.0.0.1:3306/bigeyesvideo?useSSL=false&characterEncoding=UTF-8");

	public static List<List<String>> query(String sql) throws Exception {
		return DB.executeQuery(sql, "iat", "iat");
	}

	public static void execute(String sql) {
		DB.executeNoneQuery(sql, "iat", "iat");
	}
}
