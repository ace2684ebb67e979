package net.cylalix.app.eyu.ui;

/**
 * The kinds of user; toString() gives the usertype code the server uses.
 */
public enum UserType {
	STUDENT("0"), TEACHER("1"), PARENT("2"), VISITOR("3"), PVISITOR("4"), EDUCATOR("5");

	private final String code;

	UserType(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
