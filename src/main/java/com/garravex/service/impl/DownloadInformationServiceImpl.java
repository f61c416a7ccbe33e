/*
 * Keeps download records in a local database through a DAO from DbManager's session, scoped by the
 * current account's username. Every query first reads the logged-in UserModel and returns null
 * when there is none or its username is empty. add, update and delete act on the
 * DownloadInformation that a Downloader carries, while the query methods return stored rows or
 * wrap them in new Downloaders. All methods except getAllDownloadInformation are synchronized on
 * the instance, so the insert-then-lookup in addDownloadInfoAndReturn cannot interleave with other
 * synchronized calls on the same service.
 */
package com.garravex.service.impl;

import android.text.TextUtils;

import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSApplication;
import com.garravex.bean.UserModel;
import com.garravex.store.DbManager;
import com.garravex.store.dao.DownloadInformationDao;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理业务处理类
 */
public class DownloadInformationServiceImpl {
	
	/**
	 * Taken once in the constructor, so DbManager's DaoSession must exist before this class is
	 * created.
	 */
	private DownloadInformationDao dao;

	public DownloadInformationServiceImpl(){
		dao = DbManager.getDaoSession().getDownloadInformationDao();
	}
	
	/**
	 * 添加下载信息
	 * @param downloader
	 */
	public synchronized long add(Downloader downloader){
		// Returns the id from insert, or 0 when the downloader carries no information;
		// addDownloadInfoAndReturn treats 0 or less as failure.
		DownloadInformation downloadInformation = downloader.getDownloadInformation();
		if (downloadInformation != null){
			return dao.insert(downloadInformation);
		}
		return 0;
	}
	
	/**
	 * 添加并按vid查找下载信息，将downloader，downloadInformation进行关联
	 * @param downloader
	 */
	public synchronized Downloader addDownloadInfoAndReturn(Downloader downloader){
		// Calling add here is fine because both methods lock the same monitor, which Java lets a
		// thread re-enter.
		long result = this.add(downloader);
		if(result<=0 || downloader.getDownloadInformation()==null ){
			return null;
		}
		
		// Looks the row up again under the current account and attaches what the query returns; if
		// nothing matches, for example with no logged-in user, null is returned even though the
		// insert succeeded.
		String vid = downloader.getDownloadInformation().getVid();
		DownloadInformation downloadinfo = this.findItemByVid(vid);
		if ( downloadinfo != null){
			downloader.setDownloadInformation(downloadinfo);
		}else{
			downloader = null;	
		}
		return downloader;
	}
	
	/**
	 * 按照vid、account查找下载信息，返回DownloadInformation
	 * @param vid
	 */
	private synchronized DownloadInformation findItemByVid(String vid){

		// Same account check as the public lookups: a missing user or empty username gives null
		// without querying.
		UserModel userModel =
				XSApplication.getInstance().getAccount().getUserModel();
		
		if( userModel == null || TextUtils.isEmpty(userModel.getUsername()) ){
			return null;
		}

		List<DownloadInformation>  list = dao.queryBuilder().where(
				DownloadInformationDao.Properties.Account.eq(userModel.getUsername()), 
				DownloadInformationDao.Properties.Vid.eq(vid) ).list();
		// When several rows share the account and vid, only the first is used.
		if (list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 更新下载信息
	 * @param downloader
	 */
	public synchronized void update(Downloader downloader){
		// Does nothing when the downloader carries no information.
		DownloadInformation dwinfo = downloader.getDownloadInformation();
		if (dwinfo != null){
			dao.update(dwinfo);
		}
	}
	
	/**
	 * 按vid查询下载信息
	 * @param vid
	 */
	public synchronized DownloadInformation getDownloadInfo(String vid){
		UserModel userModel =
				  XSApplication.getInstance().getAccount().getUserModel();
		if( userModel == null || TextUtils.isEmpty(userModel.getUsername())){
			return null;
		}
		
		// Same account-and-vid query as findItemByVid, with the first match returned.
		List<DownloadInformation> list = dao.queryBuilder().where(
					  DownloadInformationDao.Properties.Account.eq(userModel.getUsername()),
					  DownloadInformationDao.Properties.Vid.eq(vid)
				  ).list();
		if ( list.size() > 0){
			return list.get(0);
		}
		
		return null;
	}
	
	/**
	 * 按vid、清晰度查询下载信息
	 * @param vid
	 * @param definition
	 */
	public synchronized DownloadInformation getDownloadInfo(String vid,int definition){
		UserModel userModel =
				  XSApplication.getInstance().getAccount().getUserModel();
		if( userModel == null || TextUtils.isEmpty(userModel.getUsername()) ){
			return null;
		}
		
		// Adds definition to the match, so a vid stored at one definition is not found when
		// another is asked for.
		List<DownloadInformation> list = dao.queryBuilder().where(
						DownloadInformationDao.Properties.Vid.eq(vid),
						DownloadInformationDao.Properties.Account.eq(userModel.getUsername()),
						DownloadInformationDao.Properties.Definition.eq(definition)
						).list();
		if (list.size()>0){
			return list.get(0);
		}

		return null;
	}
	
	/**
	 * 删除下载信息
	 * @param downloader
	 */
	public synchronized void delete(Downloader downloader){
		DownloadInformation dwinfo = downloader.getDownloadInformation();
		// Returns quietly when there is nothing to delete.
		if ( (dwinfo == null) ||
				(dao == null) ){
			return;
		}
		dao.delete(dwinfo);
	}
	
	/**
	 * 获取所有下载信息
	 */
	public List<Downloader> getAllDownloadInformation() {
		UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
		if ( userModel == null || TextUtils.isEmpty(userModel.getUsername())){
			return null;
		}

		try{
			
			List<Downloader> downloaders = new ArrayList<Downloader>();
			
			List<DownloadInformation> list = dao.queryBuilder().where(
					DownloadInformationDao.Properties.Account.eq(userModel.getUsername())
					 ).list();
			
			// Each stored row is wrapped in a fresh Downloader; an account with no rows yields an
			// empty list, not null.
			for(int i=0;i<list.size();i++){
				Downloader downloader = new Downloader();
				downloader.setDownloadInformation(list.get(i));
				downloaders.add(downloader);
			}
			return downloaders;
			
		}catch(Exception e){
			// A query error is logged and ends in the null return below, the same value as the
			// no-user case.
			LogUtil.e("------getAllDownloadInformation----异常-------"+e.toString());
		}

		return null;
	}

}
