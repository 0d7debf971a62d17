/*
 * Declares an empty class with no fields or methods.
 */
package com.minelor.project.the3rd.sdk.sdk;

public class BDSdkUtils{
}
