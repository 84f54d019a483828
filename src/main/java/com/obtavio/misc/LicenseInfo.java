/*
 * Mutable holder for one license: three name lines, the date and count as text, the product, the
 * source file path, and whether that file may be deleted.
 */
package com.obtavio.misc;

public class LicenseInfo {
	public String name1=null;
	public String name2=null;
	public String name3=null;
	public String licenseDate=null;
	public String licenseCount=null;
	public LicenseProduct product=null;
	public boolean canDeleteLicense=false;
	public String path = null;
}
