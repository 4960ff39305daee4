/*
 * Declares a class with no fields or methods of its own.
 */
package com.alralor.reader.bean;

public class CloudFirebaseBean {
}
