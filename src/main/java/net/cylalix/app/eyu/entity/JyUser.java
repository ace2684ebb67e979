package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the sign-in answer gives it, with the addresses of the services that
 * serve this user's school.
 */
public class JyUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String personid;
	private String name;
	private String usertype;
	private String platformCode;
	private String loginPlatformCode;
	private String cmsFtUrl;
	private String cmsGatewayUrl;
	private String spaceUrl;
	private String amsUrl;
	private String aamifUrl;
	private String orgid;
	private String organame;
	private String susertype;
	private int level;
	private String classid;
	private String classname;
	private String areaName;
	private String areaCode;
	private String usessionid;
	/** joined classes and teaching groups; newGroups is the groups' string form */
	private List<ClassEntity> classEntities;
	private List<NewGroupsBean> newGroupsBeans;
	private String newGroups;
	/** a user outside any school (retail) */
	private boolean retailUser;
	/** an organisation's account, not a school's */
	private boolean organization;

	public String getPersonid() {
		return personid;
	}

	public String getName() {
		return name;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public String getLoginPlatformCode() {
		return loginPlatformCode;
	}

	public String getCmsFtUrl() {
		return cmsFtUrl;
	}

	public String getCmsGatewayUrl() {
		return cmsGatewayUrl;
	}

	public String getSpaceUrl() {
		return spaceUrl;
	}

	public String getAmsUrl() {
		return amsUrl;
	}

	public String getAamifUrl() {
		return aamifUrl;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getOrganame() {
		return organame;
	}

	public String getSusertype() {
		return susertype;
	}

	/** 1 area, 2 city, 3 school */
	public int getLevel() {
		return level;
	}

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getUsessionid() {
		return usessionid;
	}

	public List<ClassEntity> getClassEntities() {
		return classEntities;
	}

	public void setClassEntities(List<ClassEntity> classEntities) {
		this.classEntities = classEntities;
	}

	public List<NewGroupsBean> getNewGroupsBeans() {
		return newGroupsBeans;
	}

	public void setNewGroupsBeans(List<NewGroupsBean> newGroupsBeans) {
		this.newGroupsBeans = newGroupsBeans;
	}

	public void setNewGroups(String newGroups) {
		this.newGroups = newGroups;
	}

	/** the provincial resources are open to the user */
	private boolean openProvincialResources;

	public boolean isOpenProvincialResources() {
		return openProvincialResources;
	}

	/** may change the own head and members' names */
	private boolean canUploadUserIcon;

	public boolean isCanUploadUserIcon() {
		return canUploadUserIcon;
	}

	public boolean isRetailUser() {
		return retailUser;
	}

	public boolean isOrganization() {
		return organization;
	}

	/** Net-disk files go to Baidu cloud (else to the CMS). */
	private boolean netDiskUseBaiduCloud;
	/** The user's logos, a JSON array of {logourl}. */
	private String userlogolist;

	public boolean isNetDiskUseBaiduCloud() {
		return netDiskUseBaiduCloud;
	}

	/** Homework and guidance files go to Baidu cloud (else to the CMS). */
	private boolean workUseBaiduCloud;
	/** Files of the universal upload go to Baidu cloud (else to the CMS). */
	private boolean universalUploadBaiduCloud;

	public boolean isWorkUseBaiduCloud() {
		return workUseBaiduCloud;
	}

	public boolean isUniversalUploadBaiduCloud() {
		return universalUploadBaiduCloud;
	}

	public String getUserlogolist() {
		return userlogolist;
	}

	/** A parent's children, as a JSON list of users. */
	private String childs;

	private boolean childIsSelect;

	private String cityCode;

	private String cityName;

	private String provinceName;

	private int roleSchoolJobs;

	private boolean usePointExp;

	private List<ClassEntity> classEntitys;

	private List<String> gradeList;

	private int grade;


	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}


	public void setLoginPlatformCode(String loginPlatformCode) {
		this.loginPlatformCode = loginPlatformCode;
	}


	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}


	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}


	public String getChilds() {
		return childs;
	}


	public boolean isChildIsSelect() {
		return childIsSelect;
	}


	public String getCityCode() {
		return cityCode;
	}


	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}


	public String getCityName() {
		return cityName;
	}


	public String getProvinceName() {
		return provinceName;
	}


	public int getRoleSchoolJobs() {
		return roleSchoolJobs;
	}


	public void setRoleSchoolJobs(int roleSchoolJobs) {
		this.roleSchoolJobs = roleSchoolJobs;
	}


	public boolean isUsePointExp() {
		return usePointExp;
	}


	public void setClassid(String classid) {
		this.classid = classid;
	}


	public void setClassname(String classname) {
		this.classname = classname;
	}


	public void setOrganame(String organame) {
		this.organame = organame;
	}


	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}


	public void setClassEntitys(List<ClassEntity> classEntitys) {
		this.classEntitys = classEntitys;
	}


	public void setGradeList(List<String> gradeList) {
		this.gradeList = gradeList;
	}


	public void setGrade(int grade) {
		this.grade = grade;
	}
}
