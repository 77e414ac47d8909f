/*
 * Holds the relative request paths for the app's backend, grouped by feature: user account,
 * diagnosis steps and records, news, adverts, credits, article actions, feedback, hot words,
 * medication and app housekeeping. A caller passes one of these constants to HttpRequest, whose
 * getAbsoluteUrl prefixes the base URL, which is why the paths do not start with a slash.
 * HttpResponseHandler also reads LOGOUT to decide when to drop stored cookies, so that value is
 * used both as a request path and as a key.
 */
package com.alveren.self_diagnosis.http;

public class HttpConstans {

	//用户中心
	public static final String LOGIN="user/login";                                   //登录
	/**
	 * HttpResponseHandler compares the url that HttpRequest.post stores against this value,
	 * ignoring case, and clears the cookie store on a match. A logout request must therefore pass
	 * this constant unchanged, with no extra path or query text, or the cookies are kept.
	 */
	public static final String LOGOUT="user/logout";                                 //退出登录
	public static final String COLLECTTION="user/collection";                        //收藏
	public static final String COLLECTTIONDELETE="user/collectionDelete";            //取消收藏
	public static final String COLLECTTIONFIND="user/collectionFind";                //搜索收藏
	public static final String COLLERENAME="user/collectionRename";                  //重命名收藏
	public static final String REGISTER="user/register";                             //注册
	public static final String UPDATEINFO="user/updateInfo";                         //更新用户信息
	public static final String BASICINFO="user/basicInfo";                           //用户头像
	public static final String OWNINFO="user/ownInfo";                               //获取用户信息
	public static final String USER_EMAILCODE="user/email/code";                     //发送找回密码邮箱验证码
	public static final String USER_EMAILCODE_REST="user/email/resetPwd";            //邮箱重置密码
	public static final String USER_PHONEPWD_REST="user/upPwd/phone";                //手机重置密码
	public static final String MODIFIYPWD="user/modifyPwd";                          //修改密码
	public static final String ADDWD="user/addPwd";                                  //新增密码
	public static final String MEDICATION_FINDBYNAME="medicine/findByName";          //用药管理/联系人列表
	public static final String MEDICATION_SEARCHNEXT="medicine/searchNext";          //用药管理/用药管理 查询下一步
	public static final String USER_FETCHDUIBA="user/fetchDuiba";                    //兑吧账户
	public static final String USER_STASTUS="user/status";                           //用户状态
	public static final String USER_SYNCHRO="user/synchro";                          //用户同步（用于用户状态）
	public static final String USER_BIND="user/bind";                                //绑定信息
	public static final String USER_EXPRECORD="user/expRecord";                      //体验金使用记录
	public static final String DIAGNOSIS_COMENT="diagnosis/comment";                 //评论报告
	
	//诊断
	public static final String SYMPTOM_POSTION="diagnosis/setp_1";                   //诊断第一步
	/**
	 * The diagnosis steps are numbered paths, setp_1 through setp_5. SYMPTOM_POSTION above is step
	 * 1, this is step 2, and the three SYMPTOM_SETP constants cover the rest in order.
	 */
	public static final String SYMPTOM_QUESTION="diagnosis/setp_2";                  //诊断第二步
	public static final String SYMPTOM_SETP3="diagnosis/setp_3";                     //诊断第三步
	public static final String SYMPTOM_SETP4="diagnosis/setp_4";                     //诊断第四步
	public static final String SYMPTOM_SETP5="diagnosis/setp_5";                     //诊断第五步
	public static final String DISEASE="condition/condition";                        //根据病情ID查询
	
	//诊断记录
	public static final String RECORD="diagnosis/record";                            //获取诊断记录
	/**
	 * Uses the same diagnosis prefix that RECORD reads from, so a deleted entry drops out of the
	 * record list on the next fetch.
	 */
	public static final String DELETE_HISTORYMYSYMPTOM="diagnosis/delete";           //历史症状记录/删除
	
	//资讯，新闻
	public static final String NEWS_FIND="news/find";                              //资讯/热点新闻列表
	public static final String NEWS_GETINFO= "news/getInfo";                         //补充资讯
	public static final String NEWS_CHECHK_COLLECT="news/checkCollect";                //资讯、新闻是否被收藏
	public static final String NEWS_FETCHMORE="news/fetchMore";                      //补充资讯列表
	public static final String NEWS_GETYPE="news/getTypes";                          //科室类别
	/**
	 * Unlike the other paths, this one ends in a slash, so a caller appends the item id directly:
	 * for example, id 42 gives news/findOne/42.
	 */
	public static final String NEWS_FINDONE="news/findOne/";                           //资讯/热点资讯详情

	//广告
	public static final String ADVERT_FIND="advert/find";                            //查询广告
	public static final String POPUPADVERT="popupadvert/find";                        //弹窗广告
	
	//积分获得
	public static final String GOLD_SIGNIN="user/credits/signin";                     //每日登陆
	public static final String GOLD_SHARE="user/credits/share";                       //每日分享
	public static final String GOLD_STEPS="user/credits/steps";                       //踩点程度
	/**
	 * Unlike the credit actions around it, the record list sits directly under user/ and not under
	 * user/credits/.
	 */
	public static final String GOLD_RECORD="user/creditsRecord";                      //积分获得列表
	public static final String USER_INVITED="user/credits/invited";                   //添加好友激活
	
	//文章评论收藏
	public static final String AID_COUNT="aid/count";                                 //查询状态
	public static final String AID_PRAISE="aid/praise";                               //文章点赞
	public static final String AID_COLLECTION="aid/collection";                       //文章收藏
	
	//反馈
	public static final String FEEDBACK_SAVE="feedback/save";                         //意见反馈
	
	//热词
	public static final String HOTWORD_GET="hotWord/get";                             //热词
	public static final String HOTWORD_PUT="hotWord/put";
	
	//用药指南
	public static final String MEDICATION_DETAIL="drugs.html?id=";                    //用药指南1
	/**
	 * MEDICATION_DETAIL above ends in an open id query, so a caller appends the id: for example, 7
	 * gives drugs.html?id=7.
	 */
	public static final String MEDICATION_SEARCH="medicine/search";                   //用药指南2
	public static final String MEDICATION_GRADE="medicine/grade";                     //用药指南，科室，3
	public static final String MEDICATION_DISEASE="medicine/disease";                 //用药指南，分类
	/**
	 * Holds the same path as NEWS_CHECHK_COLLECT, so medication and news both check their
	 * collected state through one endpoint. Changing one of the two without the other splits them.
	 */
	public static final String MEDICATION_NES_COLLECT="news/checkCollect";            //用药/收藏
	
	//常规
    public static  final  String USER_UPLOADFACE="user/uploadFace";
    /**
     * Together with USER_UPLOADFACE, this is plain account and app upkeep, not tied to one feature
     * screen.
     */
    public static final String  APP_GETVERSION="app/getVersion";
}
