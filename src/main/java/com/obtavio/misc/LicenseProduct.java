/*
 * Lists the products a license can belong to. LicenseHelper encrypts and decrypts only the first
 * two.
 */
package com.obtavio.misc;

public enum LicenseProduct {
	EASY_XML_EDITOR, XML_ASSISTANT, INNOLIST_PERSONAL, INNOLIST_PROFESSIONAL
}
