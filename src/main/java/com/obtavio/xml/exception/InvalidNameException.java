/*
 * Checked exception with only the implicit constructor, so getMessage returns null.
 */
package com.obtavio.xml.exception;

public class InvalidNameException extends java.lang.Exception {

}
