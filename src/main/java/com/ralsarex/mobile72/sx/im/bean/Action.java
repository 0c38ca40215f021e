/*
 * Holds the field name and allowed values for outgoing action messages. Subclasses put KEY_ACTION
 * together with one of the VALUE_ constants.
 */
package com.ralsarex.mobile72.sx.im.bean;

public class Action extends MessageOut {

	public static final String VALUE_HB = "hb";

	public static final String VALUE_LOGIN = "login";
	public static final String VALUE_GET_CONTACT = "roster";
	public static final String VALUE_CREATE_GROUP = "create_group";
	public static final String VALUE_EXIT_GROUP = "quit_group";

	public static final String VALUE_SEND = "send";

	public static final String KEY_ACTION = "action";

}
