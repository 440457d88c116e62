/*
 * Profile model for one maintenance technician, together with the request builders for the
 * technician screens. jsonToTechnicianDetailInfo copies a detail response object into a new
 * instance through the setters, one guarded lookup per key, so absent keys leave the field
 * defaults in place. Each of the three RequestParams builders puts an operate value, a
 * request_content name and the technician id into one name/value list and adds that list to the
 * request body. It then appends a "sign" parameter computed by StringUtil.getSignString from the
 * same list.
 */
package com.belleren.baoyanghui.entity;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//维修技师 详细信息
public class TechnicianDetailInfo {
    // 技师等级： 铜牌，银牌
    private String levelName = "";
    /**
     * Most String fields start as "" and workPlace starts as a fixed placeholder text, so when the
     * parser finds no value these getters return that default instead of null. iconName, cityId,
     * placeName, merchantPlaceAddress, merchantPlaceId, technicianId, merchantId and userId still
     * start null.
     */
    private String techLevelId = "";
    // 电话号码
    private String mobile = "";
    // 工作地区
    private String workPlace = "暂无";
    // 图标名字
    private String iconName;
    // 状态:0：无效，1：有效
    private int status;
    // 在应用内显示的昵称
    private String nickname = "";
    // 真实姓名参考值
    private String realname = "";
    // 邮箱
    private String email = "";
    // 性别：M：男，F：女
    private String sex = "";
    // 擅长品牌 多个品牌用”|”隔开
    private String carBrands = "";
    // 开始工作时间(年份)
    private String startWorkAt = "";
    // 备注
    private String note = "";
    // 城市ID
    private String cityId;
    // 技师图片数量
    private int technicianPhotoNum;
    // 评论数
    private int commentCount;
    /**
     * Primitive double read with getDouble, so a missing score stays 0.0 and a numeric string such
     * as "4.5" is accepted as 4.5.
     */
    private double evaluation;
    //技师所属门店名称
    private String placeName;
    //门店地址
    private String merchantPlaceAddress;
    //相关品牌
    private ArrayList<String> carBrandNames = new ArrayList<String>();

    /**
     * Filled by the parser from the JSON key "placeId", not from "merchantPlaceId".
     */
    private String merchantPlaceId;

    //技师工作年限，单位年
    private int workYear;
    /**
     * Filled by the parser from the key "merchantPlaceGps", and stays "" when that key is absent.
     */
    private String gpsLocation= "";
    private int praiseCount;
    /**
     * Int flag read from the response's "isPraise" key; it is 0 both when the key is absent and
     * when the response sends 0, so those two cases look the same.
     */
    private int isPraise;
    private String technicianId;
    private String merchantId;

    public String getMerchantPlaceId() {
        return merchantPlaceId;
    }
    public void setMerchantPlaceId(String merchantPlaceId) {
        this.merchantPlaceId = merchantPlaceId;
    }

    /**
     * Never null unless a caller sets null, because it starts as an empty list and the parser only
     * replaces it with a fully built one.
     */
    public ArrayList<String> getCarBrandNames() {
        return carBrandNames;
    }
    public void setCarBrandNames(ArrayList<String> carBrandNames) {
        this.carBrandNames = carBrandNames;
    }
    public String getMerchantPlaceAddress() {
        return merchantPlaceAddress;
    }
    public void setMerchantPlaceAddress(String merchantPlaceAddress) {
        this.merchantPlaceAddress = merchantPlaceAddress;
    }
    public String getPlaceName() {
        return placeName;
    }
    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }
    public int getPraiseCount() {
        return praiseCount;
    }
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }
    public int getIsPraise() {
        return isPraise;
    }
    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
    public int getWorkYear() {
        return workYear;
    }
    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }
    public String getGpsLocation() {
        return gpsLocation;
    }
    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }
    public String getTechnicianId() {
        return technicianId;
    }
    public void setTechnicianId(String technicianId) {
        this.technicianId = technicianId;
    }
    public String getMerchantId() {
        return merchantId;
    }
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getUserId() {
        return userId;
    }

    public double getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(double evaluation) {
        this.evaluation = evaluation;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // 用户id
    private String userId;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getTechLevelId() {
        return techLevelId;
    }

    public void setTechLevelId(String techLevelId) {
        this.techLevelId = techLevelId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCarBrands() {
        return carBrands;
    }

    public void setCarBrands(String carBrands) {
        this.carBrands = carBrands;
    }

    public String getStartWorkAt() {
        return startWorkAt;
    }

    public void setStartWorkAt(String startWorkAt) {
        this.startWorkAt = startWorkAt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getTechnicianPhotoNum() {
        return technicianPhotoNum;
    }

    public void setTechnicianPhotoNum(int technicianPhotoNum) {
        this.technicianPhotoNum = technicianPhotoNum;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Always returns a new instance. Each key has its own try block, so a missing key or a value
     * that cannot be converted skips only that field, and the keys after it are still read.
     */
    public static TechnicianDetailInfo jsonToTechnicianDetailInfo(JSONObject item) {
        TechnicianDetailInfo m = new TechnicianDetailInfo();
        try {
            // Unlike the later lookups, this one catches only JSONException, so a null item throws
            // NullPointerException out of the method here.
            m.setCityId(item.getString("cityId"));
        } catch (JSONException e) {

        }
        try {
            m.setEmail(item.getString("email"));
        } catch (Exception e) {

        }
        try {
            m.setMobile(item.getString("mobile"));
        } catch (Exception e) {

        }
        try {
            // getInt coerces numeric values, so "1" and 1.9 both give 1, while text such as "yes"
            // throws and leaves status at 0.
            m.setStatus(item.getInt("status"));
        } catch (Exception e) {

        }
        try {
            m.setTechnicianId(item.getString("technicianId"));
        } catch (Exception e) {

        }
        try {
            m.setTechnicianPhotoNum(item.getInt("technicianPhotoNum"));
        } catch (Exception e) {

        }
        try {
            m.setUserId(item.getString("userId"));
        } catch (Exception e) {

        }
        try {
            // A missing workPlace key keeps the placeholder default, while an explicit value
            // replaces it, even an empty string.
            m.setWorkPlace(item.getString("workPlace"));
        } catch (Exception e) {

        }
        try {
            m.setCommentCount(item.getInt("commentCount"));
        } catch (Exception e) {

        }
        try {
            // carBrands keeps the raw "|"-separated text from the response, while carBrandNames
            // below is read from a separate array key; the parser does not derive one from the
            // other.
            m.setCarBrands(item.getString("carBrands"));
        } catch (Exception e) {

        }
        try {
            m.setTechLevelId(item.getString("techLevelId"));
        } catch (Exception e) {

        }
        try {
            m.setStartWorkAt(item.getString("startWorkAt"));
        } catch (Exception e) {

        }
        try {
            m.setSex(item.getString("sex"));
        } catch (Exception e) {

        }
        try {
            m.setRealname(item.getString("realname"));
        } catch (Exception e) {

        }
        try {
            m.setNote(item.getString("note"));
        } catch (Exception e) {

        }
        try {
            m.setNickname(item.getString("nickname"));
        } catch (Exception e) {

        }
        try {
            m.setMerchantId(item.getString("merchantId"));
        } catch (Exception e) {

        }
        try {
            m.setIconName(item.getString("iconName"));
        } catch (Exception e) {

        }
        try {
            m.setLevelName(item.getString("levelName"));
        } catch (Exception e) {

        }
        try {
            m.setEvaluation(item.getDouble("evaluation"));
        } catch (Exception e) {

        }
        try {
            m.setGpsLocation(item.getString("merchantPlaceGps"));
        } catch (Exception e) {

        }
        try {
            m.setWorkYear(item.getInt("workYear"));
        } catch (Exception e) {

        }
        try {
            m.setPlaceName(item.getString("placeName"));
        } catch (Exception e) {

        }
        try {
            m.setMerchantPlaceAddress(item.getString("merchantPlaceAddress"));
        } catch (Exception e) {

        }
        try {
            m.setPraiseCount(item.getInt("praiseCount"));
        } catch (Exception e) {

        }
        try {
            m.setIsPraise(item.getInt("isPraise"));
        } catch (Exception e) {

        }
        try {
            m.setMerchantPlaceId(item.getString("placeId"));
        } catch (Exception e) {

        }
        try {
            // The list is built locally and assigned only after the whole array has been read. A
            // missing key or a bad element therefore leaves carBrandNames as it was, the empty
            // default, instead of half filled.
            ArrayList<String> brands = new ArrayList<String>();
            JSONArray array = item.getJSONArray("carBrandNames");
            for(int i = 0; i < array.length(); i++) {
                brands.add(array.getString(i));
            }
            m.setCarBrandNames(brands);
        }catch (Exception e){
            // A missing "carBrandNames" key also ends up here, so this error log also appears for
            // responses that simply omit brands.
            Log.e("--------json brands", e.toString());
        }

        return m;
    }

    /**
     * Builds the signed request for one technician's detail. customer_id and usercode are sent
     * only when non-empty, since TextUtils.isEmpty treats null and "" alike; for example, a caller
     * passing null for both sends just operate, request_content and technician_id.
     */
    public static RequestParams getFindTechnicainDetailInfoParams(String technician_id, String customer_id, String usercode){

        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_technician_detail"));
        valuePairs.add(new BasicNameValuePair("technician_id", technician_id));

        if (!TextUtils.isEmpty(customer_id)){
            valuePairs.add(new BasicNameValuePair("customer_id", customer_id));
        }
        if (!TextUtils.isEmpty(usercode)){
            valuePairs.add(new BasicNameValuePair("usercode", usercode));
        }


        RequestParams params = new RequestParams();

        // The pairs go into the body before sign, and sign is computed from the finished list, so
        // the optional customer_id and usercode pairs are part of the signed input when present. A
        // pair added to the list after the sign call would be left out of the signature.
        params.addBodyParameter(valuePairs);

        //签名值拼接
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, technician_id));

        return params;
    }

    /**
     * Builds the PUT request for a praise. Unlike the detail request, customer_id and usercode are
     * added unconditionally, so a null or empty value is still placed in the list and handed to
     * getSignString.
     */
    public static RequestParams getHitPraiseParams(String technician_id, String customer_id, String usercode){

        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "PUT"));
        valuePairs.add(new BasicNameValuePair("request_content", "technician_praise"));
        valuePairs.add(new BasicNameValuePair("technician_id", technician_id));

        valuePairs.add(new BasicNameValuePair("customer_id", customer_id));

        valuePairs.add(new BasicNameValuePair("usercode", usercode));
        RequestParams params = new RequestParams();

        params.addBodyParameter(valuePairs);

        //签名值拼接
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, technician_id));

        return params;
    }

    /**
     * Builds the paged photo request. The two ints are turned into text by string concatenation,
     * so page 2 and size 10 give "2" and "10". They are not range-checked, so 0 or negative values
     * are sent as given.
     */
    public static RequestParams getPhotosParams(String technician_id, int current_page_num, int page_size){

        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_technician_photos"));
        valuePairs.add(new BasicNameValuePair("technician_id", technician_id));

        valuePairs.add(new BasicNameValuePair("current_page_num", current_page_num + ""));

        valuePairs.add(new BasicNameValuePair("page_size", page_size + ""));
        RequestParams params = new RequestParams();

        // Here the second argument to getSignString is an empty string rather than the technician
        // id that the other two builders pass.
        params.addBodyParameter(valuePairs);

        //签名值拼接
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));

        return params;
    }
}
