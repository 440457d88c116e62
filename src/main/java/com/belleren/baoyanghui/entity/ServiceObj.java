/*
 * Public serializable record whose four string fields are package-private and have no accessors.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

public class ServiceObj implements Serializable {
	String id;
	String name;
	String selectNum;
	String state;
}
