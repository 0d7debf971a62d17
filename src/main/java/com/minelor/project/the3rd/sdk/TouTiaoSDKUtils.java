/*
 * Offers static login, purchase and registration hooks. Every body is empty, so each call returns
 * without recording or forwarding its arguments.
 */
package com.minelor.project.the3rd.sdk;

public class TouTiaoSDKUtils {

    public static void onLogin(String method, String uniqueId){
    }

    public static void onPurchase(String content_type,String content_name,String content_id,
                                  int content_num,String payment_channel,String currency,
                                  boolean is_success,int currency_amount){
    }

    public static void onRegisterAccount(String method){
    }
}
