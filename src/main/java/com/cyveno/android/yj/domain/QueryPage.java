package com.cyveno.android.yj.domain;

/**
 * Paging state; in the sample 36 records at 12 per page gives pageCount 3.
 */
public class QueryPage {
	public Integer targetPage; // 目标页
	public Integer pageSize; // 页大小
	public Integer pageCount; // 总页数
	public Integer recordCount; // 总记录数
}

//	"recordCount": 36,
//			"pageCount": 3,
//			"targetPage": 1
