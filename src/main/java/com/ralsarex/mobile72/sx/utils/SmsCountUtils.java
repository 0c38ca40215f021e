/*
 * Stores per-account message-count settings and snapshots. The pull rate type lives in a
 * SharedPreferences file named after the account. Two SmsCount snapshots per account and month,
 * "old" and "lasted", are read and written through CacheUtil under keys from getcachekey. compare
 * turns an old and a new snapshot into per-category increases. One shared instance keeps the
 * context it was first created with.
 */
package com.ralsarex.mobile72.sx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.data.SmsCount;

import java.io.File;

/**
 * 获取自己cache文件的辅助类
 * 
 */
public class SmsCountUtils implements Consts.RATE_SMSCOUNT_NOTICE{
	
	private static final String CACHE_TYPE_OLD = "smscount_old";
	private static final String CACHE_TYPE_LASTED = "smscount_lasted";
	private Context mContext;
	private static SmsCountUtils instance;

	/**
	 * The instance is created lazily on the first call. Contexts passed on later calls are
	 * ignored.
	 */
	public static     SmsCountUtils getinstance(Context mContext)
	{
		if (null == instance) {
			instance = new SmsCountUtils(mContext);
		}
		return instance;
	}
	private SmsCountUtils(Context mContext)
	{
		this.mContext = mContext;
	}
	
	
	public int getRateType(String accountname) {
		SharedPreferences sp=mContext.getSharedPreferences( accountname+"_pull_setting", Context.MODE_PRIVATE);
		// Returns 3 when no rate has been saved for the account.
		return sp.getInt("rate_type",3);
	}
	
	public void setRateType(String accountname, int type)
	{
		SharedPreferences sp=mContext.getSharedPreferences( accountname+"_pull_setting", Context.MODE_PRIVATE);
		// commit writes the value synchronously before returning.
		sp.edit().putInt("rate_type",type).commit();
	}
	
	public int clearCache(String accountname) {
		int count = 0;
		File dir = mContext.getFilesDir();
		try {
			if (dir == null || !dir.isDirectory()) {
				return count;
			}
			// Deletes every file in the files directory whose name contains the account name, not
			// only this class's cache entries. Only successful deletions are counted.
			for (File item : dir.listFiles()) {
				if (item.getName().contains(accountname)) {
					if (item.delete())
						count++;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public boolean isOldExist(String accountname, String month)
	{
		return CacheUtil.isExistDataCache(mContext, getOldKey(accountname, month));
	}
	
	
	public synchronized  SmsCount getCountOld(String accountname, String month)
	{
		// A null result from CacheUtil is replaced by a new SmsCount, so callers never receive
		// null.
		SmsCount count = (SmsCount) CacheUtil.readObject(mContext, getOldKey(accountname, month));
		if (null == count) {
			count = new SmsCount();
		}
		return count;
	}
	
	public synchronized  void setCountOld(boolean asyc , String accountname, String month,SmsCount count)
	{
		// An async save runs on a new thread. savecache is synchronized on this instance, so the
		// write waits for other synchronized calls to finish.
		if (asyc) {
			new Thread(new saveRunable(count, getOldKey(accountname, month) )).start();
		}else {
			savecache(count, getOldKey(accountname, month));
		}
	}
	
	public synchronized  SmsCount getCountLasted(String accountname, String month)
	{
		SmsCount count = (SmsCount) CacheUtil.readObject(mContext, getLastedKey(accountname, month));
		if (null == count) {
			count = new SmsCount();
		}
		return count;
	}
	
	public synchronized  void setCountLasted(boolean asyc ,String accountname, String month, SmsCount count)
	{
		if (asyc) {
			new Thread(new saveRunable(count, getLastedKey(accountname, month))).start();
		}else {
			savecache(count, getLastedKey(accountname, month));
		}
	}
	
	private  synchronized  void savecache(SmsCount count, String key)
	{
		CacheUtil.saveObject(mContext, count, key);
	}
	
	public static  String  getOldKey(String accountname, String month)
	{
		return getcachekey(accountname, month)+"_"+CACHE_TYPE_OLD;
	}
	
	public static  String  getLastedKey(String accountname, String month)
	{
		return getcachekey(accountname, month)+"_"+CACHE_TYPE_LASTED;
	}
	
	public static  String getcachekey(String accountname, String month)
	{
		// Null parts are skipped. For example, account "acc" and month "03" give "acc_03", and the
		// old key becomes "acc_03_smscount_old".
		StringBuffer s = new StringBuffer();
		if (null!= accountname) {
			s.append(accountname);
		}
		if (null!= month) {
			s.append("_").append(month);
		}
		return s.toString();
		
	}

	
	
	/**
	 * 这里在比较的时候，需要注意 -1代表 新设立的消息推送开关，作为新版本需要通知客户端接收全部消息
	 */
	public static SmsCount.SmsCountDelta compare(SmsCount  o , SmsCount n)
	{
		SmsCount.SmsCountDelta delta = new SmsCount.SmsCountDelta();
		// If either snapshot is null, every delta keeps the default value of a new SmsCountDelta.
		if (null != o && null!=n) {
			delta.homemsg_delta = compare(o.getHomemsg_count(), n.getHomemsg_count());
			delta.homework_delta = compare(o.getHomework_count(), n.getHomework_count());
			delta.jobmsg_delta = compare(o.getJobmsg_count(), n.getJobmsg_count());
			delta.notice_delta = compare(o.getNotice_count(), n.getNotice_count());
			delta.remark_delta = compare(o.getRemark_count(), n.getRemark_count());
			delta.score_delta = compare(o.getScore_count(), n.getScore_count());
			delta.safemsg_delta = compare(o.getSafemsg_count(), n.getSafemsg_count());
			
		}
		return delta;
	}
	
	public static int compare(int o , int n)
	{
		int delta=0;
		//如果o=-1,代表新添加的消息筛选项，这里提醒全部
		if (-1 == o) {
			delta = n;
		}else if(o < n){
			delta = n- o;
		}
		return delta;
	}
	

	/**
	 * 保存文件的进程
	 * 
	 */
	private class saveRunable  implements Runnable {

		private String key;
		private SmsCount count;
		
		
		public saveRunable(SmsCount count, String key) {
			this.key = key;
			this.count = count;
		}
		
		@Override
		public void run() {
			savecache(count, key);
		}
		
	}

	
}
