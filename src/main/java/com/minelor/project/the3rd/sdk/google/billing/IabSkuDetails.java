/*
 * An empty class for billing product details; it has no members.
 */
package com.minelor.project.the3rd.sdk.google.billing;

public class IabSkuDetails {
}
