/*
 * Declares an empty data class with no fields or methods.
 */
package com.lantatra.nms.data;

public class Regist {
}
