/*
 * Offers static hooks for registration, login, payment, custom events and orders. Every body is
 * empty, so calls return at once and their arguments are ignored.
 */
package com.minelor.project.the3rd.sdk;

public class TrackingIO {

    public static void setRegisterWithAccountID(String accountId){
    }

    public static void setLoginSuccessBusiness(String accountId){
    }

    public static void setPayment(String transactionId,String paymentType,String currencyType,String currencyAmount){
    }


    public static void setEvent(String event){
    }


    public static void setOrder(String transactionId,String currencyType,String currencyAmount){
    }
}
