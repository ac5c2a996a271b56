package com.brabelor.entity;

/**
 * Settings every screen shares: whether downloads need the in-app purchase, and its product id.
 */
public class BaseEntity {
	public boolean IN_APP_REQUIRED;
	public String IN_APP_PRODUCT_ID;
}
