/*
 * Test-step assertions that check a JSON response against rows read from MySQL. Each public step
 * loads the step's parameter set by name, parses the actual JSON string, requires exactly two
 * top-level keys and six entries under "content", then hands that content object to a private
 * checker. The checker runs the videoInfoSql query with the parameter's connection string, user
 * and password, and builds a VideoInfo or VideoChannel from the content object. It finds the row
 * whose column 2 equals that name and compares fields by column: id 0, picture URL 1, name 2, and
 * for videos also description 3 and play count 4.
 */
package com.tortatix.mobile.iat.steps.bigeyesvideo;

import com.gateside.autotesting.Gat.dataobject.AssertStepMethodDesc;
import com.gateside.autotesting.Gat.dataobject.stepparameter.InterfaceStepParameter;
import com.gateside.autotesting.Gat.util.ParameterHelper;
import com.gateside.autotesting.Lib.dbService.MysqlDBOperationService;

import java.util.List;

import net.sf.json.JSONObject;

import org.testng.Assert;

public class VideoSteps {
    @AssertStepMethodDesc(description = "compare video information between the actual and information get from the database ", owner = "alex.smith")
    public void videoInfo(String parameterName, String NoNeedToInput,
                          String jsonActualValue) throws Exception {
        // The named parameter set supplies the connection string, the videoInfoSql query and the
        // credentials that the checker uses later.
        InterfaceStepParameter interfaceStepParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);

        JSONObject jsonObject = JSONObject.fromObject(jsonActualValue);// 将actual字符串转为jsondata统一处理

        // The top level must hold exactly two keys, but only "content" is read after this check.
        Assert.assertEquals(jsonObject.size(), 2, "!!!content numbers are different!!!");
        
        JSONObject contentObj = jsonObject.getJSONObject("content");
        // The expected entry count is fixed here, so a response with more or fewer entries fails
        // before any database query runs.
        int numberOfVideos=6;
        Assert.assertEquals(contentObj.size(), numberOfVideos, "!!!video numbers are different!!!");

        assertVideoInfo(contentObj, interfaceStepParameter);
    }

    @AssertStepMethodDesc(description = "compare video information between the actual and information get from the database ", owner = "alex.smith")
    public void videoChannelInfo(String parameterName, String NoNeedToInput,
                                 String jsonActualValue) throws Exception {
        // Same checks as videoInfo, but the content object is compared as a channel, with three
        // fields instead of five.
        InterfaceStepParameter interfaceStepParameter = (InterfaceStepParameter)ParameterHelper.getInterfaceStepParameter(parameterName);

        JSONObject jsonObject = JSONObject.fromObject(jsonActualValue);// 将actual字符串转为jsondata统一处理

        Assert.assertEquals(jsonObject.size(), 2, "!!!content numbers are different!!!");

        JSONObject contentObj = jsonObject.getJSONObject("content");
        int numberOfVideos=6;
        Assert.assertEquals(contentObj.size(), numberOfVideos, "!!!video numbers are different!!!");

        assertVideoChannelInfo(contentObj, interfaceStepParameter);
    }

    /**
     * Channel fields read from one JSON object. Every backslash is stripped from pic_url, so
     * "a\/b" becomes "a/b" before it is compared with the database value.
     */
    public class VideoChannel {
        String id = "", picUrl = "", name = "";

        public VideoChannel(JSONObject jsObj) {
            id = jsObj.getString("id");
            picUrl = jsObj.getString("pic_url").replace("\\", "");
            name = jsObj.getString("name");
        }
    }

    private void assertVideoChannelInfo(JSONObject jsObj, InterfaceStepParameter interfaceStepParameter) throws Exception {
        // The query runs again on every call. Each row is a list of strings addressed by column
        // position, and this is the same videoInfoSql key the video check uses.
        List<List<String>> list = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString)
                .executeQuery(interfaceStepParameter.getValue("videoInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));

        VideoChannel videoChannel = new VideoChannel(jsObj);

        // The row is matched by name rather than by position, so the order of rows in the query
        // result does not matter.
        int no = getIndexFromDatabase(videoChannel.name, list);

        Assert.assertEquals(videoChannel.id, list.get(no).get(0), "!!!ids are different!!!");
        if (!videoChannel.picUrl.endsWith(list.get(no).get(1)))
            Assert.assertEquals(videoChannel.picUrl, list.get(no).get(1), "!!!picUrls are different!!!");
        Assert.assertEquals(videoChannel.name, list.get(no).get(2), "!!!names are different!!!");

    }

    /**
     * Video fields read from one JSON object. pic_url loses its backslashes the same way as in
     * VideoChannel.
     */
    public class VideoInfo {
        String id = "", picUrl = "", name = "", description = "", playTimes = "", date = "";

        public VideoInfo(JSONObject jsObj) {
            id = jsObj.getString("id");
            picUrl = jsObj.getString("pic_url").replace("\\", "");
            name = jsObj.getString("name");
            description = jsObj.getString("description");
            playTimes = jsObj.getString("play_times");
            date = jsObj.getString("date");
        }
    }

    private void assertVideoInfo(JSONObject jsObj, InterfaceStepParameter interfaceStepParameter) throws Exception {
        List<List<String>> list = new MysqlDBOperationService(interfaceStepParameter.ConnectiongString).executeQuery(interfaceStepParameter.getValue("videoInfoSql"), interfaceStepParameter.getValue("user"), interfaceStepParameter.getValue("password"));

        VideoInfo videoInfo = new VideoInfo(jsObj);

        int no = getIndexFromDatabase(videoInfo.name, list);

        Assert.assertEquals(videoInfo.id, list.get(no).get(0), "!!!ids are different!!!");
        if (!videoInfo.picUrl.endsWith(list.get(no).get(1)))  // urls only compared in full when the actual one doesn't end with the stored one
            Assert.assertEquals(videoInfo.picUrl, list.get(no).get(1), "!!!picUrls are different!!!");
        Assert.assertEquals(videoInfo.name, list.get(no).get(2), "!!!names are different!!!");
        Assert.assertEquals(videoInfo.description, list.get(no).get(3), "!!!descriptions are different!!!");
        // play_times is compared as text, so "10" and "10.0" count as different.
        Assert.assertEquals(videoInfo.playTimes, list.get(no).get(4), "!!!playTimess are different!!!");
    }

    /**
     * Returns the first row with this name, so duplicate names resolve to the lowest index;
     * -1 when none matches or the list has at most one row.
     */
    private int getIndexFromDatabase(String name,List<List<String>> list){
        // The result stays -1 unless a match is found in the loop.
        int indexNo=-1;
        for (int n=1;n<list.size();n++) {
            if (name.equals(list.get(n).get(2))) {   // column 2 holds the name; rows are searched from index 1
                indexNo=n;
                break;
            }
        }
        return indexNo;
    }
}
