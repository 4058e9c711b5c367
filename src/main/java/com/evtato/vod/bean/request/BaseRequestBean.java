/*
 * Base for API request beans: each subclass supplies the HTTP method and the path, and may
 * override the URI or the JSON body, which is null by default. getRequestURI joins the Preference
 * base URL with the path. getParamMap uses reflection to walk the fields of the subclass and of
 * its superclasses up to this class. It flattens every non-static, non-final field into a string
 * map, so page_ssn_c and plyr_ssn_c always join the subclass's own fields.
 */
package com.evtato.vod.bean.request;

import com.evtato.common.core.Property;
import com.evtato.common.util.BLog;
import com.evtato.vod.bean.BaseBean;
import com.evtato.vod.bean.BeanConst;
import com.evtato.vod.core.Preference;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class BaseRequestBean implements BaseBean {

    private static final long serialVersionUID = -8523320660437203658L;

    public enum RequestMethod {
        // GET
        HTTP_GET,
        // POST
        HTTP_POST,
        // PATCH
        HTTP_PATCH
    }

    private String page_ssn_c;
    private String plyr_ssn_c;

    public String getPage_ssn_c() {
        return page_ssn_c;
    }

    public void setPage_ssn_c(String page_ssn_c) {
        this.page_ssn_c = page_ssn_c;
    }

    public String getPlyr_ssn_c() {
        return plyr_ssn_c;
    }

    public void setPlyr_ssn_c(String plyr_ssn_c) {
        this.plyr_ssn_c = plyr_ssn_c;
    }


    public abstract RequestMethod getRequestMethod();

    /**
     * リクエストパスを返します。
     * @return リクエストパス
     */
    protected abstract String getRequestPath();

    /**
     * リクエストURIを返します。
     * @return リクエストURI
     */
    public String getRequestURI() {
        String uri;

        try {
            uri = Preference.getApiBaseUrl().toString();
        } catch (MalformedURLException e) {
            BLog.e("BaseRequestBean#getRequestURI", e);
            uri = null;
        }

        return uri + getRequestPath();
    }

    /**
     * リクエストパラメータを返します。
     * @return リクエストパラメータ
     */
    public HashMap<String, String> getParamMap() {
        return serializeObject(this, "");
    }

    /**
     * ヘッダーを返します。
     * @return ヘッダー
     */
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers;

        headers = new HashMap<>();
        // The only header set here is the user agent pair from com.evtato.common.core.Property.
        headers.put(Property.getUserAgentKey(), Property.getUserAgent());

        return headers;
    }

    /**
     * bodyを返します。
     * @return body
     */
    public String getReqJson() {
        return null;
    }

    /**
     * 引数の Object をベースに、リクエストパラメータ用の変数名と文字列化した値のマップを作る
     * @param request リクエスト
     * @param parentName 親のプロパティ名
     * @return リクエストパラメータ
     */
    private HashMap<String, String> serializeObject(Object request, String parentName) {
        HashMap<String, String> serializedParams = new HashMap<>();
        ArrayList<Field> fields = createFieldList(request.getClass());

        for (Field field : fields) {
            try {
                // Skips constants such as serialVersionUID and REQUEST_PATH, so only instance
                // state is sent.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String paramName = field.getName();
                field.setAccessible(true);
                Object value = field.get(request);
                Object[] objects;
                String paramValue = null;
                // An unset field is still sent, as its name with an empty value.
                if (value == null) {
                    paramValue = "";
                } else if (value instanceof char[]) {
                    paramValue = new String((char[]) value);
                } else if (value instanceof Collection<?>|| value.getClass().isArray()) {
                    if (value instanceof Collection<?>) {
                        objects = ((Collection<?>) value).toArray();
                    } else {
                        objects = new Object[Array.getLength(value)];
                        for (int j = 0; j < objects.length; j++) {
                            objects[j] = Array.get(value, j);
                        }
                    }
                    for (int i = 0; i < objects.length; i++) {
                        if (objects[i].getClass() == String.class) {
                            String key = parentName + paramName + "[" + i + "]";
                            serializedParams.put(key, (String) objects[i]);
                        } else {
                            serializedParams.putAll(
                                    serializeObject(objects[i], parentName + paramName + "[" + i + "]."));
                        }
                    }
                } else if (isValidValue(value)) {
                    paramValue = value.toString();
                }

                if (paramValue != null) {
                    serializedParams.put(parentName + paramName, paramValue);
                }
            } catch (Exception e) {
                BLog.e("BaseRequestBean#serializeObject", e);
            }
        }

        return serializedParams;
    }

    /**
     * valueが有効な値であるかを検査します。
     * @param value 値
     * @return 判定結果
     */
    private boolean isValidValue(Object value) {
        // 数値のとき
        if (value instanceof Number) {
            // The number's text is compared with the text of Integer.MIN_VALUE, and any
            // value that is not a Number counts as valid.
            if (value.toString().equals(String.valueOf(BeanConst.INVALID_INT))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 引数（request が継承しているBeanまで）の Field を復帰させる
     * @param classRow リクエスト
     * @return フィールド群
     */
    private ArrayList<Field> createFieldList(Class<? extends Object> classRow) {
        // Collects the class's own declared fields first, then recurses into the superclass and
        // stops after BaseRequestBean or at the top of the class hierarchy.
        ArrayList<Field> fieldList = new ArrayList<>();
        for (Field field : classRow.getDeclaredFields()) {
            fieldList.add(field);
        }
        if (classRow != BaseRequestBean.class && classRow.getSuperclass() != null) {
            fieldList.addAll(createFieldList(classRow.getSuperclass()));
        }
        return fieldList;
    }
}
