/*
 * Compares a comment-list response with the database. The response's offset and comment_list are
 * parsed into CommentList, and the comment count must equal the query's rows after row 0. The
 * offset must equal the first data row of a second query, and every comment must match a distinct
 * row on uid, nickname and comment text. The other assert step only checks that comment_list is
 * empty and reads no database.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.testng.Assert;

public class GetCommonListSteps {
	@AssertStepMethodDesc(description="assert get comment list", owner="qa.owner")
	public void assertGetCommentList(String parameterName, String preResult,String responseJson) throws Exception{
	    InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
	    MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    List<List<String>> resultList = mysqlDBOperationService.executeQuery(parameters.CommandText, parameters.getValue("user"), parameters.getValue("password"));
	    CommentList commentListResult = new CommentList(responseJson);
	    Assert.assertEquals(commentListResult.commentList.size(), resultList.size() - 1, "comment counts are different");
	    // assertOffset loads the parameter set again by name and runs its selectOffset query.
	    assertOffset(parameterName, commentListResult.offset);
	    for(Integer i = 0; i < commentListResult.commentList.size(); i++)
	    {
	    	Comment comment = commentListResult.commentList.get(i);
	    	// The key joins uid, nickname and comment with no separator, so uid 7, nickname amy
	    	// and comment hi give 7amyhi. Matched rows leave resultList, so the list shrinks as
	    	// the loop goes on.
	    	Assert.assertTrue(findComment(resultList, comment.uid + comment.nickname + comment.comment), "can not find comment " +comment.comment);
	    }
	}
	
	@AssertStepMethodDesc(description="get subscribe with no subscribe user id", owner="qa.owner")
	public void assertNoComment(String parameterName, String preResult,String responseJson) throws Exception{
		JSONObject jo =JSONObject.fromObject(responseJson); 
		Assert.assertEquals(jo.getJSONObject("content").getJSONArray("comment_list").size(), 0);
	}
	
	private void assertOffset(String parameterName, String offset) throws Exception{
		InterfaceStepParameter parameters = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);
	    MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(parameters.ConnectiongString);
	    List<List<String>> result = mysqlDBOperationService.executeQuery(parameters.getValue("selectOffset"), parameters.getValue("user"), parameters.getValue("password"));
	    // Row 1, column 0 is the first data row's value. An empty selectOffset result throws
	    // IndexOutOfBoundsException instead of failing the assertion.
	    Assert.assertEquals(offset, result.get(1).get(0),"offset are different");
	}
	
	// a matched row is removed so that it cannot be matched twice
	private Boolean findComment(List<List<String>> resultList, String original)
	{
		Boolean result = false;
		Integer i = 1;
		while(i < resultList.size())
		{
			String uid = resultList.get(i).get(0);
			String nickname = resultList.get(i).get(1);
			String comment = resultList.get(i).get(2);
			if((uid+ nickname + comment).equals(original))
			{
				// intValue selects List.remove(int index). Passing the Integer would call
				// remove(Object), which looks for an equal element and would leave the row in
				// place.
				resultList.remove(i.intValue());
				result= true;
				break;
			}
			else{
				i++;
			}
		}
		return result;
	}
	
	public class CommentList{
		public String offset = "";
		public List<Comment> commentList = new ArrayList<Comment>();
		
		public CommentList(String responseJson) {
			// The response text is parsed twice, once for offset and once for comment_list, both
			// under content.
			offset = JSONObject.fromObject(responseJson).getJSONObject("content").getString("offset");
			commentList = getCommentList(JSONObject.fromObject(responseJson).getJSONObject("content").getJSONArray("comment_list"));
	    }
		
		private List<Comment>getCommentList(JSONArray jComments)
		{
		    List<Comment> comments = new ArrayList<Comment>();
			for(Integer i = 0; i < jComments.size(); i++)    
			{    
				JSONObject jo =jComments.getJSONObject(i); 
				comments.add(new Comment(jo));
			}    
			return comments;
					
		}
	}
	
	public class Comment{
		public String uid = "";
		public String nickname = "";
		public String comment = "";
		
		public Comment(JSONObject jo){
			 uid = jo.getString("uid");
			 nickname = jo.getString("nickname");
			 comment = jo.getString("comment");
		}
	}
}
