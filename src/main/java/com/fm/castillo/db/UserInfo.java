/*
 * Declares a class with no fields or methods of its own.
 */
package com.fm.castillo.db;

public class UserInfo {
	
}
