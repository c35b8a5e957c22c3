package com.tortatix.mobile.iat.common;

import com.gateside.autotesting.Gat.executor.InterfaceSingleStepExecutor;

/**
 * Starts GAT on interface cases, each given as File.Sheet.ID; run it from the GAT workspace that
 * holds gatConfig.properties. Exits with 1 when a case failed.
 */
public class CaseRunner {

	public static void main(String[] caseIds) {
		int failed = 0;
		for (String caseId : caseIds) {
			try {
				new InterfaceSingleStepExecutor(caseId).execute();
				System.out.println(caseId + " passed");
			} catch (Throwable e) {
				// GAT calls the steps by reflection; report what the step itself threw
				while (e.getCause() != null) {
					e = e.getCause();
				}
				System.out.println(caseId + " failed: " + e);
				failed++;
			}
		}
		System.exit(failed == 0 ? 0 : 1);
	}
}
