/*
 * As a TypeToken subclass, it keeps List<ImServerInfos> as a run-time type that Gson can parse
 * into.
 */
package com.weltalor.page;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ImServerInfos;

import java.util.List;

/**
 * 恢复页面时把保存的 IM 服务器列表 json 转回 List&lt;ImServerInfos&gt;。
 */
public class ImServerTypeToken extends TypeToken<List<ImServerInfos>>
{
    public ImServerTypeToken()
    {
        super();
    }
}
