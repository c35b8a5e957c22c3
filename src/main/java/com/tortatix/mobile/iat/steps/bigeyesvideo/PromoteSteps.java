/*
 * Checks a promotion API response against MySQL query results. promoteInfo parses the JSON, takes
 * its top-level "content" array and hands it to the gallery, game and special helpers in that
 * order, each expecting its section at a fixed array position. Every helper opens its own
 * MysqlDBOperationService from the step parameter's connection string and runs a named SQL
 * parameter with the user and password parameters, so no query result is shared between helpers.
 * Rows come back as lists of strings read by column number, and the scanning helpers start at row
 * 1. The gallery check first collapses runs of rows sharing a video list id into one expected
 * entry per run, then matches each API item against those entries; the other checks compare
 * section type and name, and sometimes per-item fields, against the queried rows.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;
import com.tortatix.mobile.iat.common.Methods;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.testng.Assert;

public class PromoteSteps {
	@SuppressWarnings("unchecked")
	@AssertStepMethodDesc(description = "compare promote information between the actual and information get from the database ", owner = "tester.one")
	public void promoteInfo(String stepName, String testData,
			String apiReturnValue) throws Exception {

		// The step name selects the stored parameter set that holds the connection string, SQL
		// texts and credentials every helper reads.
		InterfaceStepParameter parameter = (InterfaceStepParameter)ParameterHelper
				.getInterfaceStepParameter(stepName);
		// apiReturnValue must be a JSON object whose "content" array holds the gallery, game and
		// special sections at positions 0, 1 and 2; a missing key or a shorter array ends the step
		// with an exception before any comparison.
		JSONObject jo = JSONObject.fromObject(apiReturnValue);
		JSONArray ja = jo.getJSONArray("content");
		assertGalleryInfo(ja, parameter);
		assertGameInfo(ja, parameter);
		assertSpecialInfo(ja, parameter);
	}

	private void assertGalleryInfo(JSONArray ja, InterfaceStepParameter parameter)
			throws Exception {
		MysqlDBOperationService mysqlop = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> data = mysqlop.executeQuery(
				parameter.getValue("GalleryInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		// trailing placeholder row so the last group of real rows gets collected
		List<String> listFake=new ArrayList<String>();
		// The placeholder's videoListId "0" closes the last real run only if that run's id differs
		// from "0"; if the last real rows also have videoListId "0", the placeholder joins their
		// run and that run is never collected.
		listFake.add(0,"0");
		listFake.add(1, "0");
		listFake.add(2, "0");
		// Building a new list keeps the placeholder out of the list returned by the query.
		List<List<String>> listNew = new ArrayList<List<String>>();
		for (int i = 0; i < data.size(); i++) {
			listNew.add(data.get(i));
		}
		listNew.add(listFake);
		
		int index = 0;
		String calendarType;
		List<JSONArray> japStore = new ArrayList<JSONArray>();
		// Section 0 must be the gallery, with "index" "0" and "type" "gallery"; its "content"
		// items are the ones matched below.
		JSONArray jaDetail = ja.getJSONObject(0).getJSONArray("content");
		japStore.add(jaDetail);
		String iIndex = ja.getJSONObject(0).getString("index");
		calendarType = ja.getJSONObject(0).getString("type");
		Assert.assertEquals(iIndex, "0", "gallery index is wrong!!");
		Assert.assertEquals(calendarType, "gallery", "the type is not gallery!!");
		
		// Example: rows 1..3 with videoListIds L1, L1, L2 plus the placeholder give two entries,
		// row 2 with num 2 and row 3 with num 1.
		List<GalleryFromDb> listResult = implementCountInDb(listNew);
		// Multi-row runs keep their videoListId and get videoId "0", single rows keep their
		// videoId and get videoListId "0", so each API item must carry the same zeroed field to
		// find a match.
		List<GalleryFromDb> listNewNum=resetDatabase(listResult);
		
		for (int i2 = 0; i2 < jaDetail.size(); i2++) {
			Galary galary = new Galary(jaDetail.getJSONObject(i2));
			// If no entry matches both ids, index1 stays -1 and get(-1) throws
			// IndexOutOfBoundsException instead of giving an assertion message.
			int index1 = -1;
			for (int i = 0; i < listNewNum.size(); i++) {
				if ((galary.videoId).equals(listNewNum.get(i).videoId)
						&& (galary.videoListId)
								.equals(listNewNum.get(i).videoListId)) {
					index1 = i;
					break;
				}
			}
			// The expected URL is the picUrl of the last row in the run, because
			// implementCountInDb keeps the last row of each run.
			Assert.assertEquals(galary.picUrl, listNewNum.get(index1).picUrl, "urls are different!!");
			// Once a match is found both ids are already equal, so these two assertions pass
			// whenever this point is reached.
			Assert.assertEquals(galary.videoId, listNewNum.get(index1).videoId, "videoIds are different!!");
			Assert.assertEquals(galary.videoListId, listNewNum.get(index1).videoListId, "videoListIds are different!!");
		}
	}

	private void assertGameInfo(JSONArray ja, InterfaceStepParameter parameter)
			throws Exception {

		MysqlDBOperationService mysqlop = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> data = mysqlop.executeQuery(
				parameter.getValue("GameInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		// Section 1 is checked against row 1 of GameInfoSql, where column 1 holds the name and
		// column 2 the type, so section position and row number must line up.
		int index = 1;
		String calendarType;
		String iIndex;
		String name;
		JSONObject store = ja.getJSONObject(index);
		iIndex = store.getString("index");
		calendarType = store.getString("type");
		name = store.getString("name");
		Assert.assertEquals(iIndex, "1");
		Assert.assertEquals(calendarType, data.get(1).get(2));
		Assert.assertEquals(name, data.get(1).get(1));
		String sql = parameter.getValue("worldCupInfoSql");
		// Each game item's name is compared with column 2 of the worldCupInfoSql row chosen by
		// Methods.getIndexFromDatabase on that same column.
		List<List<String>> data1 = mysqlop.executeQuery(sql,
				parameter.getValue("user"), parameter.getValue("password"));
		List<String> listIndex = Methods.getIndexListFromDatabase(name,
				data1, 1);
		JSONArray japDetail = store.getJSONArray("content");

		for (int i = 0; i < japDetail.size(); i++) {
			JSONObject joStore = japDetail.getJSONObject(i);
			int index1 = Methods.getIndexFromDatabase(
					joStore.getString("name"), data1, 2);
			// The failure message carries the loop index so the failing content item can be
			// located.
			Assert.assertEquals(joStore.getString("name"), data1.get(index1)
					.get(2), "game names are different" + i);
		}
	}

	/**
	 * Checks section 2 against row 2 of GameInfoSql by type and name, then compares each content
	 * item's name, pic_url and video_list_id with columns 2, 3 and 0 of the worldCupInfoSql row
	 * found by name.
	 */
	private void assertWorldCupInfo(JSONArray ja,
			InterfaceStepParameter parameter) throws Exception {

		MysqlDBOperationService mysqlop = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> data = mysqlop.executeQuery(
				parameter.getValue("GameInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		String iIndex = "";
		List<List<String>> data1 = mysqlop.executeQuery(parameter.getValue("worldCupInfoSql"), parameter.getValue("user"), parameter.getValue("password"));
		int index = 2;
		String calendarType = "";
		String name = "";
		JSONObject joStore = ja.getJSONObject(index);
		iIndex = joStore.getString("index");
		calendarType = joStore.getString("type");
		name = joStore.getString("name");
		Assert.assertEquals(calendarType, data.get(2).get(2),
				"types are different");
		Assert.assertEquals(name, data.get(2).get(1), "names are different");
	
		List<String> listIndex = new ArrayList<String>();
		
		listIndex = Methods.getIndexListFromDatabase(name,data1,1);
		JSONArray japDetail = joStore.getJSONArray("content");

		for (int i = 0; i < japDetail.size(); i++) {
			WorldCup worldCup = new WorldCup(japDetail.getJSONObject(i));
			int index1 = Methods.getIndexFromDatabase(
					worldCup.name, data1, 2);
			Assert.assertEquals(worldCup.name, data1.get(index1).get(2),
					"world cup names are different");
			Assert.assertEquals(worldCup.picUrl, data1.get(index1).get(3),
					"picUrls are different");
			Assert.assertEquals(worldCup.videoListId,
					data1.get(index1).get(0), "videoListIds are different");
		}
	}

	/**
	 * Checks section 3 against row 3 of GameInfoSql, then finds each item's worldCupInfoSql row by
	 * its id in column 0 and compares name, pic_url, id and description with columns 2, 3, 0 and
	 * 4.
	 */
	private void assertNewInfo(JSONArray ja, InterfaceStepParameter parameter)
			throws Exception {

		MysqlDBOperationService mysqlop = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> data = mysqlop.executeQuery(
				parameter.getValue("GameInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		String iIndex = "";
		int index = 3;
		String calendarType = "";
		String name = "";
		JSONObject joStore = ja.getJSONObject(index);
		iIndex = joStore.getString("index");
		calendarType = joStore.getString("type");
		name = joStore.getString("name");
		Assert.assertEquals(calendarType, data.get(3).get(2));
		Assert.assertEquals(name, data.get(3).get(1));
		List<List<String>> data1 = mysqlop.executeQuery(parameter.getValue("worldCupInfoSql"), parameter.getValue("user"), parameter.getValue("password"));
		List<String> listIndex = new ArrayList<String>();
		
		listIndex = Methods.getIndexListFromDatabase(name,data1,1);
		JSONArray japDetail = joStore.getJSONArray("content");

		for (int i = 0; i < japDetail.size(); i++) {
			XinWen xinwen = new XinWen(japDetail.getJSONObject(i));
			int index1 = Methods.getIndexFromDatabase(
					xinwen.id, data1, 0);
			Assert.assertEquals(xinwen.name, data1.get(index1).get(2),
					"world cup names are different");
			Assert.assertEquals(xinwen.picUrl, data1.get(index1).get(3),
					"picUrls are different");
			Assert.assertEquals(xinwen.id, data1.get(index1).get(0),
					"videoListIds are different");
			Assert.assertEquals(xinwen.description, data1.get(index1).get(4),
					"descriptions are different");
		}
	}

	/**
	 * Reads section 2 but, unlike the position-based checks, finds its GameInfoSql row by type in
	 * column 2, then checks that row's name.
	 */
	private void assertSpecialInfo(JSONArray ja,
			InterfaceStepParameter parameter) throws Exception {

		MysqlDBOperationService mysqlop = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> data = mysqlop.executeQuery(
				parameter.getValue("GameInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		String iIndex = "";
		int index = 2;
		String calendarType = "";
		String name = "";
		JSONObject joStore = ja.getJSONObject(index);
		iIndex = joStore.getString("index");
		calendarType = joStore.getString("type");
		name = joStore.getString("name");
		int index1 = Methods.getIndexFromDatabase(
				calendarType, data, 2);
		Assert.assertEquals(calendarType, data.get(index1).get(2));
		Assert.assertEquals(name, data.get(index1).get(1));
	}

	/**
	 * Checks section 5, finding its GameInfoSql row by both name and type, then compares each
	 * item's name, pic_url and description with columns 2, 3 and 4 of the worldCupInfoSql row
	 * found by name.
	 */
	private void assertRecommendInfo(JSONArray ja,
			InterfaceStepParameter parameter) throws Exception {

		MysqlDBOperationService mysqlop = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> data = mysqlop.executeQuery(
				parameter.getValue("GameInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		String iIndex = "";
		int index = 5;
		String calendarType = "";
		String name = "";
		JSONObject joStore = ja.getJSONObject(index);
		iIndex = joStore.getString("index");
		calendarType = joStore.getString("type");
		name = joStore.getString("name");
		int index1 = getIndexFromDatabase(name, calendarType,
				data, 1, 2);
		Assert.assertEquals(calendarType, data.get(index1).get(2));
		Assert.assertEquals(name, data.get(index1).get(1));
		List<List<String>> data1 = mysqlop.executeQuery(
				parameter.getValue("worldCupInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));

		List<String> listIndex = new ArrayList<String>();
		
		listIndex = Methods.getIndexListFromDatabase(name,data1,1);
		JSONArray japDetail = joStore.getJSONArray("content");

		for (int i = 0; i < japDetail.size(); i++) {
			Recomm recomm = new Recomm(japDetail.getJSONObject(i));
			int index2 = Methods.getIndexFromDatabase(
					recomm.name, data1, 2);
			Assert.assertEquals(recomm.name, data1.get(index2).get(2),
					"world cup names are different");
			Assert.assertEquals(recomm.picUrl, data1.get(index2).get(3),
					"picUrls are different");
			Assert.assertEquals(recomm.description, data1.get(index2).get(4),
					"descriptions are different");
		}
	}

	/**
	 * Checks section 6 by finding the GameInfoSql row that matches both its name and its type.
	 */
	private void assertHeroInfo(JSONArray ja, InterfaceStepParameter parameter)
			throws Exception {

		MysqlDBOperationService mysqlop = new MysqlDBOperationService(
				parameter.ConnectiongString);
		List<List<String>> data = mysqlop.executeQuery(
				parameter.getValue("GameInfoSql"),
				parameter.getValue("user"), parameter.getValue("password"));
		String iIndex = "";
		int index = 6;
		String calendarType = "";
		String name = "";
		JSONObject joStore = ja.getJSONObject(index);
		iIndex = joStore.getString("index");
		calendarType = joStore.getString("type");
		name = joStore.getString("name");
		int index2 = getIndexFromDatabase(name, calendarType,
				data, 1, 2);
		Assert.assertEquals(calendarType, data.get(index2).get(2));
		Assert.assertEquals(name, data.get(index2).get(1));
	}

	/**
	 * Returns the first row from 1 upward whose column a equals name and column b equals
	 * calendarType, or fails the assertion, so any returned index is at least 1; e.g. row 1
	 * ["x","Hero","hero"] with name "Hero", type "hero", a=1, b=2 gives 1.
	 */
	private int getIndexFromDatabase(String name, String calendarType,
			List<List<String>> data, int a, int b) {
		int index = -1;
		for (int i = 1; i < data.size(); i++) {
			if (name.equals(data.get(i).get(a))
					&& calendarType.equals(data.get(i).get(b))) {
				index = i;
				break;
			}
		}
		Assert.assertTrue(index != -1,
				"can not find the data from database!!");
		return index;
	}

	/**
	 * Collects every row from 1 upward whose column 1 equals name and column 2 equals
	 * calendarType, as decimal strings; no match gives an empty list, not a failure.
	 */
	private List<String> getPicUrlIndexFromDatabase(String name,
			String calendarType, List<List<String>> data) {
		List<String> listIndex = new ArrayList<String>();
		for (int i = 1; i < data.size(); i++) {
			if (name.equals(data.get(i).get(1))
					&& calendarType.equals(data.get(i).get(2))) {
				listIndex.add(String.valueOf(i));
			}
		}
		return listIndex;
	}

	// counts consecutive rows sharing a videoListId; a row is collected when its group ends
	private List<GalleryFromDb> implementCountInDb(List<List<String>> data){
		List<GalleryFromDb> listResult=new ArrayList<GalleryFromDb>();
		
		// Requires at least one query row besides row 0; with an empty result listNew holds only
		// the placeholder and get(1) throws. Row 0 never joins a run.
		GalleryFromDb galleryNew = new GalleryFromDb(data.get(1),1) ;
        GalleryFromDb galleryOld;
        
        for(int i=2;i<data.size();i++){
        	// The previous row is rebuilt with the running count carried in galleryNew.num, so
        	// counts pass along the run one step at a time.
        	galleryOld = new GalleryFromDb(data.get(i-1),galleryNew.num);
        	galleryNew = new GalleryFromDb(data.get(i),1);
        	 // Only adjacent rows are compared, so rows must arrive ordered by videoListId; one id
        	 // split by another id yields two separate entries.
        	 if((galleryOld.videoListId).equals(galleryNew.videoListId)){
        		 galleryNew.setNum(galleryOld.num+1);
        		 galleryOld.setNum(galleryNew.num);
        	 }
        	 else{
        		 galleryNew.setNum(1);
        		 
        		 // The collected row is the last row of its run, with num equal to the run length.
        		 listResult.add(galleryOld);
        	 }
        }
        
        return listResult;
	}
	
	/**
	 * Mutates the entries in place and returns the same list: num above 1 zeroes videoId, num of 1
	 * zeroes videoListId.
	 */
	private List<GalleryFromDb> resetDatabase(List<GalleryFromDb> listResult){
		
		for(int i=0;i<listResult.size();i++){
			if(listResult.get(i).num>1)
				listResult.get(i).videoId = "0";
			else
				listResult.get(i).videoListId = "0";
		}
		return listResult;
	}
	
	/**
	 * With iIndex "0" it looks for the first row whose column 2 equals calendarType, otherwise the
	 * first row whose column 1 equals iIndex; the break limits the result to at most one index,
	 * and no match gives an empty list.
	 */
	private List<String> getIndexListFromDatabase(String iIndex,String calendarType,List<List<String>> data){
		List<String> listReturn=new ArrayList<String>();
		if(String.valueOf(0).equals(iIndex)){
			for(int i = 1;i<data.size();i++){
				if((calendarType).equals(data.get(i).get(2))){
					listReturn.add(String.valueOf(i));
					break;
				}
			}
				return listReturn;
		}
		else{
			for(int i = 1;i<data.size();i++){
				if((iIndex).equals(data.get(i).get(1))){
					listReturn.add(String.valueOf(i));
					break;
				}
			}
			return listReturn;	
		}
		
	}
	
	/**
	 * Gallery item from the API, read from video_id, pic_url and video_list_id and compared field
	 * by field with GalleryFromDb entries.
	 */
	public class Galary {
		String picUrl = "";
		String videoId = "";
		String videoListId = "";

		public Galary(JSONObject jo) {
			videoId = jo.getString("video_id");
			picUrl = jo.getString("pic_url");
			videoListId = jo.getString("video_list_id");
		}
	}

	/**
	 * World cup item read from name, pic_url and video_list_id.
	 */
	public class WorldCup {
		String picUrl = "";
		String name = "";
		String videoListId = "";

		public WorldCup(JSONObject jo) {
			name = jo.getString("name");
			picUrl = jo.getString("pic_url");
			videoListId = jo.getString("video_list_id");
		}
	}

	/**
	 * Recommendation item read from name, pic_url and description.
	 */
	public class Recomm {
		String picUrl = "";
		String name = "";
		String description = "";

		public Recomm(JSONObject jo) {
			name = jo.getString("name");
			picUrl = jo.getString("pic_url");
			description = jo.getString("description");
		}
	}

	/**
	 * Item read from name, pic_url, id and description and matched to database rows by id.
	 */
	public class XinWen {
		String picUrl = "";
		String name = "";
		String id = "";
		String description = "";

		public XinWen(JSONObject jo) {
			name = jo.getString("name");
			picUrl = jo.getString("pic_url");
			id = jo.getString("id");
			description = jo.getString("description");
		}
	}

	/**
	 * Expected gallery entry built from a GalleryInfoSql row, with columns 0, 1 and 2 as picUrl,
	 * videoId and videoListId; num is the run length set by implementCountInDb.
	 */
	public class GalleryFromDb {
		public String picUrl = "";
		public String videoId = "";
		public String videoListId = "";
		public int num=1;
		public GalleryFromDb(List<String> list,int num) {
			picUrl = list.get(0);
			videoId = list.get(1);
			videoListId = list.get(2);
			this.num = num;
		}
		/**
		 * Returns the value just set.
		 */
		public int setNum(int num){
			this.num = num;
			return this.num;
		}
	}
}
