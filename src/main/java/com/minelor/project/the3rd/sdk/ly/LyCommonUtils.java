/*
 * Declares an empty class with no fields or methods.
 */
package com.minelor.project.the3rd.sdk.ly;

public class LyCommonUtils {
}
