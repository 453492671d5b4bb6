/*
 * Generic response envelope: status type, paging, messages and a typed result payload T.
 */
package com.cyveno.android.yj.domain;

import java.util.List;

public class ResponseObj<T>{
    public int				type;
    public QueryPage		queryPage;
    public List<String>	messagList;
    public String			tgt;

    public T result;
}
