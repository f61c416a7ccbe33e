/*
 * Loads the S-VIP coupons already sent or still available, and sends one coupon to another
 * account. Each request method first stores its kind in the shared type field, and _onSuccess
 * switches on that field to choose how to parse the reply. Both list requests are parsed into
 * BaseResponse<SVIPModel, Link, MetaModel>, while the send reply is passed on as a raw string.
 * Because one field is shared, a second request on the same instance before the first reply
 * arrives changes how that first reply is handled.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.SVIPModel;

/**
 * 所有用户s 会员优惠券信息 
 */
public class SVIPCouponAPI extends OpenAPI {

	private final String API_GET_SVIP_COUPON = HOST+"/user/s-vip-coupon";
	private final String API_SEND_SVIP_COUPON = HOST+"/user/s-vip-coupon-send";
	
	
	/**
	 * At -1 no case in _onSuccess matches, so a reply that arrives before any request method has
	 * been called is dropped.
	 */
	private int type = -1;
	private final int TYPE_GET_SEND_SVIP_COUPON = 0;
	private final int TYPE_GET_NOT_SEND_SVIP_COUPON = 1;
	private final int TYPE_SEND_SVIP_COUPON = 2;
	
	
	public SVIPCouponAPI(Context context) {
		super(context);
	}

	@Override
    protected void _onSuccess(String response) {
		// The type is the one set by the request method called most recently on this instance.
		switch (type) {
		
		case TYPE_GET_SEND_SVIP_COUPON:
			BaseResponse<SVIPModel,Link,MetaModel> sendSVip = gson.fromJson(response, new TypeToken<BaseResponse<SVIPModel,Link,MetaModel>>(){}.getType());
			onSuccessSVIPCoupon(sendSVip);
			
			break;
		case TYPE_GET_NOT_SEND_SVIP_COUPON:
			BaseResponse<SVIPModel,Link,MetaModel> notSendSVip = gson.fromJson(response, new TypeToken<BaseResponse<SVIPModel,Link,MetaModel>>(){}.getType());
			onSuccessSVIPCoupon(notSendSVip);
		
			break;
		case TYPE_SEND_SVIP_COUPON:
			onSuccessSendSVIPCoupon(response);
			
			break;
		}
	}
	
	/**
	 * Failure and finish are ignored unless a subclass overrides these.
	 */
	@Override
	protected void onFailure(int statusCode, String response) {}
	@Override
	protected void onFinish() {}
	
	/**
	 * Empty hooks that a subclass overrides to receive the parsed results.
	 */
	public void onSuccessSVIPCoupon(BaseResponse<SVIPModel, Link, MetaModel> response) {}
	
	public void onSuccessSendSVIPCoupon(String response){}
	
	public void getSendSVIPCoupon(){
		this.type = TYPE_GET_SEND_SVIP_COUPON;
		
		RequestParams params = new RequestParams();
		// Both list requests ask for the coupon type and user to be expanded; only the sent list
		// is sorted, by created_dt.
		params.add("expand", "type,user");
		params.add("sort", "-created_dt");
		
		String url = API_GET_SVIP_COUPON+"/sent";
		get(url, params);
	}
	
	public void getNotSendSVIPCoupon(){
		this.type = TYPE_GET_NOT_SEND_SVIP_COUPON;
		
		RequestParams params = new RequestParams();
		params.add("expand", "type,user");
		
		String url = API_GET_SVIP_COUPON+"/avai";
		get(url, params);
	}
	/**
	 * @param  couponId 赠送优惠券的序号 (ID) 
	 * @param account_id 优惠券要操作的目标接收用户 (ID)
	 */
	public void sendSVIPCoupon(String couponId, String account_id){
		this.type = TYPE_SEND_SVIP_COUPON;
		
		RequestParams params = new RequestParams();
		
		// The coupon and receiver IDs are path segments; for example "12" and "34" give
		// API_SEND_SVIP_COUPON + "/12/34", sent with empty params.
		String url = API_SEND_SVIP_COUPON+"/"+couponId+"/"+account_id;
		put(url, params);
	}
	
}
