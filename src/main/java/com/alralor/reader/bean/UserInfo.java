/*
 * Empty bean that UserInfoHandler stores and returns as JSON.
 */
package com.alralor.reader.bean;

public class UserInfo {
}
