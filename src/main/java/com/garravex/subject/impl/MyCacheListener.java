package com.garravex.subject.impl;

import com.garravex.subject.service.DownloadCacheService;

/**
 * 获取下载服务
 * 
 *
 */
public interface MyCacheListener {
	
	/**
	 * 加载服务
	 * 
	 * @param downloadCacheService
	 */
	public void loadService(DownloadCacheService downloadCacheService);
	
}
