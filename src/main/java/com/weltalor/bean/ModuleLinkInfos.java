/*
 * Carries the person or institution behind a home-life merchant, with a nested UserProperty for
 * profile data and no persistence annotations. prase2Manager copies it into a Manager: firstName
 * becomes the real name, tel1 the phone, userId the user name and institution the community name,
 * with gender and profile image taken from userVo. tel2 is not copied.
 */
package com.weltalor.bean;

/**
 * @Description:(居家生活商户介绍人的属性) 
 *
 */
public class ModuleLinkInfos {
		private String userId;
		private UserProperty userVo;
		private String tel1;
		private String tel2;
		private String institution;   //机构
		private String firstName;

		public String getFirstName() {
			return firstName;
		}
		public String getInstitution() {
			return institution;
		}
		public String getTel1() {
			return tel1;
		}
		public String getTel2() {
			return tel2;
		}
		public String getUserId() {
			return userId;
		}
		public UserProperty getUserVo() {
			return userVo;
		}
		/**
		 * 转换成Manager对象
		 */
		public Manager prase2Manager() {
			Manager manager = new Manager() ;
			manager.setRealName(getFirstName()) ;
			// userVo must be set before this call, because getUserVo() is dereferenced here and
			// two lines below. A null userVo throws NullPointerException.
			manager.setGender(getUserVo().getGender()) ;
			manager.setPhone(getTel1()) ;
			// The userId string becomes Manager's user name, not a separate id field.
			manager.setUserName(getUserId()) ;
			manager.setProfile_img(getUserVo().getProfile_img()) ;
			manager.setCommunityName(getInstitution()) ;
			
			return manager ;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
		public void setInstitution(String institution) {
			this.institution = institution;
		}
		public void setTel1(String tel1) {
			this.tel1 = tel1;
		}
		public void setTel2(String tel2) {
			this.tel2 = tel2;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public void setUserVo(UserProperty userVo) {
			this.userVo = userVo;
		}
}
