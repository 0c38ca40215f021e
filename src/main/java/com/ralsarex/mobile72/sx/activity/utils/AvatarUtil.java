/*
 * Sets avatar drawables on ImageViews and keeps the chosen index as a view tag. setAvatar cycles
 * through five images on repeated calls, while setDiscussAvatar keeps one random pick of two per
 * view.
 */
package com.ralsarex.mobile72.sx.activity.utils;

import android.widget.ImageView;

import com.ralsarex.mobile72.sx.R;

import java.util.Random;

public class AvatarUtil {

	//头像资源集合
	private static int[] avatarres = new int[]{
		R.drawable.avatar_0,
		R.drawable.avatar_1,
		R.drawable.avatar_2,
		R.drawable.avatar_3,
		R.drawable.avatar_4
	};
	
	/**
	 * 头像资源给参数
	 */
	public static void setAvatar(ImageView image) {
		if (image == null)
			return;
		int index = 0;
		// The stored index moves up by one and wraps after the last entry, so 3 becomes 4 and 4
		// becomes 0.
		if (image.getTag(R.id.user_avatar) != null) {
			try {
				index = (Integer)image.getTag(R.id.user_avatar);
				if (index >= avatarres.length - 1) {
					index = 0;
				}
				else {
					index++;
				}
			}
			catch (Exception ex) {
			}
		}
		image.setTag(R.id.user_avatar, index);
		image.setImageResource(avatarres[index]);
	}
	
	
	public static int[] discussavatars = new int[]{
		R.drawable.avatar_0,
		R.drawable.avatar_1
	};
	
	public static void setDiscussAvatar(ImageView image) {
		if (image == null) {
			return;
		}
		
		int index = getDicussAvatarIndex(image);
		image.setImageResource(discussavatars[index]);
	}
	
	public static int getDicussAvatarIndex(ImageView image) {
		int key = image.getId();
		//随机获取0或1
		int index = createRandom(0, 1);
		// Only the first call stores the random index under the view's id; later calls return the
		// stored value, so the view keeps its avatar.
		if (image.getTag(key) != null) {
			try {
				index = (Integer)image.getTag(key);
			}
			catch (Exception ex) {
			}
		}
		else {
			image.setTag(key, index);
		}
		return index;
	}
	
	
	public static int createRandom(int min,int max){
		Random rd =new Random();
		// Returns a value from min to max inclusive. For example, (0,1) calls nextInt(2), which
		// gives 0 or 1.
		return rd.nextInt(max-min+1)+min;
	}
	
	
}
