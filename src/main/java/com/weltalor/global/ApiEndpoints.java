package com.weltalor.global;

/**
 * api接口
 * api端点
 *
 */
public class ApiEndpoints {
	/**
	 * 获取个人钻表
	 */
	public static final String personalCardListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getPersonnalCardList.d";
	/**
	 * 添加话题点赞和取消点赞
	 */
	public static final String updatePraiseCountUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/updatePraiseCount.d";
	/**
	 * 话题点赞的用户人员
	 */
	public static final String userPraiseCardUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getUserPraiseCard.d";
	/**
	 * 获取指定话题，分页显示话题，评论，回复
	 */
	public static final String replyWithCardFirstPageUrl="http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getReplyWithCardOnFirstPage.d";
	/**
	 * 根据wkcardId和上次回复时间获取话题的回复列表
	 */
	public static final String replyListUrl="http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getReplyList.d";
	/**
	 * app添加评论
	 */
	public static final String addCardReplyUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/addCardReply.d";
	/**
	 * 获取活动，话题，投票的信息
	 */
	public static final String loadActInfoAppUrl="http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/loadActInfoApp.d";
	/**
	 * 报名活动
	 */
	public static final String signUpActUrl="http://www.api.sample-portal.example/portal_app/mobile/api/act/signUpAct.d";
	/**
	 * 获取参与活动列表
	 */
	public static final String signUpUserListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/act/getSinUpUserList.d";
	/**
	 * 参与活动人
	 */
	public static final String actUserWithJoinUrl="http://www.api.sample-portal.example/portal_app/mobile/api/act/getActUserWithJoin.d";
	/**
	 * 收藏活动
	 */
	public static final String collectActObjUrl="http://www.api.sample-portal.example/portal_app/mobile/api/act/collectObj.d";
	/**
	 * 获取banner列表
	 */
	public static final String bannerListUrl="http://www.api.sample-portal.example/portal_app/mobile/api/act/getBnanerList.d";
	/**
	 * 创建群组
	 */
	public static final String createGroupUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/createGroup.d";
	/**
	 * 获取组详细信息
	 */
	public static final String loadGroupInfoUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/loadGroupInfoForApp.d";
	/**
	 * 获取组人员列表
	 */
	public static final String groupUserListUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/getGroupUserList.d";
	/**
	 * 设置组管理员
	 */
	public static final String setUpUserRoleUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/setUpUserRole.d";
	/**
	 * 禁言
	 */
	public static final String setUpIsGagUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/setUpIsGag.d";
	/**
	 * 踢出组用户
	 */
	public static final String removeUserUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/removeUser.d";
	/**
	 * 获取组人员信息
	 */
	public static final String groupUserInfoUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/getGroupUserInfo.d";
	/**
	 * 在组邀请用户
	 */
	public static final String addGroupUserUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/addGroupUser.d";
	/**
	 * 申请加入组群
	 */
	public static final String addToGroupUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/addToGroup.d";
	/**
	 * 提交加入组群审核信息
	 */
	public static final String sendGroupInviteMsgUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/sendGroupInviteMsg.d";
	/**
	 * 获取组群话题列表
	 */
	public static final String groupCardListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getGroupCardList.d";
	/**
	 * 发表话题
	 */
	public static final String createTopicUrl="http://www.api.sample-portal.example/portal_app/mobile/api/topic/createTopic.d";
	/**
	 * 保存h5web端编辑内容
	 */
	public static final String createTopicH5Url="http://www.api.sample-portal.example/portal_app/mobile/api/topic/createTopicH5.d";
	/**
	 * 记录日志
	 */
	public static final String writeTopicLogUrl="http://www.api.sample-portal.example/portal_app/mobile/api/topic/writeTopicLog.d";
	
	/**
	 * 主站url
	 */
	public static final String hostUrl ="http://www.api.sample-portal.example";
	
	
	/**
	 * 添加关注
	 */
	public static final String addAttentionUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/attention/addAttention.d";
	/**
	 * 取消关注
	 */
	public static final String deleteAttentionUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/attention/deleteAttention.d";
	/**
	 * 获取用户总积分
	 */
	public static final String userTotalPointUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/getUserTotalPoint.d";
	/**
	 * 得到某一段时间后的积分记录
	 */
	public static final String userPointRecordByTimeUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/point/getUserPointRecordByTime.d";
	/**
	 * 预加载社区中的数据
	 */
	public static final String upLbsUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/upLbs.d";
	/**
	 * 加载所有标签
	 */
	public static final String tagListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/loadTagList.d";
	/**
	 * 加载用户标签
	 */
	public static final String userTagListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/loadUserTagList.d";
	/**
	 * 保存用户的兴趣标签
	 */
	public static final String addUserTagUrl="http://www.api.sample-portal.example/portal_app/mobile/api/user/addUserTag.d";
	/**
	 * 精华置顶钻表
	 */
	public static final String essenceCardListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getEssenceCardList.d";
	/**
	 * 加载社区分类，精华置顶，并获得滚动图片
	 */
	public static final String categoryListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/category/getCategoryList.d";
	/**
	 * 获取签到和任务
	 */
	public static final String taskListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/task/getTaskList.d";
	/**
	 * 加载我管理的组，供完成心意使用
	 */
	public static final String sentimentGroupListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/getGroupListForSentiment.d";
	/**
	 * 完成匿名话题
	 */
	public static final String compCardUrl="http://www.api.sample-portal.example/portal_app/mobile/api/task/compCard.d";
	/**
	 * 完成任务
	 */
	public static final String compTaskUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/task/compTask.d";
	/**
	 * 发送给群管理消息
	 */
	public static final String sendInGroupAuditMsgUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/sendInGroupAuditMsg.d";
	/**
	 * 处理入群消息
	 */
	public static final String  handleInGroupMsgUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/handleInGroupMsg.d";
	/**
	 * 获取签名与编码
	 */
	public static final String encryptUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/task/getEncrypt.d";
	/**
	 * 修改组验证信息
	 */
	public static final String updateGroupValidateUrl="http://www.api.sample-portal.example/portal_app/mobile/api/group/updateGroupValidate.d";
	/**
	 * 更新组信息
	 */
	public static final String updateGroupInfoUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/updateGroupInfo.d";
	/**
	 * 转让群
	 */
	public static final String transferGroupUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/transferGroup.d";
	/**
	 * 举报组群
	 */
	public static final String reportGroupUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/reportGroup.d";
	/**
	 * 退出小组
	 */
	public static final String backGroupUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/backGroup.d";
	/**
	 * 设置组消息提示
	 */
	public static final String setUpGroupMsgUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/setUpGroupMsg.d";
	/**
	 * 获取话题点赞 分页显示
	 */
	public static final String wkCardPraiseForPageUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getWkCardPraiseForPage.d";
	/**
	 * 删除话题
	 */
	public static final String deleteCardByUserUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/deleteCardByUser.d";
	/**
	 * 举报话题和论坛
	 */
	public static final String addReportUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/card/addReport.d";

	/**
	 * 获取朋友列表
	 */
	public static final String friendListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/attention/getFreindList.d";
	/**
	 * 加载用户基本信息
	 */
	public static final String userStatisticsUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/attention/loadUserStatistics.d";
	/**
	 * 查找用户列表
	 */
	public static final String searchUserListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/searchUserList.d";
	/**
	 * 获取创建活动
	 */
	public static final String createActListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/act/getCreateActList.d";
	/**
	 * 获取参与活动
	 */
	public static final String attendActListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/act/getAttendActList.d";
	/**
	 * 获取收藏活动
	 */
	public static final String collectionActListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/act/getCollectionActList.d";
	/**
	 * 获取用户信息
	 */
	public static final String userInfoUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/getUserInfo.d";
	/**
	 * 获取用户相册列表
	 */
	public static final String userPhotosUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/getUserPhotos.d";

	/**
	 * 获取关注列表	
	 */
	public static final String attentionListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/attention/getAttentionList.d";
	/**
	 * 获取个人关注列表
	 */
	public static final String attentionListByUserUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/attention/getAttentionListByUser.d";
	/**
	 * 获取用户组
	 */
	public static final String userGroupListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/getUserGroupList.d";
	/**
	 * 上传头像列表
	 */
	public static final String uploadUserPhotosUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/uploadUserPhotos.d";
	/**
	 * 获取积分任务列表
	 */
	public static final String userPointTypeTaskUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/point/getUserPointTypeTask.d";
	
	
	/**
	 * 修改用户名称
	 */
	public static final String updateUserInfoUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/account/user/updateUserInfo.d";
	/**
	 * 修改密码
	 */
	public static final String updateAccountPwdUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/account/updateAccountPwd.d";
	/**
	 * 意见反馈
	 */
	public static final String addFeedBackUrl  = "http://www.api.sample-portal.example/portal_app/mobile/api/user/addFeedBack.d";
	/**
	 *获取用户统计信息
	 */
	public static final String userStaticInfoUrl  = "http://www.api.sample-portal.example/portal_app/mobile/api/user/getUserStaticInfo.d";
	/**
	 *获取两人关注状态
	 */
	public static final String attentionStatusUrl  = "http://www.api.sample-portal.example/portal_app/mobile/api/attention/getAttentionStatus.d";
	/**
	 * api基地址
	 */
	public static final String apiBaseUrl="http://www.api.sample-portal.example/portal_app/mobile/api";
	/**
	 * 获取第一次登落屏信息
	 */
	public static final String firstScreenUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/user/getFirstScreen.d";
	/**
	 * 找回密码更新密码
	 */
	public static final String updateFindPasswordUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/user/updateFindPassWord.d";
	
	/**
	 * 获得省份
	 */
	public static final String provinceListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/community/getProvinceList.d";
	
	/**
	 *  根据省份获得城市
	 */
	public static final String cityListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/community/getCityList.d";
	
	/**
	 *  根据城市获得社区
	 */
	public static final String communityListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/community/getCommunityList.d";
	
	/**
	 *  新发帖子接口
	 */
	public static final String addCardUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/addCard.d";
	
	/**
	 *  创建活动
	 */
	public static final String createActUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/act/createAct.d";
	
	/**
	 *  创建活动时的小组类别
	 */
	public static final String actTagListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/act/getActTagList.d";
	
	/**
	 *  我的小组列表
	 */
	public static final String myGroupListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/group/getUserGroupList.d";
	
	/**
	 *  广场话题
	 */
	public static final String squareListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getSquareList.d";
	
	/**
	 *  我的小组话题
	 */
	public static final String groupCardListForUserUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getGroupCardListForUser.d";
	
	/**
	 * 校园话题
	 */
	public static final String schoolCardListUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/wkscard/getSchoolCardList.d";
	
	/**
	 * 收藏活动
	 */
	public static final String collectActUrl = "http://www.api.sample-portal.example/portal_app/mobile/api/act/collectObj.d";
	
	//获取系统时间
	public static  String sysTimeUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/user/getSysTime.d";
	/**
	 * 正式登录
	 */
	public static String loginUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/login.d";
	
	/**
	 * 第三方登录
	 */
	public static String outerLoginUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/outerLogin.d";
	
	/**
	 * 游客登录
	 */
	public static String visitorLoginUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/visitorLogin.d";
	
	/**
	 * 注册
	 */
	public static String registerUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/register.d";
	
	
	
	/**
	 * QQ登录
	 */
	public static String qqLoginUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/qqLoginForApp.d";
	
	/**
	 * 微信登录
	 */
	public static String wechatLoginUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/wechatLoginForApp.d";

	/**
	 * 微博登录
	 */
	public static String microblogLoginUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/microblogLoginForApp.d";

	/**
	 * 第三方登录 添加昵称接口
	 */
	public static String updateNickNameUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/user/updateUserNickName.d";

	/**
	 * 第三方登录 修改头像接口
	 */
	public static String updateHeadImgUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/account/user/updateUserHeadImg.d";


	/**
	 * 修改三方用户名和头像
	 */
	public static String musicUpdateUserUrl ="http://www.api.sample-portal.example/portal_app/mobile/api/wkm_music/updateUser.d";


}
