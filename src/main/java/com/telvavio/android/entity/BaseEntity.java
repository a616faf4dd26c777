/*
 * Serializable base for the entities; toJsonObject returns a JSON string that Gson builds from the
 * entity's fields.
 */
package com.telvavio.android.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	public String toJsonObject() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
