package cn.bd.aide.hszzfzgj.abs;

import java.io.Serializable;

import org.json.JSONException;

/**
 * HTTP响应解析
 *
 */
public abstract class AbsResponse implements Serializable {

    /**
     * 自定义解析
     *
     * @param object
     */
    public abstract void onParse(Object object) throws JSONException;
}
