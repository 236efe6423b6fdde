/*
 * Builds the string maps of request fields that the app sends with its server calls, with one
 * static builder for each call. Every builder returns a new HashMap that holds the shared keys
 * action, GUID and UID, plus the fields that call needs. Most builders start from getCommonParams
 * and add their own keys. Some return a sibling builder's map as it is, or extend it, so a key
 * changed in a base builder reaches every builder that reuses it. No state is kept between calls,
 * so the builders can be called in any order.
 */
package com.quarinia.jingling100.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has only static builders and no fields. Keys are case-sensitive: "GUID" and "UID" are
 * upper case, and every other key keeps the exact spelling written here, such as the mixed-case
 * "parentId", "askContent" and "absId". HashMap keeps no insertion order, so anything that walks a
 * returned map sees its entries in an unspecified order.
 */
public class HttpPostParams {

    /**
     * 获取公共的参数
     * @return
     */
    public static Map<String , String> getCommonParams(String action , String guid , String uid){
        // This is the base of most builders: a fresh HashMap with exactly three entries. A null
        // argument is stored as a null value under its key rather than dropped, because HashMap
        // accepts null values. For example, ("A", "g", "u") gives {action=A, GUID=g, UID=u}.
        // Callers that putAll this map copy the three entries into their own map.
        Map<String , String > params = new HashMap<>();
        params.put("action" , action);
        params.put("GUID" , guid);
        params.put("UID" , uid);
        return params;
    }

    /**
     * 注册账号
     * @param action
     * @param guid
     * @param uid
     * @param username
     * @param password
     * @param realname
     * @return
     */
    public static  Map<String , String> getRegistParams(String action , String guid , String uid ,
                                                        String username , String password , String realname){
        // This builder writes the three shared keys itself instead of calling getCommonParams, and
        // the result is the same. It then adds username, password and realname, for six entries in
        // all. A change to the shared keys in getCommonParams must also be made here and in the
        // other builders that write those keys by hand.
        Map<String , String > params = new HashMap<>();
        params.put("action" , action);
        params.put("GUID" , guid);
        params.put("UID" , uid);
        params.put("username" , username);
        params.put("password" , password);
        params.put("realname" , realname);
        return params;
    }
    /**
     * 登录
     */
    public static Map<String , String> getLoginParams(String action , String guid ,
                                                      String uid , String username , String password){
        // Five entries: the shared three plus username and password. For example, ("A", "g", "u",
        // "n", "p") gives {action=A, GUID=g, UID=u, username=n, password=p}.
        // getForgetPasswordParams returns this map unchanged and getRelevanceUserParams extends
        // it, so a key added here shows up in both.
        Map<String , String> params = new HashMap<>();
        params.put("action" , action);
        params.put("GUID" , guid);
        params.put("UID" , uid);
        params.put("username" , username);
        params.put("password" , password);
        return params;
    }

    /**
     * 忘记密码
     */
    public static Map<String , String> getForgetPasswordParams(String action , String guid , String uid , String username , String password){
        // This returns the login map as it is, so it has the same five keys; only the action value
        // the caller passes tells the two requests apart.
        return getLoginParams(action , guid , uid , username , password);
    }

    /**
     * 修改个人信息
     */
    public static Map<String , String> getModifyInfoParams(String action , String guid , String uid , String realname ,
                                                           String imgurl , String sex , String  birthday , String signature  ,
                                                            String city , String area ,  String qianming){
        // Eleven entries, all written by hand. Both signature and qianming are stored as separate
        // keys from separate arguments, so the caller supplies each one on its own. A null
        // argument still yields its key with a null value.
        Map<String , String> params = new HashMap<>();
        params.put("action" , action);
        params.put("GUID" , guid);
        params.put("UID" , uid);
        params.put("realname" , realname);
        params.put("imgurl" , imgurl);
        params.put("sex" , sex);
        params.put("birthday" , birthday);
        params.put("signature" , signature);
        params.put("city" , city);
        params.put("area" , area);
        params.put("qianming" , qianming);
        return params;
    }

    /**
     * 获取手机验证码
     * @return
     */
    public static Map<String , String> getGetSMSCodeParams(String action , String guid , String uid ,
                                                           String mobile , String type){
        Map<String , String> params = new HashMap<>();
        // putAll copies the shared entries first, then mobile and type are added. None of the
        // added keys match action, GUID or UID, so no entry is overwritten and the order of these
        // two steps does not change the result.
        params.putAll(getCommonParams( action , guid , uid));
        params.put("mobile" , mobile);
        params.put("type" , type);
        return params;
    }

    /**
     * 真实姓名认证申请
     * @return
     */
    public static Map<String , String> getAtttestationParams(String action , String guid , String uid ,
                                                           String introduction , String idImage , String zgImage,
                                                             String zzImage){
        // Seven entries: the shared three, introduction, and the three image fields idImage,
        // zgImage and zzImage, each passed in as a string.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams( action , guid , uid));
        params.put("introduction" , introduction);
        params.put("idImage" , idImage);
        params.put("zgImage" , zgImage);
        params.put("zzImage" , zzImage);
        return params;
    }

    /**
     * 创建宝宝
     */
    public static Map<String , String> getCreateBabyParams(String action , String guid , String uid ,
                                                            String nickname , String babypath , String birthday ,
                                                            String bloodtype, String producetype , String sex ,
                                                            String iscreater , String isyx , String usertype , String disc){
        // Thirteen entries, more than any other builder in the class. Every value, including flags
        // such as iscreater and isyx, is a String, so the caller must turn any number or flag into
        // text first; for example, a flag of 1 is passed as "1".
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams( action , guid , uid));
        params.put("nickname" , nickname);
        params.put("babypath" , babypath);
        params.put("birthday" , birthday);
        params.put("bloodtype" , bloodtype);
        params.put("producetype" , producetype);
        params.put("sex" , sex);
        params.put("iscreater" , iscreater);
        params.put("isyx" , isyx);
        params.put("usertype" , usertype);
        params.put("disc" , disc);
        return params;
    }

    /**
     * 修改宝宝信息
     */
    public static Map<String , String>  getModifyBabyInfoParams(String action , String guid , String uid ,
                                                                String babyid , String babypath , String nickname){
        // Six entries. Besides babyid, only babypath and nickname are carried, so this map holds
        // none of the other baby fields that getCreateBabyParams writes.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        params.put("babypath" , babypath);
        params.put("nickname" , nickname);
        return params;
    }


    /**
     * 论坛模块列表
     * @return
     */
    public static Map<String , String > getBBSModelListParams(String action , String guid , String uid){
        // This returns getCommonParams directly, so the map has only the three shared entries.
        return getCommonParams( action , guid , uid);
    }


    /**
     * 根据模块获取列表
     * @return
     */
    public static Map<String , String> getGetBBSListByModelParams(String action , String guid , String uid ,
                                                                   String modelid , String type  , String page){
        // Six entries. page is a string, so the caller converts the page number to text; for
        // example, page 2 is passed as "2".
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action,  guid , uid));
        params.put("modelid" , modelid);
        params.put("type" , type);
        params.put("page" , page);
        return params;
    }

    /**
     * 获取论坛详情
     * @return
     */
    public static Map<String , String> getGetBBSDetailsParams(String action , String guid , String uid ,
                                                               String bbsid){
        // Four entries: the shared three plus bbsid. Four other builders reuse this map: the like
        // builder and the view-count builder return it as it is, and the comment builder and the
        // comment-list builder extend it. A change here therefore reaches all four.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action,  guid , uid));
        params.put("bbsid" , bbsid);
        return params;
    }

    /**
     * 标记帖子赞
     * @return
     */
    public static Map<String , String> getAddBBSGoodsCountParams(String action , String guid , String uid ,
                                                                 String bbsid){
        // This returns the post-details map, so the keys match it exactly; only the action value
        // differs.
        return getGetBBSDetailsParams(action , guid , uid , bbsid);
    }

    /**
     * 点击查看
     * @return
     */
    public static Map<String , String> getAddBBSLookCountParams(String action , String guid , String uid ,
                                                                 String bbsid){
        // This builder also reuses the post-details map unchanged, giving action, GUID, UID and
        // bbsid.
        return getGetBBSDetailsParams(action , guid , uid , bbsid);
    }

    /**
     * 给评论点赞
     * @return
     */
    public static Map<String , String> getAddBBSAppGoodsCountParams(String action , String guid , String uid ,
                                                                     String appid){
        // Four entries. The extra key is appid, not bbsid, so this map carries no post id.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action,  guid , uid));
        params.put("appid" , appid);
        return params;
    }

    /**
     * 论坛评论
     * @param guid
     * @param uid
     * @param bbsid
     * @param appraisecontent
     * @param parentId
     * @return
     */
    public static Map<String , String>getAddBBSAppParams( String action , String guid , String uid ,
                                                           String bbsid , String  appraisecontent , String parentId){
        Map<String , String> params = new HashMap<>();
        // This starts from the four-entry post-details map and adds appraisecontent and parentId,
        // for six entries. A null parentId is still stored as a key with a null value.
        params.putAll(getGetBBSDetailsParams(action , guid , uid , bbsid));
        params.put("appraisecontent" , appraisecontent);
        params.put("parentId" , parentId);
        return params;
    }

    /**
     * 获取评论
     * @param guid
     * @param uid
     * @param bbsid
     * @return
     */
    public static Map<String , String> getBBSAppListParams(String action , String guid , String uid ,
                                                          String bbsid , String page){
        Map<String , String> params = new HashMap<>();
        // The post-details map plus page, for five entries in all.
        params.putAll(getGetBBSDetailsParams(action , guid , uid , bbsid));
        params.put("page" , page);
        return params;
    }

    /**
     * 获取一级频道模块
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getGetFirModelParams(String action , String guid , String uid){
        // Only the three shared entries; no model or page key is added.
        return getCommonParams(action , guid , uid);
    }

    /**
     * 获取二级频道模块/获取二级频道主题
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getGetSecModelOrTopicParams(String action , String guid , String uid ,
                                                                    String firmodel , String page){
        Map<String , String> params = new HashMap<>();
        // Five entries with the key firmodel. getGetSecTopicParams builds the same shape with the
        // key secmodel instead, so the two are not interchangeable even though both take a model
        // id and a page.
        params.putAll(getCommonParams(action , guid , uid));
        params.put("firmodel" , firmodel);
        params.put("page" , page);
        return params;
    }
    /**
     * 获取二级频道主题
     * 于上面函数给人的感觉是参数参数名称不一样
     * @return
     */
    public static Map<String , String> getGetSecTopicParams(String action , String guid , String uid ,
                                                             String secmodel, String page){
        // This matches the builder above except that the model key is secmodel: action, GUID, UID,
        // secmodel and page.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("secmodel" , secmodel);
        params.put("page" , page);
        return params;
    }

    /**
     * 根据主题id获取二级频道信息
     * @return
     */
    public static Map<String , String> getGetTopicByTopicIdParams(String action , String guid , String uid ,
                                                                   String topicid){
        // Four entries: the shared three plus topicid. getAddLookCountByTopicParams returns this
        // map unchanged.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("topicid" , topicid);
        return params;
    }

    /**
     * 病例查看
     * @return
     */
    public static Map<String , String> getAddLookCountByTopicParams(String action , String guid , String uid ,
                                                                     String topicid){
        // This reuses the topic map as it is, so the keys are action, GUID, UID and topicid.
        return getGetTopicByTopicIdParams(action , guid , uid , topicid);
    }

    /**
     * 内科病例(儿科病例)
     * 特异病例
     * 儿童保健
     * 这些的参数都是一样的
     */
    public static Map<String , String> getCaseListParams(String action , String guid , String uid , String page){
        // This writes the shared keys by hand and adds page, so the result equals getCommonParams
        // plus page. getMyCollectParams returns this map, so both requests send identical keys.
        Map<String , String> params = new HashMap<>();
        params.put("action" , action);
        params.put("GUID" , guid);
        params.put("UID" , uid);
        params.put("page" , page);
        return params;
    }

    /**
     * 根据caseid获取病例详情
     * @return
     */
    public static Map<String , String> getGetCaseByCaseIdParams(String action , String guid , String uid , String caseid){
        // Four entries keyed by caseid. The two count builders below produce the same four keys by
        // repeating these steps rather than calling this one.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("caseid" , caseid);
        return params;
    }

    /**
     * 根据caseId累加病例 点击查看的次数
     */
    public static Map<String , String> getAddLookCountByCaseParams(String action , String guid , String uid , String caseid){
        // The same four keys as getGetCaseByCaseIdParams: action, GUID, UID and caseid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("caseid" , caseid);
        return params;
    }

    /**
     * 根据caseId累加病例 点赞的次数
     */
    public static Map<String , String> getAddGoodsCountByCaseParams(String action , String guid , String uid , String caseid){
        // The same four keys again, built separately, so a change to one case builder does not
        // reach the others.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("caseid" , caseid);
        return params;
    }

    /**
     * 获取病例评论
     * @return
     */
    public static Map<String , String> getGetCaseAppraiseParams(String action , String guid , String uid ,
                                                                 String caseId , String page){
        // The argument is named caseId, but the key written is the lower-case caseid, like the
        // other case builders. The shared keys are written by hand, and with page this gives five
        // entries.
        Map<String , String> params = new HashMap<>();
        params.put("action" , action);
        params.put("GUID" , guid);
        params.put("UID" , uid);
        params.put("caseid" , caseId);
        params.put("page" , page);
        return params;
    }

    /**
     * 病例评论
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getAddCaseAppraiseParams(String action , String guid , String uid ,
                                                                 String caseid , String appraisecontent ,
                                                                String parentId){
        // Six entries: the shared three, caseid, appraisecontent and parentId. These are the same
        // extra keys as the forum comment builder, with caseid where that one has bbsid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("caseid" , caseid);
        params.put("appraisecontent" , appraisecontent);
        params.put("parentId" , parentId);
        return params;
    }

    /**
     * 获取我的消息
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getMyMessageParams(String action , String guid , String uid){
        // Only the three shared entries.
        return getCommonParams(action , guid , uid);
    }

    /**
     * 获取收藏夹
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getMyCollectParams(String action , String guid , String uid , String page){
        // This delegates to getCaseListParams, giving action, GUID, UID and page.
        return getCaseListParams(action , guid , uid , page);
    }

    /**
     * 添加收藏
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getAddCollectParams(String action , String guid , String uid ,
                                                            String collectid , String type){
        // Five entries. getCancelCollectParams returns this map, so adding and removing a
        // favourite send the same keys and differ only by the action value.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("collectid" , collectid);
        params.put("type" , type);
        return params;
    }

    /**
     * 取消收藏
     */
    public static Map<String , String> getCancelCollectParams(String action , String guid , String uid ,
                                                               String collectid , String  type){
        // This reuses the add-favourite map unchanged, with the keys collectid and type.
        return getAddCollectParams(action , guid , uid , collectid , type);
    }

    /**
     * 意见反馈
     * @return
     */
    public static Map<String , String> getAddFeedbackParams(String action , String  guid , String uid ,
                                                             String askContent){
        // Four entries, with the mixed-case key askContent. getAddAskAboutParams returns this map
        // as it is.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("askContent"  , askContent);
        return params;
    }

    /**
     * 便选择问题
     * @return
     */
    public static Map<String , String> getAddAskAboutParams(String action , String guid , String uid , String askContent){
        // This delegates to the feedback builder, so the keys are action, GUID, UID and
        // askContent.
        return getAddFeedbackParams(action , guid , uid , askContent);
    }

    /**
     * 获取个人信息
     * @return
     */
    public static Map<String , String> getGetInfoParams(String action , String guid , String uid){
        // Only the three shared entries.
        return getCommonParams(action  , guid , uid);
    }

    /**
     * 我的订单
     * @return
     */
    public static Map<String , String> getMyOrderParams(String action , String guid , String uid){
        // Only the three shared entries; no page key is added.
        return getCommonParams(action  , guid , uid);
    }

    /**
     * 获取左侧的宝宝信息
     * @return
     */
    public static Map<String , String> getLeftBabyInfoParams(String action  , String guid , String uid){
        // Only the three shared entries.
        return getCommonParams(action , guid , uid);
    }

    /*
     * 查询宝宝心情广场列表
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getGetBabyMoodInfoParams(String action , String guid , String uid , String babyid){
        // Four entries: the shared three plus babyid. Seven builders use this map as their base:
        // getGetBabyCourseListParams, getAddBabyCourseParams, GetCourseGroupByBabyTestParams,
        // getSetOrderParams, getChangeOrderParams, getUserWeekDayTaskParams and
        // getUserDayTaskParams. A change here reaches all of them.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 添加宝宝心情信息
     * @return
     */
    public static Map<String , String> getAddBabyMoodInfoParams(String action , String guid , String uid ,
                                                                String babyid , String moodcontent){
        // Five entries: the shared three, babyid and moodcontent.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        params.put("moodcontent" , moodcontent);
        return params;
    }

    /**
     * 搜索模糊查询
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getUserSearchParams(String action , String guid , String uid){
        // Only the three shared entries; no search text is stored in this map.
        return getCommonParams(action , guid , uid);
    }

    /**
     * 上面模糊查询拿到abstractid以后查询该abstractid的详情
     * @return
     */
    public static Map<String , String> getSearchAbstractDetailParams(String action , String guid , String uid , String abscontent){
        // The given text is stored under the key abscontent, for four entries in all.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("abscontent" , abscontent);
        return params;
    }

    /**
     * 普通搜索
     * @param guid
     * @param uid
     * @param absId
     * @return
     */
    public static Map<String , String> getGetAbstractDetailsParams(String action ,  String guid , String uid , String absId){
        // Four entries, with the mixed-case key absId.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("absId" , absId);
        return params;
    }

    /**
     * 获取宝宝心情列表
     * @return
     */
    public static Map<String , String> getGetBabyCourseListParams(String action , String guid , String uid, String babyid , String page){
        // This extends the four-entry babyid map with page, for five entries.
        Map<String , String> params = new HashMap<>();
        params.putAll(getGetBabyMoodInfoParams(action , guid , uid , babyid));
        params.put("page" , page);
        return params;
    }

    /**
     * 新增课程反馈/添加宝宝心情日记
     * @param guid
     * @param uid
     * @param babyid
     * @param imgurl
     * @param bccontent
     * @param sdate
     * @return
     */
    public static Map<String , String> getAddBabyCourseParams(String action , String guid , String uid , String babyid ,
                                                               String imgurl , String bccontent , String sdate){
        Map<String , String> params  = new HashMap<>();
        // Seven entries: the babyid base plus imgurl, bccontent and sdate. sdate is stored as the
        // exact string the caller passes, in whatever date format the caller builds.
        params.putAll(getGetBabyMoodInfoParams(action, guid , uid , babyid));
        params.put("imgurl" , imgurl);
        params.put("bccontent" , bccontent);
        params.put("sdate" , sdate);
        return  params;
    }

    /**
     * 退出登录
     * @param guid
     * @param uid
     * @return
     */
    public static Map<String , String> getLogOutParams(String action , String guid , String uid){
        // Only the three shared entries.
        return getCommonParams(action, guid , uid);
    }

    /**
     * 根据首页拿到病例
     * @return
     */
    public static Map<String , String> getGetCaseByIndexParams(String action , String guid , String uid ,String page){
        // Four entries: the shared three plus page.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("page" , page);
        return params;
    }

    /**
     * 获取病例列表
     * @return
     */
    public static Map<String , String> getGetCaseListByOneModelParams(String action , String guid , String uid ,
                                                                      String onemodel , String page){
        // Five entries: the shared three, onemodel and page.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("onemodel" , onemodel);
        params.put("page" , page);
        return params;
    }

    /**
     * 更新信息状态
     * @return
     */
    public static Map<String , String> getUpdateMesStatusParams(String action , String guid , String uid , String mesid){
        // Four entries: the shared three plus mesid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("mesid" , mesid);
        return params;
    }

    /**
     * 获取主问卷信息
     * @return
     */
    public static Map<String , String> getMyMainQueParams(String action , String guid , String uid , String babyid){
        // Four entries: the shared three plus babyid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 提交主问卷/父母版本
     * @return
     */
    public static Map<String , String> getCommitQueParams(String action , String guid , String uid , String babyid ,
                                                           String sortno , String type , String qx , String gxmaillevel ,
                                                           String point , String xqzy){
        // Ten entries. getAddNoUserFruitParams below writes the same keys except xqzy, so the two
        // maps differ by that one key.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        params.put("sortno" , sortno);
        params.put("type" , type);
        params.put("qx" , qx);
        params.put("gxmaillevel" , gxmaillevel);
        params.put("point" , point);
        params.put("xqzy" , xqzy);
        return params;
    }

    /**
     * 提交问卷/儿童版本
     * @return
     */
    public static Map<String , String> getAddNoUserFruitParams(String action , String guid , String uid , String babyid ,
                                                                String sortno , String type , String qx , String gxmaillevel
                                                                , String point){
        // Nine entries: the same keys as getCommitQueParams without xqzy.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        params.put("sortno" , sortno);
        params.put("type" , type );
        params.put("qx" , qx);
        params.put("gxmaillevel" , gxmaillevel);
        params.put("point" , point);
        return params;
    }

    /**
     * 根据宝宝id查询相应的课程
     * @return
     */
    public static Map<String , String> GetCourseGroupByBabyTestParams(String action , String guid , String uid,
                                                                      String babyid){
        // This returns the babyid map unchanged: action, GUID, UID and babyid.
        return getGetBabyMoodInfoParams(action , guid , uid , babyid);
    }

    /**
     * 支付
     * @return
     */
    public static Map<String , String> getSetOrderParams(String action , String guid , String uid , String babyid , String ccid ,
                                                          String status , String scount , String price , String yuemoney ,
                                                          String paytype){
        Map<String , String> params = new HashMap<>();
        // The babyid base plus six order fields, for ten entries. price and yuemoney are strings,
        // so the caller formats amounts; for example, an amount passed as "9.9" is stored as that
        // text unchanged.
        params.putAll(getGetBabyMoodInfoParams(action , guid , uid ,babyid));
        params.put("ccid" , ccid);
        params.put("status" , status);
        params.put("scount" , scount);
        params.put("price" , price);
        params.put("yuemoney" , yuemoney);
        params.put("paytype" , paytype);
        return params;
    }

    /**
     * 支付
     * @return
     */
    public static Map<String , String> getChangeOrderParams(String guid , String uid , String babyid , String ccid ,
                                                             String status , String scount , String price , String yuemoney ,
                                                             String paytype , String orderno){
        Map<String , String> params = new HashMap<>();
        // The action is fixed to "ChangeOrder" here instead of being taken as an argument. The
        // builder then adds the same six fields as getSetOrderParams plus orderno, for eleven
        // entries.
        params.putAll(getGetBabyMoodInfoParams("ChangeOrder" , guid , uid , babyid));
        params.put("ccid" , ccid);
        params.put("status" , status);
        params.put("scount" , scount);
        params.put("price" , price);
        params.put("yuemoney" , yuemoney);
        params.put("paytype" , paytype);
        params.put("orderno" , orderno);
        return params;
    }

    /**
     * 付款完成查询订单
     * @return
     */
    public static Map<String , String > getGetStatusByOrderNo(String action , String guid , String uid , String orderCode){
        // The argument orderCode is stored under the key orderno. getGetStatusByOrderNoParams
        // below builds the same four entries from the same kind of arguments.
        Map<String , String> params= new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("orderno" , orderCode);
        return params;
    }

    /**
     * 获取5天任务
     * @return
     */
    public static Map<String ,String> getUserWeekDayTaskParams(String action , String guid , String uid ,String babyid){
        // This returns the babyid map as it is.
        return getGetBabyMoodInfoParams(action , guid , uid , babyid);
    }

    /**
     * 获取今日任务列表
     */
    public static Map<String , String> getUserDayTaskParams(String action , String guid , String uid ,String babyid){
        // This also returns the babyid map unchanged; only the action value separates it from the
        // five-day task request.
        return getGetBabyMoodInfoParams(action , guid , uid , babyid);
    }

    /**
     * 我的消息明细/(自测、推荐、服务)
     * @return
     */
    public static Map<String , String> getMyMessageDetailParams(String action , String guid , String uid ,
                                                                 String modelid , String type){
        // Five entries: the shared three, modelid and type.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("modelid" , modelid);
        params.put("type" , type);
        return params;
    }

    /**
     * 意见排行首页
     */
    public static Map<String , String> getUserTop50Params(String action , String guid , String uid ,
                                                           String page , String babyid){
        // Five entries: the shared three, page and babyid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("page" , page);
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 第三方登录
     */
    public static  Map<String,String> getThirdLogin(String action , String guid , String uid ,String openid , String type){
        // Five entries: the shared three, openid and type.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("openid" , openid);
        params.put("type" , type);
        return params;
    }

    /**
     * 补全第三方信息
     */
    public static  Map<String,String> getSetThirdAccount(String action , String guid , String uid ,String type , String username ,
                                                          String password , String thirdName , String openid , String status ,
                                                          String sex , String birthday){
        // Eleven entries: the shared three plus type, username, password, thirdname, openid,
        // status, sex and birthday. The thirdName argument is stored under the all-lower-case key
        // thirdname.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("type" , "2");
        params.put("username" , username);
        params.put("password" , password);
        params.put("thirdname" , thirdName);
        params.put("openid" , openid);
        params.put("status" , status);
        params.put("sex" , sex);
        params.put("birthday" , birthday);
        return params;
    }

    /**
     * 点击宝贝 获取宝贝的外向性内向性信息
     */

    public static  Map<String,String> getClickBabyInfo(String action , String guid , String uid ,String babyid ){
        // Four entries: the shared three plus babyid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     *创建副账号
     */
    public static Map<String , String> getRelevanceUserParams(String action , String guid , String uid , String username ,String password , String userlevel , String usertype , String type ,
                                                               String realname , String babyid){
        // This extends the five-entry login map with userlevel, usertype, type, realname and
        // babyid, for ten entries. The sub-account's credentials therefore use the same username
        // and password keys as a login.
        Map<String , String> params = new HashMap<>();
        params.putAll(getLoginParams(action , guid , uid , username , password));
        params.put("userlevel" , userlevel);
        params.put("usertype" , usertype);
        params.put("type" , type);
        params.put("realname" , realname);
        params.put("babyid" , babyid);
        return params;
    }

    /**
    * 接受推送信息时上传信息
    */
    public static Map<String , String> getPostPushParams(String action , String guid , String uid , String pushParams){
        // The whole payload is stored as one string under pushParams, so any structure inside it
        // must be encoded by the caller first.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("pushParams" , pushParams);
        return params;
    }

    /**
     * 应用升级
     */
    public static Map<String , String> getAppUpdateParams(String action , String guid  , String uid , String type){
        // Four entries: the shared three plus type.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("type" , type);
        return params;
    }

    /**
     * 设置体验付款信息
     */
    public static Map<String , String> getSetUserTask(String action , String guid , String uid , String scount , String orderno ,
                                                       String istry){
        // Six entries: the shared three, scount, orderno and istry.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("scount" , scount);
        params.put("orderno" , orderno);
        params.put("istry" , istry);
        return params;
    }
    
    /**
    * 老用户修改付款信息
    */
    public static Map<String , String> getChangeUserTask(String action , String guid , String uid , String scount , String orderno ,
                                                          String ccid){
        // Six entries, like getSetUserTask, but with ccid where that builder has istry.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("scount" , scount);
        params.put("orderno" , orderno);
        params.put("ccid" , ccid);
        return params;
    }


    /**
     * 论坛首页显示的轮播信息
     * @return
     */
    public static Map<String , String> getBBSShufflingParams(String action , String guid , String uid){
        // Only the three shared entries.
        return getCommonParams(action , guid , uid );
    }

    /**
     * 修改任务状态
     */
    public static Map<String  , String> getUserTaskIsViewAndStatusParams(String action , String guid , String uid , String courseid , String currentdate ,
                                                                          String babyid , String type , String moodresult){
        // Eight entries: the shared three plus courseid, currentdate, babyid, type and moodresult.
        // currentdate is kept as the caller's string.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("courseid" , courseid);
        params.put("currentdate" , currentdate);
        params.put("babyid" , babyid);
        params.put("type" , type);
        params.put("moodresult" , moodresult);
        return params;
    }

    /**
     * 获取任务内容
     */
    public static Map<String , String> getGetUserTaskParams(String action , String guid , String uid , String pid){
        // Four entries: the shared three plus pid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("pid" , pid);
        return params;
    }

    /**
     * 提交讨论帖
     */
    public static Map<String , String> getAddBBSParams(String action , String guid , String uid , String bbscontent ,
                                                        String bbsimg , String modelid){
        // Six entries: the shared three, bbscontent, bbsimg and modelid. The image is passed as a
        // string, like every other value here.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("bbscontent" , bbscontent);
        params.put("bbsimg" , bbsimg);
        params.put("modelid" , modelid);
        return params;
    }

    /**
     * 天数选择任务
     */
    public static Map<String  ,  String>  getDayBeforeUserTaskListParams(String action , String guid , String uid ,
                                                                          String babyid , String page ,String plantype){
        // Six entries: babyid, page and plantype added to the shared three.
        Map<String , String> parmas = new HashMap<>();
        parmas.putAll(getCommonParams(action , guid , uid));
        parmas.put("babyid" , babyid);
        parmas.put("page" , page);
        parmas.put("plantype" , plantype);
        return parmas;
    }

    /**
     * This builds the shared three plus babyid, the same four keys as getGetBabyMoodInfoParams, by
     * repeating the steps rather than delegating.
     */
    public static Map<String ,String> getGetXXAndGTParams(String action , String guid , String uid , String babyid){
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 获取课程列表
     */
    public static Map<String , String> getuserstudycoursegrouplistParams(String action , String guid , String uid , String babyid){
        // Four entries: the shared three plus babyid.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 获取课程信息
     */
    public static Map<String , String> getcoursegroupccountParams(String action , String guid , String uid , String id){
        // Four entries: the shared three plus the plain key id.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("id" , id);
        return params;
    }

    /**
     * 非登录用户填写调查问卷 应该也是问卷主调查的id
     */
    public static Map<String , String> getexuserfruitParams(String guid , String uid , String babyid){
        // The action is fixed to "GetExUserFruit", so callers pass only guid, uid and babyid. The
        // result has four entries.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams("GetExUserFruit" , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 根据宝宝id获取今日需要提供的做的课程数 一共体验了多少天
     */
    public static Map<String , String >getTodayNotviewtasknumParams(String action , String guid , String uid , String babyid){
        // Four entries: the shared three plus babyid.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 分享 完成时获取信息
     */

    public static Map<String, String> getShareRewardParams(String action , String guid , String uid , String babyid){
        // Four entries: the shared three plus babyid.
        Map<String , String> params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 检查用户名是否已存在
     */
    public static Map<String , String > getCheckRegisterParams(String action , String guid , String uid ,  String username){
        // Four entries: the shared three plus username. getSendEmailCheckParams builds the
        // identical shape, so for the same arguments the two maps differ only by action.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("username" , username);
        return params;
    }

    /**
     * 给邮箱发送注册验证码
     */
    public static Map<String , String > getSendEmailCheckParams(String action , String guid , String uid ,  String username){
        // The same four keys as getCheckRegisterParams, built separately.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("username" , username);
        return params;
    }


    /**
     * 获取连续成长果实和累计成长果实
     */
    public static Map<String , String > getGetUserFruitDateParams(String action , String guid , String uid  , String babyid){
        // Four entries: the shared three plus babyid.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 保存宝贝调查问卷的评测结果
     */
    public static Map<String , String> getAddCloseTestParams(String action , String guid , String uid  , String babyid , String tuino){
        // Five entries: the shared three, babyid and tuino.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        params.put("tuino" , tuino);
        return params;
    }

    /**
     * 获取个人钱包信息
     */
    public static Map<String , String > getUserMoneyInfo(String action , String guid , String uid ){
        // Only the three shared entries.
        return getCommonParams(action , guid , uid);
    }

    /**
     * 用户是否体验过
     */
    public static Map<String , String > getGetIsTryParams(String action , String guid , String uid ,  String babyid){
        // Four entries: the shared three plus babyid.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 获取最新分享的课程
     */
    public static Map<String , String > getGetCourseGroupByBabyTestTryParams(String action , String guid , String uid ,  String babyid){
        // Four entries: the shared three plus babyid.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 判断昵称是否重复
     */
    public static Map<String , String > getCheckNickNameParams(String action , String guid , String uid , String nickname){
        // Four entries: the shared three plus nickname.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("nickname" , nickname);
        return params;
    }

    /**
     * 获取未完成的任务
     */
    public static Map<String , String > getUserNoViewTaskParams(String action , String guid , String uid ,  String babyid , String page){
        // Five entries: the shared three, babyid and page.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        params.put("page" , page);
        return params;
    }

    /**
     * 获取过去5天任务
     */
    public static Map<String , String > getDayBeforUTListParams(String action , String guid , String uid ,  String babyid){
        // Four entries: the shared three plus babyid; unlike getUserNoViewTaskParams, no page key
        // is added.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 判断是否支付完成
     */
    public static Map<String, String> getGetStatusByOrderNoParams(String action , String guid , String uid , String orderno){
        // Four entries with the key orderno, the same shape as getGetStatusByOrderNo above.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams(action , guid , uid));
        params.put("orderno",orderno);
        return params;
    }


    /**
     * 提交儿童版主问卷
     */
    public static Map<String , String > CommitAllQue(String guid , String uid , String babyid , String jsondata){
        // The action is fixed to "CommitAllQue", and all answers travel as one string under
        // jsondata, which the caller must serialize beforehand. The result has five entries.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams( "CommitAllQue" , guid , uid));
        params.put("babyid" , babyid);
        params.put("jsondata" , jsondata);
        return params;
    }

    /**
     * Five entries: the shared three plus pid and babyid. The parameters named GUID and UID are
     * passed straight to getCommonParams.
     */
    public static Map<String, String> getUpdateStatusByBeforParams(String action, String GUID, String UID, String pid, String babyid) {
        Map<String, String> para = new HashMap<String, String>();
        para.putAll(getCommonParams(action, GUID, UID));
        para.put("pid", pid);
        para.put("babyid", babyid);
        return para;
    }


    /**
     * 删除宝宝
     */
    public static Map<String , String > getDelBabyInfoParams(String GUID , String UID , String babyid){
        // The action is fixed to "DelBabyInfo", and babyid is added, for four entries.
        Map<String , String > params = new HashMap<>();
        params.putAll(getCommonParams( "DelBabyInfo" , GUID , UID));
        params.put("babyid" , babyid);
        return params;
    }

    /**
     * 获取消息列表(新消息详情)
     * @param GUID
     * @param UID
     * @param type
     * @param page
     * @return
     */
    public static Map<String, String> getGetUserMesListParams(String GUID,
                                                              String UID, String type, String page) {
        // The action is fixed to "GetUserMesList", and type and page are added, for five entries.
        Map<String, String> para = new HashMap<String, String>();
        para.putAll(getCommonParams("GetUserMesList", GUID, UID));
        para.put("type", type);
        para.put("page", page);

        return para;
    }

    /**
     * 新消息查询
     * @return
     */
    public static Map<String, String> getGetUserMesTypeParams(String GUID,
                                                              String UID) {
        // The action is fixed to "GetUserMesType". Copying into a second map gives the same three
        // entries that getCommonParams returns, and nothing else is added.
        Map<String, String> para = new HashMap<String, String>();
        para.putAll(getCommonParams("GetUserMesType", GUID, UID));
        return para;
    }

}
