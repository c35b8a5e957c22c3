/*
 * Checks a hero-list response against the database in two passes, roles first and then heroes.
 * Each pass runs its own configured query and stops at the first failed assertion. getRoleInfo and
 * getHeroInfo flatten the response into a List<Object> whose index 0 is the item count as a
 * string, followed by Role or Hero objects. Callers therefore compare element 0 with the row count
 * and read items from index 1. Query results carry a header row at index 0, which the count checks
 * subtract and the index lookups skip.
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

public class HeroListSteps {

	
	@AssertStepMethodDesc(description = "assert team information", owner = "test.owner1")
	public void heroListAssert(String InterfaceStepParameterDB, String strResponseXml, String strResponseBody) throws Exception {
		InterfaceStepParameter interfaceStepParameter; 
		interfaceStepParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(InterfaceStepParameterDB);
			
		JSONObject jsonObject = JSONObject.fromObject(strResponseBody);
		// Role checks run first, so a role failure ends the step before any hero is examined.
		assertRoleInfo(jsonObject, interfaceStepParameter);
		assertHeroInfo(jsonObject, interfaceStepParameter);
	}
	
	
	private void assertRoleInfo(JSONObject response, InterfaceStepParameter interfaceStepParameter) throws Exception {
		List<Object> roles = getRoleInfo(response);
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString);
		List<List<String>> selectResult =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("roleInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));
		// the number of roles
		Assert.assertEquals(roles.get(0).toString(), String.valueOf(selectResult.size() - 1),  "role counts are different");

		Integer roleIndexInResultset;
		Role role;
		// Runs size-1 times because element 0 is the count, not a Role.
		for(Integer i = 0; i < roles.size() -1; i++){
			role = (Role)roles.get(i+1);
			roleIndexInResultset = getRoleIndexInResultset(role.role_id, selectResult);

			Assert.assertNotEquals(roleIndexInResultset, -1, "can not found role with id" + role.role_id);
			// Column 1 of the role query holds the role name.
			Assert.assertEquals(role.role_name, selectResult.get(roleIndexInResultset).get(1));
		}
	}
	
	private void assertHeroInfo(JSONObject response, InterfaceStepParameter interfaceStepParameter) throws Exception {
		List<Object> heros = getHeroInfo(response);

		// Retrieve the data from MySQL DB
		MysqlDBOperationService mysqlDBOperationService = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString);
		List<List<String>> selectResult =  mysqlDBOperationService.executeQuery(interfaceStepParameter.getValue("heroInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));

		// Compare the number of heroes and results from DB
		Assert.assertEquals(heros.get(0).toString(), String.valueOf(selectResult.size() - 1), "hero counts are different");

		Integer heroIndexInResultset;
		Hero hero;
		for(Integer i = 0; i < heros.size() - 1; i++){
			hero = (Hero)heros.get(i + 1);
			heroIndexInResultset = getHeroIndexInResultset(hero.id, selectResult);
			Assert.assertNotEquals(heroIndexInResultset, -1, "can not find hero with id" + hero.id);
			// Columns read here are 0 id, 1 name, 3 avatar and 4 group; column 2 is not compared.
			Assert.assertEquals(hero.id, selectResult.get(heroIndexInResultset).get(0), "hero id");
			Assert.assertEquals(hero.name, selectResult.get(heroIndexInResultset).get(1), "hero name");
			// The avatar passes when the response value ends with the database value, e.g.
			// "x/img/a.png" against "img/a.png". Only a value that does not end with it reaches
			// the equality assertion, which then reports both values.
			if(!hero.avatar.endsWith(selectResult.get(heroIndexInResultset).get(3)))
			{
				Assert.assertEquals(hero.avatar, selectResult.get(heroIndexInResultset).get(3), "!!!avatars are different!!!");
			}
			// The group comes from the enclosing JSON group and is lowercased in Hero, so the
			// database column must hold the lowercase name.
			Assert.assertEquals(hero.group, selectResult.get(heroIndexInResultset).get(4), "group");
		}
	}

	private List<Object> getHeroInfo(JSONObject response)
	{
		List<Object> heroInfoList = new ArrayList<Object>();
	    // Each element of this "hero" array is a group with a "group" name and its own nested
	    // "hero" array.
	    JSONArray heroArray = response.getJSONObject("content").getJSONArray("hero");

	    // Add all heroes of every group into a list
	    Integer count = 0;
	    JSONArray temp;
	    String groupName;
	    for(Integer i = 0; i < heroArray.size(); i++){
	    	groupName = heroArray.getJSONObject(i).getString("group");
	    	temp = heroArray.getJSONObject(i).getJSONArray("hero");
	    	for(Integer j = 0; j < temp.size(); j++){	    		
	    		Hero hero = new Hero(temp.getJSONObject(j), groupName);
	    		heroInfoList.add(hero);
	    		count++;
	    	}
	    }
	    // The count is inserted at index 0 after the loop because it is known only once every
	    // group has been read; this shifts every Hero one place to the right.
	    heroInfoList.add(0, String.valueOf(count));
		return heroInfoList;
	}
	
	private List<Object> getRoleInfo(JSONObject response)
	{
		List<Object> roleInfoList = new ArrayList<Object>();
	    JSONArray roleArray = response.getJSONObject("content").getJSONArray("role");
	    // Roles are not grouped, so the count is known up front and added first.
	    roleInfoList.add(String.valueOf(roleArray.size()));

	    // Add all roles into a list
	    for(Integer i = 0; i < roleArray.size(); i++){
	    	Role role = new Role(roleArray.getJSONObject(i));
	    	roleInfoList.add(role);
	    }
		return roleInfoList;
	}
	
	private Integer getRoleIndexInResultset(String role_id, List<List<String>> selectResult)
	{
		Integer roleIndexInResultset = -1;
		// Starts at 1 to skip the header row and returns the first matching row index, or -1.
		// getHeroIndexInResultset works the same way.
		for(Integer i = 1; i < selectResult.size(); i++){
			if(role_id.equals(selectResult.get(i).get(0))){
				roleIndexInResultset = i;
				break;
			}
		}
		return roleIndexInResultset;
	}
	
	private Integer getHeroIndexInResultset(String id, List<List<String>> selectResult)
	{
		Integer heroIndexInResultset = -1;
		for(Integer i = 1; i < selectResult.size(); i++){
			if(id.equals(selectResult.get(i).get(0))){
				heroIndexInResultset = i;
				break;
			}
		}
		return heroIndexInResultset;
	}
	
	
	/**
	 * Non-static inner class holding the id and name of one response role.
	 */
	class Role
	{
		public String role_id = "";
		public String role_name = "";
		
		public Role(JSONObject roleObject)
		{ 
			role_id = roleObject.getString("role_id");
			role_name = roleObject.getString("role_name");
		}
	}
	
	class Hero
	{
		public String id = "";
		public String avatar = "";
		public String name = "";
		public String role_id = "";
		public String group = "";
		
		public Hero(JSONObject heroObject, String groupName){
			name = heroObject.getString("name");
			// Backslashes are stripped from the avatar before it is compared with column 3.
			avatar = heroObject.getString("avatar").replace("\\", "");
			id = heroObject.getString("id");
			role_id = heroObject.getString("role_id");
			group = groupName.toLowerCase();
		}
	}
}
