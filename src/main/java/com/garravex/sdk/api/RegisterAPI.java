/*
 * Validates a username, password and email, sends them as form parameters in a POST to the
 * registration URL, and parses the JSON reply into a UserModel that goes to the subclass's
 * onSuccess.
 */
package com.garravex.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.bean.UserModel;

/**
 * 注册接口
 * {@code register()} 用于注册用户，并返回{@code UserModel}对象数据，包含注册信息。
 */
public abstract class RegisterAPI extends OpenAPI {
    
    public RegisterAPI(Context context) {
        super(context);
    }
    
    /**
     * 常规注册
     * @param username
     * @param password
     * @param email
     * @param expand	关联级别
     * @see #onSuccess(UserModel)
     */
    public void register(String username, String password, String email, String expand) {
        // All three fields are required: a null or empty value throws NullPointerException before
        // any request is sent.
        RequestParams params = new RequestParams();
        if(TextUtils.isEmpty(username)){
            throw new NullPointerException("用户名必填");
        } else{
            params.put("username", username);
        }
        if(TextUtils.isEmpty(password)){
            throw new NullPointerException("密码必填");
        } else{
            params.put("password", password);
        }
        if(TextUtils.isEmpty(email)){
            throw new NullPointerException("邮箱必填");
        } else{
            params.put("email", email);
        }
        
        // The expand level goes into the query string, not the form body; for example "user" gives
        // REGISTER_URL + "?expand=user".
        expand = "?expand=" + expand;
        
        post(REGISTER_URL + expand, params);
    }
    
    @Override
    protected void _onSuccess(String response) {
    	// The whole response body is read as a single UserModel.
    	UserModel userModel = gson.fromJson(response, new TypeToken<UserModel>() {}.getType());
        onSuccess(userModel);
    }
    
    public abstract void onSuccess(UserModel user);
}
