/*
 * Drives in-app purchases through the billing SDK and hands receipts to DropBlock for
 * verification. CreateIAP must run first: it creates the purchase map the listeners write to and
 * asks for unconsumed transactions, which remainListener sends for verification as Remain.
 * Initialize then stores the transaction data, builds the purchase JSON and initializes the SDK;
 * on success initializeListener starts the purchase, and purchaseListener sends the receipt for
 * verification as Purchase or reports the failure code. mVerifyType records which path last asked
 * for verification.
 */
package com.lantatra.nms;

import android.util.Log;

import com.lantatra.nms.data.IapInitializeAck;
import com.lantatra.nms.data.Regist;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import net.netmarble.m.billing.raven.Purchase;
import net.netmarble.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.netmarble.m.billing.raven.listener.OnInitializeListener;
import net.netmarble.m.billing.raven.listener.OnPurchaseListener;
import net.netmarble.m.billing.raven.listener.OnSkuListener;
import net.netmarble.m.billing.raven.refer.IAP;
import net.netmarble.m.billing.raven.refer.IAPResult;
import net.netmarble.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchase {

	private enum MarketType {
		MT_APPLE_APPSTORE,
		MT_GOOGLE_PLAY,
	}
	
	final String TAG = "nemonamong";
	
	private String mStoreType = "googleplay";
	private String mGameCode = "monsgn";
	private String mUserKey	= "";
	
	public long mTransactionId = 0;
	public String mProductId = "";
	private String mAmount =  "";
	public String mUserNo =  "";
	public VerifyType mVerifyType;
	
	/**
	 * Keyed by SDK transaction ID; created in CreateIAP, which must run before any listener fires.
	 */
	public HashMap<Long, Purchase> mPurchases;
	private Regist mRegist;
	private String mPurchaseInfo =  "";
	
	public static enum VerifyType {
	    Purchase,Remain
	}
	
	private OnInitializeListener initializeListener = new OnInitializeListener() {
	    /*
	     * SDK 사용을 위한 초기화 설정.
	     * SDK를 사용 하기 전에 초기화 하는 절차가 반드시 필요합니다.
	     * 이 함수는 SDK를 사용하기 전에 최초 한 번만 실행하면 됩니다.
	     */
		
	    public void onInitialize(IAPResult result) {
	    	Log.i(TAG, "IAP - onInitialize");
	      if (result.isSuccess()) {
	          // 초기화 성공 시 구매 진행
	          Log.i(TAG, "IAP.consumeItems(DropBlock.sharedInstance, purchases, consumeListener);");
	          // Uses the JSON from setBillingSDKData and the transaction ID from Initialize, both
	          // set before IAP.initialize was called.
	          IAP.purchase(DropBlock.sharedInstance,  mPurchaseInfo, mTransactionId, purchaseListener);
	      } else {
	          Log.i(TAG, "SDK initialization failed.");
	      }
	    }
	};
	
	private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {

	    /* 사용자의 미소비 재화들 체크
	     * 콜백의 리턴값으로 미소비 재화 여부를 확인한다.
	     */
	    public void onGetRemainTransactions(IAPResult result, final List<Purchase> purchases) {
	      // Only a successful result with at least one purchase does anything; otherwise pending
	      // transactions are left alone.
	      if (result.isSuccess() && purchases != null && purchases.size() > 0) {
	          // 미소비 결제 건의 영수증 검증을 요청한다.
	    	  
	    	  JSONArray verifyData = new JSONArray();
	    	  
	    	  // mStoreType starts as "googleplay", so the first purchase's store type is adopted
	    	  // only if the field was emptied.
	    	  if(mStoreType.length() <= 0) {
		    	  mStoreType = purchases.get(0).getStoreType();
	    	  }
	    	  
	    	  String mApplicationId = purchases.get(0).getApplicationId();
	    	  String mTID = "";
	    	  // Finds the first purchase whose store type matches case-insensitively; the break
	    	  // means at most one transaction is verified per callback, and if its JSON fails to
	    	  // parse it stays in mPurchases while the scan moves on to the next match.
	    	  for (int i = 0; i < purchases.size(); i++) {
	    		  if(purchases.get(i).getStoreType().equalsIgnoreCase(mStoreType)) {
		    		  mPurchases.put(purchases.get(i).getTransactionId(), purchases.get(i));
		    		  mTransactionId = purchases.get(i).getTransactionId();
		    		  mTID = purchases.get(i).getTransactionIdOnMarket();
		    		  try {
		    			  verifyData.put(new JSONObject(purchases.get(i).toJSONString()));
		    			  break;
		    			} catch (JSONException e) {}
	    		  }
	    	  }
	    	  
	    	  mVerifyType = VerifyType.Remain;
	    	  // Checks the whole map, not only this callback's entries; true marks the
	    	  // remaining-transaction path, and MT_GOOGLE_PLAY.ordinal() is 1.
	    	  if(mPurchases.size() > 0)
	    		  DropBlock.sharedInstance.threadsafe_requestVerify(MarketType.MT_GOOGLE_PLAY.ordinal(), verifyData.toString(), true, mTID);
	      }
	    }
	};
	
	public InAppPurchase() {
		
	}
	
	/* 초기에 각 스토어에 따른 데이터 세팅
	 *
	 */
	public Boolean CreateIAP() {
		mPurchases = new HashMap<Long, Purchase>();

		// If the SDK can't be created for the store type, returns false without asking for
		// remaining transactions.
		if (!IAP.createIAP(mStoreType, true)) {
			return false;
		} 

		// 미소비 항목 결제확인 리스너 등록
		IAP.getRemainTransactions(DropBlock.sharedInstance, remainListener);

		return true;
	}
	
    /**
     * userId and PlatformID both take the current player ID, and accountSeq takes mUserNo, which
     * is empty unless set from outside; a JSONException keeps the fields added so far.
     */
    private void setBillingSDKData() {
    	JSONObject obj = new JSONObject();
    	
    	try {
        	obj.put("productId", mProductId);
    		obj.put("accountSeq", mUserNo);
    		obj.put("userId", DropBlock.sharedInstance._netmarbleS.GetPlayerID());
    		obj.put("amount", mAmount);
    		obj.put("accessToken", "");
    		obj.put("PlatformCD", "NM");
    		obj.put("PlatformID", DropBlock.sharedInstance._netmarbleS.GetPlayerID());
    		obj.put("CountryCD", "KR");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	mPurchaseInfo = obj.toString();
	}
    
    public void Initialize(IapInitializeAck ack) {
    	// Long.parseLong throws NumberFormatException for a non-numeric transaction ID, before any
    	// SDK call.
    	mTransactionId = Long.parseLong(ack._transactionId);
    	mProductId = ack._productId;
    	// Stored as text, so 1200 becomes "1200" in the purchase JSON.
    	mAmount = String.valueOf(ack._amount);
    	
    	setBillingSDKData();

    	// IAP 시작 이니셜라이져 -  반드시 콜해야함
    	Log.i(TAG, "IAP.initialize(DropBlock.sharedInstance, ack._applicationId, initializeListener);");
    	IAP.initialize(DropBlock.sharedInstance, ack._applicationId, initializeListener);
    }
    
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
	    /*
	     * 구매에 대한 결과값을 받는다.
	     */
	    public void onPurchase(IAPResult result, final Purchase purchase) {
	        if (result.isSuccess() && purchase != null) {
	        	// Stored under its SDK transaction ID before verification is requested.
	        	mPurchases.put(purchase.getTransactionId(), purchase);
	        	
	        	JSONArray verifyData = new JSONArray();
	        	
	    		try {
	    			verifyData.put(new JSONObject(purchase.toJSONString()));
	    		} catch (JSONException e) {}
	    		
	    		mVerifyType = VerifyType.Purchase;
	    		
	    		// false marks a fresh purchase, where remainListener passes true; the market's own
	    		// transaction ID goes along.
	    		DropBlock.sharedInstance.threadsafe_requestVerify(MarketType.MT_GOOGLE_PLAY.ordinal(), verifyData.toString(), false, purchase.getTransactionIdOnMarket());

		        // TrackMTX 사용하기위한 Core 값 젇달
		        DropBlock.sharedInstance.threadsafe_TrackMTX(mProductId, purchase.getPurchaseData(), purchase.getReceipt());
	        } else {
	        	// The response code goes to verifyFailed, and TrackMTX is then called with empty
	        	// data for every code except -1005.
	        	int iResCode = result.getResponse();
	        	NemousLog.getInstance().Debug("Purchase Error ResCode : "+iResCode);
	        	
	        	DropBlock.sharedInstance.threadsafe_verifyFailed(iResCode);
	        	
	        	// 결재 실패시 트랙엠엑스 호출
	        	if(iResCode != -1005)
	        		DropBlock.sharedInstance.threadsafe_TrackMTX(mProductId, "", "");

	        }
	    }
	};
	
	private OnSkuListener skuListener = new OnSkuListener() {
	    /*
	     * 설정 한 SKU 리스트에 대해 정보를 받는다.
	     */
	    public void onSkuList(IAPResult result, List<IAPSku> skuList) {
	      Log.i(TAG, "-------------------onSkuList------------------------");

	      // The SKU list is forwarded to DropBlock unchanged.
	      DropBlock.sharedInstance.threadsafe_setSKUList(skuList);
	    }
	  };
	  
	/**
	 * Encodes in EUC-KR, then rewrites three characters: "a b*~" becomes "a+b*%7E" from URLEncoder
	 * and then "a%20b%2A~". An unsupported encoding leaves the result "".
	 */
	public static String urlEncodeUTF8(String str) {
		String temp = "";
		
		try {
			temp = URLEncoder.encode(str,"euc-kr");
			
			temp = temp.replace("+", "%20");
			temp = temp.replace("*", "%2A");
			temp = temp.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return temp;
	}
}
