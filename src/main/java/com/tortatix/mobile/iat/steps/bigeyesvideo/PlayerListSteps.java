/*
 * Checks a player-list API response against the rows of playerListSql. The response's content
 * array becomes PlayerList objects, and their count must equal the row count minus row 0. Each
 * entry is then found by id in column 0 and compared on avatar, id and name. A stored avatar
 * starting with "/" is first prefixed with the avatarHeader step parameter.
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

/** 
 *  比较接口返回结果与测试数据库中的预先保存的数据
 *  */  
public class PlayerListSteps {

	/**
	 * stepparameter selects the stored step parameter, messageId is not read, and responseContent
	 * is the raw JSON text.
	 */
	@AssertStepMethodDesc(description = "assert playerList  information", owner = "qa.beta")
	public void assertPlayerList(String stepparameter, String messageId,String responseContent) throws Exception {
		
		InterfaceStepParameter iParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(stepparameter);
		JSONObject rc = JSONObject.fromObject(responseContent);
		playerListAssert(rc, iParameter);
 
	}

	private void playerListAssert(JSONObject rc, InterfaceStepParameter iPlayerList) throws Exception {
		 
		MysqlDBOperationService databaseService = new MysqlDBOperationService(iPlayerList.ConnectiongString);
		List<List<String>> playerListResult = databaseService.executeQuery(iPlayerList.getValue("playerListSql"), iPlayerList.getValue("user"), iPlayerList.getValue("password"));
		//get play_list 
		List<Object> playList = getPlayList(rc);
		
		// Both counts are compared as strings; the minus one leaves row 0 out, matching the lookup
		// that starts at row 1. E.g. 4 query rows need 3 list entries.
		Assert.assertEquals(String.valueOf(playList.size()), String.valueOf(playerListResult.size()-1),"play_list  counts are different");
		for (Integer i = 0; i < playList.size(); i++) {
			int listID = 0;
			//rc play_list object
			PlayerList p = (PlayerList) playList.get(i);
			//get index from sql result
			listID = getListIDIndexInResultset(p.id, playerListResult);
			// -1 is the not-found value from getListIDIndexInResultset.
			Assert.assertNotEquals(listID, -1, "can not found player with id" + p.id);
			//get avatar from sql result
			String avatar =  playerListResult.get(listID).get(2);
			// calculate expected avatar address
			if (avatar.startsWith("/"))
			{
				// Only relative paths get the configured prefix, so a stored absolute URL is
				// compared as it is.
				String headAddress = iPlayerList.getValue("avatarHeader");
				avatar = headAddress+avatar;
				
			}
			//assert info all equil , avatar,id,name
			Assert.assertEquals(p.avatar,avatar,"avatar infor are not equal");
			Assert.assertEquals(p.id, playerListResult.get(listID).get(0) ,"playid infor are not equal");
			Assert.assertEquals(p.name,  playerListResult.get(listID).get(1),"play name infor are not equal");
		
		}

	}

	private List<Object> getPlayList(JSONObject rc) {
		List<Object> playList = new ArrayList<Object>();
		JSONArray arryResult =rc.getJSONArray("content");
		for (Integer n = 0;n<arryResult.size();n++){
			PlayerList pl =this.new PlayerList(arryResult.getJSONObject(n));
			playList.add(pl);
		}
		return playList;
	}
 
	
	 
	/**
	 * Returns the first row index from 1 upward whose column 0 equals id, or -1 when no row
	 * matches.
	 */
	private Integer getListIDIndexInResultset(String id,List<List<String>> playerListResult){
		
		Integer listID =-1;
		for ( Integer i =1;i<playerListResult.size();i++){
			if(id.equals(playerListResult.get(i).get(0))) {
				listID = i;
				break;
			}
		}
		return listID;
	}
	
	
	/**
	 * One content entry; backslashes are removed from the avatar so it compares as a plain URL
	 * against the database value.
	 */
	class PlayerList {
		public PlayerList(JSONObject obj){
			this.id= obj.getString("id");
			this.name= obj.getString("name");
			avatar = obj.getString("avatar").replace("\\", "");
		}

		public String id="";
		public String name="";
		public String avatar ="";
	}
}
