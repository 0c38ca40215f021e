/*
 * Serializable user record with text helpers. toString builds a multi-line block of core fields,
 * and parserList joins those blocks into a bracketed list. Static helpers map the numeric type
 * code to a label and pick a display name from name or nickname, and the two getDetailInfo methods
 * combine these with sex, school and class name.
 */
package com.ralsarex.mobile72.sx.data.shequ;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

	public final static int FmlNumTypeBase = 10;

	/** 用户id */
	public long id;

	/** 用户名 */
	public String name;

	/** 用户类型   1教师  2学生   3家长*/
	public int type;

	/** 用户类型id */
	public long remote_id;

	/** 用户标签 */
	public String nickname;

	/** 用户头像url */
	public String profile_url;

	/** 用户班级列表 */
	public List<Clazz> clazz;

	/** 用户所在学校名称 */
	public String school;
	/** 性别 */
	public String sex;
	/** 电话 */
	public String tel;
	/** 是否是最近联系人 0或其他  1表示 */
	public int iscommon = 0;
	
	public String province_add;
	
	/** 孩子班级名称 */
	public String classname;
	
	public String timestamp;
	public long groupId;
	public long accountId;
	public boolean checked;


	@Override
	public String toString() {
		// Only id, name, type, remote_id, province_add, nickname and profile_url appear; the other
		// fields are left out.
		String result = "{\n  id:" + id + 
				",\n  name:" + name + ",\n  type:" + type + 
				",\n  remoteId:" + remote_id + ",\n  provinceAdd:" + province_add +
				",\n  nickname:" + nickname +
				",\n  profileUrl:" + profile_url + "," +
				"\n}";

		return result;
	}

	public static String parserList(List<User> data) {
		if (data != null) {
			StringBuffer s = new StringBuffer();
			s.append("[\n");
			for (User item : data) {
				// A comma goes before each item after the first, because after the first append
				// the buffer is longer than the "[\n" prefix; two users give "[\n{...},{...}\n]".
				if (s.length() > "[\n".length())
					s.append(",");
				s.append(item.toString());
			}
			s.append("\n]");
			return s.toString();
		}
		// A null list yields an empty string, while an empty list yields "[\n\n]".
		return "";
	}
	/**获取群组里用户类型显示*/
	public static String getType(int type){
		// Any code other than 1, 2 or 3 falls to default and returns this empty string.
		String typename="";
		switch (type) {
		case  1:
			typename="教师";
			break;
		case  2:
			typename="学生";
			break;
		case  3:
			typename="家长";
			break;
		default:
			break;
		}
		return typename;
	}
	
	/**获取群组拿用户名称*/
public static String getName(User user){
		String name="";
		// Null, empty and the literal text "null" all count as missing; if name and nickname are
		// both missing the result is empty.
		if (!TextUtils.isEmpty(user.name)&&!"null".equals(user.name)) {
			name= user.name;
		}else{
			if (!TextUtils.isEmpty(user.nickname)&&!"null".equals(user.nickname)) {
				name=user.nickname;
			}
		}
		return name;
	}
	
	public String getDetailInfo(){
		// String concatenation turns a null sex or school into the text "null".
		return sex+" "+getType(type)+" "+school;
	}
	
	public String getDetailInfo2(){
		// Type 2 shows sex, school and class name; every other type shows only its label, which is
		// empty for unknown codes.
		if(type==2){
			return sex+" "+school+" "+classname;
		}
		return getType(type);
	}
}
