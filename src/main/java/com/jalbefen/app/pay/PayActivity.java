/*
 * Pays a seller in two signed network steps. Seller data arrives as a serialized PayInfoModel.Data
 * extra. The pay button checks the amount, signs the fields with an MD5 over the key and values,
 * posts them to the order endpoint and, when ret is "200", shows a password dialog. Confirming the
 * password hashes it, signs again with the order number and posts to doPay. A "200" result there
 * shows a dialog that closes the screen and broadcasts "action.myorder". The second step reads
 * money, seller_id, user_id, sid and payOrderModel as left by the first, so the dialog is only
 * opened after a successful order.
 */
package com.jalbefen.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvirio.app.R;
import com.jalbefen.app.model.PayFinishModel;
import com.jalbefen.app.model.PayInfoModel;
import com.jalbefen.app.model.PayOrderModel;
import com.jalbefen.app.utils.AndroidUtils;
import com.jalbefen.app.utils.Md5Utils;
import com.jalbefen.app.utils.SHA1Utils;
import com.jalbefen.app.view.DialogWidget;
import com.jalbefen.app.view.ImageDialog;
import com.jalbefen.app.view.PayPasswordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayActivity extends Activity{
      private  EditText payMoney,orderMessage;
      private  TextView sellerTitle;
      private  ImageButton back,surePay;
      public  String order_message,sid,seller_id,user_id,money,time,paycode,skey;
      private  PayInfoModel.Data payInfoData;
      private DialogWidget mDialogWidget;
      private  PayOrderModel payOrderModel;
      private  PayFinishModel payFinishModel;
      private  Map<String, String> map = new HashMap<String, String>();
      private static final String  PAY_KEY = "PAY_KEY_PLACEHOLDER";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// This placeholder is replaced by the intent extra below. The "PayInfoData" extra must be
		// present, since its seller name is read right after findView.
		payInfoData = new PayInfoModel().new Data();
		payOrderModel = new PayOrderModel();
		payFinishModel = new PayFinishModel();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID becomes sid, which appears in both signatures and both request bodies.
		sid = tm.getDeviceId();
		payInfoData = (PayInfoModel.Data) this.getIntent().getExtras().getSerializable("PayInfoData");
		findView();
		// user_id is read once here and reused unchanged by both the order and the doPay requests.
		user_id = AndroidUtils.getStringByKey(this.getApplicationContext(), "user_id");
        if(AndroidUtils.isEmpty(user_id)){
        	user_id = "";
        }
	    sellerTitle.setText(payInfoData.getSeller_name());
	    surePay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order_message = orderMessage.getText().toString();
				money = payMoney.getText().toString();
				seller_id = payInfoData.getSeller_id();
				// time is taken per click, and the same string goes into both the signature and
				// the time field, so they always match.
				time = String.valueOf(System.currentTimeMillis());
				if(AndroidUtils.isEmpty(money)){
					Toast.makeText(getApplicationContext(), "请您输入金额", Toast.LENGTH_SHORT).show();
				}else{
					// The amount is compared as a number: "10000" passes, while "10000.01" is
					// rejected with a toast and nothing is sent.
					if (Double.parseDouble(money)>10000) {
						Toast.makeText(getApplicationContext(), "最多使用10000积分", Toast.LENGTH_SHORT).show();
					}else{
						
						if(AndroidUtils.isEmpty(order_message)){
							order_message = "";
						}
						// The key, seller_id, user_id, money, order_message, time and sid are
						// joined without separators in this exact order. Changing the order or any
						// value changes the signature. The key itself is not sent.
						skey =Md5Utils.encode(PAY_KEY+seller_id+user_id+money+order_message+time+sid);
						Log.e("PayDebug", skey);
						RequestParams params = new RequestParams();
						// map is a field that the doPay step reuses, where put replaces values key
						// by key.
						map.put("sid", sid);
						map.put("seller_id", seller_id);
						map.put("user_id", user_id);
						map.put("order_message", order_message);
						map.put("money", money);
						map.put("skey", skey);
						map.put("time", time);
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						// HashMap iteration gives no fixed field order in the body. The signature
						// does not depend on that order.
						for (Map.Entry<String, String> entry : map.entrySet()) {
							list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
						}
						params.addBodyParameter(list);
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST, "https://sapi.example/pay/order", params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(
											HttpException ex,
											String msg) {
										
										Toast.makeText(getApplicationContext(), "网络连接有问题", Toast.LENGTH_SHORT).show();
									}
									

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										  String content = responseInfo.result;
                                          Log.e("PayDebug", content);
                                          Gson gson = new Gson();
                                          
                                          payOrderModel = gson.fromJson(content, PayOrderModel.class);
                                          
                                          Log.e("PayDebug", payOrderModel.toString());
										  // ret is compared as the string "200". The order number
										  // in payOrderModel's data is what onSurePay later signs
										  // and sends.
										  if("200".equals(payOrderModel.getRet())){
											  
                                              
											  // The dialog wraps the password view built from the
											  // current money, and mDialogWidget keeps it for
											  // dismissal on success or cancel.
											  mDialogWidget = new DialogWidget(PayActivity.this, getDecorViewDialog());
												mDialogWidget.show();
										  }else{
											  Toast.makeText(getApplicationContext(), payOrderModel.getMsg(), Toast.LENGTH_SHORT).show();
										  }
									}
									
								});
						
					}
					
				}
			}
		});
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}
	private void findView() {
		sellerTitle = (TextView) this.findViewById(R.id.seller_title);
		back = (ImageButton) this.findViewById(R.id.back);
		surePay = (ImageButton) this.findViewById(R.id.sure_pay);
		payMoney = (EditText) this.findViewById(R.id.pay_money);
		orderMessage = (EditText) this.findViewById(R.id.order_message);
	}
	/*获取支付密码框*/
	protected View getDecorViewDialog() {
		return PayPasswordView.getInstance(money, this, new PayPasswordView.OnPayListener() {
			
			@Override
			public void onSurePay(String psw) {
				
				// A new timestamp is taken for the second request, so this signature differs from
				// the order one even for the same values.
				time = String.valueOf(System.currentTimeMillis());

			    // Only the hash of the entered password is signed and sent, as pay_code.
			    paycode=SHA1Utils.encryptToSHA(psw);
			    // This signature puts order_no first and pay_code before time, and leaves out
			    // order_message.
			    skey = Md5Utils.encode(PAY_KEY+payOrderModel.getData().getOrder_no()+seller_id+user_id+money+paycode+time+sid);
			    Log.e("PayDebug", "skey:"+skey);
			    Log.e("PayDebug", "order_no="+payOrderModel.getData().getOrder_no()+"seller_id="+seller_id+"user_id="+user_id+"money="+money+"time="+time+"sid="+sid);
			    RequestParams params = new RequestParams();
				map.put("order_no", payOrderModel.getData().getOrder_no());
				map.put("sid", sid);
				map.put("seller_id", seller_id);
				map.put("user_id", user_id);
				map.put("money", money);
				map.put("pay_code", paycode);
				map.put("time", time);
				map.put("skey",skey);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				params.addBodyParameter(list);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, "https://sapi.example/pay/doPay", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(
									HttpException ex,
									String msg) {
								
								Toast.makeText(getApplicationContext(), "网络连接有问题", Toast.LENGTH_SHORT).show();
							}
							

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								  String content = responseInfo.result;
                                  Log.e("PayDebug", content);
                                  Gson gson = new Gson();
                                  
                                  payFinishModel = gson.fromJson(content, PayFinishModel.class);
                                  
                                  Log.e("PayDebug", payFinishModel.toString()+payFinishModel.getData().toString());
								  // On a "200" result the password dialog is dismissed and cleared
								  // before the result dialog opens. Any other ret shows the
								  // server's msg instead.
								  if("200".equals(payFinishModel.getRet())){
									  if(mDialogWidget!=null){
										  mDialogWidget.dismiss();
										  mDialogWidget=null;
									  }
									  ImageDialog.Builder builder = new ImageDialog.Builder(PayActivity.this);
										builder.setPositiveButton("进入个人中心", new DialogInterface.OnClickListener() {
			                                 @Override
			                                 public void onClick(DialogInterface dialog, int which) {
			                                	 dialog.dismiss();
			                                	 finish();
			                                	 // The broadcast with action "action.myorder" is sent
			                                	 // after finish(), so any receiver for that action is
			                                	 // notified as this screen closes.
			                                	 Intent i = new Intent();//通知订单页面更新数据
	                                    	  		i.setAction("action.myorder");
	                                    	  		PayActivity.this.sendBroadcast(i);
			                                 }
										});
		
										builder.create().show();
									   
									  
									  
									   
								  }else{
									  Toast.makeText(getApplicationContext(), payFinishModel.getMsg(), Toast.LENGTH_SHORT).show();
								  }
							}
							
						});
			}
			
			@Override
			public void onCancelPay() {
				// Cancel is only reachable from the dialog created when the order succeeded, so
				// mDialogWidget is set at this point.
				mDialogWidget.dismiss();
				mDialogWidget=null;
				
			}
		}).getView();
	}
	
	
	
	
	

}
