/*
 * Holds one set of messaging-login credentials: signature, identifier, expiry time, person id and
 * init time. It has a full constructor, an empty one and plain accessors, with no logic of its
 * own.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.lidroid.xutils.db.annotation.Id;

public class TencentAuthorityBean {
	/**
	 * xUtils' database annotation marks this field as the row's primary key.
	 */
	@Id
	private long id;
	
    private String sig;
    private String identifier;
    private int expireTime;
    private String personId;
    private long initTime;

   /**
    * Sets all six fields at once. The no-argument constructor below leaves them at defaults so
    * setters can fill them one by one.
    */
   public TencentAuthorityBean(long id, String sig, String identifier,
		int expireTime, String personId, long initTime) {
	super();
	this.id = id;
	this.sig = sig;
	this.identifier = identifier;
	this.expireTime = expireTime;
	this.personId = personId;
	this.initTime = initTime;
	}

public TencentAuthorityBean() {
	}

public long getId() {
	return id;
}

public void setId(long id) {
	this.id = id;
}

public String getSig() {
	return sig;
}

public void setSig(String sig) {
	this.sig = sig;
}

public String getIdentifier() {
	return identifier;
}

public void setIdentifier(String identifier) {
	this.identifier = identifier;
}

public int getExpireTime() {
	return expireTime;
}

public void setExpireTime(int expireTime) {
	this.expireTime = expireTime;
}

public String getPersonId() {
	return personId;
}

public void setPersonId(String personId) {
	this.personId = personId;
}

public long getInitTime() {
	return initTime;
}

public void setInitTime(long initTime) {
	this.initTime = initTime;
}


}
