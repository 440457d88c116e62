/*
 * Package-private serializable record of five string fields, reachable only within this package.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

class ServiceItem implements Serializable {
	String id, galleryId, galleryName, type, state;

}
