/*
 * An empty Serializable holder for a message to be viewed.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 要查看的消息体
 */
public class MessageContent implements Serializable {
	/**
	 * A fixed version id for serialized copies.
	 */
	private static final long serialVersionUID = 1L;
}
